package com.synotix.ws.dll;

import com.synotix.ws.entity.ErrorMessage;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

/**
 * 
 * 指纹仪预览
 *
 */
public interface FprCapDll extends Library {

    /**
     * Loads the library named ID_FprCap once, when this interface is first used. Each method binds
     * to the native export with exactly the same name, so renaming one breaks the binding. Every
     * call returns an int status code. IntByReference parameters receive values written by the
     * native side. Callers allocate the Pointer buffers and must size them for what the native
     * side writes. The long bufferSize maps to a 64-bit native value.
     */
    FprCapDll instanceDll = Native.load("ID_FprCap", FprCapDll.class);
    /**
	 * 初始化操作
	 *
	 * @return
	 */
    public int LIVESCAN_Init();

    /**
     * 释放操作
     * 
     * @return
     */
    public int LIVESCAN_Close();

    /**
     * 获取通道数
     * 
     * @return
     */
    public int LIVESCAN_GetChannelCount();
    /**
     * 设置指定通道亮度值
     * 
     * @param channelID
     * @param iBright
     * @return
     */
    public int LIVESCAN_SetBright(int channelID, int iBright);
    
    /**
     * 设置指定通道对比度
     * 
     * @param channelID
     * @param iContrast
     * @return
     */
    public int LIVESCAN_SetContrast(int channelID, int iContrast);
    
    /**
     * 获取指定通道亮度值
     * 
     * @param channelID
     * @param bright
     * @return
     */
    public int LIVESCAN_GetBright(int channelID, IntByReference bright);

    /**
     * 获取指定通道对比度值
     * 
     * @param channelID
     * @param contrast
     * @return
     */
    public int LIVESCAN_GetContrast(int channelID, IntByReference contrast);

    /**
     * 获取指定通道捕获图像的最大尺寸
     * 
     * @param channelID
     * @param width
     * @param height
     * @return
     */
    public int LIVESCAN_GetMaxImageSize(int channelID, IntByReference width, IntByReference height);

    /**
     * 获取当前窗口坐标信息
     * 
     * @param channelID
     * @param top
     * @param left
     * @param bottom
     * @param right
     * @return
     */
    public int LIVESCAN_GetCaptWindow(int channelID, IntByReference top, IntByReference left, IntByReference bottom, IntByReference right);

    /**
     * 定义所要获取的指纹仪预览图像的区域
     * 
     * @param channelID
     * @param top
     * @param left
     * @param bottom
     * @param right
     * @return
     */
    public int LIVESCAN_SetCaptWindow(int channelID, int top, int left, int bottom, int right);
    
    /**
     *  可配置指纹参数
     */
    public int LIVESCAN_Setup();
    
    /**
	 * 指定通道打开指纹采集服务线程
	 * 
	 * @param channelID
	 * @return
	 */
    public int LIVESCAN_BeginCapture(int channelID);

    /**
     * 获得采集的原始指纹图像数据
     * 
     * @param channelID
     * @param imageData
     * @return
     */
    public int LIVESCAN_GetFPRawData(int channelID, Pointer imageData);

    /**
     * 获得BMP格式的指纹图像数据
     * 
     * @param channelID
     * @param imageData
     * @return
     */
    public int LIVESCAN_GetFPBmpData(int channelID, Pointer imageData);

    /**
     * 结束采集
     * 
     * @param channelID
     * @return
     */
    public int LIVESCAN_EndCapture(int channelID);

    /**
     * 当前设备是否支持参数配置
     * 
     * @return
     */
    public int LIVESCAN_IsSupportSetup();

    /** 
          *获取版本号
     * 
     * @return
     */
    public int LIVESCAN_GetVersion();
    /**
     * 获得厂商标识
     * 
     * @param descBuffer
     * @return
     */
    public int LIVESCAN_GetDesc(Pointer descBuffer);

    /**
     *  获取错误信息
     * 
     * @param code
     * @param info
     * @return
     */
    public int LIVESCAN_GetErrorInfo(int code, ErrorMessage.ByReference info);

    /**
     * 清空给定内存缓冲区域
     * 
     * @param bufferPtr
     * @param bufferSize
     * @return
     */
    public int LIVESCAN_SetBufferEmpty(Pointer bufferPtr, long bufferSize);
}

/*
 * Captures a fingerprint on request and shows it. A background loop polls the volatile getFinger
 * flag every 100 ms. getFinger() then opens a capture with begin() and retries the platform reader
 * for about ten seconds (LIVESCAN libraries on Windows, the ZAZ library elsewhere), a success
 * leaving a BMP file. It then calls end() and close(), recolors the image, draws it on the Finger
 * dialog or the handwriting canvas, and deletes the file. Static isInit and isBegin flags make
 * init/close and begin/end idempotent, and hHandle carries the ZAZ device handle from init to
 * every later ZAZ call.
 */
package com.synotix.ws.dialog;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;
import cn.hutool.setting.Setting;

import com.synotix.ws.dll.FprCapDll;
import com.synotix.ws.dll.FprDll;
import com.synotix.ws.dll.ZazDll;
import com.synotix.ws.entity.HwInfo;
import com.synotix.ws.util.BmpParse;
import com.synotix.ws.util.PubUtil;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;

public class FService {
    private final static Log log = LogFactory.get();

    /**
     * Success code of the LIVESCAN calls, also returned by these wrappers when they have nothing
     * to do; the ZAZ calls instead report success as 0.
     */
    private static int SUCCESS = 1;
    /**
     * Shared counter for temp file names, pre-incremented, so the first name ends in "_1".
     */
    private static int index = 0;
    /**
     * 92160 equals 256×360, the capture window set in ready(); imgDataSize adds 1078 bytes to that
     * for the buffer that is written out as a .bmp file.
     */
    private static int rawDataSize = 92160;
    private static int imgDataSize = 93238;
    /**
     * Capture channel passed to every LIVESCAN call.
     */
    private static int nChannel = 0;

    /**
     * Set by other threads to request one capture; volatile so the polling thread sees the write.
     */
    public static volatile boolean getFinger = false;
    public static volatile boolean run = true;

    /**
     * Exceptions are only logged, and getFinger is cleared after every attempt, so a failed
     * capture neither kills the loop nor repeats on its own; clearing run stops the loop within
     * about 100 ms.
     */
    public static Runnable startGetFinger = () -> {
        run = true;
        log.info("启动指纹获取线程");
        while (run) {
            if (getFinger) {
                try {
                    getFinger();
                } catch (Exception e) {
                    log.info("获取指纹出现异常："+e.getMessage());
                }
                getFinger = false;
            }
            ThreadUtil.sleep(100L);
        }
        log.info("停止指纹获取线程");
    };

    public static void getFinger() {
        // A failed begin() has still set isBegin, so end() is needed to reset it before returning.
        if (begin() != SUCCESS) {
            end();
            log.info("指纹准备失败");
            return;
        }

        String filePath = null;

        // In standalone mode the Finger dialog is cleared and its buttons are disabled until the
        // capture finishes.
        if (PubUtil.fAlone) {
            PubUtil.finger.repaint(0, 0, PubUtil.finger.getWidth(), PubUtil.finger.getHeight());
            PubUtil.finger.reWriteBtn.setEnabled(false);
            PubUtil.finger.confirmBtn.setEnabled(false);
        }
        int tryTimes = 0;
        // The countdown uses integer division, e.g. 7500 ms left shows "重按(7)".
        long endTime = System.currentTimeMillis() + 9999L;
        while (System.currentTimeMillis() < endTime) {
            tryTimes++;
            // Because of the isBegin guard, this restarts capture only after getFingerWin's own
            // end() has reset the flag, so each Windows attempt begins a fresh capture.
            begin();
            if (PubUtil.fAlone) {
                PubUtil.finger.reWriteBtn.setText("重按(" + (endTime - System.currentTimeMillis()) / 1000 + ")");
            }
            // Both readers return null on any failure, so a non-empty path means a BMP file was
            // written.
            filePath = PubUtil.isWin() ? getFingerWin(tryTimes) : getFingerLinux(tryTimes);
            if (!StringUtils.isEmpty(filePath)) {
                break;
            }
            // Only Windows pauses 200 ms between attempts; Linux attempts run back-to-back.
            if (PubUtil.isWin()) {
                ThreadUtil.sleep(200L);
            }
        }
        end();
        // close() clears isInit, so the next capture needs init() to open the device again.
        close();

        if (PubUtil.fAlone) {
            PubUtil.finger.reWriteBtn.setText("重 按");
            PubUtil.finger.reWriteBtn.setEnabled(true);
        }

        if (StringUtils.isEmpty(filePath)) {
            log.info("获取指纹超时");
            return;
        }
        showFinger(filePath);

        // The file can be deleted here because showFinger has already loaded it into PubUtil.fImg.
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    private static String getFilePath() {
        // Requires PubUtil.webSocket to be non-null; e.g. hash 12345 and third call gives
        // "f12345_3.bmp" in the image directory.
        return HwInfo.getImgDir() + File.separator + "f" + PubUtil.webSocket.hashCode() + "_" + (++index) + ".bmp";
    }

    private static void showFinger(String filePath) {
        PubUtil.fImg = BmpParse.loadbitmap(filePath);
        PubUtil.fImg = changeColor(PubUtil.fImg);

        if (PubUtil.fAlone) {
            JPanel f = PubUtil.finger.fingerPanel;
            Graphics2D g2d = (Graphics2D) PubUtil.finger.g;
            g2d.drawImage(PubUtil.fImg, 0, 0, f.getWidth(), f.getHeight(), f);
            PubUtil.finger.confirmBtn.setEnabled(true);
        } else {
            HwInfo r = PubUtil.handWrite.hwInfo;
            Graphics2D g2d = (Graphics2D) PubUtil.handWrite.g;
            // A fixed 89×125 thumbnail anchored at half width and quarter height, e.g. (400,150)
            // on an 800×600 area, after which the canvas is resynced through HwService.
            g2d.drawImage(PubUtil.fImg, r.getWidth() / 2, r.getHeight() / 4, 89, 125, PubUtil.handWrite);
            HwService.synchrImgBase64(false);
        }
    }

    /**
     * Reads thresholds from config.properties on every call, with defaults 200/5 on Windows and
     * 210/100 elsewhere; e.g. with the Linux defaults, (180,160,90) is not background and becomes
     * (250,60,0).
     */
    public static BufferedImage changeColor(Image image) {
        BufferedImage bi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g = bi.createGraphics();
        g.drawImage(image, null, null);

        int width = bi.getWidth();
        int height = bi.getHeight();
        int minx = bi.getMinX();
        int miny = bi.getMinY();
        int[] rgb = new int[3];

        Setting setting = new Setting("config.properties");
        int maxRgb = setting.getInt("fingerMaxRgb", 200);
        int addRgb = setting.getInt("fingerAddLight", 5);
        if (!PubUtil.isWin()) {
            maxRgb = setting.getInt("fingerMaxRgb_linux", 210);
            addRgb = setting.getInt("fingerAddLight_linux", 100);
        }

        for (int i = minx; i < width; i++) {
            for (int j = miny; j < height; j++) {
                int pixel = bi.getRGB(i, j); // 下面三行代码将一个数字转换为RGB数字
                rgb[0] = (pixel & 0xff0000) >> 16;
                rgb[1] = (pixel & 0xff00) >> 8;
                rgb[2] = (pixel & 0xff);

                // Background brighter than maxRgb in every channel, and pure black, both become
                // fully transparent.
                if (rgb[0] < 256 && rgb[0] > maxRgb && rgb[1] < 256 && rgb[1] > maxRgb && rgb[2] < 256 && rgb[2] > maxRgb) {
                    bi.setRGB(i, j, 0);
                } else if (rgb[0] == 0 && rgb[1] == 0 && rgb[2] == 0){
                    bi.setRGB(i, j, 0);
                } else {
                    // 各通道减去addRgb，红色通道固定为250
                    rgb[0] = rgb[0] > addRgb ? rgb[0] - addRgb : 0;
                    rgb[1] = rgb[1] > addRgb ? rgb[1] - addRgb : 0;
                    rgb[2] = rgb[2] > addRgb ? rgb[2] - addRgb : 0;
                    rgb[0] = 250;
                    Color color = new Color(rgb[0], rgb[1], rgb[2]);
                    bi.setRGB(i, j, color.getRGB());
                }
            }
        }
        return bi;
    }

    /**
     * Offline check of changeColor on a saved capture; the result is redrawn into an ABGR buffer
     * and written with the PNG encoder.
     */
    public static void main(String[] args) {
        PubUtil.fImg = BmpParse.loadbitmap("D://ws//f171061225_1.bmp");
        Image image = changeColor(PubUtil.fImg);

        BufferedImage bi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g = bi.createGraphics();
        g.drawImage(image, null, null);

        try {
            ImageIO.write(bi, "png", new File("D://ws//f171061225_1111.bmp"));
        } catch (Exception e) {
        }
    }

    /**
     * Shows five stored captures in a Finger window, 2 s apart, each round-tripped through a PNG
     * file before drawing; it advances the shared index counter.
     */
    public static void main1(String[] args) {
        Finger finger = new Finger();
        finger.showUI();

        PubUtil.finger = finger;

        for (int i = 0; i < 5; i++) {
            log.info("开始显示指纹" + i);

            String basePath = "D:\\ws\\f123_" + (++index) + ".";
            String filePath = basePath + "bmp";
            PubUtil.fImg = BmpParse.loadbitmap(filePath);

            BufferedImage bi = new BufferedImage(PubUtil.fImg.getWidth(null), PubUtil.fImg.getHeight(null), BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D g = bi.createGraphics();
            g.drawImage(PubUtil.fImg, null, null);
            try {

                ImageIO.write(bi, "png", new File(basePath + "png"));
                Image image = ImageIO.read(new File(basePath + "png"));


                JPanel f = PubUtil.finger.fingerPanel;
                Graphics2D g2d = (Graphics2D) PubUtil.finger.g;
                f.repaint(0, 0, f.getWidth(), f.getHeight());
                g2d.drawImage(image, 0, 0, f.getWidth(), f.getHeight(), null);
            } catch (IOException e) {
                e.printStackTrace();
            }

            log.info("成功显示指纹" + i);

            ThreadUtil.sleep(2000L);
        }
        log.info("显示指纹结束");
    }

    //#########################
    //##对外提供获取指纹（指纹模块分linux和win）
    //#########################

    private static String getFingerLinux(int tryTimes) {
        int nDevAddr = -1;
        String filePath = null;

        log.info("开始第" + tryTimes + "次获取指纹，当前handle=" + hHandle.getValue());
        // ZAZ calls return 0 on success, unlike the SUCCESS value used for LIVESCAN.
        int ret = ZazDll.instanceDll.ZAZGetImage(hHandle.getValue(), nDevAddr);//获取指纹
        if (ret == 0) {
            log.info("获取指纹成功，上传指纹");
            IntByReference ImgLen = new IntByReference();
            // Fixed 73728-byte buffer for ZAZUpImage, cleared afterwards whatever the outcome.
            Pointer pImgData = new Memory(73728);
            ret = ZazDll.instanceDll.ZAZUpImage(hHandle.getValue(), nDevAddr, pImgData, ImgLen);//上传到内存中，ImgLen返回生成数据长度
            if (ret == 0) {
                // getFilePath advances index even if the conversion below then fails.
                filePath = getFilePath();
                log.info("上传指纹成功，转bmp图片，准备存放文件的位置="+filePath);
                ret = ZazDll.instanceDll.ZAZImgData2BMP(pImgData, filePath);//把图像数据转换为BMP文件
                if (ret == 0) {
                    log.info("转bmp图片成功");
                } else {
                    log.info("转bmp图片失败，返回码="+ret);
                }
            } else {
                log.info("上传指纹失败，返回码="+ret);
            }
            pImgData.clear(73728);
        } else {
            log.info("获取指纹失败，返回码="+ret);
        }
        // A path was already assigned before conversion, so a nonzero code from any step nulls it
        // and the caller retries.
        if (ret != 0) {
            filePath = null;
        }
        return filePath;
    }

    private static String getFingerWin(int tryTimes) {
        Pointer pImgData = new Memory(imgDataSize);
        Pointer pRawData = new Memory(rawDataSize);
        // A one-byte buffer receives the quality score.
        Pointer pnScore = new Memory(1);
        String filePath = null;
        int ret = FprCapDll.instanceDll.LIVESCAN_GetFPRawData(nChannel, pRawData);
        if (ret == SUCCESS) {
            FprDll.instanceDll.FP_Begin();
            FprDll.instanceDll.FP_GetQualityScore(pRawData, pnScore);
            FprDll.instanceDll.FP_End();

            // The score byte becomes a one-character string in the platform charset.
            String score = new String(pnScore.getByteArray(0, 1));
            log.info("第" + tryTimes + "次获取指纹得分：" + score);

            // String order accepts a character strictly between '0' and 'd', i.e. codes 49 to 99
            // for ASCII; e.g. a byte of 60 passes, while 0 or 100 fails.
            if ("0".compareTo(score) < 0 && "d".compareTo(score) > 0) {
                ret = FprCapDll.instanceDll.LIVESCAN_GetFPBmpData(nChannel, pImgData);
                // Capture is ended before the result check, so the end() below is then a no-op
                // through the isBegin guard.
                end();
                if (ret != SUCCESS) {
                    log.info("指纹准备失败");
                    return null;
                }
                log.info("获取指纹成功");
                // Bytes are copied out before the native buffer is cleared and are written to disk
                // unchanged.
                byte[] buf = pImgData.getByteArray(0, imgDataSize);
                pImgData.clear(imgDataSize);
                filePath = getFilePath();
                FileUtil.writeBytes(buf, filePath);
            }
        }
        end();
        pnScore.clear(1);
        pRawData.clear(rawDataSize);
        return filePath;
    }

    //#########################
    //##指纹初始化
    //#########################

    private static boolean isInit = false;
    private static boolean isBegin = false;

    /**
     * isInit is set before the open is attempted, so after a failed open later calls return
     * SUCCESS without retrying until close() resets it.
     */
    public static int init() {
        if (isInit) {
            return SUCCESS;
        }
        isInit = true;
        log.info("打开指纹器");

        // With no device connected, report success without touching any native library.
        if (!PubUtil.isDevConn()) {
            return SUCCESS;
        }
        if (PubUtil.isWin()) {
            return FprCapDll.instanceDll.LIVESCAN_Init();
        }

        // Any previous handle is closed first; each of the two paths counts as open only when both
        // ZAZOpenDeviceEx and ZAZVfyPwd return 0.
        ZazDll.instanceDll.ZAZCloseDeviceEx(hHandle.getValue());
        ZazDll.instanceDll.ZAZ_MODE(0);

        //先尝试连接USB设备
        ZazDll.instanceDll.ZAZ_SETPATH(2, 1);
        int oldHandle = hHandle.getValue();
        int nRet = ZazDll.instanceDll.ZAZOpenDeviceEx(hHandle, 2, 0, 2);
        if (nRet == 0) {
            nRet = ZazDll.instanceDll.ZAZVfyPwd(hHandle, nAddr, pPassword);
            if (nRet == 0) {
                log.info("打开指纹器前handle="+oldHandle+";后handle="+hHandle.getValue()+";打开指纹器结果="+nRet);
                return nRet;
            }
        }

        //再尝试连接串口设备
        int serialPath = 1;
        ZazDll.instanceDll.ZAZ_SETPATH(serialPath, 1);
        oldHandle = hHandle.getValue();
        nRet = ZazDll.instanceDll.ZAZOpenDeviceEx(hHandle, 2, 0, 2);
        if (nRet == 0) {
            nRet = ZazDll.instanceDll.ZAZVfyPwd(hHandle, nAddr, pPassword);
            if (nRet == 0) {
                log.info("打开指纹器前handle="+oldHandle+";后handle="+hHandle.getValue()+";打开指纹器结果="+nRet);
                return nRet;
            }
        }

        log.info("初始化...,打开指纹失败!");
        // Returns the last nonzero code from the serial attempt.
        return nRet;
    }

    /**
     * Filled by ZAZOpenDeviceEx and read by every later ZAZ call.
     */
    private static IntByReference hHandle = new IntByReference();
    private static int nAddr = -1;
    private static char[] pPassword = new char[]{0x0, 0x0, 0x0, 0x0};

    /**
     * Mirrors init(): it acts only while isInit is set, so repeated calls are harmless.
     */
    public static int close() {
        if (!isInit) {
            return SUCCESS;
        }
        isInit = false;
        log.info("关闭指纹器");
        if (!PubUtil.isDevConn()) {
            return SUCCESS;
        }
        if (PubUtil.isWin()) {
            return FprCapDll.instanceDll.LIVESCAN_Close();
        }
        ZazDll.instanceDll.ZAZCloseDeviceEx(hHandle.getValue());
        return SUCCESS;
    }

    //#########################
    //##等待指纹
    //#########################
    public static int begin() {
        // On Linux only the flag changes, because ZAZ capture needs no begin step.
        if (isBegin) {
            return SUCCESS;
        }
        isBegin = true;
        log.info("开始获取指纹");
        if (!PubUtil.isDevConn()) {
            return SUCCESS;
        }
        if (PubUtil.isWin()) {
            return FprCapDll.instanceDll.LIVESCAN_BeginCapture(nChannel);
        }
        return SUCCESS;
    }

    public static int end() {
        // Clearing isBegin lets the next begin() restart capture on Windows.
        if (!isBegin) {
            return SUCCESS;
        }
        isBegin = false;
        log.info("结束获取指纹");
        if (!PubUtil.isDevConn()) {
            return SUCCESS;
        }
        if (PubUtil.isWin()) {
            return FprCapDll.instanceDll.LIVESCAN_EndCapture(nChannel);
        }
        return SUCCESS;
    }

    //#########################
    //##设置扫描参数和扫描范围
    //#########################
    public static int ready() {
        // Configures only a connected Windows device and must precede capture, since both buffer
        // sizes assume the window set here.
        if (PubUtil.isDevConn() && PubUtil.isWin()) {
            //设置扫描范围
            int Contrast = 128;    //图像对比度
            int Bright = 100;      //图像亮度
            FprCapDll.instanceDll.LIVESCAN_SetContrast(nChannel, Contrast);
            FprCapDll.instanceDll.LIVESCAN_SetBright(nChannel, Bright);
            // The 256x360 window must match rawDataSize and imgDataSize.
            FprCapDll.instanceDll.LIVESCAN_SetCaptWindow(nChannel, 0, 0, 256, 360);      //配置扫描图像的大小
        }
        return SUCCESS;
    }
}

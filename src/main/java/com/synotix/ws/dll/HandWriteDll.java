/*
 * JNA binding for a native signature-pad library, loaded once into the shared instanceDll
 * constant; callers read device status and info, register a ListenerGroup for pen and button
 * callbacks, and turn returned error codes into text.
 */
package com.synotix.ws.dll;

import com.synotix.ws.entity.DeviceInfo;
import com.synotix.ws.entity.ErrorMessage;
import com.synotix.ws.entity.ListenerGroup;
import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * 
 * 手写签名板接口
 *
 */
public interface HandWriteDll extends Library {

		/**
		 * Native.load runs when the interface is first initialized, and every call below goes
		 * through the one proxy it returns.
		 */
		HandWriteDll instanceDll=Native.load("SensldwSign",HandWriteDll.class);
	    /**加法*/
		public int add(int a, int b);
        /**阶乘*/
		public int factorial(int a);
		/**获得设备连接状态*/
		public int GetDeviceStatus();
		/**获得设备信息*/
		public int GetDeviceInfo(DeviceInfo.ByReference deviceInfo);
		/**注册相应事件*/
		public int RegisterEvents(ListenerGroup.ByReference group);
		/**注销监听*/
		public int UnregisterEvents(ListenerGroup.ByReference group);
		/**获取错误信息*/
		public int GetErrorMessage(int error, ErrorMessage.ByReference message);
		/**设置Pen为Mouse操作*/
		public int SetPenMouse(int enable);
	    

}

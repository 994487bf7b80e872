/*
 * JNA struct holding the touch and button callbacks plus a user-data string that are handed to
 * HandWriteDll.RegisterEvents and UnregisterEvents. getInst builds one shared ByReference instance
 * on its first call and returns that same instance afterwards. It chooses between the Windows and
 * non-Windows listener objects in HwService according to PubUtil.isWin. Off Windows, the native
 * callback threads are made daemons so they do not keep the JVM alive.
 */
package com.synotix.ws.entity;

import com.synotix.ws.dialog.HwService;
import com.synotix.ws.util.PubUtil;
import com.sun.jna.Callback;
import com.sun.jna.CallbackThreadInitializer;
import com.sun.jna.Native;
import com.sun.jna.Structure;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 监听组
 *
 */
public class ListenerGroup extends Structure {
    public static class ByValue extends ListenerGroup implements Structure.ByValue {

	}

	public static class ByReference extends ListenerGroup implements Structure.ByReference {

	}
	/**
	 * 笔触监听
	 */
	public Callback touch_listener;
	/**
	 * 按钮事件监听
	 */
	public Callback button_listener;
	/**
	 * 用户数据
	 */
	public String userData;
	
	/**
	 * Lazily created by getInst and shared by every caller, so registering and unregistering work
	 * on the same native struct.
	 */
	private static ByReference listenerGroup;
	
	
	/**
	 * Private so instances come from getInst; the nested ByReference subclass can still call it.
	 */
	private ListenerGroup() {
		
	}
	/**
	 * 获取监听组实体-单例模式
	 * @return
	 */
	public static ByReference getInst() {
		boolean isWin=PubUtil.isWin();
		if(null==listenerGroup) {
			listenerGroup=new ByReference();
			// The platform check decides which HwService listener object JNA invokes for pen
			// events; button events are chosen the same way on the next line.
			listenerGroup.touch_listener=isWin?HwService.touchEventListenerWin:HwService.touchEventListener;
			listenerGroup.button_listener=isWin?HwService.buttonEventListenerWin:HwService.buttonEventListener;
			// 非Windows平台下，回调线程以守护线程方式运行
			if(!isWin) {
				// CallbackThreadInitializer(true) makes the thread that JNA attaches for each
				// callback a daemon.
				Native.setCallbackThreadInitializer(listenerGroup.touch_listener,new CallbackThreadInitializer(true));
				Native.setCallbackThreadInitializer(listenerGroup.button_listener,new CallbackThreadInitializer(true));
			}
			listenerGroup.userData="test";
		}
		return listenerGroup;
	}
	@Override
	protected List<String> getFieldOrder() {
		// The order must match the native listener struct: two callback pointers followed by a
		// string pointer.
		List<String> list = new ArrayList<String>();
		list.add("touch_listener");
		list.add("button_listener");
		list.add("userData");
		return list;
	}
}

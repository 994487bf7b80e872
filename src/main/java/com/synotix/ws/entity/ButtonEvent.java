/*
 * JNA mirror of a native struct made of two ints, a button number and its status; the ByValue and
 * ByReference subclasses let native signatures take it either copied or as a pointer.
 */
package com.synotix.ws.entity;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 
 * 按钮事件实体类
 *
 */
public class ButtonEvent extends Structure {
     public static class ByValue extends ButtonEvent implements Structure.ByValue {
	}

	public static class ByReference extends ButtonEvent implements Structure.ByReference {
		
	}
	/**
	 * 按钮编号
	 */
	public int button=0;
	/**
	 * 按钮状态
	 */
	public int status=0;
	
	@Override
	protected List<String> getFieldOrder() {
		// JNA lays out the fields in this order, so it has to match the native struct, and each
		// name must equal a Java field name.
		return Arrays.asList("button","status");
	}
	
	@Override
	public String toString() {
		return "ButtonEvent [button=" + button + ", status=" + status + "]";
	}
	
}

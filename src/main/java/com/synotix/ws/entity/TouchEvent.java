/*
 * JNA mirror of a native touch-event struct holding the x and y coordinates and the pen pressure
 * as three ints, with ByValue and ByReference forms for use in native signatures.
 */
package com.synotix.ws.entity;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 
 * 触屏事件实体类
 *
 */
public class TouchEvent extends Structure {
    public static class ByValue extends TouchEvent implements  Structure.ByValue {
	}

	public static class ByReference extends TouchEvent implements Structure.ByReference {
		
	}
	
	/**
	 * 横坐标
	 */
	public int x;
	/**
	 * 纵坐标
	 */
	public int y;
	/**
	 * 压力值
	 */
	public int pressure;
	
	@Override
	protected List<String> getFieldOrder() {
		
		// JNA lays out the fields in this order, so it must match the native struct, and each name
		// must equal a Java field name.
		return Arrays.asList("x","y","pressure");
	}
	@Override
	public String toString() {
		return "TouchEvent [x=" + x + ", y=" + y + ", pressure=" + pressure + "]";
	}
}

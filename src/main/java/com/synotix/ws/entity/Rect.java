/*
 * A JNA structure laid over a native rectangle of four ints. The ByValue and ByReference
 * subclasses decide whether a native call takes it as a copy or through a pointer.
 */
package com.synotix.ws.entity;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 
 * 矩形区域实体类（对应native RECT）
 *
 */
public class Rect extends Structure {
    public static class ByValue extends Rect implements Structure.ByValue {
	}

	public static class ByReference extends Rect implements Structure.ByReference {
		
	}
	/**
	 * 左边界
	 */
	public int left;
	/**
	 * 上边界
	 */
	public int top;
	/**
	 * 右边界
	 */
	public int right;
	/**
	 * 下边界
	 */
	public int bottom;
	
	@Override
	protected List<String> getFieldOrder() {
		// JNA lays out memory in this order, so it must match the native struct.
		return Arrays.asList("left","top","right","bottom");
	}
	
	@Override
	public String toString() {
		return "Rect [left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + "]";
	}
	
}

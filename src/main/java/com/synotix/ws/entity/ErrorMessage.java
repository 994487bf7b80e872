/*
 * JNA mirror of a native struct holding one fixed 256-byte buffer into which the native libraries
 * write error text, used by GetErrorMessage and LIVESCAN_GetErrorInfo.
 */
package com.synotix.ws.entity;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 
 * 错误提示信息
 *
 */
public class ErrorMessage extends Structure {
    public static class ByValue extends ErrorMessage implements Structure.ByValue {
		
	}

	public static class ByReference extends ErrorMessage implements Structure.ByReference {
		
	}
	/**
	 * 256个字节，错误信息
	 */
	public byte[] buffer=new byte[256];
	
	@Override
	public String toString() {
		// String.trim drops the trailing zero bytes, so a message shorter than 256 bytes prints
		// without padding.
		return "ErrorMessage [buffer=" + new String(buffer).trim() + "]";
	}
	@Override
	protected List<String> getFieldOrder() {
		return Arrays.asList("buffer");
	}
}

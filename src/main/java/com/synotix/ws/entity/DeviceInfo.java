/*
 * JNA mirror of a native device-information struct: fixed-size byte arrays for the vendor,
 * product, driver version and serial, a nested Rect for monitor bounds, and int fields; it is
 * filled in through HandWriteDll.GetDeviceInfo.
 */
package com.synotix.ws.entity;

import com.sun.jna.Structure;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息
 *
 */
public class DeviceInfo extends Structure {
    /**
     * Marks the struct as passed by value when it appears in a native signature.
     */
    public static class ByValue extends DeviceInfo implements Structure.ByValue {

	}

	/**
	 * Marks the struct as passed by pointer; GetDeviceInfo takes this form so the native side can
	 * fill it in.
	 */
	public static class ByReference extends DeviceInfo implements Structure.ByReference {

	}
	/**
	 * 驱动提供商名称，40个字节
	 */
	public byte VendorName[]=new byte[40];
	/**
	 * 产品名称，20个字节
	 */
	public byte ProductName[]=new byte[20];
	/**
	 * 驱动版本号，10个字节
	 */
	public byte DriverVersion[]=new byte[10];
	/**
	 * 监视器边界
	 */
	public Rect MonitorBounds=new Rect.ByReference();
	/**
	 * pen压力的最大值
	 */
	public int PressureLevel;
	
	public int DeviceType;
	
	public byte DeviceSerial[]=new byte[256];
	
	@Override
	public String toString() {
		// new String uses the platform default charset, and trim removes the trailing zero bytes,
		// since they count as whitespace; a 40-byte VendorName holding three letters then prints
		// as those three letters.
		return "DEVICE_INFO [VendorName=" + new String(VendorName).trim() 
				+ ", ProductName=" + new String(ProductName).trim()
				+ ", DriverVersion=" + new String(DriverVersion).trim() 
				+ ", MonitorBounds=" + MonitorBounds.toString()
				+ ", PressureLevel=" + PressureLevel
				+ ", DeviceType=" + DeviceType
				+ ", DeviceSerial=" + new String(DeviceSerial).trim()
				+"]";
	}
	@Override
	protected List<String> getFieldOrder() {
		// The order must match the native struct layout exactly, because JNA computes each field's
		// offset from this list.
		List<String> list = new ArrayList<String>();
		list.add("VendorName");
		list.add("ProductName");
		list.add("DriverVersion");
		list.add("MonitorBounds");
		list.add("PressureLevel");
		list.add("DeviceType");
		list.add("DeviceSerial");
		return list;
	}
}

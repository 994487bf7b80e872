/*
 * JNA binding for a native fingerprint-module library, loaded once into the shared instanceDll
 * constant. The open call yields a handle, and most other calls take that int handle plus a chip
 * address. Results come back as int return codes, through IntByReference out-values, or into
 * caller-supplied native buffers passed as Pointer.
 */
package com.synotix.ws.dll;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

/**
 * 指纹模块接口
 */
public interface ZazDll extends Library{
     /**
      * Native.load runs when the interface is first initialized; every call below uses this single
      * proxy.
      */
     ZazDll instanceDll=Native.load("zaz",ZazDll.class);
	 
	 public int ZAZ_MODE(int addr);
	 
	 public int ZAZ_SETPATH(int path, int dststrlen);
	 
	 /**
	  * JNA passes an IntByReference as a pointer to an int, so the native side can fill in
	  * pDeviceHandle; read it with getValue() after the call returns.
	  */
	 public int ZAZOpenDeviceEx(IntByReference pDeviceHandle, int mDeviceType, int mCommNbr, int mBaud);
	 
	 public int ZAZCloseDeviceEx(int deviceHandle);
	 
	 public int ZAZGetImage(int deviceHandle, int mChipAddr);
	 
	 public int ZAZGenChar(int deviceHandle, int mChipAddr, int mBufferID);
	 
	 /**
	  * pScore is passed by reference and is read back with getValue() once the call returns.
	  */
	 public int ZAZMatch(int deviceHandle, int mChipAddr, IntByReference pScore);
	 
	 /**
	  * Both pPageID and pScore are pointers to ints that the native code can write, so each result
	  * is read from its reference after the call.
	  */
	 public int ZAZSearch(int deviceHandle, int mChipAddr, int mBufferID, int mStartPage, int mPageNum, IntByReference pPageID, IntByReference pScore);
	 
	 public int ZAZRegModule(int deviceHandle, int mChipAddr);
	 
	 public int ZAZStoreChar(int deviceHandle, int mChipAddr, int mBufferID, int mPageID);
	 
	 public int ZAZLoadChar(int deviceHandle, int mChipAddr, int mBufferID, int mPageID);
	 
	 /**
	  * pTemplet is a raw pointer to memory the caller supplies, for example a com.sun.jna.Memory
	  * block big enough for the data; the length comes back through pTempletLength.
	  */
	 public int ZAZUpChar(int deviceHandle, int mChipAddr, int mBufferID, Pointer pTemplet, IntByReference pTempletLength);
	 
	 /**
	  * Unlike ZAZUpChar, the template length goes in here as a plain int, not by reference.
	  */
	 public int ZAZDownChar(int deviceHandle, int mChipAddr, int mBufferID, Pointer pTemplet, int mTempletLength);
	 
	 /**
	  * The image buffer is caller-allocated native memory, and its filled length is returned
	  * through pImageLength.
	  */
	 public int ZAZUpImage(int deviceHandle, int mChipAddr, Pointer pImageData, IntByReference pImageLength);
	 
	 public int ZAZDownImage(int deviceHandle, int mChipAddr, Pointer pImageData, int mImageLength);
	 
	 /**
	  * JNA converts the Java String file name into a NUL-terminated native string before the call.
	  */
	 public int ZAZImgData2BMP(Pointer pImageData, String pFileName);
	 
	 public int ZAZGetImgDataFromBMP(int mMode, String pFileName, Pointer pImageData, IntByReference pImageLength);
	 
	 public int ZAZDelChar(int deviceHandle, int mChipAddr, int mStartPageID, int mDelPageNum);
	 
	 public int ZAZEmpty(int deviceHandle, int mChipAddr);
	 
	 public int ZAZReadParTable(int deviceHandle, int mChipAddr, Pointer pParamTable);
	 
	 public int ZAZHighSpeedSearch(int deviceHandle, int mChipAddr, int mBufferId, int mStartPage, int mPageNum, IntByReference pPageID, IntByReference pScore);
	 
	 public int ZAZTemplateNum(int deviceHandle, int mChipAddr, IntByReference pTmplNum);
	 
	 public int ZAZSetPwd(int deviceHandle, int mChipAddr, Pointer pPassword);
	 
	 /**
	  * Unlike the other device calls, the handle here is passed by reference, and the char[]
	  * password is passed by JNA as a native wide-character array.
	  */
	 public int ZAZVfyPwd(IntByReference deviceHandle, int mChipAddr, char[] pPassword);
	 
	 public int ZAZReadInfo(int deviceHandle, int mChipAddr, int mInfoPage, Pointer pContent);
	 
	 public int ZAZWriteInfo(int deviceHandle, int mChipAddr, int mInfoPage, Pointer pContent);
	 
	 public int ZAZSetBaud(int deviceHandle, int mChipAddr, int mBaudNum);
	 
	 public int ZAZSetSecurLevel(int deviceHandle, int mChipAddr, int mSecurNum);
	 
	 public int ZAZSetPacketSize(int deviceHandle, int mChipAddr, int mPacketNum);
	 
	 public int ZAZUpChar2File(int deviceHandle, int mChipAddr, int mBufferID, String pFileName);
	 
	 public int ZAZDownCharFromFile(int deviceHandle, int mChipAddr, int mBufferID, String pFileName);
	 
	 public int ZAZGetRandomData(int deviceHandle, int mChipAddr, Pointer pValue);
	 
	 public int ZAZSetChipAddr(int deviceHandle, int mChipAddr, Pointer pNewAddr);
	 
	 public int ZAZDoUserDefine(int deviceHandle, int mChipAddr, int mCommand, int mResultCode);
	 
	 /**
	  * The value set here can be read back through ZAZGetCharLen, which writes it into an
	  * IntByReference.
	  */
	 public int ZAZSetCharLen(int len);
	 
	 public int ZAZGetCharLen(IntByReference pLen);
}

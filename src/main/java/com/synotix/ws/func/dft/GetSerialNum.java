/*
 * Reads the pad's serial number through the native GetDeviceInfo call and adds it to reqData as
 * "SerialNum". It returns code "1" when no device is connected.
 */
package com.synotix.ws.func.dft;

import cn.hutool.json.JSONObject;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.synotix.ws.dll.HandWriteDll;
import com.synotix.ws.entity.DeviceInfo;
import com.synotix.ws.func.IFunc;
import com.synotix.ws.util.PubUtil;

public class GetSerialNum implements IFunc {

    private static final Log log = LogFactory.get();

    @Override
    public JSONObject handle(JSONObject reqData) {
        if (!PubUtil.isDevConn()) {
            log.info("未连接设备");
            return IFunc.result("1", "未连接设备");
        }

        // ByReference lets the native call fill this structure in place.
        DeviceInfo.ByReference deviceInfo = new DeviceInfo.ByReference();
        HandWriteDll.instanceDll.GetDeviceInfo(deviceInfo);
        // trim drops leading and trailing characters up to U+0020, which includes any NUL padding
        // left in the array.
        reqData.put("SerialNum", new String(deviceInfo.DeviceSerial).trim());
        return reqData;
    }
}

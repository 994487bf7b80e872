/*
 * Opens a signing session only when a device is connected. It refuses while a session or
 * fingerprint capture is open, clears any old fingerprint and shifts the requested x by the device
 * monitor's left edge. It then registers events and shows a HandWrite window built from reqData.
 * Without a device it returns null and opens nothing.
 */
package com.synotix.ws.func.dft;

import cn.hutool.json.JSONObject;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.synotix.ws.dialog.HandWrite;
import com.synotix.ws.dll.HandWriteDll;
import com.synotix.ws.entity.DeviceInfo;
import com.synotix.ws.entity.HwInfo;
import com.synotix.ws.func.IFunc;
import com.synotix.ws.util.PubUtil;

/**
 * 开始签字
 */
public class StartSignature implements IFunc {

    private static final Log log = LogFactory.get();

    @Override
    public JSONObject handle(JSONObject reqData) {
        if (PubUtil.handWrite != null) {
            log.info("正在签字中...");
            return IFunc.result("1", "正在签字中");
        }
        if (PubUtil.finger != null) {
            log.info("正在获取指纹中...");
            return IFunc.result("1", "正在获取指纹中");
        }
        PubUtil.fImg = null;
        if (PubUtil.isDevConn()) {
            log.info("设备已连接");
            DeviceInfo.ByReference deviceInfo = new DeviceInfo.ByReference();
            HandWriteDll.instanceDll.GetDeviceInfo(deviceInfo);
            int left = deviceInfo.MonitorBounds.left;
            // This moves x onto the pad's monitor: x 100 with the monitor's left bound at 1920
            // becomes 2020.
            reqData.put("x", reqData.getInt("x") + left);
            PubUtil.RegisterEvents();
            // handWrite is set before showUI, and it is the field every other handler checks for
            // an open session.
            PubUtil.handWrite = new HandWrite();
            PubUtil.handWrite.showUI(new HwInfo(reqData));
        }
        return null;
    }
}

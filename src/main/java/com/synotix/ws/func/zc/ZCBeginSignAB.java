/*
 * Opens the on-device signature window for a JSON request, guarded by shared PubUtil state. The
 * request is refused while PubUtil.handWrite is set or before the start handler sets
 * PubUtil.hwStart. Otherwise, when the device is connected, x is shifted by the device monitor's
 * left bound and the request becomes the HwInfo of a new HandWrite window, kept in
 * PubUtil.handWrite until the end-sign handler clears it.
 */
package com.synotix.ws.func.zc;

import cn.hutool.json.JSONObject;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.synotix.ws.dialog.HandWrite;
import com.synotix.ws.dll.HandWriteDll;
import com.synotix.ws.entity.DeviceInfo;
import com.synotix.ws.entity.HwInfo;
import com.synotix.ws.func.IFunc;
import com.synotix.ws.util.PubUtil;

import org.apache.commons.lang3.StringUtils;

public class ZCBeginSignAB implements IFunc {
    private static final Log log = LogFactory.get();

    @Override
    public JSONObject handle(JSONObject reqData) {

        String functionName = "";
        if(reqData.containsKey("function") && !StringUtils.isEmpty(reqData.getStr("function"))){
            functionName = reqData.getStr("function");
        }

        if (PubUtil.handWrite != null) {
            log.info("正在签字中...");
            return IFunc.zcResult(functionName,"正在签字中");
        }

        if (!PubUtil.hwStart){
            log.info("未启动设备");
            return IFunc.zcResult(functionName,"未启动设备");
        }

        // The reply starts from only the function name, so success or errorMsg are the only fields
        // added to it.
        JSONObject reqDataTemp = new JSONObject();
        if (reqData.containsKey("function") && !StringUtils.isEmpty(reqData.getStr("function"))){
            reqDataTemp.put("function",reqData.getStr("function"));
        }

        log.info("准备获取设备状态");
        if (PubUtil.isDevConn()) {
            log.info("设备已连接");

            DeviceInfo.ByReference deviceInfo = new DeviceInfo.ByReference();
            HandWriteDll.instanceDll.GetDeviceInfo(deviceInfo);

            // 签名框横坐标按设备屏幕左边界偏移
            int left = deviceInfo.MonitorBounds.left;
            // For example, x 100 on a device whose monitor starts at left 1920 becomes 2020.
            reqData.put("x", reqData.getInt("x") + left);

            // Stored before showUI so the start, stop and begin-sign handlers see a signature in
            // progress.
            PubUtil.handWrite = new HandWrite();
            log.info("准备显示签名框");
            PubUtil.handWrite.showUI(new HwInfo(reqData));
            log.info("成功显示签名框");
            reqDataTemp.put("success", 0);
            return reqDataTemp;
        } else {
            log.info("设备未连接");
            reqDataTemp.put("errorMsg", "设备未连接");
            return reqDataTemp;
        }
    }
}

/*
 * Reverses the start handler. With no signature window open and PubUtil.hwStart set, a connected
 * device has its events unregistered and hwStart cleared. After that, begin-sign, close-html and
 * the other guarded handlers return the not-started result.
 */
package com.synotix.ws.func.zc;

import cn.hutool.json.JSONObject;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.synotix.ws.func.IFunc;
import com.synotix.ws.util.PubUtil;

import org.apache.commons.lang3.StringUtils;

public class ZCStopDeviceAB implements IFunc {
    private static final Log log = LogFactory.get();

    @Override
    public JSONObject handle(JSONObject reqData) {
        String functionName = "";
        if(reqData.containsKey("function") && !StringUtils.isEmpty(reqData.getStr("function"))){
            functionName = reqData.getStr("function");
        }

        // Stopping is refused mid-signature, so the end-sign handler must run first.
        if (PubUtil.handWrite != null) {
            log.info("正在签字中...");
            return IFunc.zcResult(functionName,"正在签字中");
        }

        if (!PubUtil.hwStart){
            log.info("设备未启动");
            return IFunc.zcResult(functionName,"设备未启动");
        }

        log.info("准备获取设备状态");
        // When the device is disconnected, hwStart stays true and events stay registered.
        if (PubUtil.isDevConn()) {
            PubUtil.UnregisterEvents();
            log.info("设备已关闭");
            PubUtil.hwStart = false;
            reqData.put("success",0);
        }else {
            reqData.put("errorMsg", "启动失败，设备未连接");
        }
        return reqData;
    }
}

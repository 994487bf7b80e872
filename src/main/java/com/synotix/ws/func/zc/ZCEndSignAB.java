/*
 * Ends a signature session: it needs a HandWrite window in PubUtil.handWrite and a started device.
 * Then it hides the window and clears the shared field, so the begin-sign, start and stop handlers
 * no longer see a signature in progress.
 */
package com.synotix.ws.func.zc;

import cn.hutool.json.JSONObject;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.synotix.ws.func.IFunc;
import com.synotix.ws.util.PubUtil;

import org.apache.commons.lang3.StringUtils;

public class ZCEndSignAB implements IFunc {
    private static final Log log = LogFactory.get();

    @Override
    public JSONObject handle(JSONObject reqData) {
        String functionName = "";
        if(reqData.containsKey("function") && !StringUtils.isEmpty(reqData.getStr("function"))){
            functionName = reqData.getStr("function");
        }

        // The session check comes before the started check, so with neither set the caller gets
        // the not-signing result.
        if (PubUtil.handWrite == null) {
            log.info("未在签字...");
            return IFunc.zcResult(functionName,"未在签字");
        }

        if (!PubUtil.hwStart){
            log.info("未启动设备");
            return IFunc.zcResult(functionName,"未启动设备");
        }

        if (PubUtil.isDevConn()) {
            PubUtil.handWrite.setVisible(false);
            PubUtil.handWrite = null;
            reqData.put("success",0);
        }else {
            reqData.put("errorMsg","关闭设备失败");
        }
        return null;
    }
}

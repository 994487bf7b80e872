/*
 * Records a pen mode in shared PubUtil state. Once PubUtil.hwStart is set, a mode of 0, 2 or 4
 * goes into PubUtil.penModeReg and the pen multiplier is reloaded from config.properties into
 * PubUtil.penMult. The mode key is stripped from the request before results are written.
 */
package com.synotix.ws.func.zc;

import cn.hutool.json.JSONObject;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;
import cn.hutool.setting.Setting;

import com.synotix.ws.func.IFunc;
import com.synotix.ws.util.PubUtil;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public class ZCSetModeAB implements IFunc {
    private static final Log log = LogFactory.get();

    @Override
    public JSONObject handle(JSONObject reqData) {

        String functionName = "";
        if(reqData.containsKey("function") && !StringUtils.isEmpty(reqData.getStr("function"))){
            functionName = reqData.getStr("function");
        }

        if (!PubUtil.hwStart){
            log.info("未启动设备");
            // mode is removed on the refusal path too, so the request object no longer carries it.
            if (reqData.containsKey("mode")){
                reqData.remove("mode");
            }
            return IFunc.zcResult(functionName,"未启动设备");
        }

        // A request without mode skips every update.
        if (reqData.containsKey("mode")){

            int mode = reqData.getInt("mode");
            // For example, mode 3 gives result code 1 with the unsupported-mode message and leaves
            // penModeReg and penMult unchanged.
            if (!Arrays.asList(0,2,4).contains(mode)) {
                return IFunc.result("1","不支持[" +  mode + "]模式");
            }

                Setting setting = new Setting("config.properties");
                // The setting file is reread on every call, and penMult falls back to 5 when the
                // key is absent.
                PubUtil.penMult = setting.getInt("penMult",5);
                PubUtil.penModeReg = mode;

                if (reqData.containsKey("mode")){
                    reqData.remove("mode");
                }
            if (PubUtil.isDevConn()) {
                reqData.put("success", 0);
            }else {
                reqData.put("errorMsg","启动失败，设备未连接");
            }
        }

        return null;
    }
}

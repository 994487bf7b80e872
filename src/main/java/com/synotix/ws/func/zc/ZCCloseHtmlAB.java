/*
 * Closes the web page shown through PubUtil, refused with the not-started result until
 * PubUtil.hwStart is set.
 */
package com.synotix.ws.func.zc;

import cn.hutool.json.JSONObject;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.synotix.ws.func.IFunc;
import com.synotix.ws.util.PubUtil;

import org.apache.commons.lang3.StringUtils;

public class ZCCloseHtmlAB implements IFunc {
    private static final Log log = LogFactory.get();

    @Override
    public JSONObject handle(JSONObject reqData) {

        String functionName = "";
        if(reqData.containsKey("function") && !StringUtils.isEmpty(reqData.getStr("function"))){
            functionName = reqData.getStr("function");
        }

        if (!PubUtil.hwStart){
            log.info("未启动设备");
            return IFunc.zcResult(functionName,"未启动设备");
        }

        // closeHtml runs before the connection check, so a disconnected device still has the page
        // closed, but the reply carries errorMsg instead of success 0.
        PubUtil.closeHtml();

        if (PubUtil.isDevConn()) {
            reqData.put("success",0);
        }else {
            reqData.put("errorMsg","关闭网页失败");
        }
        return reqData;
    }
}

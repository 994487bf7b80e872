/*
 * Shows the page at the request's url through PubUtil.showHtml, using an x position taken from the
 * default screen width and the device connection state.
 */
package com.synotix.ws.func.zc;

import cn.hutool.json.JSONObject;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.synotix.ws.func.IFunc;
import com.synotix.ws.util.PubUtil;

import java.awt.Dimension;
import java.awt.Toolkit;

import org.apache.commons.lang3.StringUtils;

public class ZCShowHtmlAB implements IFunc  {
    private static final Log log = LogFactory.get();

    @Override
    public JSONObject handle(JSONObject reqData) {
        String functionName = "";
        if(reqData.containsKey("function") && !StringUtils.isEmpty(reqData.getStr("function"))){
            functionName = reqData.getStr("function");
        }

        if (!PubUtil.hwStart){
            log.info("未启动设备");
            // url is dropped on the refusal path so it is not echoed back.
            if (reqData.containsKey("url")){
                reqData.remove("url");
            }
            return IFunc.zcResult(functionName,"未启动设备");
        }

        Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
        // With a device connected, the page opens just past the right edge of the default screen:
        // a 1920-wide screen gives openX 1921. Otherwise it opens at 0.
        int width = (int) screensize.getWidth() + 1;
        double openX = PubUtil.isDevConn() ? width : 0;

        PubUtil.showHtml(reqData.getStr("url"),openX);
        return reqData;
    }
}

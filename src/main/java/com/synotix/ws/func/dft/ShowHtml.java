/*
 * Opens the request's "url" through PubUtil.showHtml during a signing session and returns the
 * request unchanged.
 */
package com.synotix.ws.func.dft;

import cn.hutool.json.JSONObject;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.synotix.ws.func.IFunc;
import com.synotix.ws.util.PubUtil;

import java.awt.Dimension;
import java.awt.Toolkit;

public class ShowHtml implements IFunc {

    private static final Log log = LogFactory.get();

    @Override
    public JSONObject handle(JSONObject reqData) {
        if (PubUtil.handWrite == null) {
            log.info("未开始签字...");
            return IFunc.result("1", "未开始签字");
        }

        Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
        int width = (int) screensize.getWidth() + 1;
        // With a device connected, the x position is one pixel past the default screen width, for
        // example 1921 on a 1920-wide screen. Without a device it is 0.
        double openX = PubUtil.isDevConn() ? width : 0;

        PubUtil.showHtml(reqData.getStr("url"), openX);
        return reqData;
    }
}

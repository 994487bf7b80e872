/*
 * Sets the stroke weight of the open signing session from the request's integer "width". Without
 * that key the call succeeds and changes nothing; without a session it returns code "1".
 */
package com.synotix.ws.func.dft;

import cn.hutool.json.JSONObject;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.synotix.ws.func.IFunc;
import com.synotix.ws.util.PubUtil;

public class SetPenWidth implements IFunc {

    private static final Log log = LogFactory.get();

    @Override
    public JSONObject handle(JSONObject reqData) {
        if (PubUtil.handWrite == null) {
            log.info("未开始签字...");
            return IFunc.result("1", "未开始签字");
        }

        if (reqData.containsKey("width")) {
            PubUtil.handWrite.hwInfo.setWeight(reqData.getInt("width"));
        }
        return null;
    }
}

/*
 * Sets the pen mode of the open signing session. It accepts only 0, 2 or 4 and rejects other
 * values with code "1"; a missing "mode" key changes nothing.
 */
package com.synotix.ws.func.dft;

import cn.hutool.json.JSONObject;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;
import cn.hutool.setting.Setting;

import com.synotix.ws.func.IFunc;
import com.synotix.ws.util.PubUtil;

import java.util.Arrays;

public class SetPenMode implements IFunc {

    private static final Log log = LogFactory.get();

    @Override
    public JSONObject handle(JSONObject reqData) {
        if (PubUtil.handWrite == null) {
            log.info("未在签字...");
            return IFunc.result("1", "未在签字");
        }

        if (reqData.containsKey("mode")) {
            int mode = reqData.getInt("mode");
            if (!Arrays.asList(0, 2, 4).contains(mode)) {
                return IFunc.result("1", "不支持[" + mode + "]模式");
            }
            // config.properties is reread on each accepted call, so penMult follows the file's
            // current value and defaults to 5 when the key is missing.
            Setting setting = new Setting("config.properties");
            PubUtil.penMult = setting.getInt("penMult", 5);
            PubUtil.penModeReg = mode;
        }
        return null;
    }
}

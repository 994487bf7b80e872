/*
 * Switches the pad's pen-as-mouse setting through the native SetPenMouse call during a signing
 * session. The flag must be 0 or 1, and the call is made only when penMouseInterface is enabled in
 * config.properties; otherwise code "1" is returned.
 */
package com.synotix.ws.func.dft;

import cn.hutool.json.JSONObject;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;
import cn.hutool.setting.Setting;

import com.synotix.ws.dll.HandWriteDll;
import com.synotix.ws.func.IFunc;
import com.synotix.ws.util.PubUtil;

import java.util.Arrays;

public class SetPenMouse implements IFunc {

    private static final Log log = LogFactory.get();

    @Override
    public JSONObject handle(JSONObject reqData) {
        if (PubUtil.handWrite == null) {
            log.info("未在签字...");
            return IFunc.result("1", "未在签字");
        }

        if (reqData.containsKey("flag")) {
            int flag = reqData.getInt("flag");
            if (!Arrays.asList(0, 1).contains(flag)) {
                return IFunc.result("1", "不支持[" + flag + "]的设置");
            }

            Setting setting = new Setting("config.properties");
            // This is checked after the flag, so an invalid flag is reported even when the feature
            // is off.
            if (!setting.getBool("penMouseInterface")) {
                log.info("penMouse接口功能未开启...");
                return IFunc.result("1", "设备不支持鼠标功能");
            }

            HandWriteDll.instanceDll.SetPenMouse(flag);
        }
        return null;
    }
}

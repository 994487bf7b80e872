/*
 * Sets how transparent the signing window is from a 0 to 100 "percent". It rejects values outside
 * that range and screens that cannot render translucent windows.
 */
package com.synotix.ws.func.dft;

import cn.hutool.json.JSONObject;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.synotix.ws.func.IFunc;
import com.synotix.ws.util.PubUtil;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

public class SetTransparency implements IFunc {

    private static final Log log = LogFactory.get();

    @Override
    public JSONObject handle(JSONObject reqData) {
        if (PubUtil.handWrite == null) {
            log.info("未开始签字...");
            return IFunc.result("1", "未开始签字");
        }

        if (reqData.containsKey("percent")) {
            // Dividing the integer by 100.0 keeps the fraction: 30 gives 0.3, while 150 gives 1.5
            // and is rejected below.
            float opacity = (float) (reqData.getInt("percent") / 100.0);
            if (opacity > 1.0 || opacity < 0.0) {
                log.info("参数错误，percent必须在0~100之间...");
                return IFunc.result("1", "参数错误，percent必须在0~100之间");
            }

            GraphicsEnvironment graphicsEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice graphicsDevice = graphicsEnv.getDefaultScreenDevice();
            boolean isSupported = graphicsDevice.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT);
            if (!isSupported) return IFunc.result("1", "不支持设置透明度");

            // percent measures transparency, so it is inverted here. 30 yields window opacity 0.7,
            // 0 leaves the window opaque and 100 makes it fully transparent.
            PubUtil.handWrite.setOpacity(1.0f - opacity);
        }
        return null;
    }
}

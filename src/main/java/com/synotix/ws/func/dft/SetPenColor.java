/*
 * Sets the pen color of the open signing session from the request's integer "color". The color is
 * left unchanged when the key is absent.
 */
package com.synotix.ws.func.dft;

import cn.hutool.json.JSONObject;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.synotix.ws.func.IFunc;
import com.synotix.ws.util.PubUtil;

import java.awt.Color;

public class SetPenColor implements IFunc {

    private static final Log log = LogFactory.get();

    @Override
    public JSONObject handle(JSONObject reqData) {
        if (PubUtil.handWrite == null) {
            log.info("未开始签字...");
            return IFunc.result("1", "未开始签字");
        }

        if (reqData.containsKey("color")) {
            PubUtil.handWrite.hwInfo.setColor(getColor(reqData.getInt("color")));
        }

        return null;
    }

    /**
     * The low byte becomes red and bits 16 to 23 become blue, so the int is read as 0xBBGGRR. For
     * example, 255 (0x0000FF) gives Color(255, 0, 0) and 0xFF0000 gives Color(0, 0, 255). Bits
     * above 23 are ignored.
     */
    private Color getColor(int argb) {
        int[] color = new int[3];
        color[2] = (argb & 0xff0000) >> 16;
        color[1] = (argb & 0xff00) >> 8;
        color[0] = (argb & 0xff) >> 0;
        log.info(color[0] + "\t" + color[1] + "\t" + color[2]);
        return new Color(color[0], color[1], color[2]);
    }
}

/*
 * Wipes the strokes of the open signing session without closing it: it repaints the whole pad
 * area, empties the stored line list and drops any captured fingerprint image.
 */
package com.synotix.ws.func.dft;

import cn.hutool.json.JSONObject;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.synotix.ws.entity.HwInfo;
import com.synotix.ws.func.IFunc;
import com.synotix.ws.util.PubUtil;

public class ClearSignature implements IFunc {

    private static final Log log = LogFactory.get();

    @Override
    public JSONObject handle(JSONObject reqData) {
        if (PubUtil.handWrite == null) {
            log.info("未开始签字...");
            return IFunc.result("1", "未开始签字");
        }

        HwInfo hwInfo = PubUtil.handWrite.hwInfo;
        // Width and height come from the session's HwInfo, so the repaint covers the full pad from
        // its origin.
        PubUtil.handWrite.repaint(0, 0, hwInfo.getWidth(), hwInfo.getHeight());
        // Clearing hwLines discards the stored strokes; the repaint alone leaves them in the list.
        PubUtil.handWrite.hwLines.clear();
        PubUtil.fImg = null;
        return null;
    }
}

/*
 * Ends the current signing session: it refuses with code "1" when none is open, and otherwise
 * hides the signing window and clears the shared session state kept in PubUtil.
 */
package com.synotix.ws.func.dft;

import cn.hutool.json.JSONObject;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.synotix.ws.func.IFunc;
import com.synotix.ws.util.PubUtil;

public class CancelSignature implements IFunc {

    private static final Log log = LogFactory.get();

    @Override
    public JSONObject handle(JSONObject reqData) {
        if (PubUtil.handWrite == null) {
            log.info("未开始签字...");
            return IFunc.result("1", "未开始签字");
        }

        PubUtil.handWrite.setVisible(false);
        PubUtil.handWrite = null;
        PubUtil.fImg = null; // 指纹
        // This pairs with RegisterEvents in StartSignature. Nulling handWrite above makes the
        // other handlers report that signing has not started.
        PubUtil.UnregisterEvents();
        return null;
    }
}

/*
 * Starts a standalone fingerprint capture outside any signing session. It refuses while signing or
 * while another capture is open, and starts the FService thread if needed. It shows a Finger
 * window and stores it in PubUtil.finger, then reopens the reader with close, init and ready
 * before setting getFinger.
 */
package com.synotix.ws.func.dft;

import cn.hutool.json.JSONObject;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.synotix.ws.dialog.FService;
import com.synotix.ws.dialog.Finger;
import com.synotix.ws.func.IFunc;
import com.synotix.ws.util.PubUtil;

public class GetFPImgBase64Alone implements IFunc {

    private static final Log log = LogFactory.get();

    @Override
    public JSONObject handle(JSONObject reqData) {
        if (PubUtil.handWrite != null) {
            log.info("正在签字中...");
            return IFunc.result("1", "正在签字中");
        }
        if (PubUtil.finger != null) {
            log.info("正在获取指纹中...");
            return IFunc.result("1", "正在获取指纹中");
        }

        if (!FService.run) {
            new Thread(FService.startGetFinger).start();
        }
        PubUtil.fAlone = true;

        log.info(PubUtil.isDevConn() ? "设备已连接" : "设备未连接");
        Finger finger = new Finger();
        finger.showUI();
        // Storing the window here is what makes this handler and StartSignature refuse further
        // requests until the field is cleared.
        PubUtil.finger = finger;

        FService.close();
        FService.init();
        FService.ready();
        FService.getFinger = true;
        return null;
    }
}

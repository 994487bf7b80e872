/*
 * Starts fingerprint capture inside an open signing session. It launches the FService capture
 * thread if it is not running, marks the capture as non-standalone and clears any earlier
 * fingerprint. It then reopens the reader with close, init and ready in that order before setting
 * getFinger.
 */
package com.synotix.ws.func.dft;

import cn.hutool.json.JSONObject;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.synotix.ws.dialog.FService;
import com.synotix.ws.dialog.HwService;
import com.synotix.ws.func.IFunc;
import com.synotix.ws.util.PubUtil;

public class GetFPImgBase64 implements IFunc {

    private static final Log log = LogFactory.get();

    @Override
    public JSONObject handle(JSONObject reqData) {
        if (PubUtil.handWrite == null) {
            log.info("未在签字中...");
            return IFunc.result("1", "未在签字中");
        }

        if (!FService.run) {
            new Thread(FService.startGetFinger).start();
        }
        // fAlone false marks this capture as tied to the signing session, unlike
        // GetFPImgBase64Alone, which sets it true.
        PubUtil.fAlone = false;
        if (PubUtil.fImg != null) {
            PubUtil.fImg = null;
            HwService.repaint();
        }

        log.info(PubUtil.isDevConn() ? "设备已连接" : "设备未连接");
        FService.close();
        int ret = FService.init();
        // init reports success as 1 on Windows and as 0 on other platforms, so the expected value
        // depends on PubUtil.isWin().
        if (PubUtil.isWin()) {
            if (ret != 1) {
                log.info("打开指纹器失败");
                return IFunc.result("1", "打开指纹器失败");
            }
        } else {
            if (ret != 0) {
                log.info("打开指纹器失败");
                return IFunc.result("1", "打开指纹器失败");
            }
        }
        FService.ready();
        // getFinger is set only after the reader has been closed, initialised and readied.
        FService.getFinger = true;
        return null;
    }
}

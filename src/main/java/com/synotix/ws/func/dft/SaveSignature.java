/*
 * Saves the current signature image to a file inside the configured image directory. The request's
 * "path", or else the session's current image path, is resolved against that directory and
 * rejected if it escapes it. The accepted absolute path is stored on hwInfo before HwService.save
 * writes the file.
 */
package com.synotix.ws.func.dft;

import cn.hutool.json.JSONObject;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.synotix.ws.dialog.HwService;
import com.synotix.ws.entity.HwInfo;
import com.synotix.ws.func.IFunc;
import com.synotix.ws.util.PubUtil;

import java.nio.file.Path;
import java.nio.file.Paths;

public class SaveSignature implements IFunc {

    private static final Log log = LogFactory.get();

    @Override
    public JSONObject handle(JSONObject reqData) {
        if (PubUtil.handWrite == null) {
            log.info("未开始签字...");
            return IFunc.result("1", "未开始签字");
        }

        String path = reqData.containsKey("path") ? reqData.getStr("path") : PubUtil.handWrite.hwInfo.getImgPath();
        //只写入图片目录，相对路径按图片目录解析
        Path dir = Paths.get(HwInfo.getImgDir()).toAbsolutePath().normalize();
        // With image dir /data/img, "a.png" becomes /data/img/a.png. "../x.png" normalizes to
        // /data/x.png and is rejected. An absolute path resolves to itself and passes only if it
        // lies under the directory.
        Path file = dir.resolve(path).normalize();
        if (!file.startsWith(dir)) {
            log.info("路径不在图片目录内：" + path);
            return IFunc.result("1", "路径不在图片目录内");
        }
        path = file.toString();
        // The path is stored before saving so that a later GetBase64Signature writes and reads the
        // same file.
        PubUtil.handWrite.hwInfo.setImgPath(path);
        if (!HwService.save(path)) {
            return IFunc.result("1", "保存签名图片失败");
        }
        return null;
    }
}

/*
 * Returns the current signature as Base64. HwService.save writes the drawing to the session's
 * image path, the file is read back, and it is encoded as PNG into reqData under "signBase64". The
 * same request object is then returned. It fails with code "1" when no session is open or the file
 * cannot be read.
 */
package com.synotix.ws.func.dft;

import cn.hutool.core.img.ImgUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.synotix.ws.dialog.HwService;
import com.synotix.ws.func.IFunc;
import com.synotix.ws.util.PubUtil;

import java.awt.Image;
import java.io.FileInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class GetBase64Signature implements IFunc {

    private static final Log log = LogFactory.get();

    @Override
    public JSONObject handle(JSONObject reqData) {
        if (PubUtil.handWrite == null) {
            log.info("未开始签字...");
            return IFunc.result("1", "未开始签字");
        }

        // The path is whatever SaveSignature last set on hwInfo, so this call rewrites that file.
        String path = PubUtil.handWrite.hwInfo.getImgPath();
        HwService.save(path);
        // If save wrote nothing, opening the file throws an IOException and the read-failure
        // result is returned.
        try (FileInputStream in = new FileInputStream(path)) {
            Image image = ImageIO.read(in);
            reqData.put("signBase64", ImgUtil.toBase64(image, "png"));
        } catch (IOException e) {
            e.printStackTrace();
            return IFunc.result("1", "读取签名图片失败");
        }

        return reqData;
    }
}

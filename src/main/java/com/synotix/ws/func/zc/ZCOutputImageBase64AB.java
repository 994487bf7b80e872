/*
 * Returns the current signature as PNG Base64. With a signature window open and the device
 * started, HwService saves the image to the window's image path, and the file is read back and
 * encoded into the request. The window stays open, so the end-sign handler is still needed to
 * close it.
 */
package com.synotix.ws.func.zc;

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

import org.apache.commons.lang3.StringUtils;

public class ZCOutputImageBase64AB implements IFunc {
    private static final Log log = LogFactory.get();

    @Override
    public JSONObject handle(JSONObject reqData) {

        String functionName = "";
        if(reqData.containsKey("function") && !StringUtils.isEmpty(reqData.getStr("function"))){
            functionName = reqData.getStr("function");
        }

        if (PubUtil.handWrite == null) {
            log.info("未在签字...");
            return IFunc.zcResult(functionName,"未在签字");
        }

        if (!PubUtil.hwStart){
            log.info("未启动设备");
            return IFunc.zcResult(functionName,"未启动设备");
        }
        // The save must come before the read, and both use this same path.
        String path = PubUtil.handWrite.hwInfo.getImgPath();
        HwService.save(path);

        // try-with-resources closes the stream on both paths; an IOException is printed and turned
        // into the error result instead of a partial reply.
        try (FileInputStream in = new FileInputStream(path)) {
            Image image = ImageIO.read(in);
            reqData.put("Base64", ImgUtil.toBase64(image,"png"));
            reqData.put("functionName", "ZCOutputImageBase64AB");
        } catch (IOException e) {
            e.printStackTrace();
            return IFunc.zcResult(functionName, "读取签名图片失败");
        }
        return reqData;
    }
}

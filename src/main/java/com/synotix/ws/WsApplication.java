/*
 * Boots the service: reads port (default 9187) and writeOffset (default 2) from config.properties,
 * starts a WsServer on that port, adds a tray icon, then enters the fingerprint polling loop.
 */
package com.synotix.ws;

import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;
import cn.hutool.setting.Setting;

import com.synotix.ws.dialog.FService;
import com.synotix.ws.server.WsServer;
import com.synotix.ws.util.PubUtil;

public class WsApplication {
    private final static Log log = LogFactory.get();

    public static void main(String[] args) {
        log.info("开始启动服务...");
        try {
            try {
                Setting setting = new Setting("config.properties");
                WsServer ws = new WsServer(setting.getInt("port", 9187));
                PubUtil.writeOffset = setting.getInt("writeOffset", 2);
                ws.start();
                PubUtil.addTray();
                // run() executes the loop on the main thread, so main stays here until
                // FService.run is cleared.
                new Thread(FService.startGetFinger).run();
            } catch (Exception e) {
                log.info("启动服务报错2：" + e.getMessage(), e);
                e.printStackTrace();
            }
        } catch (Exception e) {
            log.error("启动服务报错1：" + e.getMessage(), e);
        }
        log.info("启动服务成功...");
    }
}

/*
 * Serves a small page from a local HTTP server for each test and counts its fetches, so a page
 * opened on the pad shows up as one fetch. ShowHtml needs a signature in progress, while
 * ZCShowHtmlAB and ZCCloseHtmlAB need a device started with ZCStartDeviceAB.
 */
package com.synotix.ws.func;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.synotix.ws.Pad;
import com.synotix.ws.util.PubUtil;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Pages opened on the pad screen in Chromium, fetched from a server on this machine. */
class HtmlTest {
    private final AtomicInteger fetched = new AtomicInteger();
    private HttpServer server;
    private String url;
    private Pad.Client client;

    @BeforeEach
    void serve() throws Exception {
        // Port 0 lets the system choose a free port, which is read back into url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/contract", exchange -> {
            fetched.incrementAndGet();
            byte[] page = "<html><body><h1>contract</h1></body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/contract";
        client = Pad.connect();
    }

    @AfterEach
    void stop() throws Exception {
        // The device is stopped only when a test started it, so the next test begins with no
        // device.
        if (PubUtil.hwStart) client.ask("{\"function\":\"ZCStopDeviceAB\"}");
        client.end();
        server.stop(0);
    }

    @Test
    void showHtmlOpensThePageWhileSigning() throws Exception {
        client.ask(Pad.START);
        assertEquals(0, client.ask("{\"command\":\"ShowHtml\",\"arguments\":{\"url\":\"" + url + "\"}}").getInt("code"));
        // The page load can take a while, so the test allows up to 30 s for one fetch and then
        // checks that there was exactly one.
        Pad.waitFor(() -> fetched.get() > 0, 30000);
        assertEquals(1, fetched.get());
        PubUtil.closeHtml();
    }

    @Test
    void zcShowHtmlOpensThePageAndZcCloseHtmlClosesIt() throws Exception {
        client.ask("{\"function\":\"ZCStartDeviceAB\"}");
        // A missing errorMsg marks success for function-style requests.
        assertNull(client.ask("{\"function\":\"ZCShowHtmlAB\",\"url\":\"" + url + "\"}").getStr("errorMsg"));
        Pad.waitFor(() -> fetched.get() > 0, 30000);
        assertEquals(1, fetched.get());
        assertEquals(0, client.ask("{\"function\":\"ZCCloseHtmlAB\"}").getInt("success"));
    }

    @Test
    void pagesNeedSigningOrAStartedDevice() throws Exception {
        assertEquals("未开始签字", client.ask("{\"command\":\"ShowHtml\",\"arguments\":{\"url\":\"" + url + "\"}}").getStr("result"));
        assertEquals("未启动设备", client.ask("{\"function\":\"ZCShowHtmlAB\",\"url\":\"" + url + "\"}").getStr("errorMsg"));
        assertEquals("未启动设备", client.ask("{\"function\":\"ZCCloseHtmlAB\"}").getStr("errorMsg"));
        // The pause gives a wrongly opened page time to be fetched, so a count of zero shows that
        // both refusals opened nothing.
        Thread.sleep(1000);
        assertEquals(0, fetched.get());
    }
}

/*
 * Runs the started service end to end through a Pad client. It covers the answers to malformed and
 * unknown requests, and restarting the fingerprint loop after it stops, from both a stand-alone
 * request and one made while signing.
 */
package com.synotix.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.io.FileUtil;
import cn.hutool.json.JSONObject;

import com.synotix.ws.dialog.FService;
import com.synotix.ws.util.PubUtil;

import java.io.File;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class ServiceTest {

    @Test
    void startedServiceAnswersRequestsAndRunsTheFingerprintLoop() throws Exception {
        Pad.Client client = Pad.connect();
        // The Nope request is answered after this one, so any reply to "not json" would already be
        // queued when await checks with zero wait.
        client.send("not json");
        JSONObject unknown = client.ask("{\"command\":\"Nope\"}");
        assertEquals(2, unknown.getInt("code"));
        JSONObject invalid = client.await(m -> true, 0);
        assertNull(invalid, "a non-JSON message gets no answer");
        client.send("{\"foo\":1}");
        // A request with no command gets code 1, and its fields come back in the answer, so it is
        // matched by foo.
        assertEquals(1, client.await(m -> m.containsKey("foo"), 10000).getInt("code"));
        // main only stays alive in the fingerprint loop, which it reaches after adding the tray
        Thread.sleep(1000);
        assertTrue(Pad.start().isAlive());

        // once the loop has stopped, a fingerprint request starts it on a thread of its own and is answered
        FileUtil.writeBytes(new byte[256 * 288], new File(Pad.DIR, "finger.raw"));
        // Clearing the flag ends the loop on the main thread; join waits up to 5 s for that thread
        // to finish.
        FService.run = false;
        Pad.start().join(5000);
        assertEquals(0, client.ask("{\"command\":\"GetFPImgBase64Alone\"}").getInt("code"));
        // The confirm button enables once an image is captured; clicking it pushes FPImgBase64.
        Pad.waitFor(PubUtil.finger.confirmBtn::isEnabled, 5000);
        PubUtil.finger.confirmBtn.doClick();
        assertNotNull(client.await(m -> m.containsKey("FPImgBase64"), 5000), "the new loop captures");
        // This stops the restarted loop so GetFPImgBase64 must start another one.
        FService.run = false;
        Thread.sleep(300);
        client.ask(Pad.START);
        assertEquals(0, client.ask("{\"command\":\"GetFPImgBase64\"}").getInt("code"));
        assertNotNull(client.pushed("command", "GetBase64Signature"), "the new loop captures");
        FileUtil.del(new File(Pad.DIR, "finger.raw"));
        client.end();
    }

    @Test
    void pagesFromOtherOriginsAreRefused() throws Exception {
        // Connecting first makes sure the service is listening before the plain clients try.
        Pad.connect().end();
        assertFalse(new Pad.Client(Collections.singletonMap("Origin", "http://example.com")).connectBlocking());
        Pad.Client local = new Pad.Client(Collections.singletonMap("Origin", "http://localhost"));
        assertTrue(local.connectBlocking());
        local.end();
    }
}

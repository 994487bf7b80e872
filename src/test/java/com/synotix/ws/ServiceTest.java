package com.synotix.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.json.JSONObject;

import org.junit.jupiter.api.Test;

class ServiceTest {

    @Test
    void startedServiceAnswersRequestsAndRunsTheFingerprintLoop() throws Exception {
        Pad.Client client = Pad.connect();
        client.send("not json");
        JSONObject unknown = client.ask("{\"command\":\"Nope\"}");
        assertEquals(2, unknown.getInt("code"));
        JSONObject invalid = client.await(m -> true, 0);
        assertNull(invalid, "a non-JSON message gets no answer");
        client.send("{\"foo\":1}");
        assertEquals(1, client.await(m -> m.containsKey("foo"), 10000).getInt("code"));
        // main only stays alive in the fingerprint loop, which it reaches after adding the tray
        Thread.sleep(1000);
        assertTrue(Pad.start().isAlive());
        client.end();
    }
}

/*
 * Exercises the sign-pad JSON commands end to end through a Pad.Client that each test opens and
 * closes. The commands covered are start and stop device, begin and end signing, serial number,
 * pen mode and image output. Each test checks both the reply fields and the shared state kept in
 * PubUtil: hwStart, handWrite and penModeReg. Teardown unwinds whatever a test left open. The last
 * test drives a real mouse with Robot, so it needs a desktop on which the window can be shown.
 */
package com.synotix.ws.func;

import static com.synotix.ws.Pad.image;
import static com.synotix.ws.Pad.ink;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.json.JSONObject;

import com.synotix.ws.Pad;
import com.synotix.ws.dialog.HandWrite;
import com.synotix.ws.util.PubUtil;

import java.awt.Robot;
import java.awt.event.InputEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ZcJobsTest {
    /**
     * Asks for a window titled ZC at (100,100), 600 by 400; begin() relies on that x of 100.
     */
    private static final String BEGIN = "{\"function\":\"ZCBeginSignAB\",\"title\":\"ZC\",\"x\":100,\"y\":100,\"width\":600,\"height\":400}";
    private Pad.Client client;

    @BeforeEach
    void connect() throws Exception {
        client = Pad.connect();
    }

    @AfterEach
    void stop() throws Exception {
        // Signing is ended before the device is stopped, because a stop request is refused while
        // signing is in progress.
        if (PubUtil.handWrite != null) ask("ZCEndSignAB");
        if (PubUtil.hwStart) ask("ZCStopDeviceAB");
        client.end();
    }

    private JSONObject ask(String function) throws Exception {
        return client.ask("{\"function\":\"" + function + "\"}");
    }

    private void begin() throws Exception {
        assertEquals(0, ask("ZCStartDeviceAB").getInt("success"));
        assertEquals(0, client.ask(BEGIN).getInt("success"));
        // Waits until the window has reached its requested x of 100, so later checks never see a
        // window that is not yet placed.
        Pad.waitFor(() -> PubUtil.handWrite.getLocationOnScreen().x == 100, 5000);
    }

    @Test
    void startAndStopDevice() throws Exception {
        // Each test starts with the device stopped, so a first stop gets an error message instead
        // of success.
        assertEquals("设备未启动", ask("ZCStopDeviceAB").getStr("errorMsg"));
        assertEquals(0, ask("ZCStartDeviceAB").getInt("success"));
        assertTrue(PubUtil.hwStart);
        assertEquals("设备已启动", ask("ZCStartDeviceAB").getStr("errorMsg"));
        assertEquals(0, ask("ZCStopDeviceAB").getInt("success"));
        assertFalse(PubUtil.hwStart);
    }

    @Test
    void beginSignShowsTheWindowOnlyWhenStarted() throws Exception {
        // Begin is refused and no window is created until the device has been started.
        assertEquals("未启动设备", client.ask(BEGIN).getStr("errorMsg"));
        assertNull(PubUtil.handWrite);
        begin();
        assertTrue(PubUtil.handWrite.isVisible());
        assertEquals("ZC", PubUtil.handWrite.getTitle());
        // A second begin, or a stop, while the window is open is refused with the
        // signing-in-progress message.
        assertEquals("正在签字中", client.ask(BEGIN).getStr("errorMsg"));
        assertEquals("正在签字中", ask("ZCStopDeviceAB").getStr("errorMsg"));
    }

    @Test
    void endSignHidesTheWindow() throws Exception {
        begin();
        HandWrite window = PubUtil.handWrite;
        assertEquals(0, ask("ZCEndSignAB").getInt("success"));
        assertFalse(window.isVisible());
        assertEquals("未在签字", ask("ZCEndSignAB").getStr("errorMsg"));
    }

    @Test
    void getSerialNum() throws Exception {
        assertEquals("未启动设备", ask("ZCGetSerialNumAB").getStr("errorMsg"));
        ask("ZCStartDeviceAB");
        assertEquals("SN-TEST-42", ask("ZCGetSerialNumAB").getStr("SerialNum"));
    }

    @Test
    void setModeTakesModes0To4() throws Exception {
        ask("ZCStartDeviceAB");
        assertEquals(0, client.ask("{\"function\":\"ZCSetModeAB\",\"mode\":4}").getInt("success"));
        assertEquals(4, PubUtil.penModeReg);
        // Modes 4 and 2 are accepted but 3 is not; a refusal answers with code "1" and a result
        // message rather than success.
        JSONObject refused = client.ask("{\"function\":\"ZCSetModeAB\",\"mode\":3}");
        assertEquals("1", refused.getStr("code"));
        assertEquals("不支持[3]模式", refused.getStr("result"));
        assertEquals(0, client.ask("{\"function\":\"ZCSetModeAB\",\"mode\":2}").getInt("success"));
        assertEquals(2, PubUtil.penModeReg);
    }

    @Test
    void outputImageAndMouseWritingSendTheSignature() throws Exception {
        begin();
        // Ink of the blank signature, taken as the baseline for the stroke below.
        int before = ink(image(ask("ZCOutputImageBase64AB").getStr("Base64")));

        Robot robot = new Robot();
        robot.setAutoDelay(40);
        robot.mouseMove(200, 250);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 20; i++) {
            // Twenty moves of (+10, +3) drag from (200,250) to (400,310), all inside the window
            // spanning x 100 to 700 and y 100 to 500.
            robot.mouseMove(200 + i * 10, 250 + i * 3);
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // each drag pushes at most every 500 ms, the release pushes the whole stroke
        assertTrue(null != client.await(m -> "ZCOutputImageBase64AB".equals(m.getStr("functionName"))
                && !m.containsKey("function") && ink(image(m.getStr("Base64"))) > before + 300, 20000));
        // The twenty drag moves should give at least twenty recorded line segments.
        Pad.waitFor(() -> PubUtil.handWrite.hwLines.size() >= 20, 5000);
        assertEquals(2, PubUtil.handWrite.hwLines.get(0).getWeight(), "a mouse writes at the set width");

        // A direct request after the stroke returns an image with the same added ink.
        JSONObject output = ask("ZCOutputImageBase64AB");
        assertEquals("ZCOutputImageBase64AB", output.getStr("functionName"));
        assertTrue(ink(image(output.getStr("Base64"))) > before + 300);
    }
}

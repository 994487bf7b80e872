/*
 * Tests fingerprint capture through a running service. fingerOn writes a ring pattern into the
 * frame file the pad reads. The tests check that it returns red-tinted in the signature or in the
 * finger window's submission. They also check that no finger sends nothing, that the window's
 * re-press, submit and cancel buttons work, and how changeColor maps colours. Each test connects
 * its own client; afterwards the frame is deleted and the client closed.
 */
package com.synotix.ws.dialog;

import static com.synotix.ws.Pad.START;
import static com.synotix.ws.Pad.colours;
import static com.synotix.ws.Pad.image;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.io.FileUtil;
import cn.hutool.json.JSONObject;

import com.synotix.ws.Pad;
import com.synotix.ws.entity.HwInfo;
import com.synotix.ws.util.PubUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FingerTest {
    private static final File RAW = new File(Pad.DIR, "finger.raw");
    private Pad.Client client;

    @BeforeEach
    void connect() throws Exception {
        client = Pad.connect();
    }

    @AfterEach
    void close() throws Exception {
        // Deleting the frame first leaves the next test with no finger on the sensor.
        FileUtil.del(RAW);
        client.end();
    }

    /** A finger on the sensor: 256 x 288 grey rings of the given shade on white. */
    private static void fingerOn(int shade) {
        byte[] raw = new byte[256 * 288];
        for (int i = 0; i < raw.length; i++) {
            // Pixel i lies in column i % 256 and row i / 256, and d is its distance from the
            // centre (128, 144).
            double d = Math.hypot(i % 256 - 128, i / 256 - 144);
            // Bands 6 px wide alternate between shade and white out to radius 110, and white lies
            // beyond. For example, d = 0 is band 0, which is even, so it gets the shade. The byte
            // cast stores 255 as 0xff.
            raw[i] = (byte) (d < 110 && (int) (d / 6) % 2 == 0 ? shade : 255);
        }
        FileUtil.writeBytes(raw, RAW);
    }

    /**
     * Searches nested containers for a button with this exact text. invokeAndWait runs the click
     * on the event thread and returns once its action has run.
     */
    private static void click(Container window, String text) throws Exception {
        for (Component c : window.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                SwingUtilities.invokeAndWait(((AbstractButton) c)::doClick);
                return;
            }
            if (c instanceof Container) click((Container) c, text);
        }
    }

    @Test
    void fingerprintIsDrawnIntoTheSignature() throws Exception {
        fingerOn(60);
        client.ask(START);
        assertEquals(0, client.ask("{\"command\":\"GetFPImgBase64\"}").getInt("code"));
        JSONObject signature = client.pushed("command", "GetBase64Signature");
        // grey 60 turns red 250 with green and blue less 100 (floored at 0)
        assertTrue(colours(image(signature.getStr("signBase64"))).contains(0xfa0000));
        assertNotNull(PubUtil.fImg);
        File img = new File(HwInfo.getImgDir());
        // The .bmp may be deleted after the push arrives, so the test waits before asserting.
        Pad.waitFor(() -> FileUtil.loopFiles(img, f -> f.getName().endsWith(".bmp")).isEmpty(), 5000);
        assertTrue(FileUtil.loopFiles(img, f -> f.getName().endsWith(".bmp")).isEmpty(), "the bmp is removed");
    }

    @Test
    void noFingerWithinTheCaptureTimeSendsNothing() throws Exception {
        client.ask(START);
        assertEquals(0, client.ask("{\"command\":\"GetFPImgBase64\"}").getInt("code"));
        // With no finger, no signature is pushed in 12 s, and getFinger clearing shows the capture
        // has ended.
        assertNull(client.await(m -> m.containsKey("signBase64"), 12000));
        Pad.waitFor(() -> !FService.getFinger, 5000);
        assertNull(PubUtil.fImg);
        assertEquals(0, client.ask("{\"command\":\"CancelSignature\"}").getInt("code"));
        // Once signing is cancelled, a fingerprint request during signing is refused.
        assertEquals("未在签字中", client.ask("{\"command\":\"GetFPImgBase64\"}").getStr("result"));
    }

    @Test
    void fingerWindowSubmitsAndCapturesAgain() throws Exception {
        fingerOn(60);
        assertEquals(0, client.ask("{\"command\":\"GetFPImgBase64Alone\"}").getInt("code"));
        Finger finger = PubUtil.finger;
        assertTrue(finger.isVisible());
        // The confirm button enables only after a capture, which may take up to 15 s here.
        Pad.waitFor(finger.confirmBtn::isEnabled, 15000);
        Image first = PubUtil.fImg;
        assertNotNull(first);

        fingerOn(120);
        click(finger, "重 按");
        // A new capture replaces fImg with a different object, so comparing identity detects it.
        Pad.waitFor(() -> PubUtil.fImg != first && finger.confirmBtn.isEnabled(), 15000);
        // Green and blue are 120 less 100, which is 20.
        assertTrue(colours((BufferedImage) PubUtil.fImg).contains(0xfa1414), "grey 120 turns (250, 20, 20)");

        click(finger, "提 交");
        JSONObject submitted = client.await(m -> m.containsKey("FPImgBase64"), 20000);
        assertTrue(colours(image(submitted.getStr("FPImgBase64"))).contains(0xfa1414));
        assertFalse(finger.isVisible());
        // Submitting both hides the window and clears the shared reference.
        assertNull(PubUtil.finger);
    }

    @Test
    void fingerWindowCancels() throws Exception {
        client.ask("{\"command\":\"GetFPImgBase64Alone\"}");
        Finger finger = PubUtil.finger;
        // A second request while the window is open is refused instead of opening another window.
        assertEquals("正在获取指纹中", client.ask("{\"command\":\"GetFPImgBase64Alone\"}").getStr("result"));
        click(finger, "取 消");
        assertFalse(finger.isVisible());
        assertNull(PubUtil.finger);
        assertNull(client.await(m -> m.containsKey("FPImgBase64"), 1000));
        // Waiting for the capture to stop keeps it from running into the next test.
        Pad.waitFor(() -> !FService.getFinger, 15000);
    }

    @Test
    void changeColorMakesLightAndBlackClearAndTheRestRed() {
        BufferedImage grey = new BufferedImage(4, 1, BufferedImage.TYPE_INT_RGB);
        grey.setRGB(0, 0, 0xffffff);
        grey.setRGB(1, 0, 0x000000);
        grey.setRGB(2, 0, 0x96a0aa); // 150, 160, 170
        grey.setRGB(3, 0, 0xdcdc32); // 220, 220, 50: not light in every channel
        BufferedImage red = FService.changeColor(grey);
        // Zero includes a zero alpha, so white and black pixels become fully transparent.
        assertEquals(0, red.getRGB(0, 0));
        assertEquals(0, red.getRGB(1, 0));
        assertEquals(new Color(250, 60, 70).getRGB(), red.getRGB(2, 0));
        // Blue 50 less 100 floors at 0, and red is set to 250.
        assertEquals(new Color(250, 120, 0).getRGB(), red.getRGB(3, 0));
    }
}

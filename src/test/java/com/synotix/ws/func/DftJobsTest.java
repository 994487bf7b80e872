/*
 * Tests each command-style request against the running service, with pen input written to the
 * pad's FIFO. The requests cover starting, reading, saving, clearing and cancelling a signature,
 * pen colour, width and mode, mouse switching, transparency, a disabled command, the serial number
 * and an unplugged pad. Each test connects a fresh client and closes it afterwards, which hides
 * the window. ask wraps a command and its arguments; assertError checks for code 1 and the given
 * message.
 */
package com.synotix.ws.func;

import static com.synotix.ws.Pad.START;
import static com.synotix.ws.Pad.colours;
import static com.synotix.ws.Pad.image;
import static com.synotix.ws.Pad.ink;
import static com.synotix.ws.Pad.pen;
import static com.synotix.ws.Pad.stroke;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.io.FileUtil;
import cn.hutool.json.JSONObject;

import com.synotix.ws.Pad;
import com.synotix.ws.dialog.HandWrite;
import com.synotix.ws.entity.HwInfo;
import com.synotix.ws.entity.HwLine;
import com.synotix.ws.util.PubUtil;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DftJobsTest {
    private Pad.Client client;

    @BeforeEach
    void connect() throws Exception {
        client = Pad.connect();
    }

    @AfterEach
    void close() throws Exception {
        client.end();
    }

    private JSONObject ask(String command, String arguments) throws Exception {
        // arguments is inserted as it stands, so it must already be JSON text.
        return client.ask("{\"command\":\"" + command + "\",\"arguments\":" + arguments + "}");
    }

    private void assertError(JSONObject answer, String result) {
        assertEquals("1", answer.getStr("code"));
        assertEquals(result, answer.getStr("result"));
    }

    private BufferedImage signature() throws Exception {
        // Decodes the signBase64 field of the answer into an image.
        return image(ask("GetBase64Signature", "{}").getStr("signBase64"));
    }

    @Test
    void startSignatureShowsTheWindowAndPenLinesAreInTheSignature() throws Exception {
        JSONObject answer = client.ask(START);
        assertEquals(0, answer.getInt("code"));
        assertEquals("成功", answer.getStr("result"));
        HandWrite window = PubUtil.handWrite;
        // The window may be placed after the answer arrives, so the test waits until it is at x
        // 100 before checking its bounds.
        Pad.waitFor(() -> window.getLocationOnScreen().x == 100, 5000);
        assertTrue(window.isVisible());
        assertEquals(new Rectangle(100, 100, 600, 400), new Rectangle(window.getLocationOnScreen(), window.getSize()));
        assertEquals("请签名", window.getTitle());
        // Before any pen input the signature has no opaque pixel.
        assertEquals(0, ink(signature()));

        // From (200, 250) to (400, 330) the stroke takes 200 / 5 = 40 steps, so 41 points at
        // pressure 500, then a lift.
        pen(stroke(200, 250, 400, 330, 500));
        BufferedImage signature = signature();
        // The image is as wide as the 600 px window.
        assertEquals(600, signature.getWidth());
        assertTrue(ink(signature) > 200);
        // Only black appears, because the pen colour was never changed.
        assertEquals(Collections.singleton(0x000000), colours(signature));
        // the second pen point (205, 252) less writeOffset 2, in the panel at (100, 130)
        assertTrue((signature.getRGB(203 - 100 + 2, 250 - 130 + 1) >>> 24) != 0, "drawn where the pen was");
    }

    @Test
    void saveSignatureWritesThePngToThePathInTheImageFolder() throws Exception {
        client.ask(START);
        pen(stroke(200, 250, 400, 330, 500));
        File outside = new File("../target/saved-signature.png");
        FileUtil.del(outside);
        // An absolute path outside the image folder is refused, and no file is written.
        assertError(ask("SaveSignature", "{\"path\":\"" + outside.getAbsolutePath() + "\"}"), "路径不在图片目录内");
        assertFalse(outside.exists());

        File file = new File(HwInfo.getImgDir(), "saved-signature.png");
        FileUtil.del(file);
        // A bare name is resolved inside the image folder.
        assertEquals(0, ask("SaveSignature", "{\"path\":\"saved-signature.png\"}").getInt("code"));
        assertTrue(ink(ImageIO.read(file)) > 200);
    }

    @Test
    void clearSignatureRemovesTheInk() throws Exception {
        client.ask(START);
        pen(stroke(200, 250, 400, 330, 500));
        assertEquals(0, ask("ClearSignature", "{}").getInt("code"));
        assertEquals(0, ink(signature()));
    }

    @Test
    void cancelSignatureHidesTheWindowAndEndsSigning() throws Exception {
        client.ask(START);
        HandWrite window = PubUtil.handWrite;
        assertEquals(0, ask("CancelSignature", "{}").getInt("code"));
        assertFalse(window.isVisible());
        // After cancelling, there is no window, so reading and cancelling again are refused.
        assertNull(PubUtil.handWrite);
        assertError(ask("GetBase64Signature", "{}"), "未开始签字");
        assertError(ask("CancelSignature", "{}"), "未开始签字");
    }

    @Test
    void startSignatureWhileSigningIsRefused() throws Exception {
        client.ask(START);
        HandWrite window = PubUtil.handWrite;
        assertError(client.ask(START), "正在签字中");
        // The refused start leaves the existing window in place.
        assertEquals(window, PubUtil.handWrite);
    }

    @Test
    void setPenColorInksInThatColour() throws Exception {
        client.ask(START);
        assertEquals(0, ask("SetPenColor", "{\"color\":255}").getInt("code")); // 0x0000FF, red in BGR
        pen(stroke(200, 250, 400, 330, 500));
        assertEquals(Collections.singleton(0xff0000), colours(signature()));
    }

    @Test
    void setPenWidthAndModeSetTheStrokeWidth() throws Exception {
        client.ask(START);
        assertEquals(0, ask("SetPenWidth", "{\"width\":6}").getInt("code"));
        assertEquals(0, ask("SetPenMode", "{\"mode\":0}").getInt("code"));
        // In mode 0 the pressures 100 and 900 both draw 6 px. Each 60 px stroke has 12 steps,
        // which gives more than ten lines.
        pen(stroke(200, 250, 260, 250, 100));
        pen(stroke(200, 300, 260, 300, 900));
        assertTrue(PubUtil.handWrite.hwLines.size() > 10);
        for (HwLine line : PubUtil.handWrite.hwLines) {
            assertEquals(6, line.getWeight());
        }
        assertEquals(0, ask("SetPenMode", "{\"mode\":4}").getInt("code"));
        assertEquals(4, PubUtil.penModeReg);
        // Clearing the lines makes get(0) a line from the next stroke at pressure 900.
        PubUtil.handWrite.hwLines.clear();
        pen(stroke(200, 350, 260, 350, 900));
        // The product is 43.2, which rounds to 43.
        assertEquals(43, PubUtil.handWrite.hwLines.get(0).getWeight()); // 6 x 900 x 4 / 500
        assertError(ask("SetPenMode", "{\"mode\":1}"), "不支持[1]模式");
        // An unsupported mode leaves the previous mode in place.
        assertEquals(4, PubUtil.penModeReg);
        // Puts back mode 2, the value HwInfoTest also restores.
        ask("SetPenMode", "{\"mode\":2}");
    }

    @Test
    void setPenMouseSwitchesThePad() throws Exception {
        client.ask(START);
        assertEquals(0, ask("SetPenMouse", "{\"flag\":1}").getInt("code"));
        // The flag is written to the pad's penmouse file.
        assertEquals("1", FileUtil.readUtf8String(new File(Pad.DIR, "penmouse")).trim());
        assertEquals(0, ask("SetPenMouse", "{\"flag\":0}").getInt("code"));
        assertEquals("0", FileUtil.readUtf8String(new File(Pad.DIR, "penmouse")).trim());
        // Only 0 and 1 are accepted.
        assertError(ask("SetPenMouse", "{\"flag\":2}"), "不支持[2]的设置");
    }

    @Test
    void setTransparencySetsTheWindowOpacity() throws Exception {
        client.ask(START);
        assertEquals(0, ask("SetTransparency", "{\"percent\":30}").getInt("code"));
        // percent 30 gives an opacity of 1 - 0.30 = 0.7.
        assertEquals(0.7f, PubUtil.handWrite.getOpacity(), 0.01f);
        assertError(ask("SetTransparency", "{\"percent\":130}"), "参数错误，percent必须在0~100之间");
        // An out-of-range percent leaves the opacity unchanged.
        assertEquals(0.7f, PubUtil.handWrite.getOpacity(), 0.01f);
    }

    @Test
    void previewBase64PdfIsNotEnabled() throws Exception {
        client.ask(START);
        assertError(ask("PreviewBase64Pdf", "{}"), "接口未启用...");
    }

    @Test
    void getSerialNumReadsThePad() throws Exception {
        // The serial comes from the file plugIn writes, without its trailing newline.
        assertEquals("SN-TEST-42", ask("GetSerialNum", "{}").getStr("SerialNum"));
    }

    @Test
    void unpluggedPadShowsNoWindow() throws Exception {
        File away = new File(Pad.DIR.getPath() + ".unplugged");
        // Renaming the folder away makes the pad look unplugged; the finally block renames it back
        // even when an assertion fails.
        assertTrue(Pad.DIR.renameTo(away));
        try {
            JSONObject answer = client.ask(START);
            assertEquals("设备未连接", answer.getStr("result"));
            assertNull(PubUtil.handWrite);
            assertError(ask("GetSerialNum", "{}"), "未连接设备");
        } finally {
            assertTrue(away.renameTo(Pad.DIR));
        }
    }
}

package com.synotix.ws;

import cn.hutool.core.img.ImgUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;
import cn.hutool.setting.Setting;

import com.synotix.ws.util.PubUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Test helper: the service started once per test run through WsApplication.main, the stand-in
 * pad's folder (SENSPAD_DIR, set by the pom), and a WebSocket client as a page would use.
 */
public class Pad {
    public static final File DIR = new File(System.getenv().getOrDefault("SENSPAD_DIR", "/tmp/senspad"));
    public static final int PORT = new Setting("config.properties").getInt("port", 9187);
    /** The signing window of the tests: writing panel from y 130 to 450, button row below. */
    public static final String START = "{\"command\":\"StartSignature\",\"arguments\":"
            + "{\"title\":\"请签名\",\"x\":100,\"y\":100,\"width\":600,\"height\":400}}";
    private static Thread main;

    /** Starts the service on a thread of its own; the thread stays in the fingerprint loop. */
    public static synchronized Thread start() {
        if (main == null) {
            plugIn();
            main = new Thread(() -> WsApplication.main(new String[0]), "ws-main");
            main.setDaemon(true);
            main.start();
        }
        return main;
    }

    public static void plugIn() {
        FileUtil.mkdir(DIR);
        FileUtil.writeUtf8String("SN-TEST-42\n", new File(DIR, "serial"));
    }

    /** Writes pen lines into the FIFO and gives the pad time to send them (about 10 ms each). */
    public static void pen(String... lines) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(DIR, "pen"))) {
            out.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.US_ASCII));
        }
        Thread.sleep(lines.length * 20L + 600);
    }

    /** A pen stroke in screen coordinates: touch down, steps of about 5 px, lift. */
    public static String[] stroke(int x0, int y0, int x1, int y1, int pressure) {
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) / 5;
        List<String> lines = new ArrayList<>();
        for (int i = 0; i <= steps; i++) {
            lines.add((x0 + (x1 - x0) * i / steps) + " " + (y0 + (y1 - y0) * i / steps) + " " + pressure);
        }
        lines.add(x1 + " " + y1 + " 0");
        return lines.toArray(new String[0]);
    }

    public static BufferedImage image(String base64) {
        return ImgUtil.toImage(base64);
    }

    /** Pixels that are not transparent. */
    public static int ink(BufferedImage image) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if ((image.getRGB(x, y) >>> 24) != 0) n++;
            }
        }
        return n;
    }

    /** The colours (RGB) of the pixels that are not transparent. */
    public static Set<Integer> colours(BufferedImage image) {
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if ((image.getRGB(x, y) >>> 24) != 0) colours.add(image.getRGB(x, y) & 0xffffff);
            }
        }
        return colours;
    }

    public static void waitFor(java.util.function.BooleanSupplier done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(50);
    }

    public static Client connect() throws Exception {
        start();
        for (int i = 0; ; i++) {
            Client client = new Client();
            if (client.connectBlocking()) return client;
            if (i == 100) throw new IllegalStateException("service not listening on " + PORT);
            Thread.sleep(200);
        }
    }

    public static class Client extends WebSocketClient {
        private final List<JSONObject> received = new ArrayList<>();

        Client() throws Exception {
            super(new URI("ws://127.0.0.1:" + PORT));
        }

        /** A client sending these handshake headers, e.g. a page's Origin. */
        Client(Map<String, String> headers) throws Exception {
            super(new URI("ws://127.0.0.1:" + PORT), headers);
        }

        /** Sends a request and returns its answer (dft: same command with a code; zc: same function). */
        public JSONObject ask(String json) throws Exception {
            JSONObject req = JSONUtil.parseObj(json);
            send(json);
            if (req.containsKey("function")) {
                return await(m -> req.getStr("function").equals(m.getStr("function")), 30000);
            }
            return await(m -> req.getStr("command").equals(m.getStr("command")) && m.containsKey("code"), 30000);
        }

        /** Takes the first message received that matches, waiting up to millis; null when none came. */
        public synchronized JSONObject await(Predicate<JSONObject> match, long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            while (true) {
                for (Iterator<JSONObject> it = received.iterator(); it.hasNext(); ) {
                    JSONObject m = it.next();
                    if (match.test(m)) {
                        it.remove();
                        return m;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) return null;
                wait(left);
            }
        }

        public JSONObject pushed(String key, String value) throws InterruptedException {
            return await(m -> value.equals(m.getStr(key)) && !m.containsKey("code"), 20000);
        }

        public synchronized void clear() {
            received.clear();
        }

        /** Closes the connection; the service then hides the signing window. */
        public void end() throws Exception {
            closeBlocking();
            waitFor(() -> PubUtil.handWrite == null, 5000);
        }

        @Override
        public synchronized void onMessage(String message) {
            received.add(JSONUtil.parseObj(message));
            notifyAll();
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }
}

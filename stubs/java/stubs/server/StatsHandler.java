/*
 * Stand-in for the statistics server (stats.example, test1.stats.example), part of StubServer.
 * /stats/uploadData unpacks an upload with the SDK's own Rc4Cipher and GzipHelper, prints what
 * arrived (one line per event, app events with their event id first) and answers the status
 * header: 901, or 900 when the packet's config version differs from its own. /stats/sysncfg
 * answers its own config, packed as config/ConfigParser reads it. Settings: stats.* keys.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.zaltavia.statistics.helper.ByteUtils;
import com.zaltavia.statistics.helper.GzipHelper;
import com.zaltavia.statistics.helper.Rc4Cipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Properties;

final class StatsHandler implements HttpHandler {

    /** The config fields in the order and byte widths that ConfigParser reads. */
    private static final String[] CONFIG_KEYS = {"version", "minFlowWifi", "maxUploadWifi", "minFlowMobile",
            "maxUploadMobile", "maxErrorReports", "maxRows", "eventCount", "activityEnabled"};
    private static final int[] CONFIG_WIDTHS = {1, 4, 4, 4, 4, 1, 2, 2, 1};
    private static final String[] EVENT_TYPES = {"?", "session", "activity", "app_event", "error_report"};

    private final Properties config;

    StatsHandler(Properties config) {
        this.config = config;
    }

    private int setting(String key) {
        return Integer.parseInt(config.getProperty("stats." + key).trim());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            if (path.endsWith("/uploadData")) {
                int version = printUpload(body, query);
                exchange.getResponseHeaders().set("status", version == setting("version") ? "901" : "900");
                exchange.sendResponseHeaders(200, -1);
            } else if (path.endsWith("/sysncfg")) {
                System.out.println("stats sysncfg " + query);
                byte[] answer = Rc4Cipher.crypt(GzipHelper.compress(packConfig()));
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (RuntimeException e) {
            System.out.println("stats: bad request " + e);
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    /** Prints the packet (see payload/PacketBuilder and storage/EventBatchWriter); returns its config version. */
    private int printUpload(byte[] body, String query) {
        ByteBuffer in = ByteBuffer.wrap(GzipHelper.decompress(Rc4Cipher.crypt(body)));
        in.get(); // packet tag
        String appId = text(in);
        int kind = in.get(); // 1: public info follows the header, 2: events follow
        int version = in.get() & 0xff;
        StringBuilder out = new StringBuilder("stats upload " + query + ": app " + appId + ", device "
                + text(in) + ", config v" + version);
        if (kind == 1) {
            out.append(", model ").append(text(in)).append(", android ").append(text(in));
            text(in);
            skip(in, 8);
            text(in);
            text(in);
            out.append(", channel ").append(text(in));
            text(in);
            skip(in, 2 + 2 + 1 + 12);
            text(in);
            text(in);
            text(in);
            out.append(", package ").append(text(in));
        }
        skip(in, 2); // network type
        out.append(", platform ").append(text(in)).append(", app version ").append(text(in));
        for (int groups = in.getShort(); groups > 0; groups--) {
            String appVersion = text(in);
            String group = " [" + appVersion + " " + fixed(in, 2) + " " + fixed(in, 12).trim() + " " + text(in) + "]";
            for (int events = in.getShort(); events > 0; events--) {
                long seconds = in.getInt() & 0xffffffffL;
                int type = in.get();
                byte[] line = new byte[in.getShort() & 0xffff];
                in.get(line);
                String text = new String(line);
                out.append("\n  ").append(type > 0 && type < 5 ? EVENT_TYPES[type] : "?").append(" ")
                        .append(text.length() > 120 ? text.substring(0, 120) + "..." : text)
                        .append(" @").append(seconds).append(group);
            }
        }
        System.out.println(out);
        return version;
    }

    private static String text(ByteBuffer in) {
        return fixed(in, in.get() & 0xff);
    }

    private static String fixed(ByteBuffer in, int length) {
        byte[] bytes = new byte[length];
        in.get(bytes);
        return new String(bytes).replace('\0', ' ');
    }

    private static void skip(ByteBuffer in, int length) {
        in.position(in.position() + length);
    }

    private byte[] packConfig() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < CONFIG_KEYS.length; i++) {
            out.write(ByteUtils.intToBytes(setting(CONFIG_KEYS[i]), CONFIG_WIDTHS[i]), 0, CONFIG_WIDTHS[i]);
        }
        return out.toByteArray();
    }
}

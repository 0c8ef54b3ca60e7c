/*
 * Stand-in for the game upgrade server (sdk.game.vendor.example, HTTPS), part of StubServer.
 * POST /Api/Sdk_Game/gameUpgrade with the game's packageName and versionCode: the latest version
 * of that package comes from the settings or system properties (upgrade.<package>.versionCode,
 * .versionName, .type normal or force, .appSize in MB, .gameId); an older versionCode gets that
 * type, any other "none". The answer carries the fields that gameupgrade/GameUpgradeChecker reads, with a
 * downloadUrl under the same path, where GET serves a package of appSize MB (byte ranges too, at
 * upgrade.kbPerSecond).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

final class UpgradeHandler implements HttpHandler {

    static final String PATH = "/Api/Sdk_Game/gameUpgrade";

    private final Properties config;

    UpgradeHandler(Properties config) {
        this.config = config;
    }

    /** A system property of the same name (as a test gives it) goes before the settings. */
    private String setting(String packageName, String key, String otherwise) {
        key = "upgrade." + packageName + "." + key;
        return System.getProperty(key, config.getProperty(key, otherwise)).trim();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith(".apk")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                download(exchange, name.substring(0, name.lastIndexOf('-')));
            } else {
                check(exchange, StubServer.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private void check(HttpExchange exchange, Map<String, String> request) throws IOException {
        String packageName = request.getOrDefault("packageName", "");
        long versionCode = parse(request.get("versionCode"), Long.MAX_VALUE);
        long latest = parse(setting(packageName, "versionCode", ""), 0);
        String type = versionCode < latest ? setting(packageName, "type", "normal") : "none";
        String url = (exchange instanceof HttpsExchange ? "https://" : "http://")
                + exchange.getRequestHeaders().getFirst("Host") + PATH + "/" + packageName + "-" + latest + ".apk";
        String answer = String.format("{\"success\":true,\"sign\":\"GameSDK\",\"data\":{\"upgradeType\":\"%s\","
                + "\"packageName\":\"%s\",\"newVersionName\":\"%s\",\"newVersionCode\":\"%d\",\"appSize\":\"%s\","
                + "\"patchSize\":\"0\",\"gameId\":\"%s\",\"downloadUrl\":\"%s\"}}", type, packageName,
                setting(packageName, "versionName", ""), latest, setting(packageName, "appSize", "1"),
                setting(packageName, "gameId", ""), url);
        System.out.println("upgrade server: " + packageName + " " + request.get("versionCode") + " -> " + type);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    private void download(HttpExchange exchange, String packageName) throws IOException {
        long size = (long) (Double.parseDouble(setting(packageName, "appSize", "1")) * 1024 * 1024);
        String range = exchange.getRequestHeaders().getFirst("Range");
        long from = range == null ? 0 : Math.min(size, parse(range.replaceAll("bytes=(\\d+)-.*", "$1"), 0));
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, size - from);
        int chunk = 16 * 1024;
        long pause = chunk * 1000L / (1024 * Math.max(1, parse(config.getProperty("upgrade.kbPerSecond"), 1024)));
        byte[] bytes = new byte[chunk];
        OutputStream out = exchange.getResponseBody();
        try {
            for (long sent = from; sent < size; sent += chunk) {
                out.write(bytes, 0, (int) Math.min(chunk, size - sent));
                out.flush();
                Thread.sleep(pause);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // the client paused or went away
        }
    }

    private static long parse(String value, long otherwise) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}

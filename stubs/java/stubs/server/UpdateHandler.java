/*
 * Stand-in for the SDK's component update server (GnCommonConfig.sRequestUrl: update.example, or
 * test.example in the test environment), part of StubServer. Its data file (update.data, default
 * stubs/update/update.json, read at each request) holds the latest version of each product. GET
 * /synth/open/checkUpgrade.do?product=..&version=..: when the data file's version of that product
 * is newer than the request's, the answer is its entry with the fields that
 * GnCommplatformImplForBase reads (productName, version, displayVersion, releaseNote and
 * models[{path, size}], path pointing at the package); else an empty body (no new version).
 * GET /synth/open/package/<product> serves the package file that the entry names, beside the data
 * file (stubs/update/gsp-4.0.6.apk: a manifest-only package of com.obtatec.gsp 4.0.6 made with aapt).
 * GET /synth/open/sendOperatorLog?app_id=..&logValue=..: prints the operator log that arrived.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class UpdateHandler implements HttpHandler {

    static final String PATH = "/synth/open/";

    private final Properties config;

    UpdateHandler(Properties config) {
        this.config = config;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = StubServer.form(exchange.getRequestURI().getRawQuery());
            File data = new File(config.getProperty("update.data", "stubs/update/update.json").trim());
            JSONObject products = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
            if (path.equals(PATH + "checkUpgrade.do")) {
                String product = query.getOrDefault("product", "");
                JSONObject latest = products.optJSONObject(product);
                boolean newer = latest != null && compare(latest.getString("version"), query.getOrDefault("version", "")) > 0;
                System.out.println("update server: " + product + " " + query.get("version") + " -> "
                        + (newer ? latest.getString("version") : "no new version"));
                String answer = "";
                if (newer) {
                    String url = (exchange instanceof HttpsExchange ? "https://" : "http://")
                            + exchange.getRequestHeaders().getFirst("Host") + PATH + "package/" + product;
                    JSONObject model = new JSONObject().put("path", url)
                            .put("size", String.valueOf(packageOf(data, latest).length()));
                    answer = new JSONObject(latest.toString()).put("models", new JSONArray().put(model)).toString();
                }
                send(exchange, answer.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(PATH + "sendOperatorLog")) {
                System.out.println("update server: operator log of app " + query.get("app_id") + ": " + query.get("logValue"));
                send(exchange, new byte[0]);
            } else if (path.startsWith(PATH + "package/") && products.has(path.substring(PATH.length() + 8))) {
                send(exchange, Files.readAllBytes(packageOf(data, products.getJSONObject(path.substring(PATH.length() + 8))).toPath()));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static File packageOf(File data, JSONObject entry) throws JSONException {
        return new File(data.getAbsoluteFile().getParentFile(), entry.getString("package"));
    }

    /** Compares dotted versions part by part, numbers as numbers: 4.0.10 > 4.0.6 > 4.0.5.a > "". */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "";
            String q = i < y.length ? y[i] : "";
            int c = p.matches("\\d+") && q.matches("\\d+") ? Long.compare(Long.parseLong(p), Long.parseLong(q))
                    : p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }
}

/*
 * Stand-in for two endpoints of the game-center server (api.game-center.example, HTTPS), part of
 * StubServer. POST QUIT_PATH answers the text of the quit dialog (setting quit.content) as
 * data.content. POST TICKET_PATH with the action "type" (e.g. consume) answers the gift tickets
 * that the action earns as data.list of {"ticket": amount}: the amounts in setting ticket.<type>
 * (comma separated), none for other types.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class QuitTicketHandler implements HttpHandler {

    static final String QUIT_PATH = "/Api/Sdk_Drainage/getDrainageSet";
    static final String TICKET_PATH = "/api/sdk_ad/ticket";

    private final Properties config;

    QuitTicketHandler(Properties config) {
        this.config = config;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> form = StubServer.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject data = new JSONObject();
            if (exchange.getRequestURI().getPath().startsWith(TICKET_PATH)) {
                String type = form.getOrDefault("type", "");
                JSONArray list = new JSONArray();
                for (String amount : config.getProperty("ticket." + type, "").split(",")) {
                    if (!amount.trim().isEmpty()) {
                        list.put(new JSONObject().put("ticket", amount.trim()));
                    }
                }
                data.put("list", list);
                System.out.println("game center: tickets of " + type + " for " + form.get("packageName") + ": " + list);
            } else {
                data.put("content", config.getProperty("quit.content", ""));
                System.out.println("game center: quit info for " + form.get("packageName"));
            }
            byte[] body = new JSONObject().put("success", true).put("sign", "GameSDK").put("data", data).toString()
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }
}

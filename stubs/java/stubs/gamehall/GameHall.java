/*
 * Stand-in for the game hall app (gn.com.android.gamehall), which can't be had here: it answers the
 * lottery broadcasts of the SDK. Asked for the lottery event (GET_GAME_LOTTERY_DRAW_INFO), it asks
 * the game-center server stand-in for the event of the account that is signed in at the platform
 * app stand-in and broadcasts it back (ON_GET_LOTTERY_DRAW_INFO, extra countDownEventInfo: id, url,
 * timeLimit); told that a countdown ended (GET_LOTTERY_DRAW_ON_COUNT_DOWN_END), it asks the server
 * for the account's draw chance and broadcasts it back (ON_GET_COUNT_DOWN_END_RESULT, extra
 * receiveLotteryDrawChance). The host installs it with install(context).
 */
package stubs.gamehall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.platform.AccountService;

public final class GameHall extends BroadcastReceiver {

    static final String GET_LOTTERY_DRAW_INFO = "gn.com.android.gamehall.lotterydraw.GET_GAME_LOTTERY_DRAW_INFO";
    static final String COUNT_DOWN_END = "gn.com.android.gamehall.lotterydraw.GET_LOTTERY_DRAW_ON_COUNT_DOWN_END";
    static final String ON_LOTTERY_DRAW_INFO = "com.obtatec.gameservice.lotterydraw.ON_GET_LOTTERY_DRAW_INFO";
    static final String ON_COUNT_DOWN_END_RESULT = "com.obtatec.gameservice.lotterydraw.ON_GET_COUNT_DOWN_END_RESULT";
    private static final String SERVER = "https://api.game-center.example/hall/";

    /** Installs the hall: its receiver hears the SDK's lottery broadcasts. */
    public static void install(Context context) {
        IntentFilter filter = new IntentFilter(GET_LOTTERY_DRAW_INFO);
        filter.addAction(COUNT_DOWN_END);
        context.registerReceiver(new GameHall(), filter);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                answer(context, intent);
            }
        }, "game-hall").start();
    }

    private static void answer(Context context, Intent intent) {
        try {
            Object account = new AccountService().getBIInfo(null).get("tn");
            String query = "uname=" + encode(account) + "&packageName=" + encode(intent.getStringExtra("packageName"))
                    + "&eventId=" + encode(intent.getStringExtra("eventId"));
            if (GET_LOTTERY_DRAW_INFO.equals(intent.getAction())) {
                JSONObject event = ask("lotteryDraw?" + query).optJSONObject("data");
                if (event != null) {
                    context.sendBroadcast(new Intent(ON_LOTTERY_DRAW_INFO)
                            .putExtra("countDownEventInfo", event.toString()));
                }
            } else {
                boolean chance = ask("lotteryDrawEnd?" + query).getJSONObject("data")
                        .optBoolean("receiveLotteryDrawChance");
                context.sendBroadcast(new Intent(ON_COUNT_DOWN_END_RESULT)
                        .putExtra("receiveLotteryDrawChance", chance));
            }
        } catch (IOException | JSONException e) {
            System.out.println("game hall: " + e);
        }
    }

    private static JSONObject ask(String request) throws IOException, JSONException {
        try (InputStream in = new URL(SERVER + request).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static String encode(Object value) {
        return URLEncoder.encode(value == null ? "" : value.toString(), StandardCharsets.UTF_8);
    }
}

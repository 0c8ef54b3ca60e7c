/*
 * Tests the account queries of the base implementation against the stub platform app's account
 * service. Setup clears the init flag and inits with KEY. The tests sign an account in through
 * AccountService.signIn and call each query; every listener appends its answer to results. next
 * blocks until an answer is there and removes the oldest, so answers are read in call order. One
 * test logs out and expects the token query to report no login and the coin query to fail; the
 * other leaves the platform app uninstalled and expects empty ids.
 */
package com.obtatec.gsp.service.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obtatec.gsp.GnCommplatform;
import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.service.account.sdk.UserInfo;
import com.obtatec.gsp.service.account.sdk.listener.AmigoTokenListener;
import com.obtatec.gsp.service.account.sdk.listener.IGetPlayerIdListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnCommonListener;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Device;
import stubs.platform.AccountService;

/** The account queries, through the base and AccountImpl to the platform app's service. */
@RunWith(RobolectricTestRunner.class)
public class AccountImplTest {

    private static final String KEY = "TEBD15GMMI24MVOIRK";

    /**
     * Created with each test instance, so every test starts on a fresh simulated device.
     */
    private final Device device = new Device();
    private final List<Object> results = new CopyOnWriteArrayList<>();
    private Activity game;
    private GnCommplatformImplForBase base;

    @Before
    public void startGame() {
        game = device.launch(Activity.class);
        GnCommonConfig.sIsInitSuccess = false; // a new process: Robolectric keeps the statics of earlier tests
        GnCommplatform.getInstance(game).init(game, GnEType.GAME, KEY);
        base = (GnCommplatformImplForBase) GnCommplatformImplForBase.getInstance(game);
    }

    /**
     * All three listeners record into one list, and errors become the string "error", so a failure
     * shows up only as that text.
     */
    private final IGnCommonListener common = new IGnCommonListener() {
        @Override
        public <T> void onComplete(T result) {
            results.add(result);
        }

        @Override
        public void onError(Exception e) {
            results.add("error");
        }
    };

    private final AmigoTokenListener token = new AmigoTokenListener() {
        @Override
        public void onComplete(String token, String uuid, String telNumber, String userLevel) {
            // The user level is left out of the recorded list.
            results.add(Arrays.asList(token, uuid, telNumber));
        }

        @Override
        public void onUnlogin() {
            results.add("unlogin");
        }

        @Override
        public void onError(Exception e) {
            results.add("error");
        }
    };

    private final IGetPlayerIdListener playerId = new IGetPlayerIdListener() {
        @Override
        public void onComplete(String playerId) {
            results.add(playerId);
        }

        @Override
        public void onError(Exception e) {
            results.add("error");
        }
    };

    /**
     * Waits on the device loop until some answer exists, then takes the oldest, so each query call
     * must be matched by one next().
     */
    private Object next() {
        device.await(() -> !results.isEmpty());
        return results.remove(0);
    }

    @Test
    public void queriesAnswerTheSignedInAccountUntilLogout() throws Exception {
        device.installPlatformApp();
        // signIn returns the account as JSON; its as, u and pid fields hold the token, user id and
        // player id that the queries must echo.
        JSONObject account = new JSONObject(AccountService.signIn(KEY, "13712345678", "Erin"));
        assertTrue(base.isAccountLogin(game));
        base.getAmigoToken(game, token);
        assertEquals(Arrays.asList(account.get("as"), account.get("u"), "13712345678"), next());
        base.getPlayerId(game, playerId);
        assertEquals(account.get("pid"), next());
        base.getUserInfo(game, common);
        UserInfo info = (UserInfo) next();
        assertEquals(Arrays.asList(account.get("pid"), account.get("u"), "13712345678", "Erin"),
                Arrays.asList(info.getPlayerId(), info.getUserId(), info.getTn(), info.getPlayerName()));
        base.getUserId(game, common);
        assertEquals(account.get("u"), next());
        base.getBIInfo(game, common);
        assertEquals("Erin", ((Map<?, ?>) next()).get("playerName"));
        base.getGoldCoinForGameSDK(game, common);
        // A freshly signed-in account reports a coin count of "0".
        assertEquals("0", next());
        base.getPhoneNumberForGameSDK(game, common);
        assertEquals("13712345678", next());

        // Logout takes effect at once: isAccountLogin turns false without running the device.
        base.logoutAccount(game);
        assertFalse(base.isAccountLogin(game));
        base.getAmigoToken(game, token);
        assertEquals("unlogin", next());
        base.getGoldCoinForGameSDK(game, common);
        assertEquals("error", next());
    }

    @Test
    public void withoutThePlatformAppNoAccountIsLoggedIn() {
        // The account service holds a signed-in account, but with the platform app not installed
        // the SDK still reports no login.
        AccountService.signIn(KEY, "13712345678", "Erin");
        assertFalse(base.isAccountLogin(game));
        base.getPlayerId(game, playerId);
        // Without a login, the ids come back as empty strings through onComplete, not through
        // onError.
        assertEquals("", next());
        base.getUserId(game, common);
        assertEquals("", next());
    }
}

/*
 * Checks the activation-code offer window that appears after login. GameWindows feeds the login's
 * server data as the JSON that gift builds. One test receives a code and copies it to the
 * clipboard. The other walks the offer through a VIP level that is too low, an empty stock, and a
 * failed receive that is then retried, and finally expects no offer once the code is held.
 */
package com.obtatec.gamesdk.activationcode;

import static com.obtatec.gamesdk.GameWindows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;

import com.obtatec.gamesdk.GameWindows;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivationCodeTest {

    private GameWindows mGame;

    @After
    public void end() {
        mGame.end();
    }

    /** An offer of one activity: the player's VIP level, the level it asks and its codes. */
    private static String gift(int activityId, int vip, int codeVip, String... codes) {
        // Builds the JSON by concatenation. The codes go through JSONArray so they come out
        // quoted, e.g. gift(1, 0, 0, "A") gives codes ["A"] inside the gift object; passing no
        // codes gives an empty array.
        return "{\"vip\":" + vip + ",\"gift\":{\"activityId\":" + activityId + ",\"gameName\":\"Demo\",\"codeVip\":"
                + codeVip + ",\"codes\":" + new JSONArray(Arrays.asList(codes)) + "}}";
    }

    /** The button of the offer (0) or of the received code (1). */
    private static View button(ActivationCodeView view, int part) {
        // Child 0 of the view is skipped: part 0 reads child 1 and part 1 reads child 2, and in
        // each row the button is the third child.
        return ((ViewGroup) view.getChildAt(1 + part)).getChildAt(2);
    }

    @Test
    public void receiveShowsTheCodeAndCopyPutsItOnTheClipboard() throws Exception {
        // nanoTime makes the code unique to this run, so the text searched for can only come from
        // this receive.
        String code = "GIFT-" + System.nanoTime();
        mGame = new GameWindows(gift(1, 0, 0, code)).login();
        ActivationCodeView offer = mGame.window(ActivationCodeView.class);
        assertNotNull(text(offer, "Demo内测激活码领取资格"));
        assertNotNull(text(offer, "限1个名额，先到先得"));

        button(offer, 0).performClick();
        mGame.device.await(() -> text(offer, code) != null);
        button(offer, 1).performClick();
        mGame.device.run(300);
        ClipboardManager clipboard = mGame.game.getSystemService(ClipboardManager.class);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying the code also closes the offer window.
        assertNull(mGame.find(ActivationCodeView.class));
    }

    @Test
    public void offerShowsVipTooLowOutOfStockRetryAndNothingOnceReceived() throws Exception {
        mGame = new GameWindows(gift(2, 1, 3, "V-" + System.nanoTime())).login();
        ActivationCodeView offer = mGame.window(ActivationCodeView.class);
        // The player's VIP 1 is below the asked VIP 3, so the offer shows the requirement instead
        // of letting the player receive.
        assertNotNull(text(offer, "限1个名额,达到VIP3就可领取!"));

        // The same offer with no codes left shows the sold-out text.
        mGame.data(gift(3, 1, 0));
        mGame.login();
        offer = mGame.window(ActivationCodeView.class);
        assertNotNull(text(offer, "Demo内测激活码已发完,"));

        String code = "R-" + System.nanoTime();
        mGame.data(gift(4, 1, 0, code));
        mGame.login();
        ActivationCodeView retry = mGame.window(ActivationCodeView.class);
        // Points the data property at a file that does not exist, so the receive request fails and
        // the offer shows its retry text.
        System.setProperty("gamecenter.data", "target/no-such-data.json"); // the server fails
        button(retry, 0).performClick();
        mGame.device.await(() -> text(retry, "领取失败,请刷新重试!") != null);
        // Restores the data with the same activity and code before retrying on the same view.
        mGame.data(gift(4, 1, 0, code));
        button(retry, 0).performClick();
        mGame.device.await(() -> text(retry, code) != null);

        // Once the code has been received, a fresh login shows no offer even after 2.5 s.
        mGame.login();
        mGame.device.run(2500);
        assertNull(mGame.find(ActivationCodeView.class));
    }
}

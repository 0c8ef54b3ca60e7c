/*
 * Checks the real-name verification that runs before the other login windows. The tests cover the
 * tips dialog, the commit form with its ID-number checks, the result dialog, and the third-party
 * web page when the data asks for it. The data from realname always carries a notice as well.
 * Whether NoticeView shows therefore reveals whether verification is still holding back the
 * windows that wait for it. Dialogs are found through Robolectric's record of the latest shown
 * dialog.
 */
package com.obtatec.gamesdk.realname;

import static com.obtatec.gamesdk.GameWindows.click;
import static com.obtatec.gamesdk.GameWindows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obtatec.gamesdk.GameWindows;
import com.obtatec.gamesdk.notice.NoticeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    private GameWindows mGame;

    @After
    public void end() {
        mGame.end();
    }

    private static String realname(boolean force, boolean thirdPart) {
        // isForce removes the later option and the close icon; isThirdPart sends verification to a
        // web page instead of the form.
        return "{\"realname\":{\"show\":true,\"isForce\":" + force + ",\"isThirdPart\":" + thirdPart
                + ",\"tipsContent\":\"<p>Verify</p>\"},\"notice\":{\"noticeId\":\"9\",\"timeStamp\":\"1\","
                + "\"noticeTitle\":\"After the check\",\"noticeContent\":\"\"}}";
    }

    /** The dialog shown last once it is of that type. */
    private <T extends Dialog> T dialog(Class<T> type) {
        // Waits until the latest dialog is both of the given type and showing; a hidden dialog of
        // that type does not count.
        mGame.device.await(() -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    private View commit(String name, String idNumber) {
        // Fills both fields, found by their hints, then clicks the submit label, or the resubmit
        // label once the server has rejected a number.
        View form = root(dialog(RealNameCommitDialog.class));
        text(form, "请输入真实姓名").setText(name);
        text(form, "请输入正确身份证信息").setText(idNumber);
        click(form, text(form, "提交") != null ? "提交" : "重新提交");
        return form;
    }

    @Test
    public void formCommitsShowsTheResultAndTheWaitingWindowsCome() throws Exception {
        mGame = new GameWindows(realname(false, false)).login();
        View tips = root(dialog(RealNameTipsDialog.class));
        assertNotNull(text(tips, "稍后认证"));
        assertNull(mGame.find(NoticeView.class));
        click(tips, "立即认证");
        commit("张三", "11010519491231002X");
        assertNotNull(text(root(dialog(CheckResultDialog.class)), "恭喜您！信息提交成功。"));
        assertNotNull(mGame.window(NoticeView.class)); // after the result's 3 s

        // the server remembers the account's id number
        mGame.login();
        mGame.device.run(2500);
        // After the second login, no tips dialog may be showing among all the dialogs shown so
        // far.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof RealNameTipsDialog && dialog.isShowing());
        }
    }

    @Test
    public void idNumberIsCheckedByTheFormAndByTheServer() throws Exception {
        mGame = new GameWindows(realname(false, false)).login();
        click(root(dialog(RealNameTipsDialog.class)), "立即认证");
        // Four digits fail the form's own check: the error appears, and the button still reads 提交
        // because nothing reached the server.
        View form = commit("张三", "1234");
        assertNotNull(text(form, "请检查身份证信息"));
        assertNotNull(text(form, "提交")); // nothing was sent

        commit("张三", "110105194912310021"); // a wrong check character
        // The server rejects this number, and the form then offers resubmit.
        mGame.device.await(() -> text(form, "重新提交") != null);
        assertNotNull(text(form, "身份证号码有误，请检查后重新提交"));
        commit("张三", "440301199001011234");
        dialog(CheckResultDialog.class);
    }

    @Test
    public void theNextFormShowsTheAgreementUnticked() throws Exception {
        mGame = new GameWindows(realname(false, false)).login();
        click(root(dialog(RealNameTipsDialog.class)), "立即认证");
        // Ticks the agreement on the first form, which is then left without submitting.
        root(dialog(RealNameCommitDialog.class)).findViewById(41).performClick(); // the agreement's box
        RealNameManager.getInstance().exit(); // as the form's close icon does
        mGame.login();
        click(root(dialog(RealNameTipsDialog.class)), "立即认证");
        View form = root(dialog(RealNameCommitDialog.class));
        // The next form starts unticked, so submit is not clickable until the box is ticked again.
        assertFalse(text(form, "提交").isClickable());
        form.findViewById(41).performClick();
        assertTrue(text(form, "提交").isClickable());
    }

    @Test
    public void optionalTipsCanWaitForcedOnesGoToTheThirdPartysPage() throws Exception {
        mGame = new GameWindows(realname(false, false)).login();
        click(root(dialog(RealNameTipsDialog.class)), "稍后认证");
        assertNotNull(mGame.window(NoticeView.class));

        mGame.data(realname(true, true));
        mGame.login();
        RealNameTipsDialog tips = dialog(RealNameTipsDialog.class);
        // Forced tips show neither the later option nor the close icon.
        assertNull(text(root(tips), "稍后认证"));
        assertEquals(View.GONE, tips.mCloseImg.getVisibility());
        mGame.device.run(1500);
        // While the forced verification is pending, the notice does not appear.
        assertNull(mGame.find(NoticeView.class));

        click(root(tips), "立即认证");
        ThirdVerifyDialog page = dialog(ThirdVerifyDialog.class);
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) ((ViewGroup) root(page).findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(2)).getChildAt(0);
        // The page URL carries the account as its uname parameter.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(
                "https://platform.example/game/Sdk_Ident/index?&uname=" + mGame.account));
        for (ShadowLog.LogItem line : ShadowLog.getLogsForTag("nb")) {
            assertFalse(line.msg.contains(mGame.account)); // the page's query stays out of the log
        }
        String url = shadowOf(web).getLastLoadedUrl();
        web.getWebViewClient().shouldOverrideUrlLoading(web, "https://www.game-center.example/help"); // a link away
        assertEquals(url, shadowOf(web).getLastLoadedUrl()); // is not loaded beside the page's bridge
        page.onEvent("gamehall.realNameCheck", "{\"action\":\"success\"}"); // as the page's script does
        // A success event from the page leads to the same result dialog as the form does.
        dialog(CheckResultDialog.class);
    }
}

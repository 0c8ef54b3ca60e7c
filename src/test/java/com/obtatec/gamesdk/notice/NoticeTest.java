/*
 * Checks the notice window shown at login from the notice in the login data. The tests cover the
 * title and HTML content, the all-activities link that opens the hall's event list, and the option
 * not to show a notice again. That option is kept per notice: the same id with a new time stamp
 * counts as a new notice and shows again.
 */
package com.obtatec.gamesdk.notice;

import static com.obtatec.gamesdk.GameWindows.tap;
import static com.obtatec.gamesdk.GameWindows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obtatec.gamesdk.GameWindows;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    private GameWindows mGame;

    @After
    public void end() {
        mGame.end();
    }

    /**
     * Only the time stamp varies; the id, title and HTML content stay fixed.
     */
    private static String notice(String timeStamp) {
        return "{\"notice\":{\"noticeId\":\"5\",\"timeStamp\":\"" + timeStamp + "\",\"noticeTitle\":\"Maintenance\","
                + "\"noticeContent\":\"<b>Tonight at ten</b>\"}}";
    }

    @Test
    public void noticeOfTheLoginShowsAndAllActivitiesOpensTheList() throws Exception {
        mGame = new GameWindows(notice("100")).login();
        NoticeView notice = mGame.window(NoticeView.class);
        assertNotNull(text(notice, "Maintenance"));
        WebView content = (WebView) notice.getChildAt(1);
        // The content is loaded into the WebView as HTML data, not set as text on a view.
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("<b>Tonight at ten</b>"));

        text(notice, "全部活动").performClick();
        Intent page = mGame.started();
        assertEquals("gn.com.android.gamehall.action.EVENT_LIST", page.getAction());
        assertEquals("notice", page.getStringExtra("source"));
        // The notice closes itself within 1.5 s of the link being used.
        mGame.device.run(1500);
        assertNull(mGame.find(NoticeView.class));
    }

    @Test
    public void dontShowAgainIgnoresThatNoticeOnly() throws Exception {
        mGame = new GameWindows(notice("100")).login();
        NoticeView notice = mGame.window(NoticeView.class);
        // id 36 is the square inside the row that holds the label.
        View box = (View) text(notice, "本条不再提示").getParent(), square = box.findViewById(36);
        // Taps one pixel inside the square's bounds, in the row's coordinates, so the touch lands
        // on the square itself rather than elsewhere in the row.
        tap(box, square.getLeft() + 1, square.getTop() + 1); // on the square itself
        mGame.device.run(100);
        assertTrue(square.isSelected());
        ((ViewGroup) notice.getChildAt(0)).getChildAt(1).performClick(); // the cross
        mGame.device.run(1500);
        assertNull(mGame.find(NoticeView.class));

        mGame.login();
        // Waits 2.5 s after the new login, long enough for a notice that was going to appear to
        // show.
        mGame.device.run(2500);
        assertNull(mGame.find(NoticeView.class));

        // the same notice with a new time stamp is another notice
        mGame.data(notice("200"));
        mGame.login();
        assertNotNull(mGame.window(NoticeView.class));
    }
}

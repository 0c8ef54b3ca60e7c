/*
 * Keeps the latest list of ticket amounts and owns one overlay view built from it, which
 * WindowManagerHelper adds to and removes from the window manager. setATicketNumList stores the
 * amounts, showTicketView rebuilds and adds the view, and show and hide use mIsShow so the view is
 * never added twice or removed when it is absent. A tap removes the view and forgets it, so a
 * later show does nothing until showTicketView builds a new one.
 */
package com.obtatec.gamesdk.ticket;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.Util;
import com.obtatec.gamesdk.utils.WindowManagerHelper;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;

import java.util.ArrayList;
import java.util.List;

/**
 * The window of the gift tickets (A券) that a payment earned: one ticket picture with its amount
 * each. FloatingWindowService shows and hides it with the game; a tap closes it.
 */
public class TicketManager {

    private static TicketManager sInstance;
    /**
     * setATicketNumList and showTicketView both lock on this list, so the view is never built from
     * a list that is halfway through being replaced.
     */
    private final List<String> mTicketNumList = new ArrayList<String>();
    private final WindowManagerHelper mWindowHelper = WindowManagerHelper.getInstance();
    /**
     * Null when no window is built; show and hide then return at once.
     */
    private View mTicketView;
    /**
     * True between addView and removeView.
     */
    private boolean mIsShow;

    private TicketManager() {
    }

    public static synchronized TicketManager getInstance() {
        if (sInstance == null) {
            sInstance = new TicketManager();
        }
        return sInstance;
    }

    /**
     * Copies the amounts, so later changes to the caller's list do not reach the window; each
     * string is shown exactly as given.
     */
    public void setATicketNumList(List<String> ticketNumList) {
        synchronized (mTicketNumList) {
            mTicketNumList.clear();
            mTicketNumList.addAll(ticketNumList);
        }
    }

    /**
     * Builds the window from the list set last and shows it; an empty list shows nothing.
     */
    public void showTicketView() {
        // The old view is removed and forgotten first, so an empty new list leaves no window at
        // all rather than the previous one.
        hide();
        mTicketView = null;
        Context context = FloatingWindowService.getAppContext();
        LinearLayout ticketView = new LinearLayout(context);
        synchronized (mTicketNumList) {
            for (String ticketNum : mTicketNumList) {
                ticketView.addView(createTicket(context, ticketNum));
            }
        }
        // The listener and show are only set up when the list gave at least one ticket.
        if (ticketView.getChildCount() == 0) {
            return;
        }
        ticketView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing mTicketView after hide stops a later show from bringing back a window
                // the user dismissed.
                hide();
                mTicketView = null;
            }
        });
        mTicketView = ticketView;
        show();
    }

    /**
     * Builds one fixed-size cell with the ticket picture as background and the amount and suffix
     * text side by side, aligned to its bottom.
     */
    private View createTicket(Context context, String ticketNum) {
        LinearLayout ticket = new LinearLayout(context);
        ticket.setGravity(Gravity.BOTTOM);
        ticket.setBackgroundDrawable(Util.getDrawable(R.drawable.ticket_bg));
        ticket.setPadding(R.dimen.ticket_num_margin_left, 0, 0, R.dimen.ticket_num_margin_bottom);
        ticket.setLayoutParams(new LinearLayout.LayoutParams(R.dimen.ticket_width, R.dimen.ticket_height));

        TextView num = new TextView(context);
        num.setId(R.id.ticket_num);
        num.setText(ticketNum);
        num.setTextColor(R.color.white);
        num.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.ticket_num_text_size);
        ticket.addView(num);

        TextView suffix = new TextView(context);
        suffix.setText(R.string.a_ticket);
        suffix.setTextColor(R.color.white);
        suffix.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.ticket_suffix_text_size);
        suffix.setPadding(R.dimen.ticket_suffix_margin_left, 0, 0, 0);
        ticket.addView(suffix);
        return ticket;
    }

    public void show() {
        if (mTicketView == null || mIsShow) {
            return;
        }
        // The width wraps however many tickets sit in the row, and the height matches one ticket.
        WindowManager.LayoutParams params = WindowManagerHelper.createWindowParams(
                WindowManager.LayoutParams.WRAP_CONTENT, R.dimen.ticket_height, -1);
        // The type is set after the helper builds the params, replacing whatever type the helper
        // chose.
        params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        mWindowHelper.addView(mTicketView, params);
        mIsShow = true;
    }

    public void hide() {
        if (mTicketView == null || !mIsShow) {
            return;
        }
        mWindowHelper.removeView(mTicketView);
        mIsShow = false;
    }
}

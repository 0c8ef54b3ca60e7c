/*
 * Builds the popup button bars, one for the left side and one for the right, in code and attaches
 * their click handlers; it also runs as a standalone activity showing the left bar. Each bar is a
 * LinearLayout with a side-specific background, an individual-center button and a rapid-recharge
 * button, with images loaded through GnDownloadDialogLayout. The individual-center button starts
 * an activity by intent action with the app id and logout action; the recharge button starts a
 * gold recharge activity and clears the present-event flag. With a FloatingWindowService each
 * click ends in its reset; without one, the activity finishes itself.
 */
package com.obtatec.gsp.floatingwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.dao.GnSDKSharedPreferences;
import com.obtatec.gsp.ui.layout.GnDownloadDialogLayout;
import com.obtatec.gsp.ui.values.GnPublic;
import com.obtatec.gsp.util.GnCommonUtil;

public class MainActivity extends Activity {
    private Context mContext;
    /**
     * These are action strings; the intents name no component, so the target is resolved by action
     * alone.
     */
    private final String INDIVIDUAL_CENTER_ACTIVITY = "com.obtatec.pay.ic.IndividualCenterActivity";
    private final String GOLD_RECHARGE_ACTIVITY = "com.obtatec.pay.components.activities.GoldRechargeActivity";
    private static final String APP_ID = "app_id";
    private static final String COME_FORM = "come_form";
    private static final String COME_FORM_THREE_RECHARGE = "2";
    private static final String ACCOUNT_LOGOUT_INTENT_EXTRA = "account_logout_intent_extra";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the left bar as content; getInitLeftView also sets mContext to this activity.
        setContentView(getInitLeftView(this));
        // A null service makes each click finish this activity instead of resetting a service.
        initView(getWindow().getDecorView(), null);
    }
    
    /**
     * The view must contain both button ids, as the bars from getInitLeftView and getInitRightView
     * do, and mContext must already be set by one of them.
     */
    public void initView(View view, final FloatingWindowService floatingWindowService) {
        view.findViewById(GnPublic.id.individual_center_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(INDIVIDUAL_CENTER_ACTIVITY);
                    intent.putExtra(APP_ID, GnCommonConfig.sAppId);
                    intent.putExtra(ACCOUNT_LOGOUT_INTENT_EXTRA, GnCommonConfig.sAccountLogoutNotifyAction);
                    // NEW_TASK is required because mContext may be a service rather than an
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    if (GnCommonUtil.isNull(floatingWindowService)) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally, so the service resets even when no activity matches the
                    // action and the start throws.
                    if (GnCommonUtil.isNotNull(floatingWindowService)) {
                        floatingWindowService.reset();
                    }
                }
            }
        });
        view.findViewById(GnPublic.id.rapid_recharge_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startGoldRechargeActivity();
                    // Writes back the stored timestamp with the flag argument false, clearing the
                    // marker on the recharge button.
                    if(GnSDKSharedPreferences.getInstance(mContext).hasPresentEevent()){
                        GnSDKSharedPreferences.getInstance(mContext).setPresentEevent(GnSDKSharedPreferences.getInstance(mContext).getPresentEeventTimestamp(),false);
                    }
                    if (GnCommonUtil.isNull(floatingWindowService)) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (GnCommonUtil.isNotNull(floatingWindowService)) {
                        floatingWindowService.reset();
                    }
                }
            }
            
        });
    }
    
    /**
     * Sets mContext as a side effect; the button builders and click handlers read it later.
     */
    public View getInitLeftView(Context context) {
        mContext = context;
        LinearLayout ll = new LinearLayout(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(params);
        ll.setBackgroundDrawable(GnDownloadDialogLayout.get(mContext, this.getClass(), "gionee/drawable/pay_foating_window_left.png"));
        // Left margin 9 dp here versus 5 dp in the right bar; right margin 8 dp in both.
        ll.addView(getIndividualCenterButton(GnCommonUtil.parsePxByDp(mContext, 9), GnCommonUtil.parsePxByDp(mContext, 8)));
        ll.addView(getRapidRechargeButton());
        return ll;
    }
    
    public View getInitRightView(Context context) {
        mContext = context;
        LinearLayout ll = new LinearLayout(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(params);
        ll.setBackgroundDrawable(GnDownloadDialogLayout.get(mContext, this.getClass(), "gionee/drawable/pay_foating_window_right.png"));
        ll.addView(getIndividualCenterButton(GnCommonUtil.parsePxByDp(mContext, 5), GnCommonUtil.parsePxByDp(mContext, 8)));
        ll.addView(getRapidRechargeButton());
        return ll;
    }
    
    public View getIndividualCenterButton(int leftMargin, int rightMargin) {
        // A 40x40 dp square, centered in the bar.
        LayoutParams lp = new LayoutParams(GnCommonUtil.parsePxByDp(mContext, 40), GnCommonUtil.parsePxByDp(mContext, 40));
        Button bt = new Button(mContext);
        // The fixed id lets initView and FloatingPopupBox find this button again with
        // findViewById.
        bt.setId(GnPublic.id.individual_center_button);
        // The pressed image fills both of the last two slots passed to setPressedBg.
        GnDownloadDialogLayout.setPressedBg(mContext, this.getClass(), bt,
                GnDownloadDialogLayout.get(mContext, this.getClass(), "gionee/drawable/pay_individual_center_default.png"),
                GnDownloadDialogLayout.get(mContext, this.getClass(), "gionee/drawable/pay_individual_center_pressed.png"),
                GnDownloadDialogLayout.get(mContext, this.getClass(), "gionee/drawable/pay_individual_center_pressed.png"));
        lp.leftMargin = leftMargin;
        lp.rightMargin = rightMargin;
        lp.gravity = Gravity.CENTER;
        bt.setLayoutParams(lp);
        return bt;
    }
    
    public View getRapidRechargeButton() {
        LayoutParams lp = new LayoutParams(GnCommonUtil.parsePxByDp(mContext, 40), GnCommonUtil.parsePxByDp(mContext, 40));
        Button bt = new Button(mContext);
        bt.setId(GnPublic.id.rapid_recharge_button);
        // The background reflects the present-event flag at build time; FloatingPopupBox calls
        // setRapidRechargeButtonBg again to refresh it.
        setRapidRechargeButtonBg(bt);
        lp.gravity = Gravity.CENTER;
        bt.setLayoutParams(lp);
        return bt;
    }
    
    public void setRapidRechargeButtonBg(View bt) {
        String defaultBg = "gionee/drawable/pay_rapid_recharge_default.png";
        // Picks the present-event image when the flag is set; the pressed image is the same either
        // way.
        if(GnSDKSharedPreferences.getInstance(mContext).hasPresentEevent()){
            defaultBg = "gionee/drawable/pay_rapid_recharge_has_present_event.png";
        }
        GnDownloadDialogLayout.setPressedBg(mContext, this.getClass(), bt,
                GnDownloadDialogLayout.get(mContext, this.getClass(), defaultBg),
                GnDownloadDialogLayout.get(mContext, this.getClass(), "gionee/drawable/pay_rapid_recharge_pressed.png"),
                GnDownloadDialogLayout.get(mContext, this.getClass(), "gionee/drawable/pay_rapid_recharge_pressed.png"));
    }
    
    private void startGoldRechargeActivity() {
        Intent intent = new Intent(GOLD_RECHARGE_ACTIVITY);
        intent.putExtra(APP_ID, GnCommonConfig.sAppId); // 游戏appId
        // Sends the package name of mContext along with the app id.
        intent.putExtra("packageName", mContext.getPackageName());
        intent.putExtra(COME_FORM, COME_FORM_THREE_RECHARGE); // 进入金币充值界面标识
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch release reaching the activity finishes it; the event still goes to the default
        // handling.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            finish();
        }
        return super.onTouchEvent(event);
    }
}

/*
 * Banner header for the activation-code popup: a default banner image with a close cross at the
 * top right. setData may replace the image by downloading a URL on a worker thread and applying
 * the bitmap through FloatingWindowService.post. The cross closes the popup through
 * ActivationCodeManager. Once a code has been received, the cross also marks the gift as unread
 * and plays the gift animation.
 */
package com.obtatec.gamesdk.activationcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtatec.gamesdk.common.BitmapManager;
import com.obtatec.gamesdk.core.GamePlatformInner;
import com.obtatec.gamesdk.listener.SetDataApi;
import com.obtatec.gamesdk.unread.UnreadStatusManager;
import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.ThreadPoolUtil;
import com.obtatec.gamesdk.utils.Util;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class ActivationCodeBannerView extends RelativeLayout implements SetDataApi {

    private ImageView mBannerView;
    private ImageView mCrossIcon;

    public ActivationCodeBannerView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Background first, then banner, then cross, so the cross is added last and drawn above the
     * banner.
     */
    private void init(Context context) {
        setBackgroundColor();
        addBannerView(context);
        addCrossIcon(context);
    }

    private void setBackgroundColor() {
        int bgColor = R.color.notice_title_view_bg_color;
        setBackgroundColor(bgColor);
    }

    private void addBannerView(Context context) {
        mBannerView = new ImageView(context);
        // Shown until setData supplies a banner URL whose download yields a bitmap.
        mBannerView.setBackgroundDrawable(createBannerDefaultDrawable());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(R.dimen.activation_code_banner_view_width,
                R.dimen.activation_code_banner_view_height);
        addView(mBannerView, params);
    }

    private Drawable createBannerDefaultDrawable() {
        return Util.getDrawable("activation_code_banner_default.jpg");
    }

    private void addCrossIcon(Context context) {
        mCrossIcon = new ImageView(context);
        mCrossIcon.setImageDrawable(createCrossDrawable());
        mCrossIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        mCrossIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The view is cleared whether or not a code was received; the unread mark and
                // animation happen only after a successful receipt.
                ActivationCodeManager.getInstance().clearActivationCodeView();
                if (ActivationCodeManager.getInstance().isReceivedCode()) {
                    UnreadStatusManager.setGiftUnread();
                    ActivationCodeManager.getInstance().showGiftAnimation();
                }

            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(R.dimen.activation_code_cross_icon_width,
                R.dimen.activation_code_cross_icon_height);
        // Pinned to the right edge, with top and right margins taken from R.dimen.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = R.dimen.activation_code_cross_margin_top;
        params.rightMargin = R.dimen.activation_code_cross_icon_margin_right;
        addView(mCrossIcon, params);
    }

    private Drawable createCrossDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Order matters: the pressed state must come before the empty state set, because the empty
        // set matches every state and the first match wins.
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, Util.getDrawable("notice_cross_pressed.png"));
        stateListDrawable.addState(new int[] {}, Util.getDrawable("notice_cross_normal.png"));
        return stateListDrawable;
    }

    @Override
    public void setData(JSONObject object) {
        try {
            // optString gives an empty string for a missing key, so a missing URL and an empty URL
            // both keep the default image.
            final String bannerUrl = object.optString("bannerUrl");
            if (TextUtils.isEmpty(bannerUrl)) {
                return;
            }
            // The download runs on the thread pool, keeping network work off the caller's thread.
            ThreadPoolUtil.post(new Runnable() {
                @Override
                public void run() {
                    Bitmap resultBitmap = BitmapManager.getFromNet(bannerUrl);
                    setBannerIcon(resultBitmap);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called from the pool thread, so the view change is posted through FloatingWindowService; a
     * null bitmap leaves the current image in place.
     */
    private void setBannerIcon(final Bitmap bitmap) {

        FloatingWindowService.post(new Runnable() {
            @Override
            public void run() {
                if (null != bitmap) {
                    Drawable drawable = new BitmapDrawable(GamePlatformInner.getAppContext().getResources(), bitmap);
                    mBannerView.setBackgroundDrawable(drawable);
                }
            }
        });

    }

    public void setCrossIconVisibility(int visibility) {
        if (null != mCrossIcon) {
            mCrossIcon.setVisibility(visibility);
        }
    }

}

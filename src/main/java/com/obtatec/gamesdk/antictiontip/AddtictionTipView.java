/*
 * Popup content for the anti-addiction tip: a frame holding a vertical block of title and message
 * text plus a close icon pinned top right. update(isLeft) swaps the nine-patch background and
 * moves the margins to match the side of the screen where the floating window sits. The
 * constructor creates the child views before the first update, because update sets layout params
 * on those fields.
 */
package com.obtatec.gamesdk.antictiontip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.gamesdk.floatingwindow.FloatManager;
import com.obtatec.gamesdk.utils.NinePatchUtils;
import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.Util;

public class AddtictionTipView extends FrameLayout {
    private Context mContext;
    private TextView mTiptitle;
    private TextView mTipContent;
    private ImageView mCloseButton;
    private Drawable mLeftBackground;
    private Drawable mRightBackground;
    
    public AddtictionTipView(Context context) {
        super(context);
        initData(context);
        initPopupView();
    }
    
    /**
     * Both backgrounds are decoded once here, so update only switches between them.
     */
    private void initData(Context context) {
        mContext = context;
        mLeftBackground = NinePatchUtils.decodeDrawableFromAsset(context, "anti_addiction_left.9.png");
        mRightBackground = NinePatchUtils.decodeDrawableFromAsset(context, "anti_addiction_right.9.png");
    }

    private void initPopupView() {
        addViews();
        update(FloatManager.getInstance().isLeft());
    }
    
    /**
     * The tip block is added before the close button, so the button is drawn on top of it.
     */
    public void addViews() {
        addView(createTipView());
        addView(createCloseButton());
    }
    
    private View createTipView () {
        LinearLayout tipContainer = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // The same margin dimension pads all four sides of the text block.
        tipContainer.setPadding(R.dimen.anti_addiction_container_margin, 
                R.dimen.anti_addiction_container_margin, 
                R.dimen.anti_addiction_container_margin, 
                R.dimen.anti_addiction_container_margin);
        setLayoutParams(params);
        tipContainer.setGravity(Gravity.CENTER_VERTICAL);
        tipContainer.setOrientation(LinearLayout.VERTICAL);
        tipContainer.addView(createTipTitile());
        tipContainer.addView(createTipContent());
        return tipContainer;
    }
    
    /**
     * The button gets no click listener until setCloseListener is called.
     */
    public View createCloseButton() {
        mCloseButton = new ImageView(mContext);
        return mCloseButton;
    }

    public View createTipTitile() {
        mTiptitle = new TextView(mContext);
        // The fixed title reads "Anti-addiction tip:"; the content below urges the player to rest
        // after a long play session.
        mTiptitle.setText("防沉迷提示:");
        mTiptitle.setTextColor(R.color.white);
        return mTiptitle;
    }
    
    public View createTipContent() {
        mTipContent = new TextView(mContext);
        mTipContent.setText("您已长时间连续游戏,建议稍作休息再继续游戏哟~");
        mTipContent.setTextColor(R.color.white);
        mTipContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.anti_addiction_content_size);
        return mTipContent;
    }
    
    /**
     * Called from the constructor and by the manager on each show or configuration change; it
     * needs all child fields created first.
     */
    public void update(boolean isLeft) { 
        updateBackgoundPrams(isLeft);
        updateTipTitleParams(isLeft);
        updateTipContentParams(isLeft);
        updateCloseButtonParams(isLeft);
    }
    
    private void updateBackgoundPrams(boolean isLeft) {
        // 当移动到屏幕左右侧的时候，切换背景
        Drawable background = isLeft ? mLeftBackground : mRightBackground;
        setBackgroundDrawable(background);
    }
    
    private void updateTipTitleParams(boolean isLeft) {
        // New params are made on each call, so a margin set for the other side is not carried
        // over.
        LinearLayout.LayoutParams tipTitleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
                LayoutParams.WRAP_CONTENT);
        if (isLeft) {
            tipTitleParams.leftMargin = R.dimen.anti_addiction_title_margin_left;
        } else {
            tipTitleParams.rightMargin = R.dimen.anti_addiction_title_margin_right;
        }
        mTiptitle.setLayoutParams(tipTitleParams);
    }
    
    private void updateTipContentParams(boolean isLeft) {
        LinearLayout.LayoutParams tipContentParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
                LayoutParams.WRAP_CONTENT);
        if (isLeft) {
            tipContentParams.leftMargin = R.dimen.anti_addiction_title_margin_left;
        } else {
            tipContentParams.rightMargin = R.dimen.anti_addiction_title_margin_right;
        }
        tipContentParams.topMargin = R.dimen.anti_addiction_content_margin_top;
        mTipContent.setLayoutParams(tipContentParams);
    }
    
    private void updateCloseButtonParams(boolean isLeft) {
        LayoutParams closeLayoutParams = new LayoutParams(R.dimen.activation_code_cross_icon_width, 
                R.dimen.activation_code_cross_icon_width);
        if (isLeft) {
            closeLayoutParams.rightMargin = R.dimen.anti_addiction_content_margin_top;
        } else {
            closeLayoutParams.rightMargin = R.dimen.anti_addiction_content_margin_top + 
                    R.dimen.anti_addiction_title_margin_left;
        }
        closeLayoutParams.topMargin = R.dimen.anti_addiction_content_margin_top;
        closeLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        mCloseButton.setLayoutParams(closeLayoutParams);
        // The close drawable is fetched again on every update.
        mCloseButton.setBackgroundDrawable(Util.getDrawable("anti_addiction_close.png"));
    }
    
    /**
     * Must be called after construction, since mCloseButton is created by the constructor.
     */
    public void setCloseListener(OnClickListener onClickListener) {
        mCloseButton.setOnClickListener(onClickListener);
    }


}

/*
 * Builds a plugin-install dialog on top of GameDialog by overriding its layout hooks and filling
 * the inherited view fields. createDialogLayout stacks four rows in a white vertical LinearLayout:
 * a title bar with logo, close icon and title text, a thin divider, a fixed-height message area,
 * and a button bar. The button bar, both buttons and their divider all start GONE, so the dialog
 * shows only title and message until their visibility is changed. The title text, message and
 * button fields set here stay reachable from the base class and from the public colour setters.
 */
package com.obtatec.gamesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.Util;

public class PluginInstallDialog extends GameDialog {

    public PluginInstallDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set on the decor view before the base class onCreate runs, so that whatever the base
        // class does next starts from this background.
        getWindow().getDecorView().setBackgroundColor(R.color.transparent);
        super.onCreate(savedInstanceState);
    }

    /**
     * Left empty, so the gravity passed in is ignored and the window keeps whatever gravity it
     * already has.
     */
    @Override
    public void setGravity(int gravity) {
    }

    @Override
    protected void createDialogLayout() {
        // The order of the four addView calls below fixes the top-to-bottom order of the rows.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mDialogView = new LinearLayout(mActivity);
        mDialogView.setLayoutParams(param);
        mDialogView.setBackgroundColor(R.color.white);
        mDialogView.setOrientation(LinearLayout.VERTICAL);

        mDialogView.addView(createTitleView(mActivity));
        mDialogView.addView(createBorderLine(mActivity));
      	mDialogView.addView(createContentView(mActivity));
        mDialogView.addView(createBottomView(mActivity));
    }

    @Override
    protected View createTitleView(Context context) {
        mTitleView = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                R.dimen.plugin_dialog_title_view_height);
        mTitleView.setLayoutParams(layoutParams);

        // The title text is positioned RIGHT_OF R.id.dialog_title_icon and LEFT_OF
        // R.id.dialog_close_button. RelativeLayout ignores a rule whose id matches no sibling, so
        // those ids must stay on views inside mTitleView.
        mTitleView.addView(createTitleIcon(context));
        // The close icon comes from createCloseIcon, which this class inherits, and must carry
        // R.id.dialog_close_button for the title text's LEFT_OF rule to apply.
        mTitleView.addView(createCloseIcon(context));
        mTitleView.addView(createTitleTextView(context));
        // Stored in mTitleView as well as returned, so the inherited field and the added view are
        // the same object.
        return mTitleView;
    }

    private ImageView createTitleIcon(Context context) {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                R.dimen.dialog_title_icon_width, R.dimen.dialog_title_icon_width);
        param.addRule(RelativeLayout.CENTER_VERTICAL);
        param.leftMargin = R.dimen.dialog_title_icon_margin_left;
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(param);
        // The anchor of the title text's RIGHT_OF rule.
        imageView.setId(R.id.dialog_title_icon);
        imageView.setBackgroundDrawable(Util.getDrawable("logo.png"));
        return imageView;
    }

    @Override
    protected TextView createTitleTextView(Context context) {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_VERTICAL);
        param.addRule(RelativeLayout.RIGHT_OF, R.id.dialog_title_icon);
        // Keeps the title between the logo and the close icon, so a long title wraps or clips
        // instead of running under the close button.
        param.addRule(RelativeLayout.LEFT_OF, R.id.dialog_close_button);
        param.leftMargin = R.dimen.dialog_title_text_margin_left;

        mTitleTextView = new TextView(context);
        mTitleTextView.setLayoutParams(param);
        // Dropping the font's extra top and bottom padding lets CENTER_VERTICAL line the glyphs up
        // with the icon's centre.
        mTitleTextView.setIncludeFontPadding(false);
        mTitleTextView.setTextColor(R.color.dialog_title_text_color);
        // COMPLEX_UNIT_PX makes the R.dimen value a raw pixel size, not a scaled sp value.
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                R.dimen.dialog_title_text_size);
        return mTitleTextView;
    }

    /**
     * Works on mTitleTextView, which createTitleTextView assigns, so it depends on the layout
     * having been built first.
     */
    public void setTitleTextColor(int color) {
        mTitleTextView.setTextColor(color);
    }

    private View createBorderLine(Context context) {
        // An ImageView used only as a solid-colour strip whose height is the border size.
        View childBorder = new ImageView(context);
        childBorder.setBackgroundColor(R.color.plugin_button_border_color);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, R.dimen.dialog_button_border_size);
        childBorder.setLayoutParams(param);
        return childBorder;
    }

  @Override
  protected ViewGroup createContentView(Context context) {
    // The container has a fixed height, so a message longer than that space is cut off, not
    // expanded.
    mContentContioner = new LinearLayout(context);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        LayoutParams.MATCH_PARENT,
        R.dimen.dialog_content_height);
    mContentContioner.setLayoutParams(layoutParams);
    mContentContioner.setBackgroundColor(R.color.dialog_content_bg);

		mMessageTextView = new TextView(context);
		mMessageTextView.setPadding(R.dimen.dialog_content_padding_left, R.dimen.dialog_content_padding_top,
				R.dimen.dialog_content_padding_right, R.dimen.dialog_content_padding_bottom);
        mMessageTextView.setTextColor(R.color.dialog_content_text_color);
        mMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.plugin_dialog_message_text_size);
        // No extra spacing; each line is 1.265 times the font's normal line height.
        mMessageTextView.setLineSpacing(0, 1.265f);
        mContentContioner.addView(mMessageTextView);
        return mContentContioner;
    }

  @Override
  protected View createBottomView(Context context) {
    mButtonBarLayout = new LinearLayout(context);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    mButtonBarLayout.setLayoutParams(layoutParams);
    mButtonBarLayout.setOrientation(LinearLayout.VERTICAL);
    // The whole bar starts GONE and so takes no vertical space until something makes it visible.
    mButtonBarLayout.setVisibility(View.GONE);
    mButtonBarLayout.setBackgroundColor(R.color.dialog_layout_bg);

    mButtonBarLayout.addView(createButtonLayout(context));
    return mButtonBarLayout;
  }

  private LinearLayout createButtonLayout(Context context) {
    LinearLayout buttonLayout = new LinearLayout(context);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        LayoutParams.MATCH_PARENT,
        R.dimen.plugin_dialog_button_bar_height);
    buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
    buttonLayout.setLayoutParams(layoutParams);

    // Both buttons share this one params object with weight 1 and MATCH_PARENT width, so when both
    // show they split the row evenly around the divider; editing it for one button changes the
    // other too.
    layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT, 1.0f);
    mNegativeButton = new Button(context);
    mNegativeButton.setLayoutParams(layoutParams);
    // Each button starts GONE and must be made visible before it takes space in the row.
    mNegativeButton.setVisibility(View.GONE);
    mNegativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        R.dimen.plugin_dialog_button_text_size);
    mNegativeButton.setTextColor(R.color.dialog_button_text_default_color);
    mNegativeButton.setGravity(Gravity.CENTER);
    mNegativeButton.setBackgroundColor(R.color.dialog_button_bg_normal_color);

    mPositiveButton = new Button(context);
    mPositiveButton.setLayoutParams(layoutParams);
    mPositiveButton.setVisibility(View.GONE);
    mPositiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        R.dimen.plugin_dialog_button_text_size);
    // The positive button gets the highlight text and background colours, the negative one the
    // default ones.
    mPositiveButton.setTextColor(R.color.plugin_dialog_button_text_highlight_color);
    mPositiveButton.setGravity(Gravity.CENTER);
    mPositiveButton.setBackgroundColor(R.color.dialog_button_bg_highlight_color);

    layoutParams = new LinearLayout.LayoutParams(
        R.dimen.dialog_button_border_size, LayoutParams.WRAP_CONTENT);
    mButtonDivider = new View(context);
    mButtonDivider.setLayoutParams(layoutParams);
    mButtonDivider.setBackgroundColor(R.color.plugin_button_border_color);
    // The divider is GONE by default as well, so a single visible button fills the whole row.
    mButtonDivider.setVisibility(View.GONE);

    // Negative, divider, positive: this add order puts the negative button on the left.
    buttonLayout.addView(mNegativeButton);
    buttonLayout.addView(mButtonDivider);
    buttonLayout.addView(mPositiveButton);
    return buttonLayout;
  }

  public void setPositiveBtnColor(int backgroundColor, int textColor) {
    
    // Both drawables use the same backgroundColor, replacing the highlight background set in
    // createButtonLayout.
    Util.setBackground(mPositiveButton, new ColorDrawable(backgroundColor), new ColorDrawable(backgroundColor));
    mPositiveButton.setTextColor(textColor);
  }
  
  /**
   * Overridden with an empty body, so the buttons keep exactly the styling given in
   * createButtonLayout.
   */
  @Override
    protected void setButtonNewAttribute() {
    }
}

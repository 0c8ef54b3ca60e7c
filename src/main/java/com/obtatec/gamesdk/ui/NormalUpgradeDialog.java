/*
 * Extends GameDialog with a check box appended to the content container below the message text, so
 * a view given to setContentView lands below the check box. The box uses its own checked and
 * unchecked drawables and shows a fixed hint. Callers read its state through isChecked.
 */
package com.obtatec.gamesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.Util;

public class NormalUpgradeDialog extends GameDialog {

    /**
     * Set during the GameDialog constructor by createContentView. This works because the field has
     * no initializer, which would run after super() and reset it.
     */
    private CheckBox mCheckBox;

    public NormalUpgradeDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected ViewGroup createContentView(Context context) {
        LinearLayout contentView = (LinearLayout) super.createContentView(context);
        mCheckBox = new CheckBox(context);
        mCheckBox.setPadding(R.dimen.dialog_content_padding_left, 0, R.dimen.dialog_content_padding_right, 0);
        mCheckBox.setButtonDrawable(createCheckBgDrawable());
        mCheckBox.setText("此版本不再提示");
        mCheckBox.setTextColor(R.color.dialog_content_text_color);
        contentView.addView(mCheckBox);
        return contentView;
    }

    private Drawable createCheckBgDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The checked entry comes first; the empty state set matches everything and must be last.
        stateListDrawable.addState(new int[] {android.R.attr.state_checked}, 
                Util.getDrawable("check_box_on.png"));
        stateListDrawable.addState(new int[] {}, Util.getDrawable("check_box_off.png"));
        return stateListDrawable;
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

}

/*
 * Reuses the layout built by NormalUpgradeDialogs and removes its last child after moving that
 * child's bottom spacing onto the view before it.
 */
package com.obtatec.gamesdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.obtatec.gamesdk.utils.R;

/**
 * The upgrade dialog of a forced upgrade: the title and the message of NormalUpgradeDialogs,
 * without its "don't remind" box.
 */
public class ForceUpgradeDialog extends NormalUpgradeDialogs {

    public ForceUpgradeDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(Context context) {
        // title, text, box: the box goes, and its bottom margin moves to the text
        LinearLayout contentView = (LinearLayout) super.createContentView(context);
        // Assumes the last child is the box and the one before it is the text; if the parent's
        // order changes, the wrong view is removed.
        int box = contentView.getChildCount() - 1;
        ((LinearLayout.LayoutParams) contentView.getChildAt(box - 1).getLayoutParams()).bottomMargin =
                R.dimen.upgrade_dialog_checkbox_margin_bottom;
        contentView.removeViewAt(box);
        return contentView;
    }
}

/*
 * Reuses TipUpgradeDialog and answers createNegativeBtnDrawable with the drawable from
 * createPositiveBtnDrawable.
 */
package com.obtatec.gamesdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class MobileNetworkDialog extends TipUpgradeDialog {

    public MobileNetworkDialog(Context context) {
        super(context);
    }

    @Override
    protected Drawable createNegativeBtnDrawable() {
        return super.createPositiveBtnDrawable();
    }

}

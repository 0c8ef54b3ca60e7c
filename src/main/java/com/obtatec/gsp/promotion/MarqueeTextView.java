/*
 * Overrides only the focus query, so all text handling stays TextView's own.
 */
package com.obtatec.gsp.promotion;

import android.content.Context;
import android.widget.TextView;

/**
 * A TextView whose marquee scrolls although it sits in a window that never takes focus: a marquee
 * only runs while its view reports focus.
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
	}

	@Override
	public boolean isFocused() {
		// Always true, whatever focus the view really has.
		return true;
	}
}

/*
 * Builds an untitled dialog with the download layout, pinned to the bottom of the screen and not
 * closable by the back key. The constructor's order matters: the title feature is requested first,
 * then the content view is set. Only after that can init look up the cancel button, and then the
 * window is sized for the current orientation.
 */
package com.obtatec.gsp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.ui.layout.GnDownloadDialogLayout;
import com.obtatec.gsp.ui.values.GnPublic;
import com.obtatec.gsp.util.GnCommonUtil;

public class GnDialogBase extends Dialog {
  Context mContext;

  public GnDialogBase(Context context) {
    super(context, GnCommonConfig.GLOBAL_DIALOG_THEME);
    mContext = context;
    // Android requires window features to be requested before setContentView is called.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    GnDownloadDialogLayout layout = new GnDownloadDialogLayout(context);
    this.setContentView(layout.getView());
    // With back-key cancel off, the cancel button's dismiss in init is the dialog's way to close.
    this.setCancelable(false);
    init();

    initRequestedOrientation(context);
  }

  /**
   * In landscape the width is the screen's height; in portrait it is the screen's width minus an
   * 8dp margin on each side. For example, at density 3 on a 1080px-wide screen, the margin is 24px
   * and the width is 1032px. Other orientations keep the window's existing width.
   */
  protected void initRequestedOrientation(Context context) {
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    Configuration config = context.getResources().getConfiguration();
    DisplayMetrics d = context.getResources().getDisplayMetrics();
    int marginPx = GnCommonUtil.parsePxByDp(context, 8);

    if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      lp.width = d.heightPixels;
    } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
      lp.width = d.widthPixels - marginPx * 2;
    }
    lp.height = GnCommonUtil.parsePxByDp(context, 250);
    lp.gravity = Gravity.BOTTOM;
    // Lifts the dialog one margin above the bottom edge, since the gravity is BOTTOM.
    lp.y = marginPx;
    this.getWindow().setAttributes(lp);
  }

  public void init() {
    View cancelButton = findViewById(GnPublic.id.cancel_button);
    cancelButton.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        dismiss();
      }
    });
  }
}

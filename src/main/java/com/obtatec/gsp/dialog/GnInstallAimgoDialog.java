/*
 * Reuses the download dialog layout as a prompt to install a wallet app, relabelling the
 * description and the action button. A static field caches one dialog per context.
 */
package com.obtatec.gsp.dialog;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.obtatec.gsp.GnCallbackListener;
import com.obtatec.gsp.ui.values.GnPublic;

public class GnInstallAimgoDialog extends GnDialogBase {
  public GnCallbackListener<String> mdownloadCb;
  public static GnInstallAimgoDialog sGnInstallAimgoDialog; 
  /**
   * 单例. A request from another screen gets a new dialog, bound to that screen's window.
   * @return
   */
  public static synchronized GnInstallAimgoDialog getInstance(Context context){
    // The cached dialog is returned only when it was built with the same context. A call with a
    // different context replaces it, so each screen gets a dialog tied to its own window.
    if(sGnInstallAimgoDialog == null || sGnInstallAimgoDialog.mContext != context){
      sGnInstallAimgoDialog = new GnInstallAimgoDialog(context);
    }
    return sGnInstallAimgoDialog;
  }
  private GnInstallAimgoDialog(Context context) {
    super(context);
    // Runs after the base constructor has set the layout, so these views exist and their default
    // text can be overwritten.
    TextView infoTextView = (TextView)findViewById(GnPublic.id.desc_info);
    infoTextView.setText("无需流量安装金立钱包，获得更佳的安全使用体验。");
    Button reButton = (Button)findViewById(GnPublic.id.re_download_button);
    reButton.setText("安装");
  }
}

/*
 * Adds two static updaters to the base download dialog that redraw progress and status from any
 * thread. Both set primary and secondary progress and the status text. They use enabled both to
 * turn the retry button on or off and to choose the text color. The styled-text version leaves the
 * button label alone; the plain-text version also relabels the button.
 */
package com.obtatec.gsp.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtatec.gsp.GnCallbackListener;
import com.obtatec.gsp.ui.values.GnPublic;

public class GnDownloadDialog extends GnDialogBase {
  public GnCallbackListener<String> mdownloadCb;

  public GnDownloadDialog(Context context) {
    super(context);
  }

  public static void updateDialog(final Activity activity, final GnDownloadDialog gnDownloadDialog,
      final String appName, final int progress, final int secondaryProgress, final SpannableStringBuilder style,
      final boolean enabled) {
    // Posts the view changes to the activity's UI thread, so a background download thread can call
    // this method directly.
    activity.runOnUiThread(new Runnable() {

      public void run() {

        ProgressBar bar = (ProgressBar) gnDownloadDialog.findViewById(GnPublic.id.download_progress_bar);
        bar.setProgress(progress);
        bar.setSecondaryProgress(secondaryProgress);

        TextView textView = (TextView) gnDownloadDialog.findViewById(GnPublic.id.download_text_view);
        
        textView.setText(style);
        // Enabled marks a state where the user can retry: red text with the button on. Otherwise
        // the text is black and the button is off.
        if(enabled){
        	textView.setTextColor(Color.RED);
        }else{
        	textView.setTextColor(Color.BLACK);
        }
        gnDownloadDialog.findViewById(GnPublic.id.re_download_button).setEnabled(enabled);
      }
    });

  }

  public static void updateDialog(final Activity activity, final GnDownloadDialog gnDownloadDialog,
      final String appName, final int progress, final int secondaryProgress, final String downloadText,
      final boolean enabled) {
    activity.runOnUiThread(new Runnable() {

      public void run() {

        ProgressBar bar = (ProgressBar) gnDownloadDialog.findViewById(GnPublic.id.download_progress_bar);
        bar.setProgress(progress);
        bar.setSecondaryProgress(secondaryProgress);

        TextView textView = (TextView) gnDownloadDialog.findViewById(GnPublic.id.download_text_view);
        
        textView.setText(downloadText);
        if(enabled){
          textView.setTextColor(Color.RED);
        }else{
          textView.setTextColor(Color.BLACK);
        }
        gnDownloadDialog.findViewById(GnPublic.id.re_download_button).setEnabled(enabled);
        ((Button)gnDownloadDialog.findViewById(GnPublic.id.re_download_button)).setText("重新下载");
      }
    });

  }
}

/*
 * A notice web view that starts loading the real-name agreement page as soon as it is constructed.
 */
package com.obtatec.gamesdk.realname;

import android.content.Context;

import com.obtatec.gamesdk.notice.NoticeWebView;

public class RealnameAgreementView extends NoticeWebView {
    
    public RealnameAgreementView(Context context) {
        super(context);
        loadUrl("http://portal.example/Client/About/auth");
    }
}

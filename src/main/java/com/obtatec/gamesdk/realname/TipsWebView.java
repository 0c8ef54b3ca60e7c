/*
 * Shows tips HTML supplied as data: setData reads the Base64 text under "tipsContent", decodes it
 * as UTF-8 and loads it into the inherited notice WebView.
 */
package com.obtatec.gamesdk.realname;

import android.content.Context;
import android.util.Base64;

import com.obtatec.gamesdk.listener.SetDataApi;
import com.obtatec.gamesdk.notice.NoticeWebView;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class TipsWebView extends NoticeWebView implements SetDataApi {

    public TipsWebView(Context context) {
        super(context);
    }

    @Override
    public void setData(JSONObject object) {
        try {
            String webStr = object.optString("tipsContent");
            // A missing key yields an empty string, which decodes to an empty page.
            byte[] newData = Base64.decode(webStr, Base64.DEFAULT);
            loadDataWithBaseURL("", new String(newData , "UTF-8"), "text/html" , "UTF-8", null);
        } catch (UnsupportedEncodingException e) {
        }
    }
}

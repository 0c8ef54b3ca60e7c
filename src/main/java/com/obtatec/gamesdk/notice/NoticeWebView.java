/*
 * Shows the notice body as HTML decoded from base64. Link navigation is sent as a VIEW intent to
 * other apps instead of loading inside the popup.
 */
package com.obtatec.gamesdk.notice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtatec.gamesdk.listener.SetDataApi;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class NoticeWebView extends WebView implements SetDataApi {

	public NoticeWebView(Context context) {
		super(context);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		WebViewClient webViewClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//在service中start需要设置flag
				context.startActivity(intent);
				// Returning true stops the WebView from loading the URL itself.
				return true;
			}
		};
		setWebViewClient(webViewClient);
	}

	@Override
	public void setData(JSONObject object) {
		try {
			String webStr = object.optString("noticeContent");
			byte[] newData;
			newData = Base64.decode(webStr, Base64.DEFAULT);
			// UTF-8 is a charset every Java platform must support, so this String conversion does
			// not throw UnsupportedEncodingException.
			loadDataWithBaseURL("", new String(newData, "UTF-8"), "text/html", "UTF-8", null);
		} catch (UnsupportedEncodingException e) {
		}
	}
}

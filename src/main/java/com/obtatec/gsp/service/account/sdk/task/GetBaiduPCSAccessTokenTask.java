/*
 * Turns a JSON reply into a BaiduPCSListener callback on the UI thread. A reply without a status
 * field succeeds when access_token is non-empty, passing refresh_token, expires_in and scope as
 * strings that may be null. A status of unlogin calls onUnlogin. An empty reply, malformed JSON,
 * any other status or a missing token calls onError.
 */
package com.obtatec.gsp.service.account.sdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obtatec.gsp.service.account.sdk.listener.BaiduPCSListener;
import com.obtatec.gsp.util.GnLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBaiduPCSAccessTokenTask extends AsyncTask<String, String, String> {
	private static final String TAG = "GetBaiduPCSAccessTokenTask";
	private BaiduPCSListener mListener;

	public GetBaiduPCSAccessTokenTask(BaiduPCSListener listener, Context context) {
		this.mListener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		// The params array must hold at least two entries, app id first and token second, or
		// indexing throws.
		String appId = params[0];
		String invalidToken = params[1];
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		GnLogUtil.i(TAG, "onPostExecute");
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				if (!json.has("status")) {
					String access_token = null;
					String refresh_token = null;
					String expires_in = null;
					String scope = null;
					if (json.has("access_token")) {
						access_token = json.getString("access_token");
					}
					if(json.has("expires_in")) {
						// getString coerces numbers, so an expires_in of 3600 arrives as the
						// string 3600.
						expires_in = json.getString("expires_in");
					}
					
					if(json.has("refresh_token")) {
						refresh_token = json.getString("refresh_token");
					}
					
					if(json.has("scope")) {
						scope = json.getString("scope");
					}
					// Only access_token is required; the other three fields may be absent.
					if (!TextUtils.isEmpty(access_token)) {
						mListener.onComplete(access_token, refresh_token, expires_in, scope);
					}else {
						mListener.onError(new Exception());
					}

				} else {
					String status = json.getString("status");
					if ("unlogin".equals(status)) {
						mListener.onUnlogin();
					}else {
						mListener.onError(new Exception());
					}
				}
			} catch (JSONException e) {
				GnLogUtil.i(TAG, e.toString());
				mListener.onError(e);
			} 
		} else {
			GnLogUtil.i(TAG, "result is empty");
			mListener.onError(new Exception());
		}
	}
}

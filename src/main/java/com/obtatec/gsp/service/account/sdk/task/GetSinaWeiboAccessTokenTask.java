/*
 * Maps a JSON reply to one SinaWeiboListener callback on the UI thread. Without a status field, a
 * non-empty access_token and uid give onComplete. With a status field, unlogin, unBind and
 * unRefresh each reach their own callback. Anything else, including an empty reply or malformed
 * JSON, gives onError.
 */
package com.obtatec.gsp.service.account.sdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obtatec.gsp.service.account.sdk.listener.SinaWeiboListener;
import com.obtatec.gsp.util.GnLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSinaWeiboAccessTokenTask extends AsyncTask<String, String, String> {
	private static final String TAG = "GetSinaWeiboAccessTokenTask";
	private SinaWeiboListener mListener;


	public GetSinaWeiboAccessTokenTask(SinaWeiboListener listener, Context context) {
		this.mListener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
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
					String user_id = null;
					if (json.has("access_token")) {
						access_token = json.getString("access_token");
					}
					
					// getString coerces numbers, so a numeric uid such as 42 arrives as the string
					// 42.
					if(json.has("uid")) {
						user_id = json.getString("uid");
					}
					// Both values are required here, unlike the Baidu task, where only the token
					// is required.
					if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(user_id)) {
						GnLogUtil.i(TAG, "accessToken is empty or uid is empty");
						mListener.onError(new Exception());
					}else {
						mListener.onComplete(access_token, user_id);
					}
				} else {
					String status = json.getString("status");
					GnLogUtil.i(TAG,"status=" + status);
					if ("unlogin".equals(status)) {
						mListener.onUnlogin();
					}else if("unBind".equals(status)){
						mListener.onUnbind();
					}else if("unRefresh".equals(status)){
						mListener.onUnrefresh();
					}
					else {
						mListener.onError(new Exception());
					}
				}
			} catch (JSONException e) {
				GnLogUtil.i(TAG, e.toString());
				mListener.onError(e);
			} 

		} else {
			mListener.onError(new Exception());
		}
	}

}

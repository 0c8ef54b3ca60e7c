/*
 * Fetches account info through GSPAccountInterface on a background thread, using the string passed
 * to execute. It then parses the JSON reply on the UI thread and calls one AmigoTokenListener
 * method. A reply without status yields the token and user id, and a status of unlogin yields
 * onUnlogin. Any other outcome, including an empty reply or malformed JSON, yields onError.
 */
package com.obtatec.gsp.service.account.sdk.task;

import android.os.AsyncTask;
import android.os.RemoteException;
import android.text.TextUtils;

import com.obtatec.account.aidl.GSPAccountInterface;
import com.obtatec.gsp.service.account.sdk.listener.AmigoTokenListener;
import com.obtatec.gsp.util.GnLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAmigoTokenTask extends AsyncTask<String, String, String> {
	private static final String TAG = "GetAmigoTokenTask";
	private GSPAccountInterface mGSPAccountInterface;
	private AmigoTokenListener mListener;

	public GetAmigoTokenTask(AmigoTokenListener listener, GSPAccountInterface GSPAccountInterface) {
		this.mListener = listener;
		this.mGSPAccountInterface = GSPAccountInterface;
	}

	@Override
	protected String doInBackground(String... params) {
		GnLogUtil.i(TAG, "doInBackground");
		String result = null;
		try {
			// Only the first execute argument is used. A RemoteException leaves the result null,
			// which onPostExecute reports as an error.
			result = mGSPAccountInterface.getInfo(params[0]);
		} catch (RemoteException e) {
			e.printStackTrace();
			mGSPAccountInterface = null;
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		GnLogUtil.i(TAG, "onPostExecute");
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				if (!json.has("status")) {
					String userId = null;
					String telNo = null;
					String token = null;
					String ul = null;
					if(json.has("u")) {
						userId = json.getString("u");
					}
					// When both u and user_id are present, user_id wins because it is read second;
					// for example {"u":"a","user_id":"b"} gives b.
					if(json.has("user_id")) {
						userId = json.getString("user_id");
					}
					if(json.has("tn")) {
						telNo = json.getString("tn");
					}
					if(json.has("token")) {
						token = json.getString("token");
					}
					if(json.has("ul")) {
						ul = json.getString("ul");
					}

					// Phone number and user level may stay null, but a missing or empty user id or
					// token is reported as an error.
					if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
						mListener.onError(new Exception());
						return;
					}else {
						mListener.onComplete(token, userId, telNo, ul);
						return;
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

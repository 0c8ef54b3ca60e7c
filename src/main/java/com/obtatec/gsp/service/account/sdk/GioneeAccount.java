/*
 * Reads login status, user name and user id from the account content provider, launches the login
 * and authentication activities for a result, and starts background tasks that report Sina Weibo
 * and Baidu PCS tokens to listeners. One shared instance is used, and its context sits in a static
 * field that each getInstance call overwrites. The three queries and the token tasks read that
 * context, so getInstance must run first. Login and authenticate use the activity they are given
 * instead.
 */
package com.obtatec.gsp.service.account.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.obtatec.gsp.service.account.sdk.listener.BaiduPCSListener;
import com.obtatec.gsp.service.account.sdk.listener.SinaWeiboListener;
import com.obtatec.gsp.service.account.sdk.task.GetBaiduPCSAccessTokenTask;
import com.obtatec.gsp.service.account.sdk.task.GetSinaWeiboAccessTokenTask;
import com.obtatec.gsp.util.GnLogUtil;

import org.json.JSONObject;

/**
 * 读取帐号状态、启动登录和认证界面，以及获取第三方平台的access token
 */
public class GioneeAccount {
	/**
	 * The login activity lives in this package, although its class name starts with
	 * com.obtatec.account.
	 */
	private static final String GIONEE_ACCOUTN_PACKAGE_NAME = "com.obtatec.gsp";
	private static final String LOGIN_ACTIVITY_NAME = ".activity.LoginActivity";
	private static final String AUTHENTICATE_ACTIVITY_NAME = ".activity.AuthenticationActivity";
	private static final String GIONEE_ACCOUTN_STATUES_URI = "content://com.obtatec.account/accountStatus";
	private static final String TAG = "GioneeAccountSDK";
	/**
	 * Holds the context from the latest getInstance call and is null before the first call.
	 */
	private static Context mContext;
	
	public final static int Authentication_SUCCESS = 2;
	public final static int Authentication_FAIL= 3;
	public final static int Authentication_CANCEL = 4;

	public static GioneeAccount getInstance(Context context) {
		GnLogUtil.i(TAG, "getInstance");
		mContext = context;
		return GioneeAccount.mInstance;
	}

	private static final GioneeAccount mInstance = new GioneeAccount();

	private GioneeAccount() {

	}
	public boolean isAccountLogin() {
		Cursor c = null;
		try {
			Uri uri = Uri.parse(GIONEE_ACCOUTN_STATUES_URI);
			c = mContext.getContentResolver().query(uri, null, null, null, null);
			// Only the first row is read. A null cursor, an empty result or a missing column
			// throws, and the catch turns that into false.
			c.moveToFirst();
			String accountStatus = c.getString(c.getColumnIndex("status"));
			// Any other status, including null, counts as logged out.
			if ("login".equals(accountStatus)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			GnLogUtil.i(TAG,e.toString());
			return false;
		}finally {
			if (null != c) {
				c.close();
				c = null;
			}
		}

	}
	
	public String getUsername() {
		Cursor c = null;
		try {
			Uri uri = Uri.parse(GIONEE_ACCOUTN_STATUES_URI);
			c = mContext.getContentResolver().query(uri, null, null, null, null);
			c.moveToFirst();
			String username = c.getString(c.getColumnIndex("username"));
			// An empty name is reported the same as a missing one, as null.
			if(TextUtils.isEmpty(username)) {
				return null;
			}else {
				return username;
			}	
		} catch (Exception e) {
			e.printStackTrace();
			GnLogUtil.i(TAG,e.toString());
			return null;
		}finally {
			if (null != c) {
				c.close();
				c = null;
			}
		}

	}
	
	public String getUserId() {
		Cursor c = null;
		try {
			Uri uri = Uri.parse(GIONEE_ACCOUTN_STATUES_URI);
			c = mContext.getContentResolver().query(uri, null, null, null, null);
			c.moveToFirst();
			String userId = c.getString(c.getColumnIndex("userid"));
			if(TextUtils.isEmpty(userId)) {
				return null;
			}else {
				return userId;
			}	
		} catch (Exception e) {
			e.printStackTrace();
			GnLogUtil.i(TAG,e.toString());
			return null;
		}finally {
			if (null != c) {
				c.close();
				c = null;
			}
		}

	}


	public void login(Activity context,int requestCode) {
		// The package is the constant but the class name is under com.obtatec.account, so the
		// launched class is com.obtatec.account.activity.LoginActivity.
		ComponentName componetName = new ComponentName(GIONEE_ACCOUTN_PACKAGE_NAME,
				"com.obtatec.account" + LOGIN_ACTIVITY_NAME);
		try {
			Intent intent = new Intent();
			intent.setComponent(componetName);
			intent.putExtra("mode", "");
			// A launch failure, such as no matching activity, is caught and shown as a toast.
			context.startActivityForResult(intent,requestCode);
		} catch (Exception e) {
			Toast.makeText(context, "可以在这里提示用户没有找到应用程序，或者是做其他的操作！", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void authenticate(String telNo,Activity context,int requestCode) {
		Intent intent = new Intent();
		intent.setClassName(GIONEE_ACCOUTN_PACKAGE_NAME, "com.obtatec.gsp" + AUTHENTICATE_ACTIVITY_NAME);
		// JSONObject.quote escapes the number and wraps it in quotes, so 123 gives
		// {"tel_no":"123"}.
		String account = "{\"tel_no\":" + JSONObject.quote(telNo) + "}";
		intent.putExtra("account", account);
		// Unlike login, a launch failure here is not caught and reaches the caller.
		context.startActivityForResult(intent, requestCode);
    }
	
	public void getSinaWeiboAccessToken(SinaWeiboListener listener){
		// A new task is made per call because an AsyncTask can run only once. This passes an empty
		// token where the refresh variant passes the rejected one.
		GetSinaWeiboAccessTokenTask task = new GetSinaWeiboAccessTokenTask(listener,mContext);
		task.execute("");
	}
	
	public void refreshSinaWeiboAccessToken(String invalidToken,SinaWeiboListener listener){
		GetSinaWeiboAccessTokenTask task = new GetSinaWeiboAccessTokenTask(listener,mContext);
		task.execute(invalidToken);
	}
	
	public void getBaiduPCSAccessToken(String appId,BaiduPCSListener listener){
		GetBaiduPCSAccessTokenTask task = new GetBaiduPCSAccessTokenTask(listener,mContext);
		// The task reads app id and token by position, so both arguments must be passed.
		task.execute(appId,"");
	}
	public void refreshBaiduPCSAccessToken(String appId,String invalidToken,BaiduPCSListener listener){
		GetBaiduPCSAccessTokenTask task = new GetBaiduPCSAccessTokenTask(listener,mContext);
		task.execute(appId,invalidToken);
	}
	
}

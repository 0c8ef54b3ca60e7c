/*
 * Static entry points for a game to start the platform, log the player in and quit, each
 * delegating to GamePlatformInner. The deprecated instance API keeps the activity from getInstance
 * in a static field and reuses it in init and loginAccount, so getInstance must be called before
 * those.
 */
package com.obtatec.gamesdk;

import android.app.Activity;
import android.content.Context;

import com.obtatec.gamesdk.core.GamePlatformInner;
import com.obtatec.gamesdk.ui.QuitInfoManager;
import com.obtatec.gsp.GnEFloatingBoxPositionModel;

public class GamePlatform {
	private static final int LOGIN_REQUEST_CODE = 111;
	private static GamePlatform sInstance = null;
	
	private static Activity sActivity;

	private GamePlatform() {
	}

	@Deprecated
	public static synchronized GamePlatform getInstance(Activity activity) {
		// Overwritten on every call, even when the singleton already exists, so the latest
		// activity is the one used.
		sActivity = activity;
		if (sInstance == null) {
			sInstance = new GamePlatform();
		}
		return sInstance;
	}

	@Deprecated
	public void init(String gameApiKey) {
		GamePlatformInner.getInstance().init(sActivity, gameApiKey);
	}

	@Deprecated
	public void loginAccount(int requestCode, boolean showGuestLogin, LoginListener loginListener) {
		GamePlatformInner.getInstance().loginAccount(sActivity, requestCode, showGuestLogin, loginListener);
	}
	
	public static void setFloatingBoxOriginPosition(GnEFloatingBoxPositionModel  posiModel){
		GamePlatformInner.getInstance().setFloatingBoxOriginPosition(posiModel);
	}
	
	public static void init(Context context, String gameApiKey){
		GamePlatformInner.getInstance().init(context, gameApiKey);
		// Applied right after the inner init, so the floating box starts at the top left.
		setFloatingBoxOriginPosition(GnEFloatingBoxPositionModel.LEFT_TOP);
		QuitInfoManager.getInstance().init();
		
	}
	
	public static void loginAccount(Activity activity, boolean showGuestLogin, LoginListener loginListener){
		// Uses the fixed request code 111 instead of one from the caller.
		GamePlatformInner.getInstance().loginAccount(activity, LOGIN_REQUEST_CODE, showGuestLogin, loginListener);
		
	}
	
	public static void quitGame(Activity activity, QuitGameCallback callback){
		GamePlatformInner.getInstance().quitGame(activity, callback);
	}
	
	public interface LoginListener {
		public void onSuccess(AccountInfo accountInfo);

		public void onCancel();
		
		public void onError(Exception e);
	}
	


}

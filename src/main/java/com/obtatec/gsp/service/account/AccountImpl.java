/*
 * Connects the app to the account service in package com.obtatec.gsp through a bound AIDL service.
 * It exposes login, logout, token, player id, user id, phone number, gold coin, present-event and
 * BI-info queries. The singleton's constructor starts the binding, and onServiceConnected stores
 * the proxy in the static sGSPAccountInterface and notifies mLock, which checkIsBind waits on for
 * up to 600 ms after binding again. Many calls run checkIsBind first and, on failure, unbind, bind
 * again and retry once. The threaded variants post results through runOnUiThread, except
 * getPlayerId, which calls its listener on the worker thread.
 */
package com.obtatec.gsp.service.account;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.obtatec.account.aidl.GSPAccountInterface;
import com.obtatec.gsp.GnException;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.dao.GnSDKSharedPreferences;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.service.account.sdk.listener.AmigoTokenListener;
import com.obtatec.gsp.service.account.sdk.listener.IGetPlayerIdListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnCommonListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;
import com.obtatec.gsp.service.account.sdk.task.GetAmigoTokenTask;
import com.obtatec.gsp.service.activity.AssistActivity;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnLogUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton bridge to the account service in package com.obtatec.gsp over AIDL. Every remote call
 * goes through the static sGSPAccountInterface, which is non-null only while that service is
 * bound.
 */
public class AccountImpl implements IAccount
{
    /**
     * Created lazily by the synchronized getInstance, so the Context passed on the first call is
     * the one used for the initial binding.
     */
    private static AccountImpl sInstance = null;    
    
    public static final String A_APP_ID       = "a";
    public static final String COME_FROM_PACKAGE_NAME = "packageName";
    /**
     * Also the key read from the login JSON in getUserInfo's login branch.
     */
    public static final String PID            = "pid";
    /**
     * MODE carries the boolean isAutoLogin and REQUEST_CODE carries the request code on the intent
     * that loginAccount sends to AssistActivity.
     */
    public static final String MODE           = "mode";
    public static final int AUTO_LOGIN         = 1;
    public static final int SHIELD_VISITOR	   = 6;
    // 由支付使用
    public static final String FOR_PAY_APP_ID = "app_id"; 
    // 由支付使用
    public static final String FOR_PAY_PLAYER_ID = "playerId";
    public static final String REQUEST_CODE   = "requestCode";
    public static final String SHOW_NOTICE    = "showNotice";
    // 调用者设置是否展示 正在登陆界面
    public static final String SHOW_LOGINING_LAYOUT = "showLoginingLayout";
    
    public class IntentGoalConstants {
        /**
         * 启动Activity的目标常量 
         */
        public static final String INTENT_GOAL = "intent_goal";
        /**
         * 获取使用中的帐号 
         */
        public static final int GET_USING_NORMAL_ACCOUNTINFO = 1100;
    }    
    /**
     * Shared by every thread; written by the connection callbacks and by unBindAccount, and tested
     * by checkIsBind, where null means a new binding is needed before any remote call.
     */
    public static GSPAccountInterface sGSPAccountInterface = null;
    /**
     * The same connection object is passed to bindService and unbindService, so unbinding releases
     * exactly the binding this class made.
     */
    protected ServiceConnection mServiceConnection;
    /**
     * Reached only through getInstance; a binding failure here is printed and swallowed, so the
     * instance is still created and later checkIsBind calls try to bind again.
     */
    private AccountImpl(Context context)
    {
        this.mServiceConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The proxy is set and notify is called while holding mLock, so a thread parked in
                // checkIsBind's wait wakes with the proxy already visible.
                synchronized (AccountImpl.this.mLock) {
                    GnLogUtil.e("---账号绑定成功 onServiceConnected");
                    AccountImpl.sGSPAccountInterface = GSPAccountInterface.Stub.asInterface(service);
                    AccountImpl.this.mLock.notify();
                }
            }

            public void onServiceDisconnected(ComponentName name) {
                // Cleared without the lock; the next checkIsBind sees null and binds again.
                AccountImpl.sGSPAccountInterface = null;
                GnLogUtil.e("---账号解除绑定 onServiceDisconnected");
            }
        };
        try {
			bindAccount(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    private void bindAccount(Context context) throws Exception {
        GnLogUtil.i("---开始绑定账号");
        // The action is the AIDL interface's fully qualified name, and setPackage pins the target
        // package, because bindService rejects fully implicit service intents on newer Android
        // versions.
        Intent implicitIntent = new Intent(GSPAccountInterface.class.getName());
        implicitIntent.setPackage("com.obtatec.gsp");
        // The application context keeps the binding alive after the calling Activity is destroyed.
        context.getApplicationContext().bindService(implicitIntent, this.mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The proxy is nulled before unbinding so later checks rebind; unbindService throws
     * IllegalArgumentException when nothing is bound, and the empty catch absorbs it, so calling
     * this twice is harmless.
     */
    public void unBindAccount(Context context) {
        try {
            GnLogUtil.i("---解绑定账号");
            sGSPAccountInterface = null;
            context.getApplicationContext().unbindService(this.mServiceConnection);
        } catch (Exception e) {
        }
    }

    public static synchronized IAccount getInstance(Context context)
    {
        if (sInstance == null) {
            sInstance = new AccountImpl(context);
        }
        return sInstance;
    }

    /**
     * Although declared after the constructor, this field initializer runs before the constructor
     * body, so the connection callback never finds mLock null.
     */
    private final Object mLock = new Object();

    /**
     * Throws GnException when com.obtatec.gsp has no version name, which callers such as
     * isAccountLogin treat as final. Otherwise, if no proxy is held, it binds and waits.
     * onServiceConnected runs on the main thread, so the wake-up can only arrive in time when this
     * is called from another thread.
     */
    public void checkIsBind(Context context) throws Exception {
        String gspVersion = GnCommonUtil.getVersionName(context, "com.obtatec.gsp");
        if (GnCommonUtil.isNull(gspVersion)) {
          	GnLogUtil.i("---没有获取到gsp包信息，忽略绑定");
            throw new GnException("插件没有安装");
        }
        // This test runs outside the lock, so notify may fire before wait starts; wait then runs
        // its full timeout, but the re-check below still finds the proxy and succeeds.
        if (sGSPAccountInterface == null) {
            bindAccount(context);
            synchronized (mLock) {
            	GnLogUtil.i("---获取sGNAccountInterface为null，开始等待");
                try {
					// Waits at most 600 ms; a timeout, an early wake-up or an interrupt all fall
					// through to the same null check.
					mLock.wait(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
            }
            GnLogUtil.i("---获取sGNAccountInterface为null，结束等待");
            if (sGSPAccountInterface == null) {
                throw new Exception("---aidl 绑定不成功。");
            }
        }
    }
    
	/**
     * 查询账户的登陆情况 
     */
    @Override
    public boolean isAccountLogin(Context context)
    {
        // A GnException (service package absent) returns false with no retry. Any other failure,
        // including a RemoteException or a bind timeout, unbinds, binds again and retries once; a
        // second failure also returns false.
        try {
        	checkIsBind(context);
            return sGSPAccountInterface.isAccountLogin(GnCommonConfig.sAppId);
        } catch (GnException e) {
        	GnLogUtil.e(e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            GnLogUtil.e(e.toString());
            unBindAccount(context);
            try {
            	checkIsBind(context);
                return sGSPAccountInterface.isAccountLogin(GnCommonConfig.sAppId);
            } catch (Exception e1) {
            	GnLogUtil.e(e1.toString());
            }
        }
        return false;
    }
    
    /**
     * Time in milliseconds of the last accepted loginAccount call; starting at 0 lets the first
     * call through.
     */
    private long mClickTime = 0;
    // 对于非阻塞方法异步检验绑定
    private void asyncCheckIsBind(final Activity activity) {
    	// Runs the bind check on a new thread so the caller is not blocked for up to 600 ms;
    	// failures are only printed.
    	new Thread() {
	        public void run() {
		        try {
		        	checkIsBind(activity);
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
	        };
        }.start();
    }    
    
    /**
     * 异步获取playerId 
     */
    @Override
    public void getPlayerId(final Context context, final IGetPlayerIdListener gnCommonListener) {
    	new Thread() {
            public void run() {
            	// Starts as "" so the listener is always called, with "" when the bind fails or
            	// the map has no "playerId".
            	String playerId = "";
                try
                {
                	checkIsBind(context);
                    Map infos = sGSPAccountInterface.getBIInfo(GnCommonConfig.sAppId);
                    if (GnCommonUtil.isNotNull(infos) && GnCommonUtil.isNotNull(infos.get("playerId")))
                    {
                    	playerId = infos.get("playerId").toString();
                    }
                } catch (RemoteException re) {
                    // Only a RemoteException leads to unbinding and one retry; a missing package
                    // or bind timeout goes to the last catch with no retry.
                    re.printStackTrace();
                    GnLogUtil.e(re.toString());
                    unBindAccount(context);
                    try {
                    	checkIsBind(context);
                        Map infos = sGSPAccountInterface.getBIInfo(GnCommonConfig.sAppId);
                        if (GnCommonUtil.isNotNull(infos) && GnCommonUtil.isNotNull(infos.get("playerId")))
                        {
                        	playerId = infos.get("playerId").toString();
                        }
                    } catch (Exception e1) {
                    	GnLogUtil.e(e1.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GnLogUtil.e(e.toString());
                }
                gnCommonListener.onComplete(playerId);
            }
        }.start();
    }
    
    /**
     * 获取amigo token 
     */
    @Override
    public void getAmigoToken(Activity activity, AmigoTokenListener listener) {
        try {
        	// The bind check runs on the caller's thread; if it throws, the task is never started
        	// and this method makes no call to the listener.
        	checkIsBind(activity);
        	new GetAmigoTokenTask(listener, sGSPAccountInterface).execute(GnCommonConfig.sAppId);
        } catch (Exception e) {
            e.printStackTrace();
            GnLogUtil.e(e.toString());
        }
    }

    /**
     * 登陆接口 
     * 必须使用Activity 登陆入口 
     */
    @Override
    public void loginAccount(Activity activity, int requestCode, boolean isAutoLogin, IGnUiListener gnUiListener)
    {
    	// 防止玩家连续点击两次，第一次还未回调，又进来执行
    	if (dearUserTMDClickTooFast()) {
    		// Returns without any callback when called again within DOUBLE_CLICK_INTERVAL of the
    		// last accepted call.
    		return;
    	}
    	// The bind check runs in the background while AssistActivity starts, so the proxy may
    	// still be null when that activity opens.
    	asyncCheckIsBind(activity);
		Intent intent = new Intent(activity, AssistActivity.class);
		intent.putExtra(MODE, isAutoLogin);
		intent.putExtra(REQUEST_CODE, requestCode);
		activity.startActivity(intent);
    }
    
    public String getGoldCoin(Activity activity) {
        try {
            // Uses whatever proxy is current, with no bind check; getGoldCoinForGameSDK runs
            // checkIsBind before calling this. A null proxy ends in the generic catch and returns
            // "".
            String rawGoldCoin = sGSPAccountInterface.getGoldCoin(GnCommonConfig.sAppId);
            JSONObject jsonObject = new JSONObject(rawGoldCoin);
            // gold_coin is returned only when status equals CODE_OK_FOR_GOLD_COIN; any other
            // status, bad JSON or failure returns "".
            if (GnCommonConfig.CODE_OK_FOR_GOLD_COIN.equals(jsonObject.getString("status"))) {
                return jsonObject.getString("gold_coin");
            }
        } catch (RemoteException re) {
            // Unbinding here makes the next checked call bind afresh; no retry happens in this
            // method.
            unBindAccount(activity);
            re.printStackTrace();
            GnLogUtil.e(re.toString());
        } catch (Exception e) {
            e.printStackTrace();
            GnLogUtil.e(e.toString());
        }
        return "";
    }
    
    private boolean dearUserTMDClickTooFast() {
        // Rejected calls do not update mClickTime. If the last accepted call was at 5000 ms and
        // the interval is 1000 ms, a call at 5400 returns true and one at 6000 returns false and
        // becomes the new reference.
        if (System.currentTimeMillis() - mClickTime < GnCommonConfig.DOUBLE_CLICK_INTERVAL) {
            return true;
        } else {
            mClickTime = System.currentTimeMillis();
            return false;
        }
    }
    
    public boolean getPresentEvent(Activity activity) {
        String timestamp = "";
        try {
            timestamp = GnSDKSharedPreferences.getInstance(activity).getPresentEeventTimestamp();
            // Sends the stored timestamp; like getGoldCoin, this uses the current proxy without a
            // bind check.
            String result = sGSPAccountInterface.getPresentEvent(GnCommonConfig.sAppId, timestamp);
            JSONObject jsonObject = new JSONObject(result);
            if (GnCommonConfig.CODE_OK.equals(jsonObject.getString("status"))) {
            	GnSDKSharedPreferences.getInstance(activity).setPresentEevent(jsonObject.getString("timestamp"), true);
            }
            // Returns true once the call and JSON parse succeed, even when status is not CODE_OK;
            // the stored timestamp changes only on CODE_OK.
            return true;
        } catch (RemoteException re) {
            unBindAccount(activity);
            re.printStackTrace();
            GnLogUtil.e(re.toString());
        } catch (Exception e) {
            e.printStackTrace();
            GnLogUtil.e(e.toString());
        }
        return false;
    }
    
    public void getGoldCoinForGameSDK(final Activity activity, final IGnCommonListener gnCommonListener) {
    	new Thread() {
            public void run() {
                try {
                	// A bind failure is only printed; getGoldCoin still runs and returns "" if no
                	// proxy is held.
                	checkIsBind(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String goldCoin = getGoldCoin(activity);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or null amount becomes onError; anything else goes to
                        // onComplete, both on the UI thread.
                        if (GnCommonUtil.isNull(goldCoin)) {
                            gnCommonListener.onError(new Exception("get gold coin error"));
                        } else {
                            gnCommonListener.onComplete(goldCoin);
                        }
                    }
                });
            }
        }.start();
    }
    
    public void getPhoneNumberForGameSDK(final Activity activity, final IGnCommonListener gnCommonListener) {
        new Thread() {
            public void run() {
            	String phoneNumber = "";
                try {
                	checkIsBind(activity);
                    Map infos = sGSPAccountInterface.getBIInfo(GnCommonConfig.sAppId);
                    // The phone number comes from the "tn" entry of the BI map; failures deliver
                    // "" through onComplete, never onError.
                    if (GnCommonUtil.isNotNull(infos) && GnCommonUtil.isNotNull(infos.get("tn"))) {
                    	phoneNumber = infos.get("tn").toString();
                    }
                } catch (RemoteException re) {
                    re.printStackTrace();
                    GnLogUtil.e(re.toString());
                    unBindAccount(activity);
                    try {
                    	checkIsBind(activity);
                        Map infos = sGSPAccountInterface.getBIInfo(GnCommonConfig.sAppId);
                        if (GnCommonUtil.isNotNull(infos) && GnCommonUtil.isNotNull(infos.get("tn"))) {
                        	phoneNumber = infos.get("tn").toString();
                        }
                    } catch (Exception e1) {
                    	GnLogUtil.e(e1.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GnLogUtil.e(e.toString());
                }
                final String result = phoneNumber;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gnCommonListener.onComplete(result);
                    }
                });
            }
        }.start();
    }    
    /**
     * Runs on the caller's thread, so a failed first attempt plus the rebind can block for up to
     * about 1.2 s of waiting. Any exception triggers one unbind, rebind and retry; a second
     * failure is only logged.
     */
    public void logoutAccount(Activity activity) {
        try {
        	checkIsBind(activity);
            sGSPAccountInterface.logoutAccount(GnCommonConfig.sAppId);
        } catch (Exception e) {
            e.printStackTrace();
            GnLogUtil.e(e.toString());
            unBindAccount(activity);
            try {
            	checkIsBind(activity);
                sGSPAccountInterface.logoutAccount(GnCommonConfig.sAppId);
            } catch (Exception e1) {
            	GnLogUtil.e(e1.toString());
            }
        }
    }
    
    public void getUserId(final Activity activity, final IGnCommonListener gnCommonListener) {
    	new Thread() {
            public void run() {
            	String userId = "";
                try {
                	checkIsBind(activity);
                	// Only a RemoteException leads to one retry; a bind failure goes straight to
                	// the last catch and "" is delivered.
                	userId = sGSPAccountInterface.getUserId(GnCommonConfig.sAppId);
                } catch (RemoteException re) {
                    re.printStackTrace();
                    GnLogUtil.e(re.toString());
                    unBindAccount(activity);
                    try {
                    	checkIsBind(activity);
                        userId = sGSPAccountInterface.getUserId(GnCommonConfig.sAppId);
                    } catch (Exception e1) {
                    	GnLogUtil.e(e1.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GnLogUtil.e(e.toString());
                }
                final String result = userId;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gnCommonListener.onComplete(result);
                    }
                });
            }
        }.start();
    }
    
    public void getBIInfo(Activity activity, final IGnCommonListener gnCommonListener) {
    	new Thread() {
            public void run() {
            	// Stays null when both attempts fail, and the listener still receives onComplete
            	// with null rather than onError.
            	Map biInfo = null;
                try {
                	checkIsBind(activity);
                	biInfo = sGSPAccountInterface.getBIInfo(GnCommonConfig.sAppId);
                } catch (RemoteException re) {
                    re.printStackTrace();
                    GnLogUtil.e(re.toString());
                    unBindAccount(activity);
                    try {
                    	checkIsBind(activity);
                        biInfo = sGSPAccountInterface.getBIInfo(GnCommonConfig.sAppId);
                    } catch (Exception e1) {
                    	GnLogUtil.e(e1.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GnLogUtil.e(e.toString());
                }
                final Map result = biInfo;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gnCommonListener.onComplete(result);
                    }
                });
            }
        }.start();
    }    

    @Override
    public void getUserInfo(Activity activity, final IGnCommonListener listener) {
        // Uses the login flow only on Gionee devices in common mode that have com.obtatec.account
        // installed. Everywhere else the user info comes from the BI info map.
        if (GnCommonUtil.isGionee() && GnCommplatformImplForBase.isCommonType() &&
        		GnCommonUtil.isNotNull(GnCommonUtil.getVersionName(activity, "com.obtatec.account"))) {
            // Goes through the login flow with request code 1 and auto-login true, mapping the
            // returned JSON into a UserInfo.
            GnCommplatformImplForBase.getInstance(activity).loginAccount(activity, 1, true, new IGnUiListener() {
                 @Override
                 public void onError(Exception e) {
                     listener.onError(e);
                 }

                 @Override
                 public void onComplete(JSONObject jsonObj) {
                     try {
                         String playerId = jsonObj.optString(PID);
                         // get throws JSONException when "u" or "as" is missing, and the cast
                         // throws when the value is not a String; either case reports onError
                         // carrying the JSON text. The optString keys default to "".
                         String amigoUserId = (String) jsonObj.get("u");
                         String amigoToken = (String) jsonObj.get("as");
                         String amigoTn = jsonObj.optString("tn");
                         String amigoNa = jsonObj.optString("na");
                         com.obtatec.gsp.service.account.sdk.UserInfo sdkUserInfo = new com.obtatec.gsp.service.account.sdk.UserInfo();
                         sdkUserInfo.setPlayerId(playerId);
                         sdkUserInfo.setUserId(amigoUserId);
                         sdkUserInfo.setTn(amigoTn);
                         sdkUserInfo.setPlayerName(amigoNa);
                         listener.onComplete(sdkUserInfo);
                     } catch (Exception e) {
                         e.printStackTrace();
                         listener.onError(new Exception(jsonObj.toString()));
                     }
                 }

                 @Override
                 public void onCancel() {
                     listener.onError(new Exception("onCancel"));
                 }
             });
        } else {
            // If getBIInfo delivers null, infoMap.get throws NullPointerException, which the catch
            // turns into onError with the message "null".
            getBIInfo(activity, new IGnCommonListener() {
                @Override
                public <T> void onComplete(T result) {
                    try {
                        @SuppressWarnings("unchecked")
                        Map<String, String> infoMap = (Map<String, String>) result;
                        com.obtatec.gsp.service.account.sdk.UserInfo sdkUserInfo = new com.obtatec.gsp.service.account.sdk.UserInfo();
                        // Each field comes from a fixed BI-map key; a missing key leaves that
                        // field null and still reports onComplete.
                        sdkUserInfo.setPlayerId(infoMap.get("playerId"));
                        sdkUserInfo.setUserId(infoMap.get("userId"));
                        sdkUserInfo.setTn(infoMap.get("tn"));
                        sdkUserInfo.setPlayerName(infoMap.get("playerName"));
                        listener.onComplete(sdkUserInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onError(new Exception(String.valueOf(result)));
                    }
                }

                @Override
                public void onError(Exception e) {
                    listener.onError(e);
                }
            });
        }
    }
}

/*
 * A standalone front end that passes most calls to the base platform object. It adds an RSA
 * private key for creating orders and its own AmigoPayer for payment. getInstance must come first,
 * because it stores the base reference that every other method uses. init then stores the key that
 * createOrder passes on. getGnInstanllPackageInfoList copies each configured component APK and
 * reports its package, version and copy path. pay creates one AmigoPayer the first time and reuses
 * it, pointing it at the latest activity. onResume reaches that payer only after pay has created
 * it.
 */
package com.obtatec.gsp.standalone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obtatec.gsp.AmigoPayer;
import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.GnOrderInfo;
import com.obtatec.gsp.data.GnComponentConfigData;
import com.obtatec.gsp.data.GnInstanllPackageInfo;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.service.account.sdk.listener.IGnCheckUpdateListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnCreateOrderListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnDownloadListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnInstallListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;
import com.obtatec.gsp.service.promotion.GnPromotionCallback;
import com.obtatec.gsp.util.GnCommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GnCommplatformForStandalone {
	private static GnCommplatformForStandalone sGnCommplatform = null;
    private static Context sContext;
    private static GnCommplatformImplForBase sGnCommplatformImplForBase;
    private AmigoPayer mAmigoPayer;
    
    /**
     * Empty until init sets it; createOrder passes whatever is stored at the time of the call.
     */
    public static String sRsaPrivate = "";
    
    private GnCommplatformForStandalone(Context context) {
        // The application context is kept so that the static field does not hold on to an
        // Activity.
        sContext = context.getApplicationContext();
    }

    public synchronized static GnCommplatformForStandalone getInstance(
            Context context) {
        if (sGnCommplatform == null) {
            sGnCommplatform = new GnCommplatformForStandalone(context);
        }
        // The base reference is fetched again on every call, even when the singleton already
        // exists.
        sGnCommplatformImplForBase = (GnCommplatformImplForBase) GnCommplatformImplForBase.getInstance(context);
        return sGnCommplatform;
    }
    
    public void init(Context context, GnEType gnEType, String appId, String rsaPrivate) {
    	// The base is initialised first, and then the key used later by createOrder is stored.
    	sGnCommplatformImplForBase.init(context, gnEType, appId);
		sRsaPrivate = rsaPrivate;
	}
    
    public boolean checkInstanllState(Activity activity) {
    	return sGnCommplatformImplForBase.checkInstanllState(activity);
    }

    //获取本地应用包名和版本号
    public List<GnInstanllPackageInfo> getGnInstanllPackageInfoList(Activity activity) {
    	List<GnInstanllPackageInfo> result = new ArrayList<GnInstanllPackageInfo>();
    	
    	// Returns an array of lists. Empty lists are skipped, and each entry yields one info. For
    	// example, lists of size 0 and 2 give two results.
    	List<GnComponentConfigData>[] componentConfigDataListArray = sGnCommplatformImplForBase.getGnComponentConfigDataList(activity);
    	for (List<GnComponentConfigData> tempList : componentConfigDataListArray) {
			if (tempList.size() == 0) {
				continue;
			}
			
			for (GnComponentConfigData gnComponentConfigData : tempList) {
				String packageName = gnComponentConfigData.packageName;
				String versionName = gnComponentConfigData.currentVersion;
		        // Every entry is copied to a file, and the absolute path of that copy is reported
		        // rather than the component's source.
		        File file = GnCommonUtil.copyApk(activity, gnComponentConfigData);
		    	String filePath = file.getAbsolutePath();
				GnInstanllPackageInfo gnInstanllPackageInfo = new GnInstanllPackageInfo(packageName, versionName, filePath);
				result.add(gnInstanllPackageInfo);
			}
		}
    	
    	return result;
    }
    
	public void checkUpdate(Activity activity, IGnCheckUpdateListener gnCheckUpdateListener) {
		sGnCommplatformImplForBase.checkUpdate(activity, gnCheckUpdateListener);
	}
	
	public void download(Activity activity, IGnDownloadListener gnDownloadListener) {
		sGnCommplatformImplForBase.download(activity, gnDownloadListener);
	}
	
	public void install(Activity activity, IGnInstallListener gnInstallListener, boolean isAutoInstall) {
		sGnCommplatformImplForBase.install(activity, gnInstallListener, isAutoInstall);
	}
    
    public void createOrder(Activity activity, CreateOrderForStandalone order, IGnCreateOrderListener gnCreateOrderListener) {
    	// The base builds the order that the listener carries; the order given here takes its place.
    	if (order != null) {
    		gnCreateOrderListener.setCreateOrderForStandalone(order);
    	}
    	sGnCommplatformImplForBase.createOrder(activity, sRsaPrivate, gnCreateOrderListener);
	}

	public void onResume() {
		// Does nothing until pay has created the payer.
		if (mAmigoPayer != null) {
			mAmigoPayer.onResume();
		}
	}
	
	public void pay(Activity activity, GnOrderInfo pOrderInfo, AmigoPayer.MyPayCallback pPayCallback) {
		if (null == mAmigoPayer) {
			mAmigoPayer = new AmigoPayer(activity);
		}
		// The flag is set again before every payment. setActivity points the reused payer at the
		// current activity instead of the one it was built with.
		mAmigoPayer.mGspFlag = 2;
		mAmigoPayer.setActivity(activity);
		mAmigoPayer.pay(pOrderInfo, pPayCallback);
    }
	
	public void loginAccount(Activity activity, int pRequestCode,
			boolean mode, IGnUiListener pIGnUiListener) {
		sGnCommplatformImplForBase.loginAccount(activity, pRequestCode, mode, pIGnUiListener);
    }
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		sGnCommplatformImplForBase.onActivityResult( requestCode, resultCode, data);
    }
	
	public void queryPromotion(Activity activity, GnPromotionCallback promotionCallback) {
		sGnCommplatformImplForBase.queryPromotion(activity, promotionCallback);
	}
}

/*
 * Gives a host app one entry point for the custom-channel flow and passes most of the work to the
 * shared GnCommplatformImplForBase instance. Callers get the object from getInstance, which also
 * refreshes the static base reference on every call. They then call init, which hands the base its
 * type and API key and stores the RSA private key in a static field. createOrder passes that key
 * to the base, so init must run before any order is made. pay drives its own AmigoPayer with a
 * bundle of channel and user data, while install, login, activity results and promotion queries go
 * straight to the base.
 */
package com.obtatec.gsp.standalone.customchannel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obtatec.gsp.AmigoPayer;
import com.obtatec.gsp.GnECustomChannel;
import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.GnOrderInfo;
import com.obtatec.gsp.data.GnComponentConfigData;
import com.obtatec.gsp.data.GnInstanllPackageInfo;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.service.account.sdk.listener.IGnCreateOrderListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnInstallListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;
import com.obtatec.gsp.service.promotion.GnPromotionCallback;
import com.obtatec.gsp.standalone.CreateOrderForStandalone;
import com.obtatec.gsp.util.GnCommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * --------------------------------------------
 * @title 渠道服供cp独立使用的入口
 * --------------------------------------------
 */
public class GnCommplatformForCustomChannelStandalone {

    /**
     * Created on the first getInstance call and kept from then on, so every caller shares this one
     * object and its stored key.
     */
    private static GnCommplatformForCustomChannelStandalone sGnCommplatform = null;
    /**
     * Reassigned on every getInstance call, so instance methods use whatever base the latest call
     * returned.
     */
    private static GnCommplatformImplForBase sGnCommplatformImplForBase = null;
    public static String sRsaPrivate = "";
    private static Context sContext = null;
    private final static String INTENT_EXTRA_CUSTOM_CHANNEL = "custom_channel";
    private final static String INTENT_EXTRA_CP_USER_ID = "cp_user_id";
    /**
     * Created with the first Activity passed to pay and reused afterwards; pay points it at the
     * current Activity each time.
     */
    private AmigoPayer ap = null;

    //---------------------------------- 初始化环境 -------------------------------------->
    private GnCommplatformForCustomChannelStandalone(Context context) {
        // Keeps the application context rather than the Context that was passed in.
        sContext = context.getApplicationContext();
    }

    /**
     * 单例获取Gn入口
     * @param context
     * @return
     */
    public synchronized static GnCommplatformForCustomChannelStandalone getInstance(Context context) {
        if (sGnCommplatform == null) {
            sGnCommplatform = new GnCommplatformForCustomChannelStandalone(context);
        }
        sGnCommplatformImplForBase = (GnCommplatformImplForBase) GnCommplatformImplForBase.getInstance(context);
        return sGnCommplatform;
    }

    /**
     * 进行初始化工作
     */
    public void init(Context context, GnEType type, String apiKey, String rsaPrivate) {
        // The base is initialised before the key is checked, so a missing key still leaves the
        // base set up, and the exception leaves sRsaPrivate unchanged.
        sGnCommplatformImplForBase.init(context, type, apiKey);
        if (GnCommonUtil.isNull(rsaPrivate)) {
            throw new RuntimeException("rsaPrivate为空");
        }
        sRsaPrivate = rsaPrivate;
    }

    //----------------------------------安装环节 -------------------------------------->
    /**
     * 组件是否已安装
     * @param activity
     * @return
     */
    public boolean checkInstanllState(Activity activity) {
        return sGnCommplatformImplForBase.checkInstanllState(activity);
    }

    /**
     * 获取需要安装的组件的apk路径等信息
     * @param activity
     * @return
     */
    public List<GnInstanllPackageInfo> getGnInstanllPackageInfoList(Activity activity) {
        List<GnInstanllPackageInfo> resultList = new ArrayList<GnInstanllPackageInfo>();
        List<GnComponentConfigData>[] componentConfigDataListArray = sGnCommplatformImplForBase.getGnComponentConfigDataList(activity);
        // Walks the lists in array order and each entry in list order, so lists of sizes 2, 0 and
        // 1 give three entries in that order; empty lists add nothing.
        for (List<GnComponentConfigData> tempList : componentConfigDataListArray) {
            if (tempList.size() == 0) {
                continue;
            }
            for (GnComponentConfigData gnComponentConfigData : tempList) {
                String packageName = gnComponentConfigData.packageName;
                String versionName = gnComponentConfigData.currentVersion;
                // Copies the component's APK with GnCommonUtil.copyApk, and the returned info
                // records the absolute path of that copy.
                File file = GnCommonUtil.copyApk(activity, gnComponentConfigData);
                String filePath = file.getAbsolutePath();
                GnInstanllPackageInfo gnInstanllPackageInfo = new GnInstanllPackageInfo(packageName, versionName, filePath);
                resultList.add(gnInstanllPackageInfo);
            }
        }
        return resultList;
    }

    /**
     * 安装需要安装的应用
     * @param activity
     */
    public void install(Activity activity, IGnInstallListener gnInstallListener, boolean isAutoInstall) {
        sGnCommplatformImplForBase.install(activity, gnInstallListener, isAutoInstall);
    }

    /**
     * 获取服务器订单信息
     * @param gnCreateOrderListener
     */
    public void createOrder(Activity activity, CreateOrderForStandalone order, IGnCreateOrderListener gnCreateOrderListener) {
        // The base builds the order that the listener carries; the order given here takes its place.
        if (order != null) {
            gnCreateOrderListener.setCreateOrderForStandalone(order);
        }
        // Passes the key stored by init, so init must already have run with a non-empty key.
        sGnCommplatformImplForBase.createOrder(activity, sRsaPrivate, gnCreateOrderListener);
    }

    /**
     * 支付
     */
    public void pay(Activity activity, GnOrderInfo orderInfo, final AmigoPayer.MyPayCallback myPayCallback, final GnECustomChannel customChannel, String cpUserId) {
        if (ap == null) {
            ap = new AmigoPayer(activity);
        }
        // The flag is set to 3 and the activity is updated before the channel check, so a call
        // that then throws still leaves both changed on the payer.
        ap.mGspFlag = 3;
        ap.setActivity(activity);
        Bundle bundlePara = new Bundle();
        // A missing channel throws RuntimeException, and AmigoPayer.pay is not reached.
        if (GnCommonUtil.isNull(customChannel)) {
            throw new RuntimeException("customChannel为空");
        }
        // The channel goes into the bundle by its toString value under "custom_channel", and
        // cpUserId goes under "cp_user_id" exactly as given, even when it is null.
        bundlePara.putString(INTENT_EXTRA_CUSTOM_CHANNEL, customChannel.toString());
        bundlePara.putString(INTENT_EXTRA_CP_USER_ID, cpUserId);
        ap.pay(orderInfo, myPayCallback, bundlePara);
    }

    /**
     * 登录
     * @param gnUiListener
     */
    public void loginAccount(Activity activity, int requestCode, boolean isAutoLogin, IGnUiListener gnUiListener) {
        sGnCommplatformImplForBase.loginAccount(activity, requestCode, isAutoLogin, gnUiListener);
    }

    /**
     * The host activity should pass its results here so the base can see the result of a login
     * started with that requestCode.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sGnCommplatformImplForBase.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 查询活动
     * @param promotionCallback
     */
    public void queryPromotion(Activity activity, GnPromotionCallback promotionCallback) {
        sGnCommplatformImplForBase.queryPromotion(activity, promotionCallback);
    }
}

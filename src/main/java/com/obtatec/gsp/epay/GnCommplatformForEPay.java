/*
 * Gives third-party apps one shared entry point for the e-pay functions and passes every call
 * unchanged to a GnCommplatformImplForBase. getInstance has to be called first. It creates the
 * facade once and, on every call, sets again the static base-implementation reference that all
 * instance methods delegate to, so all callers share that single reference.
 */
package com.obtatec.gsp.epay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.service.account.sdk.listener.IGnCommonListener;

/**
 * @描述：第三方应用接口类
 */
public class GnCommplatformForEPay {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static GnCommplatformForEPay sGnCommplatform = null;
    private static Context sContext;
    private static GnCommplatformImplForBase sGnCommplatformImplForBase;

    private GnCommplatformForEPay(Context context) {
        // Keeps only the application-level context, so an Activity passed to getInstance is not
        // held by this static field.
        sContext = context.getApplicationContext();
    }
    
    /**
     * @描述：获取单例操作对象
     */
    public static synchronized GnCommplatformForEPay getInstance(Context context) {
        if (sGnCommplatform == null) {
            sGnCommplatform = new GnCommplatformForEPay(context);
        }
        // Runs on every call, not only the first, so the base reference is reassigned each time
        // from the context passed in.
        sGnCommplatformImplForBase = (GnCommplatformImplForBase) GnCommplatformImplForBase
                .getInstance(context);
        return sGnCommplatform;
    }

    /**
     * 
     * @描述：初始化GSP
     * @param context 应用程序的Activity或Application
     * @param eType 语言环境
     * @param appID 分配的应用ID
     */
    public void init(Context context, GnEType eType, String appID) {
        // Needs the base reference that getInstance sets; the constructor is private, so any
        // instance came from getInstance and the reference is already set.
        sGnCommplatformImplForBase.init(context, eType, appID);
    }

    /**
     * 
     * @描述：检查是否安装Gsp中心
     * @param activity 应用当前的Activity
     */
    public boolean checkInstanllState(Activity activity) {
        return sGnCommplatformImplForBase.checkInstanllState(activity);
    }

    /**
     * 
     * @描述：启动我的银行卡界面activity
     * @param activity 启动我的银行卡界面的当前Activity
     * @param callBack 启动给调用发通知
     * @param data 启动界面可以携带的信息
     */
    public void startMyBankCardActivity(Activity activity ,IGnCommonListener callBack, Bundle data) {
        sGnCommplatformImplForBase.startMyBankCardActivity(activity, callBack, data);
    }
    
    /**
     * 
     * @描述：启动设置支付密码界面activity
     * @param activity 启动设置支付密码界面的当前Activity
     * @param callBack 启动给调用发通知
     * @param data 启动界面可以携带的信息
     */
    public void startSetPaymentPassword(Activity activity ,IGnCommonListener callBack, Bundle data) {
        sGnCommplatformImplForBase.startSetPaymentPassword(activity, callBack, data);
    }
   
    /**
     * 
     * @描述：启动找回支付密码界面activity
     * @param activity 启动找回支付密码界面的当前Activity
     * @param callBack 启动给调用发通知
     * @param data 启动界面可以携带的信息
     */
    public void startForgetPaymentPassword(Activity activity ,IGnCommonListener callBack, Bundle data) {
        sGnCommplatformImplForBase.startForgetPaymentPassword(activity, callBack, data);
    }
}

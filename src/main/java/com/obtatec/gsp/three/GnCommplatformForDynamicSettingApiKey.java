/*
 * Wraps the shared GnCommplatformImplForBase so a host app can initialise it and later replace its
 * API key. getInstance builds the wrapper once and refreshes the base reference on every call.
 * init passes the type and key to the base, and setApiKey forwards a new key to that same base.
 */
package com.obtatec.gsp.three;

import android.content.Context;

import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.service.GnCommplatformImplForBase;

/**
 * --------------------------------------------
 * @title 渠道服入口，可动态设置apikey
 * --------------------------------------------
 */
public class GnCommplatformForDynamicSettingApiKey {

    private static GnCommplatformForDynamicSettingApiKey sGnCommplatform = null;
    private static GnCommplatformImplForBase sGnCommplatformImplForBase = null;
    private static Context sContext = null;

    private GnCommplatformForDynamicSettingApiKey(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * 单例获取Gn入口
     * @param context
     * @return
     */
    public synchronized static GnCommplatformForDynamicSettingApiKey getInstance(Context context) {
        if (sGnCommplatform == null) {
            sGnCommplatform = new GnCommplatformForDynamicSettingApiKey(context);
        }
        // Fetched again on each call, so the wrapper always uses the base returned by the latest
        // getInstance.
        sGnCommplatformImplForBase = (GnCommplatformImplForBase) GnCommplatformImplForBase.getInstance(context);
        return sGnCommplatform;
    }

    /**
     * 进行初始化工作
     */
    public void init(Context context, GnEType type, String apiKey) {
        sGnCommplatformImplForBase.init(context, type, apiKey);
    }

    /**
     * 动态设置apikey。
     * @param apiKey
     */
    public void setApiKey(String apiKey){
    	// Goes to the base reference set by the most recent getInstance call.
    	sGnCommplatformImplForBase.setApiKey(apiKey);
    }
}

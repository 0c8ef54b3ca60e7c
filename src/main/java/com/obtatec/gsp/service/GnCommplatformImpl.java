/*
 * Exposes the GnCommplatform API as a lazily created singleton whose methods pass their arguments
 * on to the GamePlatformInner singleton. The private constructor stores that singleton in a static
 * field, so the forwarding methods only work after getInstance has run once. Some arguments are
 * dropped on the way: init ignores element, and the constructor ignores context.
 */
package com.obtatec.gsp.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obtatec.gamesdk.core.GamePlatformInner;
import com.obtatec.gsp.GnCommplatform;
import com.obtatec.gsp.GnEFloatingBoxPositionModel;
import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.service.account.sdk.listener.AmigoTokenListener;
import com.obtatec.gsp.service.account.sdk.listener.IGetPlayerIdListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnCommonListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;
import com.obtatec.gsp.service.promotion.GnPromotionCallback;

public class GnCommplatformImpl extends GnCommplatform {

    private static GnCommplatformImpl sGnCommplatformImpl = null;
    private static GamePlatformInner sGamePlatformInner = null;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized GnCommplatform getInstance(Context context) {
        if (sGnCommplatformImpl == null) {
            sGnCommplatformImpl = new GnCommplatformImpl(context);
        }
        return sGnCommplatformImpl;
    }

    private GnCommplatformImpl(Context context) {
        // The Context argument is not stored or used.
        sGamePlatformInner = GamePlatformInner.getInstance();
    }

    public boolean isAccountLogin(Context context) {
        return sGamePlatformInner.isAccountLogin(context);
    }

    public void loginAccount(Activity activity, int requestCode, boolean isAutoLogin,
            IGnUiListener listener) {
        sGamePlatformInner.loginAccount(activity, requestCode, isAutoLogin, listener);
    }

    public void getAmigoToken(final Activity activity, final AmigoTokenListener listener) { 
        sGamePlatformInner.getAmigoToken(activity, listener);
    }
    
    @Override
    @Deprecated
    public boolean checkLocalEnvironment(Activity activity, GnBaseInstallListener callback) {
        return sGamePlatformInner.checkLocalEnvironment(activity, callback);
    }

    @Deprecated
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sGamePlatformInner.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void init(Context context, GnEType element, String apiKey) {
        // Only context and apiKey are forwarded.
        sGamePlatformInner.init(context, apiKey);
    }

    public <UserInfo> void getUserInfo(Activity activity, IGnCommonListener listener) {
    }

    public void queryPromotion(Activity activity, GnPromotionCallback callback) {
    }

    public void queryPromotionResult(Activity activity, String SKUIds) {
    }

    @Override
    public void setFloatingBoxOriginPosition(
            GnEFloatingBoxPositionModel floatingBoxPositionModel) {
        sGamePlatformInner.setFloatingBoxOriginPosition(floatingBoxPositionModel);    
    }

    public void getPlayerId(Context context, IGetPlayerIdListener listener) {
        sGamePlatformInner.getPlayerId(context, listener);
    }

}

/*
 * Defines the payment entry point as an abstract type: callers get an instance, call init with a
 * context, scene and token, and then call pay, which reports its outcome through
 * UnifiedPayCallback. The instance is created by reflection, so this type never references the
 * implementing class at compile time.
 */
package com.obtatec.gsp.unified;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.service.promotion.IPromotion;
import com.obtatec.gsp.unified.listener.UnifiedPayCallback;
import com.obtatec.gsp.util.GnReflectionTools;

/**
 * 统一支付平台。<br/>
 * 调用pay()方法发起支付，支付结果通过UnifiedPayCallback回调。
 */
public abstract class UnifiedPaymentPlatform implements IPromotion {

    /**
     * 初始化统一支付平台
     * @param ctx 上下文
     * @param eType 支付场景
     * @param token 支付token
     */
    public abstract void init(Context ctx, GnEType eType, String token);

    /**
     * 发起统一支付
     * @param activity 启动支付的Activity
     * @param bundle 支付需要的参数
     * @param unifiedPayCallback 支付结果回调接口
     */
    public abstract void pay(Activity activity, Bundle bundle, UnifiedPayCallback unifiedPayCallback);

    /**
     * 通过反射获取统一支付实现类的实例
     *
     * @param ctx 上下文
     * @return 统一支付实例
     */
    public static synchronized UnifiedPaymentPlatform getInstance(Context ctx) {
        // The class is located by name at run time, so no compile-time dependency on it exists.
        String className = "com.obtatec.gsp.unified.service.UnifiedPaymentPlatformImpl";
        String methodName = "getInstance";
        Class<?>[] parameterTypes = { Context.class };
        Object[] parameterValues = {ctx};
        try {
            // The result of the implementation's static getInstance(Context) is cast here, so a
            // wrong return type throws inside the try and is handled below like a missing class.
            return (UnifiedPaymentPlatform)GnReflectionTools.getStaticMethod(className, methodName, parameterTypes, parameterValues);
        } catch (Exception e) {
            // Every reflection failure is printed and rethrown as an unchecked RuntimeException,
            // so callers never receive null because of a failure.
            e.printStackTrace();
            throw new RuntimeException("找不到类或者方法com.gionee.gsp.unified.service.UnifiedPaymentPlatformImpl.getInstance(context)");
        }
    }

}

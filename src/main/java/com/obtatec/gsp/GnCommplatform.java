/*
 * Abstract SDK entry point joining the account, pay and promotion interfaces with init and
 * floating-box setup. getInstance finds the implementation at run time by calling a static
 * getInstance(Context) on a class named by string, so this class needs no compile-time link to it.
 * Callers obtain an instance, then call init with the dependency type and package name.
 */
package com.obtatec.gsp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obtatec.gsp.service.GnBaseInstallListener;
import com.obtatec.gsp.service.account.IAccount;
import com.obtatec.gsp.service.pay.IPay;
import com.obtatec.gsp.service.promotion.IPromotion;
import com.obtatec.gsp.util.GnReflectionTools;

/**
 * 游戏支持依赖对外统一接口
 */
public abstract class GnCommplatform implements IAccount, IPay, IPromotion {

	/**
	 * 初始化游戏支持依赖对象
	 * @return GnCommplatform 实例
	 */
	public static synchronized GnCommplatform getInstance(Context context) {
		// If this class is renamed or removed without updating this string, every getInstance call
		// fails.
		String cls = "com.obtatec.gsp.service.GnCommplatformImpl";
		String methodName = "getInstance";
		Class<?>[] paramsTypeArray = new Class<?>[] { Context.class };
		Object[] paramsObjectArray = new Object[] { context };
		try {
		 return (GnCommplatform) GnReflectionTools.getStaticMethod(cls, methodName, paramsTypeArray, paramsObjectArray);
		 } catch (Exception e) {
			 // Any reflection failure is printed and rethrown as an unchecked RuntimeException, so
			 // callers never receive null.
			 e.printStackTrace();
			 throw new RuntimeException("找不到类或者方法com.gionee.gsp.service.GnCommplatformImpl.getInstance(context)");
		 }
	}

	/**
	 * 初始化SDK
	 * @param context 当前游戏的上下文
	 * @param type 游戏支持依赖类型
	 * @param packageName 开发者中心分配给该游戏的packageName
	 * */
	abstract public void init(Context context, GnEType type, String packageName);

	/**
	 * @param activity 当前游戏的Activity
	 * @param listener 成功后的回调接口
	 */
	@Deprecated
	abstract public boolean checkLocalEnvironment(Activity activity, GnBaseInstallListener listener);

	/**
	 * Activity生命周期接口，需在当前游戏的Activity的onActivityResult中调用。
	 */
	@Deprecated
	abstract public void onActivityResult(int requestCode, int resultCode, Intent data);
	
	/**
	 * 设置悬浮框初始位置
	 * @param model 位置
	 */
	abstract public void setFloatingBoxOriginPosition(GnEFloatingBoxPositionModel model);
}

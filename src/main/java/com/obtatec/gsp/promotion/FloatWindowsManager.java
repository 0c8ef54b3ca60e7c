/*
 * Keeps a single promotion banner, a marquee text view in a system overlay window, and drives its
 * animations. createFloatWindow plays the intro frames as a one-shot background and shows the
 * title 2200 ms later. It also asks the handler from first creation for a HANDLE_FLAGE message,
 * which PromotionFloatWindowService answers by calling noticeFloatView. Tapping the banner opens
 * the promotion activity with the stored title and promotion, stops that service and removes the
 * view; destroyFloatView removes it only when this app is not on top.
 */
package com.obtatec.gsp.promotion;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.util.GnCommonUtil;
import com.zaltavia.statistics.ZaltaViaAgent;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowsManager {
	private Application mApplication;
	private MarqueeTextView mFloatView;
	public boolean mIsFloatShow = false;
	private Handler handler;
	private static WindowManager mWindowManager;
	private static FloatWindowsManager sInstance;
	private String mPromotion;
	private String mFloatingWindowTitle;
	
	private FloatWindowsManager(Application application,Handler handler) {
		mApplication = application;
		this.handler = handler;
		mWindowManager = (WindowManager) mApplication.getSystemService(Context.WINDOW_SERVICE);
	}
	
	/**
	 * A null application gives null; after the first call the arguments are ignored, so the
	 * handler of the first caller is the one kept.
	 */
	public synchronized static FloatWindowsManager getInstance(Application application,Handler handler) {
		if(null == application) {
			return null;
		}
		if (null != sInstance) {
			return sInstance;
		}
		sInstance = new FloatWindowsManager(application,handler);
		return sInstance;
	}
	
	@SuppressLint("NewApi")
	public void createFloatWindow(List<Object> aniList,String floatingWindowTitle,String promotion) {
		List<Object> tempList = new ArrayList<Object>(aniList);
		// An empty frame list returns before anything is stored or shown.
		if(tempList.size() == 0) {
			return;
		}
		// Stored before the shown check, so a call while the banner is up changes what a later tap
		// sends but not the text on screen.
		mPromotion = promotion;
		mFloatingWindowTitle = floatingWindowTitle;
		if(mIsFloatShow) {
			System.out.println("Float already show");
			return;
		}
		if(mFloatView == null) {
			mFloatView = getView();
		}
		final WindowManager.LayoutParams floatParams = new WindowManager.LayoutParams();
		if(isAndroidM()) {
			floatParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		}else {
			floatParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		}
		floatParams.format = PixelFormat.RGBA_8888;
		// The window never takes focus, and touches outside its bounds go to the windows behind
		// it.
		floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		floatParams.width = GnCommonUtil.parsePxByDp(mApplication,275);
		floatParams.height = GnCommonUtil.parsePxByDp(mApplication,50);
		final int screenHeight = mWindowManager.getDefaultDisplay().getHeight();
		floatParams.x = 0 ;
		// With no gravity set, x and y count from the screen centre; on a 1920 px high screen y is
		// -960 + 50 = -910, near the top edge.
		floatParams.y = -screenHeight / 2 + 50 ;
		AnimationDrawable frameAnimation = new AnimationDrawable();
		
		for (int i = 0; i < tempList.size(); i++) {
			Drawable frame = (Drawable) tempList.get(i);
			// Each frame lasts 42 ms, so 30 frames play in 1260 ms, before the title appears at
			// 2200 ms.
			frameAnimation.addFrame(frame, 42);
		}
		
		frameAnimation.setOneShot(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			mFloatView.setBackground(frameAnimation);
		}else{
			mFloatView.setBackgroundDrawable(frameAnimation);
		}
		frameAnimation.start();
		// show the title once the intro animation has played
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The view may have been removed during the 2200 ms delay.
				if(mFloatView != null) {
					mFloatView.setText(floatingWindowTitle);
				}
			}
		}, 2200);
		try {
			mWindowManager.addView(mFloatView, floatParams);
			// Set only when addView succeeds; on failure the flag stays false, so noticeFloatView
			// ignores this banner.
			mIsFloatShow = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// HANDLE_FLAGE makes the service handler replay the notice animation 60 s later.
		// removeView cancels it.
		handler.sendEmptyMessageDelayed(PromotionFloatWindowService.HANDLE_FLAGE, 60000);
	}
	
	
	private boolean isAndroidM() {
	    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	  }
	
	private MarqueeTextView getView() {
		MarqueeTextView tv = new MarqueeTextView(mApplication);
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
 		tv.setGravity(Gravity.CENTER_VERTICAL);
 		tv.setPadding(GnCommonUtil.parsePxByDp(mApplication,68), 0, GnCommonUtil.parsePxByDp(mApplication,37), 0);
		tv.setTextColor(Color.parseColor("#FFF362"));
		tv.setTextSize(12);
		tv.setEllipsize(TruncateAt.MARQUEE);
		tv.setSingleLine();   
		// -1 repeats the marquee without end; single-line text with TruncateAt.MARQUEE is what
		// lets it scroll.
		tv.setMarqueeRepeatLimit(-1); 
		tv.setLayoutParams(params);
		tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startRedPacket();
				GnCommplatformImplForBase gnCommplatformImplForBase = (GnCommplatformImplForBase) GnCommplatformImplForBase.getInstance(mApplication);
				
				// The click event is recorded between a resume and a pause of the statistics
				// agent.
				ZaltaViaAgent.onResume(mApplication);
				gnCommplatformImplForBase.addZaltaViaEvent(mApplication, "clickNotice", gnCommplatformImplForBase.getZaltaViaBaseInfoMap(mApplication));
				ZaltaViaAgent.onPause(mApplication);
			}
		});
		return tv;
	}
	
	private void startRedPacket() {
		String action = "com.obtatec.gsp.pay.components.activities.PromotionActivity";
		try {
			Intent intent = new Intent(action);
			// NEW_TASK is needed because the activity is started from the application context, not
			// from an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("floating_window_title", mFloatingWindowTitle);
			intent.putExtra("promotion", mPromotion);
			mApplication.startActivity(intent);
			PromotionFloatWindowService.getInstance().stopSelf();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try, so the banner is removed even when starting the activity or stopping
		// the service throws.
		removeView();
	}
	
	public void removeView() {
		try {
			if (mFloatView != null) {
				mWindowManager.removeView(mFloatView);
				mFloatView = null;
				// Cancels the pending notice replay, and the shown flag clears only after the
				// window removal has succeeded.
				handler.removeMessages(PromotionFloatWindowService.HANDLE_FLAGE);
				mIsFloatShow = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}			
	}
	
	
	@SuppressLint("NewApi")
	public void noticeFloatView(List<Object> noticeList) {
		if(noticeList == null) {
			return;
		}
		if(noticeList.size() == 0) {
			return;
		}
		// Replays only onto a banner that is on screen.
		if(!mIsFloatShow) {
			System.out.println("Float not show");
			return;
		}
		if(mFloatView == null) {
			System.out.println("mFloatView == null");
			return;
		}
		AnimationDrawable frameAnimation = new AnimationDrawable();
		for (int i = 0; i < noticeList.size(); i++) {
			Drawable frame = (Drawable) noticeList.get(i);
			// 83 ms per frame, about half the speed of the 42 ms intro.
			frameAnimation.addFrame(frame, 83);
		}
		
		frameAnimation.setOneShot(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			mFloatView.setBackground(frameAnimation);
		}else{
			mFloatView.setBackgroundDrawable(frameAnimation);
		}
		frameAnimation.start();
	}
	
	private boolean isCurrentAppInTop() {
		if(null == mApplication) {
			return false;
		}
		return mApplication.getPackageName().equals(GnCommonUtil.getTopActivityPkgName(mApplication));
	}
	
	public void destroyFloatView() {
		// Called each second from the service's timer, so the banner stays while this app is on
		// top and goes on the first tick after it leaves.
		if(isCurrentAppInTop()) {
			System.out.println("isCurrentAppInTop return");
			return;
		}
		removeView();
	}
	
}

/*
 * Queues operator log entries in a shared static list and sends them through the local service,
 * putting back any batch whose send fails. saveLog adds an entry on a new thread and then asks for
 * a send. When the device is connected, sendLogImmediately copies the list to a batch, clears the
 * list and passes the batch to sendOperatorLog. The callback re-adds that batch on a failure code.
 * When offline, entries stay queued until a later send.
 */
package com.obtatec.gsp.util;

import android.content.Context;

import com.obtatec.gsp.GnCallbackListener;
import com.obtatec.gsp.data.GnLogInfo;
import com.obtatec.gsp.result.GnResultCode;
import com.obtatec.gsp.service.GnLocalService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GnOperatorLogInfoUtil {

	public static final SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Pending entries; every access in this class locks on the list itself, so adds, batch copies
	 * and restores cannot interleave.
	 */
	public static List<GnLogInfo> mGNLogInfoList = new ArrayList<GnLogInfo>();
	
	 static GnHttpRequester mGnHttpRequester= new GnHttpRequester();
	 static GnLocalService mGnLocalService= GnLocalService.getInstance();
	 
	/**
	 * 
	* @Description: 保存操作数据并发送
	* @param context
	* @param logInfo
	 */
	public static void saveLog(final Context context, final GnLogInfo logInfo) {
		new Thread() {
			public void run() {
				synchronized (mGNLogInfoList) {
					mGNLogInfoList.add(logInfo);
					// The list holds at least the entry just added, so each saved entry leads
					// straight to a send attempt.
					if (mGNLogInfoList.size() >= 1) {//至少有一条时立即发送
						sendLogImmediately(context);
					}
				}
			}
		}.start();
	}
	
	/**
	 * 
	* @Description: 当前时间
	* @return
	 */
	public static String getDateTime() {
		return sdf.format(Calendar.getInstance().getTime());
	}
	
	
	public static void sendLogImmediately(final Context context) {
		synchronized (mGNLogInfoList) {
			if(GnCommonUtil.isConnnected(context)){
				// The batch is copied before clearing so the callback can still restore it;
				// entries added meanwhile wait in the emptied list.
				final List<GnLogInfo> tempList = new ArrayList<GnLogInfo>(mGNLogInfoList);
				mGNLogInfoList.clear();
				GnCallbackListener<String> callback= new GnCallbackListener<String>() {
					
					@Override
					public void callback(int responseCode, String responseValue) {
						// Any code other than success puts the whole batch back at the end of the
						// queue for the next send.
						if( responseCode != GnResultCode.COM_PLATFORM_SUCCESS){//失败
							synchronized (mGNLogInfoList) {
								mGNLogInfoList.addAll(tempList);
								tempList.clear();
							}
						}
					}
				};
				mGnLocalService.sendOperatorLog(context, tempList, callback);
			}
		}
	}
}

/*
 * Download callback built with the current version info string, which it exposes only through a
 * getter. It reports progress as an int and then the finished package list, and it carries a
 * one-way cancel flag read through isCancel.
 */
package com.obtatec.gsp.service.account.sdk.listener;

import com.obtatec.gsp.data.GnInstanllPackageInfo;

import java.util.List;

public abstract class IGnDownloadListener implements GioneeAccountBaseListener {

	private boolean cancel;

	private String currentVersionInfo;

	public IGnDownloadListener(String currentVersionInfo) {
		this.currentVersionInfo = currentVersionInfo;
	}

	/**
	 * 返回下载完成后的安装包列表
	 * 
	 * @param list
	 */
	public abstract void onComplete(List<GnInstanllPackageInfo> list);

	/**
	 * 返回当前的下载进度
	 * 
	 * @param curProgress
	 *            当前的进度
	 */
	public abstract void onProgressUpdate(int curProgress);

	public boolean isCancel() {
		return cancel;
	}

	public void cancel() {
		this.cancel = true;
	}

	public String getCurrentVersionInfo() {
		return currentVersionInfo;
	}

}

/*
 * Update-check callback in which onNewVesion must be implemented and onNoNewVesion does nothing by
 * default. It also has a one-way cancel flag that holders can poll through isCancel.
 */
package com.obtatec.gsp.service.account.sdk.listener;

public abstract class IGnCheckUpdateListener implements GioneeAccountBaseListener {

	private boolean cancel;

	public IGnCheckUpdateListener() {
	}

	/**
	 * 检测到新版本
	 * 
	 * @param json 待升级的应用程序列表
	 */
	public abstract void onNewVesion(String json);

	/**
	 * 未检测到新版本
	 */
	public void onNoNewVesion() {

	}

	public boolean isCancel() {
		return cancel;
	}

	public void cancel() {
		this.cancel = true;
	}
}

package com.zaltavia.statistics.callback;

/**
 * 异步任务的回调接口
 * 
 */
public abstract class ResultListener {

	/**
	 * 成功时的回调方法
	 */
	public abstract void onSuccess();

	/**
	 * 失败时的回调方法
	 */
	public abstract void onFailure();

}

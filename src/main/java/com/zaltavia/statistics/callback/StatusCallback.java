package com.zaltavia.statistics.callback;

/**
 * 数据传输状态回调接口
 * 
 */
public abstract class StatusCallback {

	/**
	 * 首发前的回调方法
	 */
	public abstract void onStart();

	/**
	 * 传输过程中，返回当前完成进度
	 * 
	 * @param progress 当前进度
	 */
	public abstract void onProgress(int progress);

	/**
	 * 传输完成
	 */
	public abstract void onSuccess();

	/**
	 * 传输失败
	 */
	public abstract void onFailure();

}

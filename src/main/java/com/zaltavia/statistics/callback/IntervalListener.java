package com.zaltavia.statistics.callback;

/**
 * 立即进入流程还是间隔一段时间后再执行流程的接口
 * 
 */
public abstract class IntervalListener {

	/**
	 * 首次间隔
	 * 
	 * @param interval 首次间隔时间
	 */
	public abstract void onIntervalStart(long interval);

	/**
	 * 非首次间隔
	 * 
	 * @param interval 间隔时间
	 */
	public abstract void onIntervalEnd(long interval);

}

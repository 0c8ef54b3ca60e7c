package com.obtatec.gsp;

public abstract class GnCallbackListener<T> {
	/**
	 * Set once by destroy() and never cleared. Nothing here checks it before callback is invoked.
	 */
	private boolean destroy = false;

	/**
	 * 处理完后的回调结果
	 * @param statusCode 处理的状态码
	 * @param data 处理完后的返回数据
	 */
	abstract public void callback(int statusCode, T data);
	
	public void destroy() {
		destroy = true;
	}

	public boolean isDestroy() {
		return destroy;
	}
}

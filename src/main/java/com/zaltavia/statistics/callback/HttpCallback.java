package com.zaltavia.statistics.callback;

import org.apache.http.HttpResponse;

/**
 * HTTP请求回调接口
 * 
 */
public abstract class HttpCallback {

	/**
	 * 响应成功回调方法
	 * 
	 * @param response 响应体
	 */
	public abstract void onResponse(HttpResponse response);

	/**
	 * 发生异常时回调方法
	 * 
	 * @param ex 异常实例
	 */
	public abstract void onError(Exception ex);

}

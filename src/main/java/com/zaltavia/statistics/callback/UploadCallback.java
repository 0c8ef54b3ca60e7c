package com.zaltavia.statistics.callback;

import java.util.HashMap;

/**
 * 数据上传回调接口
 * 
 */
public abstract class UploadCallback {

	/**
	 * 数据加载方法
	 */
	public abstract void onData(byte[] data, int packetSize,
			HashMap<String, String> maxIds, String publicInfoMd5);

	/**
	 * 上传完成以后的回调方法
	 */
	public abstract void onComplete();

}

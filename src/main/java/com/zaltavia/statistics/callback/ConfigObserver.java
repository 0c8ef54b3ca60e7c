package com.zaltavia.statistics.callback;

import com.zaltavia.statistics.config.ConfigData;

/**
 * 配置变更观察者接口
 * 
 */
public abstract class ConfigObserver {

	/**
	 * 配置内容发生变化时回调
	 * 
	 */
	public abstract void onConfigChanged(ConfigData config);

	/**
	 * 需要重置配置回调
	 * 
	 */
	public abstract void onConfigReset();

}

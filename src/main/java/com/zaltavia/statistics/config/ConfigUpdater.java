/*
 * Applies a newly received ConfigData to its ConfigManager by replacing the cached copy and then
 * saving it; reset requests are ignored.
 */
package com.zaltavia.statistics.config;

import com.zaltavia.statistics.callback.ConfigObserver;

/**
 * 配置数据变更回调监听器
 * 
 * <P>
 * 收到新的配置数据后，将其设为{@link ConfigManager}当前的{@link ConfigData}，并保存到本地
 * 
 */
class ConfigUpdater extends ConfigObserver {

	final ConfigManager manager;

	ConfigUpdater(final ConfigManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void onConfigChanged(ConfigData data) {
		manager.config = data;
		manager.saveConfig(data);
	}

	@Override
	public void onConfigReset() {}

}

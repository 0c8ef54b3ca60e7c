/*
 * Keeps one process-wide copy of the statistics settings, read from the default SharedPreferences
 * with a built-in default for every missing key. init must run once with a Context before
 * getInstance, which otherwise throws. loadConfig builds the cached ConfigData once; syncConfig
 * hands a ConfigUpdater to ConfigSyncJob, and that updater swaps the cache and writes every field
 * back through saveConfig.
 */
package com.zaltavia.statistics.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zaltavia.statistics.callback.ConfigObserver;
import com.zaltavia.statistics.task.ConfigSyncJob;

public class ConfigManager {

	private static ConfigManager instance = null;

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	private ConfigObserver observer = new ConfigUpdater(this);

	/**
	 * Package-private so ConfigUpdater can replace it; once set, loadConfig returns it as is
	 * instead of rereading preferences.
	 */
	ConfigData config;

	private ConfigManager(Context c) {
		this.prefs = PreferenceManager.getDefaultSharedPreferences(c);
		this.editor = this.prefs.edit();

		loadConfig();
	}

	public synchronized static void init(Context c) {
		if (instance == null) {
			instance = new ConfigManager(c);
		}
	}

	public static ConfigManager getInstance() {
		if (instance == null) {
			throw new RuntimeException("ConfigManager not init");
		}
		return instance;
	}

	/**
	 * 读取本地保存的配置版本号
	 * 
	 */
	public int getConfigVersion() {
		// Reads preferences on each call rather than the cached config, and gives 1 when nothing
		// has been saved yet.
		return prefs.getInt("cfg_ver_num", 1);
	}

	/**
	 * 同步服务器配置
	 * 
	 */
	public void syncConfig() {
		// Passes the cached config's version, not a fresh preference read, and calls run()
		// directly on the new job object rather than starting a thread here.
		new ConfigSyncJob(this.observer, this.config.getConfigVersion()).run();
	}

	/**
	 * 保存配置
	 * 
	 */
	void saveConfig(ConfigData data) {
		this.editor.putInt("cfg_ver_num", data.getConfigVersion());
		this.editor.putInt("cfg_min_flow_upload_once_wifi",
				data.getMinFlowUploadOnceWifi());
		this.editor.putInt("cfg_wifi_max_upload_size",
				data.getWifiMaxUploadSize());
		this.editor.putInt("cfg_min_flow_upload_once_mobile",
				data.getMinFlowUploadOnceMobile());
		this.editor.putInt("cfg_gprs_max_upload_size",
				data.getGprsMaxUploadSize());
		this.editor.putInt("cfg_table_max_number",
				data.getTableMaxNumber());
		this.editor.putInt("cfg_appevent_count_when_check_upload",
				data.getAppEventCount());
		this.editor.putInt("cfg_enable_statistics_activity",
				data.getEnableStatisticsActivity());
		this.editor.putInt("cfg_max_database_store",
				data.getMaxDatabaseStore());
		// commit writes all nine keys in one batch and blocks until they are stored, so a later
		// loadConfig sees a complete set.
		this.editor.commit();
	}

	/**
	 * 加载本地保存的配置数据
	 * 
	 */
	public ConfigData loadConfig() {
		// Once built, the cached object is returned, and preference changes made elsewhere are not
		// picked up.
		if (this.config != null) {
			return this.config;
		}
		this.config = new ConfigData();
		this.config.setConfigVersion(getConfigVersion());
		this.config.setAppEventCount(getAppEventCountWhenCheckUpload());
		this.config
				.setEnableStatisticsActivity(getEnableStatisticsActivity());
		this.config.setGprsMaxUploadSize(getGprsMaxUploadSize());
		this.config.setMinFlowUploadOnceMobile(getMinFlowUploadOnceMobile());
		this.config.setWifiMaxUploadSize(getWifiMaxUploadSize());
		this.config.setMinFlowUploadOnceWifi(getMinFlowUploadOnceWifi());
		this.config.setTableMaxNumber(getTableMaxNumber());
		this.config.setMaxDatabaseStore(getMaxDatabaseStore());

		return this.config;
	}

	private int getMaxDatabaseStore() {
		return prefs.getInt("cfg_max_database_store", 5);
	}

	private int getWifiMaxUploadSize() {
		// The default is 5 * 1024 * 1024 = 5,242,880 bytes, the same default as the mobile limit.
		return prefs.getInt("cfg_wifi_max_upload_size", 5 * 1024 * 1024);
	}

	private int getMinFlowUploadOnceWifi() {
		return prefs.getInt("cfg_min_flow_upload_once_wifi", 0);
	}

	private int getMinFlowUploadOnceMobile() {
		return prefs.getInt("cfg_min_flow_upload_once_mobile", 0);
	}

	private int getGprsMaxUploadSize() {
		return prefs.getInt("cfg_gprs_max_upload_size", 5 * 1024 * 1024);
	}

	private int getTableMaxNumber() {
		return prefs.getInt("cfg_table_max_number", 5000);
	}

	private int getAppEventCountWhenCheckUpload() {
		return prefs.getInt("cfg_appevent_count_when_check_upload", 3);
	}

	private int getEnableStatisticsActivity() {
		return prefs.getInt("cfg_enable_statistics_activity", 0);
	}

}

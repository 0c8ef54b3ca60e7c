/*
 * Loads the component config and the component dependency config, both JSON assets under
 * LOCAL_CONFIG_FILE_PATH, into Integer-keyed maps built by GnJsonUtil. Each loader reads all the
 * asset bytes into a String with the default charset, parses them, logs the map and returns it.
 * Only IOException is caught.
 */
package com.obtatec.gsp.common;

import android.app.Activity;
import android.content.Context;

import com.obtatec.gsp.data.GnComponentConfigData;
import com.obtatec.gsp.data.GnDependConfigData;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnJsonUtil;
import com.obtatec.gsp.util.GnLogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 读取本地配置文件
 */
public class GnLocalConfig {
	
	/**
	 * 文件解析
	 */
	public void parser(InputStream is) throws Exception {
		
	}
	
	/**
	 * 获取类加载器
	 */
	public static ClassLoader getContextClassLoader(Class<?> o) {
		// Returns the loader that defined the given class, not the thread context loader; for
		// bootstrap-loaded classes this is null.
		return o.getClassLoader();
	}
	
	public void init() {
		
	}
	
	/**
	 * <p>功能描述： 获取子部件信息配置</p>
	 */
	public Map<Integer, GnComponentConfigData> getComponentConfig(Context context) {
		// The empty map is returned unchanged if opening or reading throws IOException, because
		// config is reassigned only after parsing returns.
		Map<Integer, GnComponentConfigData> config = new HashMap<Integer, GnComponentConfigData>();
		
		try {
			InputStream isInput = context.getAssets().open(GnCommonConfig.LOCAL_CONFIG_FILE_PATH + GnCommonConfig.COMPONENT_CONFIG);
			
			String configInfo = new String(GnCommonUtil.readInputStream(isInput));
			config = GnJsonUtil.parserComponentConfig(context, configInfo);
		} catch (IOException e) {
			GnCommonUtil.printStackTrace(e);
		}
		
		GnLogUtil.i("获取子部件的配置信息：" + config);
		return config;
	}
	
	/**
	 * <p>功能描述： 获取子部件间的依赖关系信息配置</p>
	 */
	public Map<Integer, GnDependConfigData> getDependConfig(Activity activty) {
		// Same flow as getComponentConfig, except that the parser gets no context.
		Map<Integer, GnDependConfigData> config = new HashMap<Integer, GnDependConfigData>();
		
		try {
			InputStream isInput = activty.getAssets().open(GnCommonConfig.LOCAL_CONFIG_FILE_PATH + GnCommonConfig.DEPEND_CONFIG);
			
			String configInfo = new String(GnCommonUtil.readInputStream(isInput));
			config = GnJsonUtil.parserDependConfig(configInfo);
		} catch (IOException e) {
			GnCommonUtil.printStackTrace(e);
		}
		
		GnLogUtil.i("获取子部件之间的依赖关系：" + config);
		return config;
	}

}

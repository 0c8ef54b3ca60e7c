/*
 * Asks the stats server for a newer config and reports the outcome to a ConfigObserver. doWork
 * posts a URL carrying the config version, app id and device id through HttpHelper, using a
 * ConfigResponseHandler. That handler fills config and cfgLoaded on this job and then calls
 * notifyListener, which is why those two fields are package-visible.
 */
package com.zaltavia.statistics.task;

import com.zaltavia.statistics.ZaltaViaAgent;
import com.zaltavia.statistics.callback.ConfigObserver;
import com.zaltavia.statistics.callback.HttpCallback;
import com.zaltavia.statistics.config.ConfigData;
import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.HttpHelper;

import java.io.InputStream;

import org.apache.http.client.methods.HttpPost;

public class ConfigSyncJob extends BaseJob {

    static final String TAG = ConfigSyncJob.class.getSimpleName();
    boolean cfgLoaded = false;
    ConfigData config;
    private int version;
    private ConfigObserver listener;
    private HttpCallback callback = new ConfigResponseHandler(this);

    public ConfigSyncJob(ConfigObserver c, int version) {
        this.listener = c;
        this.version = version;
    }

    @Override
    protected void doWork() {
        syncConfig();
    }

    @Override
    protected void cleanup() {
        this.listener = null;
        this.config = null;
        this.callback = null;
    }

    /**
     * If cleanup has already nulled the listener, a late response is dropped here, and otherwise
     * cfgLoaded picks between onConfigChanged and onConfigReset.
     */
    final void notifyListener() {
        if (null == listener) {
            return;
        }
        if (cfgLoaded) {
            listener.onConfigChanged(config);
        } else {
            listener.onConfigReset();
        }
    }

    public void syncConfig() {

        postRequest(buildUrl());
    }

    private InputStream postRequest(String url) {

        HttpHelper.executeRequest(new HttpPost(url), callback);
        return null;
    }

    /**
     * For version 3 this yields the server URL followed by ?v=3&vno=5&appkey=…&imei=…, with the
     * app id and device id appended as they are.
     */
    private String buildUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getServerUrl());
        sb.append("?v=" + version);
        sb.append("&vno=" + 5);
        sb.append("&appkey=" + ZaltaViaAgent.getAppID());
        sb.append("&imei=" + CommonUtils.getDeviceId());
        return sb.toString();
    }

    private String getServerUrl() {
        return CommonUtils.isTestEnvironment() ? "http://test1.stats.example/stats/sysncfg"
                : "http://stats.example/stats/sysncfg";
    }

}

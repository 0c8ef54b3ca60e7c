/*
 * Handles the HTTP reply to a ConfigSyncJob request by writing the parsed config and the loaded
 * flag straight onto the owning job, then asking it to notify its listener.
 */
package com.zaltavia.statistics.task;

import com.zaltavia.statistics.callback.HttpCallback;
import com.zaltavia.statistics.config.ConfigParser;
import com.zaltavia.statistics.helper.HttpHelper;
import com.zaltavia.statistics.helper.LogUtils;

import java.io.InputStream;

import org.apache.http.HttpResponse;

class ConfigResponseHandler extends HttpCallback {

    final ConfigSyncJob owner;

    ConfigResponseHandler(ConfigSyncJob owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(HttpResponse response) {
        handleResponse(response);
    }

    private void handleResponse(HttpResponse response) {
        int code = parseResultCode(response);

        // Any status other than 200 only logs and returns, so the listener is not notified on this
        // path.
        if (isErrorCode(code)) {
            LogUtils.logDebug(ConfigSyncJob.TAG, LogUtils
                    .buildCallerTag("handleHttpResponse")
                    + " result code = " + code);
            return;
        }

        parseConfig(response);

    }

    private boolean isErrorCode(int code) {
        if (code == 200) {
            return false;
        }
        return true;
    }

    private int parseResultCode(HttpResponse response) {
        String code = HttpHelper.getStatusHeader(response);
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return 200;
        }
    }

    private void parseConfig(HttpResponse response) {
        try {

            InputStream content = HttpHelper.getContentStream(response);
            owner.config = ConfigParser.parse(content);

            LogUtils.logDebug(ConfigSyncJob.TAG, LogUtils
                    .buildCallerTag("parseCfgData") + " new cfg is "
                    + owner.config.toString());
            // This is set last, so an exception while parsing or logging leaves cfgLoaded false
            // and notifyListener reports onConfigReset.
            owner.cfgLoaded = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            owner.notifyListener();
        }
    }

    @Override
    public void onError(Exception error) {
        // With cfgLoaded still false, notifyListener reports onConfigReset.
        error.printStackTrace();
        owner.notifyListener();
    }
}

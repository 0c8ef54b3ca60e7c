/*
 * Asks the server whether guardian supervision is enabled for this app, sending the package name.
 * On an "open" status it hands the returned minute limit to SuperviseManager to start timing.
 */
package com.obtatec.gamesdk.supervise;

import com.obtatec.gamesdk.common.DataRequester;
import com.obtatec.gamesdk.core.GamePlatformInner;
import com.obtatec.gamesdk.net.NetworkUtil;
import com.obtatec.gamesdk.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class SuperviseTask extends DataRequester {

    private static final String TAG = "SuperviseTask";

    private static final String CLOSE = "close";
    private static final String OPEN = "open";

    @Override
    protected String getDataFromNet() {
        return NetworkUtil.post("http://platform.example/Api/Sdk_Guardian/getGuardian", getParamsMap());
    }

    private HashMap<String, String> getParamsMap() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("packageName", GamePlatformInner.getAppContext().getPackageName());
        return params;
    }

    @Override
    protected void onRequestSuccess(String data) {
        try {
            JSONObject jsonObj = new JSONObject(data);
            JSONObject dataObj = jsonObj.optJSONObject("data");
            if (null == dataObj) {
                LogUtils.logd(TAG, "dataObj is null");
                return;
            }
            String status = dataObj.optString("status");
            // The comparison ignores case. A missing status reads as an empty string and, like any
            // other value, stops here.
            if (!OPEN.equalsIgnoreCase(status)) {
                LogUtils.logd(TAG, "Supervise has closed");
                return;
            }
            // A missing timeInterval defaults to 0, which startTimingTask treats as disabled.
            SuperviseManager.getInstance().startTimingTask(dataObj.optLong("timeInterval", 0));
        } catch (JSONException e) {
            LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
        }
    }

    /**
     * Failures are ignored, so no timing starts.
     */
    @Override
    protected void onRequestFailed(String data) {
    }
}

/*
 * Sends one prepared payload to the statistics server as a POST body and reports the outcome
 * through a StatusCallback. doWork builds the URL, wraps the bytes in an entity and passes the
 * request to HttpHelper along with an UploadResponseHandler. That handler writes the server status
 * into resultCode and then calls one of the notify methods. The notify methods forward to fixed
 * StatusCallback methods: notifyError to onStart, notifySyncConfig to onFailure, notifySuccess to
 * onSuccess, and notifyRetryLater to onProgress with resultCode.
 */
package com.zaltavia.statistics.task;

import java.io.ByteArrayInputStream;
import java.io.Closeable;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;

import com.zaltavia.statistics.callback.HttpCallback;
import com.zaltavia.statistics.callback.StatusCallback;
import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.HttpHelper;
import com.zaltavia.statistics.helper.LogUtils;

/** 上传任务，数据准备好后发送到服务器 */
public class HttpUploadJob extends BaseJob {
    /** 上传的数据是否包含公共信息，1：包含，0：不包含 */
    private boolean dataFlag;
    /** 回调 */
    private StatusCallback jobCallback;
    /** 服务器返回的状态码 */
    int resultCode = 500;
    /** 上传数据 */
    private byte[] payload;
    /** POST请求回调 */
    private HttpCallback responseHandler;

    /** Constructor */
    public HttpUploadJob(byte[] data, boolean flag, StatusCallback jobCallback) {
        payload = data;
        dataFlag = flag;
        this.jobCallback = jobCallback;
        responseHandler = new UploadResponseHandler(this);
    }

    private HttpPost buildPost(String url,
            ByteArrayInputStream byteArrayInputStream) {
        HttpPost httpPost = new HttpPost(url);

        // The content length comes from available(), which for a freshly built
        // ByteArrayInputStream equals the whole payload length.
        InputStreamEntity inputStreamEntity = new InputStreamEntity(
                byteArrayInputStream, byteArrayInputStream.available());
        httpPost.setEntity(inputStreamEntity);

        return httpPost;
    }

    /**
     * The d query parameter is 1 when the payload begins with public info and 0 otherwise; the
     * test environment flag only switches the host.
     */
    private String buildUrl(boolean data) {
        StringBuilder sb = new StringBuilder();

        if (CommonUtils.isTestEnvironment()) {
            sb.append("http://test1.stats.example/stats/uploadData?vno=5&c=2");
        } else {
            sb.append("http://stats.example/stats/uploadData?vno=5&c=2");
        }

        sb.append("&d=");
        if (data) {
            sb.append("1");
        } else {
            sb.append("0");
        }

        return sb.toString();
    }

    final void notifyError() {
        if (jobCallback != null) {
            jobCallback.onStart();
        }
    }

    final void notifySyncConfig() {
        if (jobCallback != null) {
            jobCallback.onFailure();
        }
    }

    final void notifySuccess() {
        if (jobCallback != null) {
            jobCallback.onSuccess();
        }
    }

    /**
     * resultCode still holds 500 if no status header was parsed, so in that case the callback
     * receives 500.
     */
    final void notifyRetryLater() {
        if (jobCallback != null) {
            jobCallback.onProgress(resultCode);
        }
    }

    @Override
    protected void doWork() {
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            // connect上传数据
            String url = buildUrl(dataFlag);

            byteArrayInputStream = new ByteArrayInputStream(payload);
            HttpPost uploadRequest = buildPost(url, byteArrayInputStream);
            LogUtils.logInfo("ZaltaViaAgent", "send data to server");
            HttpHelper.executeRequest(uploadRequest, responseHandler);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building or sending the request, including one thrown by
            // HttpHelper, ends in notifyError.
            notifyError();
        } finally {
            CommonUtils.closeQuietly(new Closeable[]{byteArrayInputStream});
        }
    }

    @Override
    protected void cleanup() {
        jobCallback = null;
        payload = null;
        responseHandler = null;
    }
}

/*
 * Reads the status header of the upload response into the owning HttpUploadJob's resultCode and
 * chooses one notify method from it. 900 goes to notifySyncConfig, 901 to notifySuccess, and any
 * other code to notifyRetryLater. Errors reported through onError go to notifyError.
 */
package com.zaltavia.statistics.task;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import com.zaltavia.statistics.callback.HttpCallback;
import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.LogUtils;

/** POST请求的回调类 */
class UploadResponseHandler extends HttpCallback {
    /** 所属的上传任务 */
    final HttpUploadJob worker;

    UploadResponseHandler(HttpUploadJob worker) {
        this.worker = worker;
    }

    @Override
    public void onResponse(HttpResponse response) {
        handleResponse(response);
    }

    private void handleResponse(HttpResponse response) {

        try {
            parseResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
            // A status value that is not an integer makes parseInt throw, and that is handled the
            // same way as a failure code.
            worker.notifyRetryLater();
            return;
        }

        if (isFailureCode()) {
            worker.notifyRetryLater();
        } else if (isSyncConfigCode()) {
            worker.notifySyncConfig();
        } else {
            worker.notifySuccess();
        }
    }

    /** true表示出错了 */
    private boolean isFailureCode() {

        // Only 900 and 901 pass; a missing header leaves the default 500, which fails here.
        if (worker.resultCode != 900 && worker.resultCode != 901) {
            return true;
        }

        return false;
    }

    /** true表示服务器返回900 */
    private boolean isSyncConfigCode() {
        if (worker.resultCode == 900) {
            return true;

        }

        return false;
    }

    private void parseResponse(HttpResponse response) {
        readStatusHeader(response);
    }

    private void readStatusHeader(HttpResponse response) {

        parseStatusHeader(response.getFirstHeader("status"));
    }

    private void parseStatusHeader(Header result) {
        // Without a status header resultCode keeps its earlier value.
        if (CommonUtils.isNull(result)) {
            return;
        }

        String rlt = result.getValue();
        worker.resultCode = Integer.parseInt(rlt);

        LogUtils.logDebug("UploadWorker", LogUtils.buildCallerTag("parseHeader") + " mResultCode = " + worker.resultCode);
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        worker.notifyError();
    }
}

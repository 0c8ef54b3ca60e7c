/*
 * Applies the result of an upload to stored state on the owning UploadJob. onSuccess and onFailure
 * both record the upload through applyResult(true), and onFailure also syncs the configuration.
 * onProgress only counts mobile traffic, and onStart only logs.
 */
package com.zaltavia.statistics.task;

import com.zaltavia.statistics.callback.StatusCallback;
import com.zaltavia.statistics.config.ConfigManager;
import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.LogUtils;

/** 上传结果回调 */
class UploadResultCallback extends StatusCallback {
    /** 所属的UPLOADJOB */
    final UploadJob owner;

    UploadResultCallback(UploadJob uploadJob) {
        this.owner = uploadJob;
    }

    @Override
    public void onSuccess() {
        LogUtils.logInfo("ZaltaViaAgent", "send data successful");
        applyResult(true);
    }

    /**
     * With true, ids and the hash are saved before PostUploadJob runs, so that task sees the state
     * of this upload.
     */
    private void applyResult(boolean needCleanup) {
        // 1.统计上传的数据量
        if (owner.sentByGprs) {
            owner.agentStore.addUploadedSizeByGprs(owner.dataLength);
        }
        // 服务器拒收的数据只计流量：不记为已上传，行留待下次上传
        if (!needCleanup) {
            return;
        }

        // 2.更新最近上传的时间
        owner.agentStore.setPreviousUploadTime(System.currentTimeMillis());

        // 3.保存本次上传的最大自增ID
        owner.agentStore.saveMaxIds(owner.maxIds);
        // 4.保存本次上传中的公共信息的md5值
        saveTag();
        // 5.保存各表的最大id
        owner.saveResults();

        // 6.运行后续任务
        owner.runCleanup();
    }

    private void saveTag() {
        // An empty tag means the payload carried no public info, so the stored hash is kept.
        if (CommonUtils.isNotEmpty(owner.pendingTag)) {
            owner.agentStore.setPublicInfoMd5Code(owner.pendingTag);
        }
    }

    @Override
    public void onFailure() {
        // 服务器返回900：记录上传结果并同步配置
        LogUtils.logInfo("ZaltaViaAgent", "send data successful");
        applyResult(true);
        ConfigManager.getInstance().syncConfig();
    }

    @Override
    public void onProgress(int status) {
        // the error code is 4001, app key invalid.
        if (status == 4001) {
            LogUtils.logInfo("ZaltaViaAgent", "your app key is not authorized");
        }

        LogUtils.logInfo("ZaltaViaAgent", "send data failed");
        LogUtils.logDebug("MainHandlerJob", "send data failed, error code is "
                + status);
        applyResult(false);
    }

    @Override
    public void onStart() {
        // A sending error changes no stored state, not even the mobile traffic count.
        LogUtils.logInfo("ZaltaViaAgent", "send data failed");

    }
}

/*
 * Receives the packed upload data from UploadDataMaker and records on the owning UploadJob what
 * the result callback needs later: network type, per-table max ids, length and public-info tag. It
 * then runs the HTTP upload directly when the manager allows it.
 */
package com.zaltavia.statistics.task;

import java.util.HashMap;

import com.zaltavia.statistics.core.ZaltaViaManager;
import com.zaltavia.statistics.callback.UploadCallback;
import com.zaltavia.statistics.helper.NetworkUtils;

/** 数据准备完成时的回调 */
class DataReadyCallback extends UploadCallback {
    /** 所属的UploadJob */
    final UploadJob owner;

    DataReadyCallback(UploadJob uploadJob) {
        this.owner = uploadJob;
    }

    @Override
    public void onComplete() {
    }

    /** set dataLength,dataFlag, maxIds */
    @Override
    public void onData(byte[] data, int length, HashMap<String, String> extras, String tagHash) {

        // 0.检查网络状况
        boolean dataFlag = tagHash != null;
        // A mobile connection marks the job, so the result callback adds dataLength to the day's
        // mobile upload total.
        if (NetworkUtils.isMobileNetwork(owner.context)) {
            owner.sentByGprs = true;
        }

        // 1.保存最大自增id
        owner.maxIds = extras;

        // 2.数据长度
        owner.dataLength = length;

        // 3.公共信息MD5码
        owner.pendingTag = tagHash;

        // 4. 上传数据
        if (ZaltaViaManager.getInstance().canUpload()) {
            // dataFlag is true only when a tag hash arrived, meaning the payload starts with
            // public info; it becomes the d parameter of the request.
            new HttpUploadJob(data, dataFlag, owner.requestCallback).run();
        }
    }

}

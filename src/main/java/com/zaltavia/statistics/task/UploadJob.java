/*
 * Drives one upload round. doWork runs UploadDataMaker with a DataReadyCallback, which stores the
 * max ids, length, public-info tag and network type on this job and starts HttpUploadJob. The
 * result then reaches UploadResultCallback, which saves state and runs PostUploadJob. The
 * package-private fields are this shared state: written by the first callback and read by the
 * second.
 */
package com.zaltavia.statistics.task;

import android.content.Context;

import com.zaltavia.statistics.core.PreferenceOperator;
import com.zaltavia.statistics.callback.StatusCallback;
import com.zaltavia.statistics.callback.UploadCallback;
import com.zaltavia.statistics.config.ConfigData;
import com.zaltavia.statistics.config.ConfigManager;
import com.zaltavia.statistics.storage.ActivityRecordStore;
import com.zaltavia.statistics.storage.AppEventManager;
import com.zaltavia.statistics.storage.ErrorReportManager;
import com.zaltavia.statistics.storage.EventDataManager;
import com.zaltavia.statistics.storage.SessionManager;

import java.util.HashMap;
import java.util.Map;

/** 上传流程任务，负责数据收集及上传结果处理 */
public class UploadJob extends BaseJob {
    /** 上下文, worker被销毁后置为null */
    Context context;
    /** 待写入上传数据的信息 */
    private EventDataManager[] tables;
    /** 本次上传的各表最大id */
    Map<String, String> maxIds;
    /** 本次上传中的公共信息的md5值 */
    String pendingTag;
    /** 上传的数据长度 */
    int dataLength;
    /** 是否通过GPRS上传. */
    boolean sentByGprs = false;
    /** 上传请求回调 */
    StatusCallback requestCallback;
    private UploadCallback callback; // 回调类

    PreferenceOperator agentStore;

    /** Constructor */
    public UploadJob(Context context) {
        maxIds = new HashMap<String, String>();
        dataLength = 0;

        this.context = context;

        agentStore = PreferenceOperator.getInstance();

        initTablesAndCallbacks();

    }

    private void initTablesAndCallbacks() {
        AppEventManager appEvent = new AppEventManager();
        SessionManager session = new SessionManager();
        ConfigData config = ConfigManager.getInstance().loadConfig();
        ActivityRecordStore activityRecordStore = new ActivityRecordStore(config.isRecordEnabled());
        ErrorReportManager errorReportManager = new ErrorReportManager();

        // The array has exactly four slots, and each table sits at its own priority index.
        // Priorities must therefore be distinct and between 0 and 3, or a table is overwritten or
        // the index is out of range.
        tables = new EventDataManager[4];
        tables[appEvent.getPriority()] = appEvent;
        tables[session.getPriority()] = session;
        tables[activityRecordStore.getPriority()] = activityRecordStore;
        tables[errorReportManager.getPriority()] = errorReportManager;

        callback = new DataReadyCallback(this); // 回调类
        requestCallback = new UploadResultCallback(this); // 回调类
    }

    /** 上传成功后运行后续任务 */
    final void runCleanup() {
        PostUploadJob task = new PostUploadJob();
        task.run();
    }

    /**
     * Called by UploadResultCallback right after it saves maxIds, with ids taken from the tables
     * themselves.
     */
    final void saveResults() {
        HashMap<String, String> stateContent = new HashMap<String, String>();
        for (EventDataManager el : tables) {
            stateContent.put(el.getTableName(), el.getMaxId());
        }

        agentStore.saveMaxIds(stateContent);
    }

    @Override
    protected void doWork() {
        new UploadDataMaker(context, callback, tables).run();
    }

    @Override
    protected void cleanup() {
        callback = null;
        requestCallback = null;

        // Clears the map assigned by DataReadyCallback, which is the same object UploadDataMaker
        // filled.
        maxIds.clear();
        maxIds = null;

        pendingTag = null;

        context = null;
    }

}

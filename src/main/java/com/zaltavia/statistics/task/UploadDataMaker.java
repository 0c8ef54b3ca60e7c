/*
 * Builds one upload payload from the event tables in a fixed order. preparePublicInfo decides
 * whether the device info block goes along. prepareEventData sizes an EventPackage to the
 * network's upload limit and lets each table fill it. isSuitableData checks that enough was
 * gathered, and buildPayload joins public info and events before gzip and RC4. The result reaches
 * the callback's onData; otherwise, or on an exception, onComplete is called. Each step reads
 * fields set by earlier ones, so the order must be kept.
 */
package com.zaltavia.statistics.task;

import android.content.Context;

import com.zaltavia.statistics.core.PreferenceOperator;
import com.zaltavia.statistics.callback.UploadCallback;
import com.zaltavia.statistics.config.ConfigData;
import com.zaltavia.statistics.config.ConfigManager;
import com.zaltavia.statistics.payload.DeviceInfo;
import com.zaltavia.statistics.payload.PacketBuilder;
import com.zaltavia.statistics.storage.EventBatchWriter;
import com.zaltavia.statistics.storage.EventDataManager;
import com.zaltavia.statistics.storage.EventPackage;
import com.zaltavia.statistics.error.ReportException;
import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.DigestUtils;
import com.zaltavia.statistics.helper.GzipHelper;
import com.zaltavia.statistics.helper.LogUtils;
import com.zaltavia.statistics.helper.NetworkUtils;
import com.zaltavia.statistics.helper.Rc4Cipher;

import java.io.IOException;
import java.util.HashMap;

/**
 * 收集各表数据并打包成上传数据
 */
public class UploadDataMaker extends BaseJob {
    /** 上下文, worker被销毁后置为null */
    private Context context;
    /** 各表本次读取到的最大自增ID */
    private HashMap<String, String> tableStatus;
    /** 用于上传的数据 */
    private EventDataManager[] dataTables;
    /** 等待上传的数据打包 */
    private EventPackage eventBatch;
    /** 实际打包的数据 */
    private byte[] payload;
    /** 本次上传中的公共信息的字节数组 */
    private byte[] publicInfoBytes;
    /** 公共信息的MD5码 */
    private String lastSentHash = "";
    /** 本次是否需要上传公共信息 */
    private boolean publicInfoChanged = true;
    /** 待打包数据的长度 */
    private int payloadLength = 0;
    /** 配置数据 */
    private ConfigData config;
    /** 回调类 */
    private UploadCallback callback;

    private PreferenceOperator agentStore;

    public UploadDataMaker(Context context, UploadCallback callback, EventDataManager[] dataTables) {
        tableStatus = new HashMap<String, String>(4);
        this.context = context;

        agentStore = PreferenceOperator.getInstance();
        // lastSentHash starts as the stored hash of the last uploaded public info and is replaced
        // whenever the block is sent again.
        lastSentHash = agentStore.getPublicInfoMd5Code();

        config = ConfigManager.getInstance().loadConfig();

        this.dataTables = dataTables;

        this.callback = callback;

        initTableStatus();

    }

    /**
     * Each of the four table names starts at -1 before the tables are read; the same map goes to
     * the callback as the upload's max ids.
     */
    private void initTableStatus() {
        tableStatus.put("activity", "-1");
        tableStatus.put("session", "-1");
        tableStatus.put("app_event", "-1");
        tableStatus.put("error_report", "-1");
    }

    /**
     * The context parameter is unused; only the stored previous upload time is compared with
     * today.
     */
    private boolean isFirstUploadToday(Context context) {
        long last = agentStore.getPreviousUploadTime();
        if (CommonUtils.isSameDay(last)) {
            return false;
        }

        return true;
    }

    private int appendEventBatch(EventPackage packages, int cursor) {
        LogUtils.logDebug("UploadDataMaker",
                LogUtils.buildCallerTag("appendEventDataPackages")
                        + "--- total package size ( N ) =  "
                        + packages.getEventCount());
        // 把数据包拷贝到大字节数组中
        byte[] bytes = packages.toBytes();
        int length = bytes.length;
        System.arraycopy(bytes, 0, this.payload, cursor, length);

        cursor += length;

        return cursor;
    }

    private int appendPublicInfo(int cursor) {
        // 把公共信息数据包拷贝到大字节数组中
        int publicInfoLength = this.publicInfoBytes.length;
        System.arraycopy(publicInfoBytes, 0, this.payload, cursor,
                publicInfoLength);

        cursor += publicInfoLength;

        return cursor;
    }

    /**
     * Called from both isSuitableData and buildPayload, and each call serializes the event package
     * again through toBytes.
     */
    private int calcTotalLength() {
        int totalLength = 0;
        // 先+上公共数据的长度
        totalLength += this.publicInfoLength();

        // 再+上打包数据的总长度
        totalLength += this.eventBatch.toBytes().length;
        return totalLength;
    }

    private int publicInfoLength() {
        if (this.publicInfoChanged) {
            return this.publicInfoBytes.length;
        }
        return 0;
    }

    /** 判断公共信息是否需要上传 */
    private boolean isPublicInfoChanged(byte[] publicInfoStr) {
        // On the first upload of the day the block is always sent, even if unchanged; otherwise it
        // is sent only when its digest differs from lastSentHash. Either way lastSentHash ends as
        // the current digest, which deliverPayload passes on so it can be saved after a successful
        // send.
        String currentTag = DigestUtils.digest(publicInfoStr);
        if (isFirstUploadToday(context)) {
            lastSentHash = currentTag;
            return true;
        }

        // 不一致的话，就返回true,进行更新
        if (currentTag.equals(lastSentHash)) {
            return false;
        }
        lastSentHash = currentTag;
        return true;
    }

    /**
     * Without mobile or Wi-Fi the minimum is 0, so any non-empty batch passes the size check.
     */
    private int minUploadSize() {
        if (NetworkUtils.isMobileNetwork(context)) {
            return config.getMinUploadSizeMobile();
        } else if (NetworkUtils.isWifiNetwork(context)) {
            return config.getMinUploadSizeWifi();
        }

        return 0;
    }

    /** Fetch the maximum upload size which can transfer to server. <br />
     * Mobile limit minus the size already uploaded today.<br />
     * Wi-Fi limit for WIFI. */
    private int maxUploadSize() {
        if (NetworkUtils.isMobileNetwork(context)) {
            int uploadedSizeAlready = agentStore.getUploadedSizeByGprsToday();

            return config.getMaxUploadSizeMobile() - uploadedSizeAlready;
        } else if (NetworkUtils.isWifiNetwork(context)) {
            return config.getMaxUploadSizeWifi();
        }

        return 0;
    }

    private void fillFromTables(EventPackage packages, int canUploadSize) {
        LogUtils.logDebug("UploadDataMaker",
                LogUtils.buildCallerTag("getDataFromAllTables")
                        + "maxSizeCanUpload = " + canUploadSize);

        // A budget of zero or below reads nothing, which leaves the package empty and makes
        // isSuitableData fail.
        if (canUploadSize <= 0) {
            return;
        }

        // Tables are visited in array order, which UploadJob sets from each table's priority. Each
        // table's written length is subtracted from the budget left for the next.
        int canWriteSize = canUploadSize;
        for (EventDataManager table : dataTables) {
            int length = table.addEventData(packages, canWriteSize, tableStatus);

            canWriteSize -= length;
        }
    }

    /** 封装数据 */
    private void prepareEventData() throws ReportException, IOException {
        // The event budget is the network limit minus the public info block, and the package
        // header is subtracted below. For example, 100000 minus 2000 for public info and 20 for
        // the header leaves 97980 bytes for rows.
        int maxSizeCanUpload = this.maxUploadSize() - this.publicInfoLength();

        LogUtils.logDebug("UploadDataMaker",
                LogUtils.buildCallerTag("prepareEventData")
                        + " maxSizeCanUpload = " + maxSizeCanUpload);

        // 1. 创建打包类
        this.eventBatch = EventBatchWriter.create(context, maxSizeCanUpload,
                this.publicInfoChanged);

        // 2.计算数据的最大可读取字节数：最大可上传的字节数减去包头长度
        EventPackage eventPackage = this.eventBatch;
        int headerLength = eventPackage.getHeaderSize();
        int canWriteSize = maxSizeCanUpload - headerLength;

        // 3. to fill data fetched from all tables above
        fillFromTables(eventPackage, canWriteSize);
    }

    private boolean isSuitableData() {
        // 1.打包数据都为0.则表示没有可发送的
        if (this.eventBatch.getEventCount() == 0) {
            LogUtils.logDebug("UploadDataMaker",
                    LogUtils.buildCallerTag("isSuitableData")
                            + " event count is 0");
            return false;
        }

        // 2.需要上传公共信息或者超过预设字节数，则发送
        boolean needUpdateAgentKey = isFirstUploadToday(context);
        int wantToUploadSize = calcTotalLength();
        int minSizeCanUpload = this.minUploadSize();

        // For example, 3000 bytes against a Wi-Fi minimum of 5000 is held back unless it is the
        // day's first upload.
        if (wantToUploadSize < minSizeCanUpload && !needUpdateAgentKey) {
            LogUtils.logDebug("UploadDataMaker",
                    LogUtils.buildCallerTag("isSuitableData")
                            + " totalLength = " + wantToUploadSize
                            + " minSizeCanUpload = " + minSizeCanUpload);
            return false;
        }

        return true;
    }

    /** 1.如果需要则追加公共信息<br>
     * 2.追加上事件数据<br>
     * 3.压缩并加密 */
    private void buildPayload(EventPackage eventBatch) {
        // payloadLength keeps the uncompressed size, and the callback receives it alongside the
        // compressed, encrypted bytes. The traffic counted later is therefore the pre-compression
        // length.
        int totalLength = this.calcTotalLength();
        this.payloadLength = totalLength;
        this.payload = new byte[totalLength];

        LogUtils.logDebug("UploadDataMaker",
                LogUtils.buildCallerTag("appendAllData") + "totalLength = "
                        + totalLength);

        int cursor = 0;
        cursor = appendPublicIfNeeded(cursor);
        // 写数据包
        appendEventBatch(eventBatch, cursor);

        // Compression runs first and encryption second; swapping them changes the bytes the server
        // receives.
        payload = GzipHelper.compress(payload);

        payload = Rc4Cipher.crypt(payload);
    }

    private int appendPublicIfNeeded(int cursor) {
        if (publicInfoChanged) {
            cursor = appendPublicInfo(cursor);
        }
        return cursor;
    }

    private void deliverPayload() {
        if (callback != null) {
            // The hash is passed only when public info is in the payload; DataReadyCallback turns
            // a non-null hash into d=1 and keeps it for saving after success.
            if (publicInfoChanged) {
                callback.onData(payload, payloadLength, tableStatus,
                        lastSentHash);
            } else {
                callback.onData(payload, payloadLength, tableStatus, null);
            }
        }
    }

    private void notifyFailure() {
        if (callback != null) {
            callback.onComplete();
        }
    }

    /** 准备需要上传的公共信息 */
    private int preparePublicInfo() {
        // doWork ignores the returned size; later steps read only publicInfoChanged and
        // publicInfoBytes.
        publicInfoBytes = PacketBuilder.buildDeviceInfo(context);

        // 2.检测是否有变动
        if (isPublicInfoChanged(publicInfoBytes)) {
            // 有改动
            publicInfoChanged = true;

            LogUtils.logDebug("UploadDataMaker",
                    LogUtils.buildCallerTag("preparePublicInfo")
                            + " public info changed "
                            + new DeviceInfo(context));
            // 返回字节数
            return publicInfoBytes.length;
        }
        // 否则返回0
        publicInfoChanged = false;

        return 0;
    }

    @Override
    protected void doWork() {

        try {
            // 1.准备公共信息，并返回大小
            this.preparePublicInfo();

            // 2.封装数据
            this.prepareEventData();

            // 3.检查可用性，过后才打包
            if (isSuitableData()) {
                // 4.建立payload
                buildPayload(this.eventBatch);
                // 5.发送消息
                deliverPayload();
            } else {
                // 通知信息不足
                notifyFailure();
            }

        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure();
        }
    }

    @Override
    protected void cleanup() {
        // tableStatus is not cleared here, because DataReadyCallback keeps the same map as the
        // job's max ids.
        context = null;
        config = null;
        payload = null;
        callback = null;
        agentStore = null;
    }

}

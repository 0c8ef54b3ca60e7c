/*
 * Turns a caught Throwable into an error_report row. The stack trace text is cut to at most 5000
 * bytes, prefixed with the app version, Base64-encoded and then hashed into the short hash code.
 * The row is inserted with a repeat count of 1 plus device details. doWork builds and saves in one
 * pass, and cleanup drops the throwable reference.
 */
package com.zaltavia.statistics.task;

import android.content.Context;

import com.zaltavia.statistics.storage.ErrorRecord;
import com.zaltavia.statistics.database.DatabaseManager;
import com.zaltavia.statistics.helper.Base64Utils;
import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.DigestUtils;

/** 处理错误数据，长度超过5000字节的进行裁剪 */
public class ErrorReportTask extends BaseJob {
    /** Thrown exception product time */
    private long occurredAt;

    /** Thrown exception object */
    private Throwable throwable;

    /** 环境 */
    private Context context;

    public ErrorReportTask(Context context, Throwable throwable, long occurredAt) {
        this.throwable = throwable;
        this.occurredAt = occurredAt;
        this.context = context;
    }

    /** 判断数据是否超长，超过返回true */
    private boolean isOversized(byte[] rawTrace) {
        // Exactly 5000 bytes is not oversized; 5001 is.
        if (rawTrace.length > 5000) {
            return true;
        }
        return false;

    }

    /**
     * Only called when rawTrace holds more than 5000 bytes, so copying the first 5000 cannot
     * overrun. The bytes are decoded with the platform default charset, the same one getBytes
     * used.
     */
    private String truncate(byte[] rawTrace) {
        final int length = 5000;
        byte[] data = new byte[length];

        System.arraycopy(rawTrace, 0, data, 0, length);

        return new String(data);
    }

    @Override
    protected void doWork() {
        ErrorRecord record = buildRecord();

        // write the error report to database
        saveReport(record);
    }

    private void saveReport(ErrorRecord record) {
        DatabaseManager.getInstance().insert("error_report", null, record.toContentValues());
    }

    /** 组装数据 */
    private ErrorRecord buildRecord() {
        ErrorRecord er = new ErrorRecord();

        // 1.处理对象
        String reportData = getStackTraceText();
        er.setMessage(reportData);

        er.setTimestamp(occurredAt);
        // The hash covers the encoded text including the version prefix, so the same trace from
        // another app version gets a different hash.
        er.setShortHashCode(DigestUtils.digest(reportData));

        // 2.REPEAT TIME
        er.setRepeat(1);

        // 3.公共信息
        CommonUtils.fillDeviceInfo(er, context);

        return er;
    }

    /** 截取，编码 */
    private String getStackTraceText() {
        String original = CommonUtils.getStackTraceString(throwable);
        byte[] originalBytes = original.getBytes();

        if (isOversized(originalBytes)) {
            original = truncate(originalBytes);
        }

        return encodeWithAppVersion(original);
    }

    private String encodeWithAppVersion(String original) {
        String appVersion = CommonUtils.getAppVersionInfo();

        return Base64Utils.encode(appVersion + original);
    }

    @Override
    protected void cleanup() {
        throwable = null;
    }

}

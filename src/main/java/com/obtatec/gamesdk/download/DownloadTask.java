/*
 * DownloadManager calls startRun and then runs the task on a thread. run repeats download until
 * finishRun agrees to stop, and pause and cancel from other threads end the copy loop through the
 * volatile mStopped. Each status change goes through notifyStatus, which saves the row first and
 * then calls a copy of the listener list. mRunning, guarded by the task's own lock, keeps each
 * task to one thread at a time. save writes nothing until startRun has supplied the DAO.
 */
package com.obtatec.gamesdk.download;

import com.obtatec.gamesdk.utils.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * One resumable HTTP download into saveDirPath/fileName. The state is kept in the downloads table
 * (DownloadsDao), so a paused or broken download goes on from its completed size, with a Range
 * request, after a restart. run() is started by DownloadManager on its own thread.
 */
public class DownloadTask implements Runnable {

    /**
     * Stored in the table's status column; 0 means a loaded row had no status.
     */
    public static final int STATUS_PREPARE = 1;
    public static final int STATUS_START = 2;
    public static final int STATUS_DOWNLOADING = 3;
    public static final int STATUS_PAUSE = 4;
    public static final int STATUS_CANCEL = 5;
    public static final int STATUS_COMPLETED = 6;
    public static final int STATUS_ERROR = 7;

    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_UNKNOWN = 2;

    /**
     * 15 seconds for connecting and for each read.
     */
    private static final int TIMEOUT = 15 * 1000;

    private String mId;
    private String mUrl;
    private String mSaveDirPath;
    private String mFileName;
    /**
     * The expected total in bytes; 0 or less when unknown, which getPercent reports as 0.
     */
    private long mToolSize;
    /**
     * Bytes already in the file, and the offset of the next write.
     */
    private long mCompletedSize;
    /**
     * volatile because pause and cancel write these from other threads while download reads them
     * in its copy loop.
     */
    private volatile int mStatus;
    private volatile boolean mStopped;
    /**
     * Read and written only under the task's lock.
     */
    private boolean mRunning;
    private DownloadsDao mDao;
    private final List<DownloadTaskListener> mListeners = new ArrayList<DownloadTaskListener>();

    public DownloadTask() {
    }

    DownloadTask(DownloadDBEntity entity) {
        mId = entity.getDownloadId();
        mUrl = entity.getUrl();
        mSaveDirPath = entity.getSaveDirPath();
        mFileName = entity.getFileName();
        // Null columns become 0, so a row without sizes downloads from the start.
        mToolSize = entity.getToolSize() == null ? 0 : entity.getToolSize();
        mCompletedSize = entity.getCompletedSize() == null ? 0 : entity.getCompletedSize();
        mStatus = entity.getDownloadStatus() == null ? 0 : entity.getDownloadStatus();
    }

    @Override
    public void run() {
        // A pause that is resumed while the loop is ending makes finishRun return false, and
        // download runs again from mCompletedSize.
        do {
            download();
        } while (!finishRun());
    }

    /**
     * Marks the task running. Returns false when its thread still runs; that thread then goes on,
     * because the stop request is cleared here.
     */
    synchronized boolean startRun(DownloadsDao dao) {
        mDao = dao;
        mStopped = false;
        if (mRunning) {
            return false;
        }
        mRunning = true;
        return true;
    }

    /**
     * A resume that came while the loop was ending paused leaves mStopped false: download again.
     */
    private synchronized boolean finishRun() {
        if (mStatus == STATUS_PAUSE && !mStopped) {
            return false;
        }
        mRunning = false;
        return true;
    }

    /**
     * The running loop stops and reports onPause. A task that does not run reports it at once.
     */
    void pause() {
        synchronized (this) {
            // For a running task this only sets the flag; its thread reports the pause once the
            // copy loop sees mStopped.
            mStopped = true;
            if (mRunning) {
                return;
            }
        }
        // A finished download stays completed and reports nothing.
        if (mStatus != STATUS_COMPLETED) {
            mStatus = STATUS_PAUSE;
            save();
            for (DownloadTaskListener listener : getListeners()) {
                listener.onPause(this);
            }
        }
    }

    void cancel() {
        // With STATUS_CANCEL set, onStopped sends no onPause and save writes no row.
        mStopped = true;
        mStatus = STATUS_CANCEL;
        for (DownloadTaskListener listener : getListeners()) {
            listener.onCancel(this);
        }
    }

    private void download() {
        HttpURLConnection conn = null;
        RandomAccessFile file = null;
        InputStream in = null;
        try {
            // PREPARE is saved first, so the row exists as soon as the thread begins work.
            notifyStatus(STATUS_PREPARE);
            File dir = new File(mSaveDirPath);
            dir.mkdirs();
            File target = new File(dir, mFileName);
            // The file on disk decides where to go on: a removed file starts again from 0.
            mCompletedSize = Math.min(mCompletedSize, target.exists() ? target.length() : 0);
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setHostnameVerifier(new MyHostnameVerifier());
            }
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Range is sent only when bytes are already on disk. With 4096 bytes held, the header
            // is "bytes=4096-".
            if (mCompletedSize > 0) {
                conn.setRequestProperty("Range", "bytes=" + mCompletedSize + "-");
            }
            int code = conn.getResponseCode();
            long length = parseLong(conn.getHeaderField("Content-Length"));
            if (code == HttpURLConnection.HTTP_OK) {
                // The server sent the whole file.
                mCompletedSize = 0;
                // A missing Content-Length gives -1, which is kept as an unknown total.
                mToolSize = length;
            } else if (code == HttpURLConnection.HTTP_PARTIAL) {
                // For 206, Content-Length counts only the rest: 4096 bytes held plus 6000 sent
                // gives a total of 10096. Without the header, the old total is kept.
                mToolSize = length < 0 ? mToolSize : mCompletedSize + length;
            } else {
                // Any other code, such as 416 for a range past the end, is an IOException and goes
                // to onFailed as a network error.
                throw new IOException("HTTP " + code);
            }
            notifyStatus(STATUS_START);
            file = new RandomAccessFile(target, "rw");
            // setLength cuts the file at the resume point and seek puts writes right after it.
            // After a 200, mCompletedSize is 0, so the file is emptied.
            file.setLength(mCompletedSize);
            file.seek(mCompletedSize);
            in = conn.getInputStream();
            byte[] buffer = new byte[8 * 1024];
            int lastPercent = -1;
            int count;
            // mStopped is checked before each read, so a pause or cancel ends the loop within one
            // more 8 KB buffer.
            while (!mStopped && (count = in.read(buffer)) != -1) {
                file.write(buffer, 0, count);
                mCompletedSize += count;
                // Progress is reported, and the row saved, only when the whole percent changes.
                // That is at most 101 times for a known total, and lastPercent of -1 makes the
                // first buffer report.
                if ((int) getPercent() != lastPercent) {
                    lastPercent = (int) getPercent();
                    notifyStatus(STATUS_DOWNLOADING);
                }
            }
            if (mStopped) {
                onStopped();
                return;
            }
            // With no known total, the download counts as complete when the stream ends.
            if (mToolSize <= 0) {
                mToolSize = mCompletedSize;
            }
            // A stream that ends short of the total is a network error, and the row stays
            // resumable from mCompletedSize.
            if (mCompletedSize < mToolSize) {
                throw new IOException("connection closed at " + mCompletedSize + " of " + mToolSize);
            }
            notifyStatus(STATUS_COMPLETED);
        } catch (IOException e) {
            onFailed(ERROR_NETWORK, R.string.download_network_error);
        } catch (Exception e) {
            onFailed(ERROR_UNKNOWN, R.string.download_unknow_error);
        } finally {
            // Closed on every path, the stream before the file, and then the connection is
            // released.
            close(in);
            close(file);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void onStopped() {
        if (mStatus != STATUS_CANCEL) {
            notifyStatus(STATUS_PAUSE);
        }
    }

    private void onFailed(int errorCode, String message) {
        // An exception that comes after a stop was asked for is reported as that stop, not as an
        // error.
        if (mStopped) {
            onStopped();
            return;
        }
        mStatus = STATUS_ERROR;
        save();
        for (DownloadTaskListener listener : getListeners()) {
            listener.onError(this, errorCode, message);
        }
    }

    private void notifyStatus(int status) {
        // Every status, DOWNLOADING included, is saved before the listeners run, so a listener
        // that reads the table sees the new state.
        mStatus = status;
        save();
        for (DownloadTaskListener listener : getListeners()) {
            switch (status) {
                case STATUS_PREPARE:
                    listener.onPrepare(this);
                    break;
                case STATUS_START:
                    listener.onStart(this);
                    break;
                case STATUS_DOWNLOADING:
                    listener.onDownloading(this);
                    break;
                case STATUS_PAUSE:
                    listener.onPause(this);
                    break;
                // Any other status, which here is STATUS_COMPLETED, calls onCompleted.
                default:
                    listener.onCompleted(this);
                    break;
            }
        }
    }

    /**
     * A cancelled task's row is deleted by DownloadManager and is not written again.
     */
    void save() {
        if (mDao == null || mStatus == STATUS_CANCEL) {
            return;
        }
        synchronized (mDao) {
            mDao.insertOrReplace(new DownloadDBEntity(mId, mToolSize, mCompletedSize, mUrl, mSaveDirPath,
                    mFileName, mStatus));
        }
    }

    /**
     * A missing header gives null, which parseLong rejects with NumberFormatException, so it reads
     * as -1 just like a bad value.
     */
    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void close(java.io.Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }

    void addListener(DownloadTaskListener listener) {
        synchronized (mListeners) {
            // Null and duplicate listeners are ignored, so adding the same listener again on
            // resume does not double its callbacks.
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    private List<DownloadTaskListener> getListeners() {
        synchronized (mListeners) {
            // Returns a copy, so callbacks run outside the lock and may add listeners while the
            // copy is iterated.
            return new ArrayList<DownloadTaskListener>(mListeners);
        }
    }

    /**
     * 0 to 100; exactly 100 once every byte is in.
     */
    public float getPercent() {
        if (mToolSize <= 0) {
            return 0f;
        }
        // For example, 5120 of 10240 bytes gives 50. Once the completed size reaches the total,
        // the result is 100, even if more bytes came.
        return mCompletedSize >= mToolSize ? 100f : mCompletedSize * 100f / mToolSize;
    }

    public long getToolSize() {
        return mToolSize;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setSaveDirPath(String saveDirPath) {
        mSaveDirPath = saveDirPath;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }
}

/*
 * A process-wide singleton that owns one DownloadsDao, opened once, and a map from id to the tasks
 * started or resumed in this process. addDownloadTask and resume register a task and then hand it
 * to start. start gives the task the DAO and starts a thread, unless that task's thread still
 * runs. Each use of the DAO locks its monitor, the same lock DownloadTask.save takes; mTasks has
 * its own lock.
 */
package com.obtatec.gamesdk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs DownloadTasks, one thread each, and keeps their state in the downloads table through
 * DownloadsDao. Tasks are looked up by id: the ones of this process in memory, older ones in the
 * table.
 */
public class DownloadManager {

    private static DownloadManager sInstance;
    private final DownloadsDao mDao;
    private final Map<String, DownloadTask> mTasks = new HashMap<String, DownloadTask>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private DownloadManager(Context context) {
        // Passing the application context keeps the DAO from being tied to the caller's activity.
        mDao = new DownloadsDao(context.getApplicationContext());
        mDao.open();
    }

    /**
     * synchronized so that two first calls can't build two managers with two DAOs; the context of
     * every later call is ignored.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadManager(context);
        }
        return sInstance;
    }

    public void addDownloadTask(DownloadTask task, DownloadTaskListener listener) {
        synchronized (mTasks) {
            // A task whose id is already in the map replaces the older entry.
            mTasks.put(task.getId(), task);
        }
        task.addListener(listener);
        start(task);
    }

    public void addDownloadListener(DownloadTask task, DownloadTaskListener listener) {
        if (task != null) {
            task.addListener(listener);
        }
    }

    public DownloadTask getCurrentTaskById(String id) {
        synchronized (mTasks) {
            return mTasks.get(id);
        }
    }

    /**
     * The saved state of a task, or null when the table has no row for the id.
     */
    public DownloadTask getDBTaskById(String id) {
        DownloadDBEntity entity;
        synchronized (mDao) {
            entity = mDao.load(id);
        }
        // A new task object, with no listeners and no DAO until start gives it one.
        return entity == null ? null : new DownloadTask(entity);
    }

    public void pause(String id) {
        DownloadTask task = getCurrentTaskById(id);
        if (task != null) {
            task.pause();
        }
    }

    /**
     * Goes on with the task of this process or the saved one; null when there is neither. The
     * thread starts after the caller's current main-thread step, so a listener that the caller
     * adds right after this call gets every event.
     */
    public DownloadTask resume(String id) {
        DownloadTask task = getCurrentTaskById(id);
        // The task of this process wins over the table row, so an in-memory task keeps its
        // listeners and progress.
        if (task == null) {
            task = getDBTaskById(id);
            if (task == null) {
                return null;
            }
            synchronized (mTasks) {
                mTasks.put(id, task);
            }
        }
        final DownloadTask resumed = task;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                start(resumed);
            }
        });
        return task;
    }

    /**
     * Stops the task and forgets it; the caller deletes the file.
     */
    public void cancel(String id) {
        DownloadTask task;
        synchronized (mTasks) {
            // Removed before cancel, so getCurrentTaskById no longer finds it while the listeners
            // run.
            task = mTasks.remove(id);
        }
        if (task != null) {
            task.cancel();
        }
        synchronized (mDao) {
            // The row is deleted even when this process had no task with the id. Deleting after
            // cancel means the task's save, which skips STATUS_CANCEL, can't write the row back.
            mDao.delete(id);
        }
    }

    private void start(DownloadTask task) {
        // startRun returns false while the task's thread is still looping; that thread carries on,
        // so no second thread is started.
        if (task.startRun(mDao)) {
            new Thread(task, "download-" + task.getId()).start();
        }
    }
}

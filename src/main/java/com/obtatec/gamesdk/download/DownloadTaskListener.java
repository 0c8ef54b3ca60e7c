/*
 * Callback contract through which a DownloadTask reports each stage of its life, from preparation
 * and progress through pause, cancel, completion or error; every method receives the task, so one
 * listener can serve several tasks.
 */
package com.obtatec.gamesdk.download;

/**
 * Progress of a DownloadTask. Every call comes from the task's download thread.
 */
public interface DownloadTaskListener {

    void onPrepare(DownloadTask downloadTask);

    void onStart(DownloadTask downloadTask);

    void onDownloading(DownloadTask downloadTask);

    void onPause(DownloadTask downloadTask);

    void onCancel(DownloadTask downloadTask);

    void onCompleted(DownloadTask downloadTask);

    /**
     * errorCode is DownloadTask.ERROR_NETWORK or ERROR_UNKNOWN; errorMessage is shown to the user.
     */
    void onError(DownloadTask downloadTask, int errorCode, String errorMessage);
}

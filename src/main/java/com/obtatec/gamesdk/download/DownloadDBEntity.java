/*
 * Holds one row of the downloads table as boxed fields, so each value can be null. DownloadsDao
 * builds it from a cursor row with the no-argument constructor and setters, and reads it back
 * through the getters into ContentValues for writes.
 */
package com.obtatec.gamesdk.download;

public class DownloadDBEntity {

    /**
     * Primary key of the row; every DAO lookup, update and delete matches on this value.
     */
    private String mDownloadId;
    /**
     * Stored in the TOOL_SIZE INTEGER column; null until set.
     */
    private Long mToolSize;
    /**
     * Stored in COMPLETED_SIZE; a row read back from the database never has null here, because the
     * DAO reads it with a primitive getter.
     */
    private Long mCompletedSize;
    private String mUrl;
    private String mSaveDirPath;
    private String mFileName;
    /**
     * Status code kept in an INTEGER column; its values are not defined in this class.
     */
    private Integer mDownloadStatus;

    /**
     * Leaves every field null; the DAO's cursor mapping starts from this and fills each field with
     * setters.
     */
    public DownloadDBEntity() {
    }

    /**
     * Only the id is set; if this entity is written as is, the other six columns are stored as
     * NULL.
     */
    public DownloadDBEntity(String downloadId) {
        this.mDownloadId = downloadId;
    }

    @Override
    public String toString() {
        // Null fields print as "null". completedSize is listed first, so the field order differs
        // from the declarations.
        return "DownloadDBEntity{" +
                "completedSize=" + mCompletedSize +
                ", downloadId='" + mDownloadId + '\'' +
                ", toolSize=" + mToolSize +
                ", url='" + mUrl + '\'' +
                ", saveDirPath='" + mSaveDirPath + '\'' +
                ", fileName='" + mFileName + '\'' +
                ", downloadStatus=" + mDownloadStatus +
                '}';
    }

    public DownloadDBEntity(String downloadId, Long toolSize, Long completedSize,
                            String url, String saveDirPath, String fileName, Integer downloadStatus) {
        this.mDownloadId = downloadId;
        this.mToolSize = toolSize;
        this.mCompletedSize = completedSize;
        this.mUrl = url;
        this.mSaveDirPath = saveDirPath;
        this.mFileName = fileName;
        this.mDownloadStatus = downloadStatus;
    }

    public String getDownloadId() {
        return mDownloadId;
    }

    public void setDownloadId(String downloadId) {
        this.mDownloadId = downloadId;
    }

    public Long getToolSize() {
        return mToolSize;
    }

    public void setToolSize(Long toolSize) {
        this.mToolSize = toolSize;
    }

    public Long getCompletedSize() {
        return mCompletedSize;
    }

    public void setCompletedSize(Long completedSize) {
        this.mCompletedSize = completedSize;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getSaveDirPath() {
        return mSaveDirPath;
    }

    public void setSaveDirPath(String saveDirPath) {
        this.mSaveDirPath = saveDirPath;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public Integer getDownloadStatus() {
        return mDownloadStatus;
    }

    public void setDownloadStatus(Integer downloadStatus) {
        this.mDownloadStatus = downloadStatus;
    }
}

/*
 * Holds one immutable row of the archive table. The seven-argument constructor is for records not
 * yet written and passes null as the timestamp. The eight-argument constructor carries the
 * timestamp already stored in the table.
 */
package com.norvinor.library.db.entity;

/**
 * 存档表（archive）中的一行
 */
public class ArchiveRecord {
    private final int id;
    private final String name;
    private final String content;
    private final String fileTime;
    private final String localPicturePath;
    private final String localFilePath;
    /**
     * Kept separate from fileTime and stored as a string, like the other times.
     */
    private final String uploadTime;
    /**
     * 行的创建时间，由数据库写入；新建的记录为 null
     */
    private final String timestamp;

    /**
     * Delegates with a null timestamp, so every field except timestamp must be supplied.
     */
    public ArchiveRecord(int id, String name, String content, String fileTime, String localPicturePath,
                         String localFilePath, String uploadTime) {
        this(id, name, content, fileTime, localPicturePath, localFilePath, uploadTime, null);
    }

    /**
     * Assigns every value as given without checks; any of the strings may be null.
     */
    public ArchiveRecord(int id, String name, String content, String fileTime, String localPicturePath,
                         String localFilePath, String uploadTime, String timestamp) {
        this.id = id;
        this.name = name;
        this.content = content;
        this.fileTime = fileTime;
        this.localPicturePath = localPicturePath;
        this.localFilePath = localFilePath;
        this.uploadTime = uploadTime;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getFileTime() {
        return fileTime;
    }

    public String getLocalPicturePath() {
        return localPicturePath;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public String getUploadTime() {
        return uploadTime;
    }
}

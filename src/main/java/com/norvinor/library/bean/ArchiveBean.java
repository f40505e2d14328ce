/*
 * Holds one immutable row of the save list: an id, a name, a file time, a picture path and a type
 * code whose meaning the type field's own comment gives. Every value is set once in the
 * constructor and is only read after that.
 */
package com.norvinor.library.bean;

/**
 * 存档列表中的一项
 */
public class ArchiveBean {
    private final int id;
    private final String name;
    private final String fileTime;
    private final String localPicturePath;
    /**
     * 0 = user save (cover, delete, share); 9 = archive downloaded into DBHelper (delete, no
     * share); any other value = system save (read and share only).
     */
    private final int type;

    /**
     * Values are stored as given without checks, so null strings pass straight through to the
     * getters.
     */
    public ArchiveBean(int id, String name, String fileTime, String localPicturePath, int type) {
        this.id = id;
        this.name = name;
        this.fileTime = fileTime;
        this.localPicturePath = localPicturePath;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFileTime() {
        return fileTime;
    }

    public String getLocalPicturePath() {
        return localPicturePath;
    }

    public int getType() {
        return type;
    }
}

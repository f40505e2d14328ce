package com.norvinor.library.callback;

import com.norvinor.library.bean.ArchiveBean;

import java.util.List;

/**
 * Removing, sharing and reading address archives by list position, not by database id.
 */
public interface ArchiveManager {

    /**
     * 存档为空
     */
    boolean isEmpty();

    /**
     * 添加存档
     */
    void addArchive(ArchiveBean archive);

    /**
     * 删除存档
     */
    void removeArchive(int position);

    /**
     * 删除所有存档
     */
    void clearArchives();

    /**
     * 分享存档
     */
    void shareArchive(int position);

    void readArchive(int position);

    List<ArchiveBean> getArchives();
}

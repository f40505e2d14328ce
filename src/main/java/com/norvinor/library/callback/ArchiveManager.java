package com.norvinor.library.callback;

import com.norvinor.library.bean.ArchiveBean;

import java.util.List;

/**
 * Covering, deleting and reading address archives by archive id; sharing takes the whole bean.
 */
public interface ArchiveManager {

    /**
     * 存档功能是否开启
     */
    boolean isArchiveEnabled();

    /**
     * 添加存档
     */
    void insertArchive();

    /**
     * 删除存档
     */
    void deleteArchive(int id);

    /**
     * 覆盖存档
     */
    void coverArchive(int id);

    /**
     * 分享存档
     */
    void shareArchive(ArchiveBean archive);

    void readArchive(int id);

    List<ArchiveBean> getArchiveList();
}

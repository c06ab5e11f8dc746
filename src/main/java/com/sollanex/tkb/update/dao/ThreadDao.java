package com.sollanex.tkb.update.dao;

import com.sollanex.tkb.update.ThreadInfo;

import java.util.List;

/**
 * 下载线程信息的存取接口
 */
public interface ThreadDao {
    /**
     * 插入一条线程信息
     */
    void insertThread(ThreadInfo threadInfo);

    /**
     * 删除某下载地址的全部线程信息
     */
    void deleteByUrl(String url);

    /**
     * 更新某线程已下载的长度
     */
    void updateFinished(int threadId, String url, int finished);

    /**
     * 查询某下载地址的全部线程信息，返回可修改的列表
     */
    List<ThreadInfo> queryByUrl(String url);
}

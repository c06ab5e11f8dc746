package com.sollanex.tkb.contract.comm.view;

import com.sollanex.tkb.bean.comm.HomeInfoRespBean;
import com.sollanex.tkb.bean.comm.UpdateInfo;

import java.util.List;

/**
 * 首页视图: 首页信息, 版本更新与下载, 未完成订单
 */
public interface HomeView {

    void showHomeInfo(HomeInfoRespBean homeInfo);

    void showUpdateDialog(UpdateInfo updateInfo);

    void showUnfinishOrderDialog(List<String> unfinishOrderNoList);

    /**
     * 下载进度
     *
     * @param size    已下载的百分比
     * @param apkPath 下载完成时的安装包路径
     */
    void showDownloadProgress(int size, String apkPath);

    void showDownloadError(Exception ex);
}

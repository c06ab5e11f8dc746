package com.sollanex.tkb.base.callback;

/**
 * 提示与进度回调
 */
public interface ToastProgressCallback {

    /**
     * 提示消息
     *
     * @param msg 消息
     * @param tag 请求标签
     */
    void toast(String msg, String tag);

    /**
     * 显示进度
     *
     * @param tag 请求标签
     */
    void showProgress(String tag);
}

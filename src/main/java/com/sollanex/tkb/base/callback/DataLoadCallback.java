/*
 * Extends the toast and progress callbacks with four load stages, each reporting the tag of its
 * request.
 */
package com.sollanex.tkb.base.callback;

import com.sollanex.tkb.bean.busi.BaseRespBean;

/**
 * 数据加载回调: 开始, 成功, 失败, 完成
 */
public interface DataLoadCallback extends ToastProgressCallback {

    void loadDataStart(String tag);

    void loadDataSuccess(BaseRespBean respBean, String tag);

    void loadDataError(Throwable t, String tag);

    void loadDataCompleted(String tag);
}

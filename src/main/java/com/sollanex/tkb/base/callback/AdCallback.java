package com.sollanex.tkb.base.callback;

/**
 * 广告(图集)加载回调, 结果走 DataLoadCallback
 */
public interface AdCallback extends DataLoadCallback {
}

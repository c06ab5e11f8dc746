package com.sollanex.tkb.ui.comp;

import android.view.View;

/**
 * ViewFlow 的页面指示器：ViewFlow 滚动和切换页面时通知它。
 */
public interface FlowIndicator {

    /**
     * 设置所指示的 ViewFlow
     */
    void setViewFlow(ViewFlow view);

    /**
     * ViewFlow 滚动时调用。h 为换算到整个数据列表上的横向滚动位置（页序号 × 页宽 + 偏移）。
     */
    void onScrolled(int h, int v, int oldh, int oldv);

    /**
     * 切换到新页面时调用，position 为该页在适配器中的位置。
     */
    void onViewSwitched(View view, int position);
}

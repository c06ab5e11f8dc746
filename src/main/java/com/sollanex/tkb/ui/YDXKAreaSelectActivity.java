/*
 * Placeholder activity whose layout id is 0 and whose findViews does nothing.
 */
package com.sollanex.tkb.ui;

public class YDXKAreaSelectActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected boolean showOpenNFCLog() {
        return false;
    }
}

/*
 * Screen that shows the result of a user operation: a title, a success or failure icon, a subtitle
 * line and an info line. The static getIntent builds the launching Intent with the four extras
 * that findViews reads back.
 */
package com.sollanex.tkb.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollanex.tkb.R;

public class UserOptionResultActivity extends BaseActivity {
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_STATUS = "EXTRA_STATUS";
    public static final String EXTRA_SUBTITLE = "EXTRA_SUBTITLE";
    public static final String EXTRA_INFO = "EXTRA_INFO";

    /**
     * Static, with its own parameter list, so it does not clash with the inherited no-argument
     * getIntent() used in findViews.
     */
    public static Intent getIntent(String title, boolean status, String subTitle, String info, Context ctx) {
        return new Intent(ctx, UserOptionResultActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_STATUS, status)
                .putExtra(EXTRA_SUBTITLE, subTitle)
                .putExtra(EXTRA_INFO, info)
                ;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_option_result;
    }

    @Override
    protected void findViews() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // A missing status extra falls back to false, so the failure icon is shown.
        boolean status = getIntent().getBooleanExtra(EXTRA_STATUS, false);
        String subTitle = getIntent().getStringExtra(EXTRA_SUBTITLE);
        String info = getIntent().getStringExtra(EXTRA_INFO);

        setTitle(title);
        ((ImageView) findViewById(R.id.status)).setImageResource(status ? R.drawable.ic_user_succ : R.drawable.ic_user_fail);
        ((TextView) findViewById(R.id.title)).setText(subTitle);
        ((TextView) findViewById(R.id.info)).setText(info);
    }

    @Override
    protected boolean showOpenNFCLog() {
        return false;
    }
}

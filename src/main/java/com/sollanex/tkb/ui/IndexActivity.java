/*
 * Opens SplashActivity and finishes at once, so this activity never stays on the back stack.
 */
package com.sollanex.tkb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 跳转到启动页后关闭自身
 */
public class IndexActivity extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

}

/*
 * Shows recharge help images and closes when the user taps the readed image. On each resume it
 * rereads the launching intent: the KT tool label loads a remote animated GIF into the first image
 * and hides the others. Any other label shows a pair of bitmaps scaled to the screen width,
 * Bluetooth images for the DKQ label and NFC images otherwise. A flag from the same intent decides
 * whether the back key may close the screen.
 */
package com.sollanex.tkb.ui.activity.card.topup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sollanex.tkb.R;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.ui.activity.base.BaseActivity;
import com.sollanex.tkb.utils.DensityUtils;
import com.sollanex.tkb.utils.Utils;

public class ListViewImageViewActivity extends BaseActivity implements
        View.OnClickListener {
    ImageView helpIcon;
    ImageView helpIcon1;
    ImageView readedIcon;

    /**
     * Set from the LABEL_CARD_READ_ACTIVITY_HELP extra on each resume, defaulting to true; when
     * false the back key is swallowed and only the readed image closes the screen.
     */
    private boolean closeOnBack = true;

    @Override
    public int getLayoutID() {
        return R.layout.activity_swipe_help;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        helpIcon = (ImageView) findViewById(R.id.help_icon);
        helpIcon1 = (ImageView) findViewById(R.id.help_icon1);
        readedIcon = (ImageView) findViewById(R.id.readed);
        readedIcon.setOnClickListener(this);
    }

    @Override
    protected boolean showOpenNFCLog() {
        return false;
    }

    @Override
    public void devConnect(BtDevice dev) {
    }

    @Override
    public void devDisConnect(BtDevice dev) {
    }

    @Override
    public void findQRDevInfo(DevInfo dev) {
    }

    @Override
    public void findBTDevInfo(BtDevice dev) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Read in onResume rather than initView, so the flag and images are applied again each
        // time the screen returns to the foreground.
        closeOnBack = intent.getBooleanExtra(
                "LABEL_CARD_READ_ACTIVITY_HELP", true);
        String labelUseTool = intent
                .getStringExtra("LABEL_USE_TOOLS_HELP");
        // KT工具帮助
        if ("LABEL_USE_TOOLS_KT_HELP".equals(labelUseTool)) {
            helpIcon.setVisibility(View.VISIBLE);
            Glide.with(this).load("https://www.topup.example/xcx/example.gif").asGif().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(helpIcon);
            helpIcon1.setVisibility(View.GONE);
            readedIcon.setVisibility(View.GONE);
        } else {
            // 加载图片
            showHelpImages(labelUseTool);
        }
    }

    /**
     * 加载图片
     */
    private void showHelpImages(String labelUseTool) {
        // 默认NFC
        Bitmap res1 = BitmapFactory.decodeResource(getResources(),
                R.mipmap.pic_help_recharge_nfc1);
        Bitmap res2 = BitmapFactory.decodeResource(getResources(),
                R.mipmap.pic_help_recharge_nfc2);

        if ("LABEL_USE_TOOLS_DKQ_HELP".equals(labelUseTool)) {
            res1 = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.pic_help_recharge_bluetooth1);
            res2 = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.pic_help_recharge_bluetooth2);
        }
        if (res1 != null) {
            Bitmap res3 = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.btn_enter);
            // One factor, chosen so the first image spans the screen width less 30dp, scales all
            // three bitmaps to keep their relative sizes; e.g. a 1080px screen where dp2px gives
            // 90px leaves 990px, and a 660px-wide image gives a scale of 1.5.
            float scale = (float) (Utils.getScreenWidth(ListViewImageViewActivity.this) - DensityUtils
                    .dp2px(this, 30)) / res1.getWidth();

            res1 = Utils.scaleBitmap(res1, scale);
            res2 = Utils.scaleBitmap(res2, scale);
            res3 = Utils.scaleBitmap(res3, scale);

            helpIcon.setImageBitmap(res1);
            helpIcon1.setImageBitmap(res2);
            readedIcon.setImageBitmap(res3);
        } else {
            // If the first image cannot be decoded the screen closes instead of showing partial
            // help.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the back press, so the screen stays open.
                if (!closeOnBack) {
                    return true;
                }
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}

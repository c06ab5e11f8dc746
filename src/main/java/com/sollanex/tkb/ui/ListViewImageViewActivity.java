/*
 * Help screen that shows two step images for topping up a card, for either Bluetooth or NFC
 * reading, plus a button image that closes it. All three images are scaled by one factor that fits
 * the first image into the screen width minus 30 dp. Opening the screen sets
 * TkbApplication.connectionType and networkType to 2.
 */
package com.sollanex.tkb.ui;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.DensityUtils;

public class ListViewImageViewActivity extends BaseActivity implements View.OnClickListener {

    private ImageView helpIcon;
    private ImageView helpIconSecond,readedIcon;
    private boolean fromBack;
    private int label;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_swipe_help;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void findViews() {
        fromBack =this.getIntent().getBooleanExtra("ISBACK",false);
        // label defaults to 1. When mAdapter is non-null, label 0 picks the Bluetooth images and
        // any other value picks the NFC images. When mAdapter is null, the Bluetooth images are
        // used whatever the label.
        label = this.getIntent().getIntExtra("label", 1);
        TkbApplication.connectionType=2;
        TkbApplication.networkType=2;
        helpIcon = (ImageView) findViewById(R.id.help_icon);
        helpIconSecond= (ImageView) findViewById(R.id.help_icon1);
        readedIcon= (ImageView) findViewById(R.id.readed);
        Bitmap firstStepImage = null;
        Bitmap secondStepImage=null;

        if(mAdapter != null){
            if(label ==0){
                // 蓝牙读卡
                firstStepImage = BitmapFactory.decodeResource(getResources(),R.mipmap.pic_help_recharge_bluetooth1);
                secondStepImage=BitmapFactory.decodeResource(getResources(),R.mipmap.pic_help_recharge_bluetooth2);
            }else{
                // nfc 读卡
                firstStepImage = BitmapFactory.decodeResource(getResources(),R.mipmap.pic_help_recharge_nfc1);
                secondStepImage=BitmapFactory.decodeResource(getResources(),R.mipmap.pic_help_recharge_nfc2);
            }
        }else{
            // 默认蓝牙
            firstStepImage = BitmapFactory.decodeResource(getResources(),R.mipmap.pic_help_recharge_bluetooth1);
            secondStepImage=BitmapFactory.decodeResource(getResources(),R.mipmap.pic_help_recharge_bluetooth2);
        }
        // decodeResource returns null when the resource cannot be decoded, and in that case the
        // screen just finishes.
        if(firstStepImage != null){
            Bitmap bmIcon = BitmapFactory.decodeResource(getResources(),R.mipmap.btn_enter);
            int deviceWidth  = AppUtils.getScreenWidth(ListViewImageViewActivity.this);
            float width = deviceWidth-DensityUtils.dp2px(this,30.0F);
            // Example: a 1080 px wide screen and a dp2px result of 90 px give a width of 990. With
            // a first image 660 px wide, the factor is 1.5. The second image and the button are
            // scaled by that same factor, not by their own widths.
            float scaleWidth = (float)width/firstStepImage.getWidth();
            helpIcon.setImageBitmap(AppUtils.scaleBitmap(firstStepImage,scaleWidth));
            helpIconSecond.setImageBitmap(AppUtils.scaleBitmap(secondStepImage,scaleWidth));
            readedIcon.setImageBitmap(AppUtils.scaleBitmap(bmIcon,scaleWidth));
            readedIcon.setOnClickListener(this);
        }else{
            finish();
        }

    }

    @Override
    protected boolean showOpenNFCLog() {

        return false;
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen only when it was opened with ISBACK true. Otherwise the press is
        // consumed, and only a tap on the button image closes it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromBack) {
                finish();
            }else {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}

/*
 * Shows a full-screen ad picture for five seconds, then moves on to the guide or home screen.
 * initView reads the home-info JSON handed over in the intent. When it is present, the picture
 * path from it is loaded with Glide and a delayed jump is posted; otherwise the jump happens at
 * once. jumpToNext picks the next screen and passes the home info on as JSON.
 */
package com.sollanex.tkb.ui.activity.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.sollanex.tkb.R;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.bean.comm.HomeInfoRespBean;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.ui.activity.base.BaseActivity;
import com.sollanex.tkb.ui.HomeActivity;
import com.sollanex.tkb.utils.Utils;

public class AdvertisingActivity extends BaseActivity {

    @BindView(R.id.ad_image)
    ImageView adImage;

    private Handler handler = new Handler();
    private Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            jumpToNext();
        }
    };
    private HomeInfoRespBean homeInfo;

    @Override
    public int getLayoutID() {
        return R.layout.activity_ad;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            String data = intent.getStringExtra("DATA_CARD_WELCOME_TO_HOME_ACTIVITY");
            if (data != null) {
                homeInfo = gson.fromJson(data, HomeInfoRespBean.class);
                Glide.with(this).load(homeInfo.getGallrey().getPicPath())
                        .placeholder(R.mipmap.pic_startpage)
                        .into(adImage);
                // Clearing first keeps a single pending jump, so a repeated initView restarts the
                // 5000 ms wait instead of jumping twice.
                handler.removeCallbacks(jumpRunnable);
                handler.postDelayed(jumpRunnable, 5000);
                return;
            }
        }

        jumpToNext();
    }

    @Override
    public void devConnect(BtDevice device) {

    }

    @Override
    public void devDisConnect(BtDevice device) {

    }

    @Override
    public void findQRDevInfo(DevInfo devInfo) {

    }

    @Override
    public void findBTDevInfo(BtDevice devInfo) {

    }

    @Override
    public boolean showNotSupOpeCardDialog() {
        return false;
    }

    private void jumpToNext() {
        Intent intent = new Intent();
        intent.setClass(AdvertisingActivity.this, HomeActivity.class);

        // The guide replaces home as the target whenever Utils reports the first run of this
        // version.
        if (Utils.isFirstThisVer()) {
            intent.setClass(AdvertisingActivity.this, GuideActivity.class);//判断是不是首次使用APP
        }
        if (homeInfo != null) {
            intent.putExtra("DATA_CARD_WELCOME_TO_HOME_ACTIVITY", gson.toJson(homeInfo));
        }
        startActivity(intent);
        // Finishing removes the ad screen from the back stack, so Back from the next screen does
        // not return here.
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending jump from starting the next screen after this one is gone.
        handler.removeCallbacks(jumpRunnable);
    }


}

/*
 * Shows a full-screen image loaded by Glide from a URL passed in the "IMAGEURL" intent extra, with
 * the start page picture shown as a placeholder until the image arrives. The device callbacks do
 * nothing on this screen.
 */
package com.sollanex.tkb.ui.activity.spread;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.sollanex.tkb.R;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.ui.activity.base.BaseActivity;

public class ShowImageActivity extends BaseActivity {
    @BindView(R.id.ad_image)
    ImageView adImage;
    @Override
    public int getLayoutID() {
        return R.layout.activity_ad;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Loading runs asynchronously and is tied to this activity through Glide.with(this), so it
        // follows the activity's lifecycle.
        String imageUrl = getIntent().getStringExtra("IMAGEURL");
        Glide.with(this)
                .load(imageUrl)
                .placeholder(R.mipmap.pic_startpage)
                .into(adImage);
    }

    @Override
    public void devConnect(BtDevice device) {}

    @Override
    public void devDisConnect(BtDevice device) {}

    @Override
    public void findQRDevInfo(DevInfo info) {}

    @Override
    public void findBTDevInfo(BtDevice device) {}
}

/*
 * Shows a help screen with the activity_img layout: the title reads the help text, the Bluetooth
 * icon is hidden, and an animated GIF is loaded only when the launching intent asks for the KT
 * tool help. Tapping the bar icon closes the screen. The device connection and discovery callbacks
 * required by the base activity do nothing here.
 */
package com.sollanex.tkb.ui.activity.card.topup;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.sollanex.tkb.R;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.ui.activity.base.BaseActivity;

public class KTOperatingActivity extends BaseActivity {
    @BindView(R.id.image_view)
    ImageView imageView;

    @BindView(R.id.bartitle)
    TextView bartitle;

    @BindView(R.id.bt_icon)
    TextView btIcon;

    @Override
    public int getLayoutID() {
        return R.layout.activity_img;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        bartitle.setText(R.string.txt_help);
        btIcon.setVisibility(View.GONE);
        String labelUseTool = getIntent().getStringExtra("LABEL_USE_TOOLS_HELP");
        // Any other or missing LABEL_USE_TOOLS_HELP value leaves the image view empty.
        if ("LABEL_USE_TOOLS_KT_HELP".equals(labelUseTool)) {
            // SOURCE caching keeps the original GIF data on disk rather than transformed frames.
            Glide.with(this).load(R.mipmap.example).asGif().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(imageView);
        }
    }

    @OnClick({R.id.baricon})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baricon:
                finish();
                break;
        }
    }

    @Override
    public void devConnect(BtDevice btDevice) {

    }

    @Override
    public void devDisConnect(BtDevice btDevice) {

    }

    @Override
    public void findQRDevInfo(DevInfo devInfo) {

    }

    @Override
    public void findBTDevInfo(BtDevice btDevice) {

    }
}

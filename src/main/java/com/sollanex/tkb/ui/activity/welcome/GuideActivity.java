/*
 * Shows four full-screen guide pictures in a ViewPager and leaves for the home screen from the
 * last page. The user can leave through the button shown there or by dragging past the end. Both
 * exits pass on the home-info JSON received in the intent or later through loadDataSuccess. Both
 * also store the app version name under the first-run preference key and finish the activity.
 */
package com.sollanex.tkb.ui.activity.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.ui.activity.base.BaseActivity;
import com.sollanex.tkb.ui.HomeActivity;
import com.sollanex.tkb.utils.SPUtils;
import com.sollanex.tkb.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private List<ImageView> pages;  //切换的视图
    /**
     * Set to false when a drag starts and to true once the pager settles or goes idle.
     * onPageScrollStateChanged uses it to tell a drag that moved nowhere from a real page change.
     */
    boolean pageIdle;

    private int[] guideImages = {R.mipmap.pic_guide1, R.mipmap.pic_guide2,
            R.mipmap.pic_guide3, R.mipmap.pic_guide4};

    @Override
    public int getLayoutID() {
        return R.layout.activity_guide;
    }

    private void initViews() {

        viewPager = (ViewPager) findViewById(R.id.vp_guid);
        goButton = (Button) findViewById(R.id.btn_gohome);

        // One ImageView per resource, stretched to fill the page; the adapter reuses these same
        // instances rather than creating views.
        pages = new ArrayList<ImageView>();
        for (int i = 0; i < guideImages.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(guideImages[i]);
            pages.add(imageView);
        }
        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            String data = intent.getStringExtra("DATA_CARD_WELCOME_TO_HOME_ACTIVITY");
            if (data != null) {
                // Kept so it can be forwarded to HomeActivity.
                intentData = data;
            }
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        initViews();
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

    /**
     * Serves the prepared ImageViews directly, so each page's key object is its own view, which is
     * why isViewFromObject compares by identity.
     */
    class GuidePagerAdapter extends PagerAdapter {

        private List<ImageView> views;

        public GuidePagerAdapter(List<ImageView> views) {
            super();
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Removes the view from the pager but keeps it in the list, so it can be added again
            // when the page comes back.
            container.removeView(views.get(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                pageIdle = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                pageIdle = true;
                break;
            // Leaving happens only on the last page, and only when DRAGGING was followed by IDLE
            // with no SETTLING between, that is, a drag that did not move the pager. A swipe onto
            // the last page passes through SETTLING, which sets the flag to true, so it does not
            // exit by itself.
            case ViewPager.SCROLL_STATE_IDLE:
                if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !pageIdle) {
                    Intent intent = new Intent(GuideActivity.this, HomeActivity.class);
                    if (intentData != null && intentData.length() > 0) {
                        intent.putExtra("DATA_CARD_WELCOME_TO_HOME_ACTIVITY", intentData);
                    }
                    startActivity(intent);
                    // Records the current version name under this key once the guide has been
                    // passed.
                    SPUtils.put(GuideActivity.this, "SP_IS_FIRST_THIS_VERSION", Utils.getVersinName(GuideActivity.this));
                    finish();
                }
                // Reset so that a later IDLE without a fresh drag cannot trigger an exit.
                pageIdle = true;
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    private Button goButton;
    private String intentData;

    @Override
    public void onPageSelected(int position) {
        // On the last index, 3 with four images, the button appears and gets its click handler; on
        // any other page it is hidden.
        if (position == guideImages.length - 1) {
            goButton.setVisibility(View.VISIBLE);
            goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GuideActivity.this, HomeActivity.class);
                    if (intentData != null && intentData.length() > 0) {
                        intent.putExtra("DATA_CARD_WELCOME_TO_HOME_ACTIVITY", intentData);
                    }
                    startActivity(intent);
                    SPUtils.put(GuideActivity.this, "SP_IS_FIRST_THIS_VERSION", Utils.getVersinName(GuideActivity.this));
                    finish();
                }
            });
        } else {
            goButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void loadDataSuccess(BaseRespBean baseRespBeen, String tag) {
        super.loadDataSuccess(baseRespBeen, tag);
        // A response with this tag replaces intentData with its data re-serialized to JSON, so
        // later exits forward the newer home info. A null response or null data leaves the value
        // unchanged.
        if ("REQUEST_USER_HOME_INFO".equals(tag)) {
            if (baseRespBeen != null && baseRespBeen.getData() != null) {
                intentData = gson.toJson(baseRespBeen.getData());
            }
        }
    }


}

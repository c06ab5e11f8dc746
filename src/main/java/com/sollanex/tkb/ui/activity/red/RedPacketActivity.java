/*
 * Shows a list of red packets passed in as JSON and returns the user's choice by posting the whole
 * list on RxBus under "RXBUS_SELECT_RED" before the screen closes. goodsList is the shared state:
 * it is parsed once in initView, handed to the adapter, and its selectRed flags are changed in
 * place by item taps and by the button. Tapping an item selects it and leaves, the button clears
 * every selection and leaves, and the back key and the left bar image leave with the flags as they
 * are. If the extra is missing or empty, an empty-state view replaces the list and button.
 */
package com.sollanex.tkb.ui.activity.red;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.sollanex.tkb.R;
import com.sollanex.tkb.bus.RxBus;
import com.sollanex.tkb.base.listener.ItemClickListener;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.bean.card.GoodsInfo;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.ui.activity.base.BaseActivity;

import java.util.List;

public class RedPacketActivity extends BaseActivity implements ItemClickListener {
    @BindView(R.id.red_packet_list)
    RecyclerView redPacketList;
    @BindView(R.id.btn)
    Button btn;
    @BindView(R.id.linearlayout_button)
    LinearLayout linearlayoutButton;
    @BindView(R.id.image_default)
    ImageView imageDefault;
    @BindView(R.id.failure_text)
    TextView failureText;
    @BindView(R.id.red_failure)
    View redFailure;
    @BindView(R.id.red_bar_center_text)
    TextView redBarCenterText;
    private List<GoodsInfo> goodsList;

    @Override
    public int getLayoutID() {
        return R.layout.activity_coupon_select;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        loadGoodsList();
        redBarCenterText.setText(getString(R.string.label_coupon_select));
    }

    private void loadGoodsList() {
        String souceData = getIntent().getStringExtra("DATA_TO_GOODS_LIST_ACTIVITY");
        // Gson returns null for a null string and an empty list for "[]", so the check below must
        // cover both null and size zero.
        goodsList = gson.fromJson(souceData, new TypeToken<List<GoodsInfo>>(){}.getType());
        // In this branch goodsList may stay null, and leaving through the back key or left image
        // then posts null.
        if (TextUtils.isEmpty(souceData) || souceData.equals("[]") || goodsList == null || goodsList.size() <= 0) {
            linearlayoutButton.setVisibility(View.GONE);
            redPacketList.setVisibility(View.GONE);
            imageDefault.setBackgroundResource(R.mipmap.no_coupons);
            redFailure.setVisibility(View.VISIBLE);
            failureText.setText("您暂无可使用红包");
        }else {
            linearlayoutButton.setVisibility(View.VISIBLE);
            redPacketList.setVisibility(View.VISIBLE);
            redFailure.setVisibility(View.GONE);
            setupRecyclerView();
        }
    }

    private void setupRecyclerView(){
        RedPacketAdapter adapter = new RedPacketAdapter(this, goodsList, R.layout.activity_red_packet_item, this);
        // One span in vertical orientation lays the items out as a plain single-column list.
        redPacketList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        redPacketList.setAdapter(adapter);
    }

    /**
     * Items are matched by id, not by identity, so the flag is set on the entry in goodsList; all
     * flags are cleared first so only one item stays selected. If no id matches, every flag ends
     * up false and the screen stays open.
     */
    @Override
    public void onItemClick(Object t, View view, int position) {
        if (t instanceof GoodsInfo) {
            GoodsInfo g = (GoodsInfo) t;
            for (int i = 0; i < goodsList.size(); i++){
                goodsList.get(i).setSelectRed(false);
            }
            for (int i = 0; i < goodsList.size(); i++){
                if (goodsList.get(i).getId() == g.getId()){
                    goodsList.get(i).setSelectRed(true);
                    finishWithSelection();
                    return;
                }
            }
        }
    }

    /**
     * The btn case has no break and falls through to default, so both clicks reach
     * finishWithSelection; only btn clears the selection first, which posts a list with nothing
     * chosen.
     */
    @OnClick({R.id.red_bar_left_image, R.id.btn})
    void onClick(View v) {
        switch (v.getId()){
            case R.id.btn:
                for (int i = 0; i < goodsList.size(); i++){
                    goodsList.get(i).setSelectRed(false);
                }
            default:
                break;
        }
        finishWithSelection();
    }

    /**
     * The device callbacks do nothing on this screen.
     */
    @Override
    public void devConnect(BtDevice device) {}

    @Override
    public void devDisConnect(BtDevice device) {}

    @Override
    public void findQRDevInfo(DevInfo info) {}

    @Override
    public void findBTDevInfo(BtDevice device) {}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking a repeat count of zero means holding the key down acts only once; returning
        // true consumes the event so super does not also close the screen, since
        // finishWithSelection already calls finish.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finishWithSelection();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The post happens before finish, so subscribers always get the list, with its selection
     * flags, as the screen closes.
     */
    private void finishWithSelection() {
        RxBus.getInstance().post("RXBUS_SELECT_RED", goodsList);
        finish();
    }
}

/*
 * Displays the result of a card read. initView takes the JSON string that ReadCardActivity stored
 * under "DATA_READ_ACTIVITY_TO_CARDINFO_ACTIVITY" and parses it into a CardInfo with gson.
 * showCardInfo then fills in the balance, holder name and printed card number, and either lists
 * the card records in the RecyclerView or shows the empty view. The device callbacks are empty or
 * only delegate to the base class, so this class adds no read handling of its own. The back icon
 * closes the screen.
 */
package com.sollanex.tkb.ui.activity.card.balance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollanex.tkb.R;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.bean.card.CardInfo;
import com.sollanex.tkb.bean.card.CardRecord;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.btjar.helper.BtResponse;
import com.sollanex.tkb.ui.activity.card.balance.adapter.CardRecordAdapter;
import com.sollanex.tkb.ui.activity.card.base.ReadCardPerManaActivity;
import com.sollanex.tkb.utils.Utils;

import java.util.List;

public class CardInfoActivity extends ReadCardPerManaActivity {
    @BindView(R.id.baricon)
    ImageView baricon;
    @BindView(R.id.bartitle)
    TextView bartitle;
    @BindView(R.id.bt_icon)
    TextView btIcon;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.balance)
    TextView balance;
    @BindView(R.id.creditsnum)
    TextView creditsnum;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.cardno)
    TextView cardno;
    @BindView(R.id.virtual_amount)
    TextView virtualAmount;
    @BindView(R.id.empty_view)
    RadioButton emptyView;
    @BindView(R.id.records)
    RecyclerView records;
    @BindView(R.id.bottom)
    LinearLayout bottom;

    /**
     * A new adapter is created on each showCardInfo call that has records, and the field stays
     * null when the card has none.
     */
    private CardRecordAdapter recordAdapter;

    @Override
    public int getLayoutID() {
        return R.layout.activity_card_info;
    }

    /**
     * This callback is empty, as are the other device callbacks here, so connection changes leave
     * this screen unchanged.
     */
    @Override
    public void devConnect(BtDevice bean) {

    }

    @Override
    public void devDisConnect(BtDevice btDevice) {

    }

    @Override
    public void findQRDevInfo(DevInfo devInfo) {

    }

    /**
     * This only delegates, so a card presented here gets the base class's handling and starts no
     * new read.
     */
    @Override
    public void onResponse(Intent dataIntent) {
        super.onResponse(dataIntent);
    }

    @Override
    public void onResponse(BtResponse btResponse) {
        super.onResponse(btResponse);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        btIcon.setVisibility(View.GONE);
        Intent intent = getIntent();
        CardInfo cardInfoBean = null;
        if (intent != null) {
            String cardInfo = intent.getStringExtra("DATA_READ_ACTIVITY_TO_CARDINFO_ACTIVITY");
            if (cardInfo != null && cardInfo.length() > 0) {
                // ReadCardActivity sends the string "null" when it has no CardInfo. That string
                // passes the length check but gson parses it to null, so it also ends in finish.
                cardInfoBean = gson.fromJson(cardInfo, CardInfo.class);
            }
        }
        if (cardInfoBean == null) {
            // finish does not return from initView, so the title is still set and showCardInfo
            // runs with null. Its null branch calls finish again and touches no other view.
            finish();
        }
        bartitle.setText(R.string.common_txt_busi_card_blance);
        showCardInfo(cardInfoBean);
    }

    private void showCardInfo(CardInfo cardInfoBean) {
        if (cardInfoBean != null) {
            // The stored balance is divided by 100 as a float, so 1234 becomes 12.34f, which
            // Utils.toStr turns into text for the txt_card_balance format.
            balance.setText(String.format(getString(R.string.txt_card_balance), Utils.toStr(cardInfoBean.getBlance() / 100f)));
            name.setText(cardInfoBean.getCardName());
            cardno.setText(String.format(getString(R.string.txt_card_num), cardInfoBean.getCardPrintNo()));
            // A null record list and an empty one both take the empty-view branch.
            if (cardInfoBean.getCardRecords() != null && cardInfoBean.getCardRecords().size() > 0) {
                records.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                List<CardRecord> cardRecords = cardInfoBean.getCardRecords();
                recordAdapter = new CardRecordAdapter(this, cardRecords, cardInfoBean, R.layout.item_card_record);
                // A RecyclerView lays out no rows until it has a layout manager, so this vertical
                // LinearLayoutManager is set along with the adapter.
                records.setLayoutManager(new LinearLayoutManager(this));
                records.setAdapter(recordAdapter);
            } else {
                records.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            finish();
        }
    }


    @Override
    public boolean opeCard() {
        return false;
    }

    @Override
    protected boolean showOpenNFCLog() {
        return false;
    }

    @Override
    public void findBTDevInfo(BtDevice bean) {

    }

    @OnClick(R.id.baricon)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.baricon:
                finish();
                break;
            default:
                break;
        }
    }


}

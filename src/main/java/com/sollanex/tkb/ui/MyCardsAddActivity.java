/*
 * Lets the user add a card to their card list, either by reading it or by typing its number on a
 * second page. A ViewPager holds two fragments: the top-up reading fragment first and the manual
 * input fragment second. It stays in step with a two-tab RadioGroup and two indicator images. An
 * NFC tag is read only while page 0 is shown, and its card number goes straight to onRequest. A
 * Bluetooth read posts the number through the Handler, which then calls onRequest. onRequest runs
 * the ADD request inside a LoadingDialog transaction, shows a toast and closes the activity
 * whether the request succeeds or fails.
 */
package com.sollanex.tkb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.sollanex.tkb.R;
import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.exception.CardException;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.manager.GjkTopupManager;
import com.sollanex.tkb.manager.MyCardsManager;
import com.sollanex.tkb.model.TradeInfo;
import com.sollanex.tkb.ui.adapter.NavigationPagerAdapter;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.ui.comp.LoadingDialog.TransactionCallback;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.view.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

public class MyCardsAddActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, NfcActivity.TagResponder {

    private ViewPager viewPager;
    private RadioGroup tabGroup;
    private List<Fragment> fragments;
    private NavigationPagerAdapter pagerAdapter;
    private GJKTopup1Fragment topupFragment;
    /**
     * One indicator per pager page; onPageSelected indexes this array by page position, so it must
     * stay the same length as the fragment list.
     */
    private ImageView[] indicators = new ImageView[2];
    private GjkTopupManager topupManager;
    private MyCardsManager myCardsManager;
    private WaitingDialog progressDialog;

    private Handler handler;

    @Override
    public void blueToothDisConnect() {
        reconnect(MyCardsAddActivity.this,true);
    }

    /**
     * After the base class reports a connection, the page list is rebuilt so the top-up fragment
     * gets the current btHelper. The list is cleared first so the two pages are not appended a
     * second time, and notifyDataSetChanged makes the adapter pick up the new list.
     */
    @Override
    protected void connected() {
        super.connected();
        fragments.clear();
        topupFragment.setData(btHelper);
        fragments.add(topupFragment);
        fragments.add(new com.sollanex.tkb.ui.ManualInputFragment());
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void findViews() {
        topupManager = new GjkTopupManager(this,getHelper(),btHelper);
        TkbApplication.bindState = 2;
        myCardsManager = new MyCardsManager(this);
        indicators[0] = (ImageView) findViewById(R.id.indicator_1);
        indicators[1] = (ImageView) findViewById(R.id.indicator_2);
        tabGroup = (RadioGroup) findViewById(R.id.group);
        tabGroup.setOnCheckedChangeListener(this);
        viewPager = (ViewPager) findViewById(R.id.pager);
        fragments = new ArrayList<>();
        // The top-up fragment must stay at index 0, because onResponse(Intent) only reads tags
        // while page 0 is current.
        topupFragment = new GJKTopup1Fragment();
        topupFragment.setData(btHelper);
        fragments.add(topupFragment);

        fragments.add(new ManualInputFragment());
        pagerAdapter = new NavigationPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Page position maps to tab ids by array order, so page 0 checks tab_1. Checking
                // the tab fires onCheckedChanged, which selects the page that is already current.
                tabGroup.check(new int[]{R.id.tab_1, R.id.tab_2}[position]);
                // Both indicators are hidden first so that only the one for the selected page ends
                // up visible.
                indicators[0].setVisibility(View.INVISIBLE);
                indicators[1].setVisibility(View.INVISIBLE);
                indicators[position].setVisibility(View.VISIBLE);
            }
        });
        // A Handler built without a Looper posts to the thread that created it. The card number
        // read in onResponse(BluetoothFacade) is therefore handled on this thread, and its add
        // request runs in onRequest's transaction, off this thread.
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String cardNo = msg.obj.toString();
                // An empty card number is dropped, so no add request is made.
                if(cardNo != null && cardNo.length() >0){
                    onRequest(cardNo);
                }
            }

        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_cards_add;
    }

    @Override
    protected void notFoundDevOrScanEnd() {
        super.notFoundDevOrScanEnd();
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two tabs are ignored.
        switch (checkedId) {
            case R.id.tab_1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab_2:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * The LoadingDialog runs onTransaction and then passes any thrown error to onComplete. Success
     * and failure both show a toast and finish the activity, so each read leads to at most one add
     * attempt per screen.
     */
    public void onRequest(final String cardNo){
        LoadingDialog dialog = new com.sollanex.tkb.ui.comp.LoadingDialog(this);
        dialog.setCancelable(true);
        dialog.setMessage(getString(R.string.common_msg_label_waitting));
        dialog.setTransactionCallback(new TransactionCallback() {
            @Override
            public void onTransaction(com.sollanex.tkb.ui.comp.LoadingDialog dialog) throws NetworkException{
                myCardsManager.modifyCardType(cardNo,MyCardsManager.Type.ADD);
            }

            @Override
            public void onComplete(com.sollanex.tkb.ui.comp.LoadingDialog dialog,
                                   Throwable error) {
                String msg;
                if(error != null){
                    msg = error.getMessage();
                }else{
                    msg = getString(R.string.info_add_success);
                    // Only a successful add marks the card-list entry as unread.
                    myCardsManager.markUnread("我的卡包");
                }
                ToastUtil.showToast(MyCardsAddActivity.this, msg);
                finish();
            }

            @Override
            public void onDismiss(com.sollanex.tkb.ui.comp.LoadingDialog dialog) {

            }
        });
        dialog.show();
    }

    /**
     * Blocking variant that makes the request on the calling thread. If a progress dialog is
     * already showing, the call is ignored, which keeps repeated reads from stacking requests.
     */
    public void onRequest_Bluetooth(final String cardNo){
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = WaitingDialog.create(this, getString(R.string.common_msg_label_waitting), true, null);
            if(!progressDialog.isShowing()){
                progressDialog.show();
            }
            try {
                myCardsManager.modifyCardType(cardNo,MyCardsManager.Type.ADD);
            } catch (NetworkException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                ToastUtil.showToast(MyCardsAddActivity.this, e.getMessage());
                // On a NetworkException the dialog is dismissed and a toast is shown. The activity
                // stays open and markUnread is skipped.
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();

            }
            myCardsManager.markUnread("我的卡包");
            finish();
        }
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onResponse(Intent intent) {
        // Tags are ignored while the manual input page is shown.
        if(viewPager.getCurrentItem() == 0) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            try {
                // A CardException from the read shows its message and leaves the activity open for
                // another try.
                TradeInfo info = topupManager.readTradeInfo(tag, 2);
                onRequest(info.cardNo);
            } catch (CardException e) {
                e.printStackTrace();
                ToastUtil.showToast(this, e.getMessage());
            }
        }
    }

    @Override
    public void onResponse(BluetoothFacade btHelper) {
        TradeInfo info = null;
        try {
            // No tag is passed on the Bluetooth path. Any exception is only logged, so a failed
            // read sends no message and nothing else happens.
            info = topupManager.readTradeInfo(null, 2);
            Message msg = new Message();
            msg.obj = info.cardNo;
            // The card number goes through the Handler so that onRequest runs on the Handler's
            // thread rather than on the caller's.
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        // The connected flag of a live helper is cleared before super.onResume() runs, so the base
        // resume logic sees it as false.
        if(null != btHelper && btHelper.isConnected()){
            btHelper.connected = false;
        }
        super.onResume();
    }

    @Override
    protected boolean readCardInActivity() {
        // Returns true so that the base class leaves card reads to this activity, which then
        // receives them through the onResponse callbacks.
        return true;
    }

    @Override
    protected boolean showOpenNFCLog() {
        return true;
    }
}

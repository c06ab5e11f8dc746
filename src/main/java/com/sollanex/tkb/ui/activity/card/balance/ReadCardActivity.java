/*
 * Waits for a card to be read, either over the phone's NFC or through a connected Bluetooth
 * reader, and hands the result to CardInfoActivity. initView picks the NFC or Bluetooth prompt and
 * creates the CardPresenter. Each onResponse callback then asks the presenter to read with the
 * matching DevType. The loadData callbacks show progress or errors in the dialog text and set or
 * clear ConstantUtil.opeCardIng. A successful REQUEST_CARD_READ_CARD result is sent on as JSON,
 * and this screen then finishes.
 */
package com.sollanex.tkb.ui.activity.card.balance;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollanex.tkb.R;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.bean.card.ReadCardInfo;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.btjar.helper.BtResponse;
import com.sollanex.tkb.presenter.apdu.CardPresenter;
import com.sollanex.tkb.ui.activity.card.base.ReadCardPerManaActivity;
import com.sollanex.tkb.ui.activity.card.topup.ListViewImageViewActivity;
import com.sollanex.tkb.ui.view.WaveProgressView;
import com.sollanex.tkb.utils.ConstantUtil;
import com.sollanex.tkb.utils.Utils;
import com.sollanex.tkb.utils.enums.DevType;

public class ReadCardActivity extends ReadCardPerManaActivity {
    @BindView(R.id.baricon)
    ImageView baricon;
    @BindView(R.id.bartitle)
    TextView bartitle;
    @BindView(R.id.bt_icon)
    TextView btIcon;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.bg)
    ImageView bg;
    @BindView(R.id.tx_remind)
    TextView txRemind;
    @BindView(R.id.tv_dialog_title1)
    TextView tvDialogTitle1;
    @BindView(R.id.tv_dialog_msg)
    TextView tvDialogMsg;
    @BindView(R.id.ll_dialog_window)
    LinearLayout llDialogWindow;
    @BindView(R.id.reader_version)
    TextView readerVersion;
    @BindView(R.id.help)
    TextView help;
    @BindView(R.id.wave_progress)
    WaveProgressView waveProgress;

    /**
     * The presenter is created in initView, and the onResponse callbacks use it without a null
     * check, so they depend on initView having run first.
     */
    private CardPresenter presenter;

    @Override
    public int getLayoutID() {
        return R.layout.activity_read_card;
    }

    @Override
    public void devConnect(BtDevice bean) {
        // A null device leaves the screen unchanged.
        if (null != bean) {
            BluetoothDevice device = bean.getDevice();
            readerVersion.setVisibility(View.VISIBLE);
            readerVersion.setText(Utils.initDevName(device.getName()));
            bg.setImageResource(R.mipmap.pic_busrecharge_bluetooth);
            txRemind.setText(R.string.remind_msg_input_swiping_card_in_ble_bt);
        }
    }

    @Override
    public void devDisConnect(BtDevice btDevice) {
        // This falls back to the NFC picture, but the prompt text switches to NFC only when NFC is
        // supported. Otherwise the Bluetooth prompt stays.
        readerVersion.setVisibility(View.GONE);
        bg.setImageResource(R.mipmap.pic_busrecharge_nfc);
        if (supportNfc) {
            txRemind.setText(R.string.remind_msg_input_swiping_card_in_nfc);
        }
    }

    @Override
    public void findQRDevInfo(DevInfo devInfo) {

    }

    @Override
    public void onResponse(Intent dataIntent) {
        super.onResponse(dataIntent);
        // NFC reads pass the tag intent to the presenter, while the Bluetooth callback below
        // passes null and relies on DevType.BLE alone.
        presenter.readCard(DevType.NFC, dataIntent);
    }

    @Override
    public void onResponse(BtResponse btResponse) {
        super.onResponse(btResponse);
        presenter.readCard(DevType.BLE, null);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        bartitle.setText(R.string.common_txt_busi_card_blance);
        presenter = new CardPresenter(this, this);
        // Without NFC support, the Bluetooth prompt is shown even before any reader is connected.
        if (!supportNfc) {
            bg.setImageResource(R.mipmap.pic_busrecharge_bluetooth);
            txRemind.setText(R.string.remind_msg_input_swiping_card_in_ble_bt);
        }
        // This runs after the NFC check, so an existing connection always shows the Bluetooth
        // prompt, plus the reader's name when the scanned device has one.
        if (bthHelper.isConnected()) {
            bg.setImageResource(R.mipmap.pic_busrecharge_bluetooth);
            txRemind.setText(R.string.remind_msg_input_swiping_card_in_ble_bt);
            BtDevice btDevice = ConstantUtil.scanDeviceBean;
            if (null != btDevice) {
                BluetoothDevice bluetoothDevice = btDevice.getDevice();
                if (bluetoothDevice != null && bluetoothDevice.getName() != null) {
                    readerVersion.setVisibility(View.VISIBLE);
                    readerVersion.setText(Utils.initDevName(bluetoothDevice.getName()));
                }
            }
        }
    }

    @Override
    public void findBTDevInfo(BtDevice bean) {

    }

    @Override
    public void loadDataStart(String op) {
        super.loadDataStart(op);
        // This flag is shared state in ConstantUtil. It is cleared in loadDataError and in
        // loadDataSuccess for the read-card operation.
        ConstantUtil.opeCardIng = true;
        tvDialogMsg.setText(R.string.remind_msg_ope_card_loading);
    }

    @Override
    public void loadDataSuccess(BaseRespBean t, String op) {
        super.loadDataSuccess(t, op);
        // Only the read-card operation moves on, and results for other op values leave the flag
        // and the screen as they are.
        if ("REQUEST_CARD_READ_CARD".equals(op)) {
            ConstantUtil.opeCardIng = false;
            if (t != null) {
                ReadCardInfo readCardInfo = (ReadCardInfo) t.getData();
                Intent intent = new Intent(this, CardInfoActivity.class);
                // The key must match the one CardInfoActivity reads. With no ReadCardInfo, gson
                // writes the string "null", which that activity parses back to null and then
                // closes on.
                intent.putExtra("DATA_READ_ACTIVITY_TO_CARDINFO_ACTIVITY", gson.toJson(readCardInfo == null ? null : readCardInfo.getCardInfo()));
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void loadDataError(Throwable e, String op) {
        super.loadDataError(e, op);
        // The exception message replaces the loading text in the dialog.
        tvDialogMsg.setText(e.getMessage());
        ConstantUtil.opeCardIng = false;
    }

    @Override
    public void loadDataCompleted(String op) {
        super.loadDataCompleted(op);
    }

    @Override
    public boolean opeCard() {
        return true;
    }

    @Override
    protected boolean showOpenNFCLog() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // The view is released before super.onDestroy, and the null check covers the case where it
        // was never bound.
        if (null != waveProgress) {
            waveProgress.release();
        }
        super.onDestroy();
    }

    @OnClick({R.id.baricon, R.id.bt_icon, R.id.help})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.baricon:
                finish();
                break;
            case R.id.bt_icon:
                // Opens the Bluetooth scan dialog with a prompt message.
                scanBleBTDialog(getString(R.string.dialog_msg_expect_scan_ble_bt));
                break;
            case R.id.help:
                Intent intent = new Intent(this, ListViewImageViewActivity.class);
                // This boolean extra is the only data passed to the help screen.
                intent.putExtra("LABEL_CARD_READ_ACTIVITY_HELP", true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}

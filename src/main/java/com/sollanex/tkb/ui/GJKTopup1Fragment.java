/*
 * First step of a transit card top-up that tells the user how to present the card, either by NFC
 * or through a bluetooth reader. The inherited label field picks the mode: 0 when btHelper is
 * connected, 1 otherwise. setData and changeUI both set it, and changeUI then redraws the artwork,
 * hint texts and reader line to match. The parent's callbacks (Connected, BlueToothDisConnect,
 * isReadingCard, isReadOver, divConnect, isFindingBlueTooth) either update the status line through
 * showMessage or rerun changeUI. findViews must look up the views before changeUI runs, since
 * changeUI writes to them.
 */
package com.sollanex.tkb.ui;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.ui.comp.LoadingDialog2;

public class GJKTopup1Fragment extends GJKTopupFragment {
    private GJKTopupActivity topupActivity;

    private TextView dialogMsg;

    /**
     * Null or empty messages are ignored, so the last status text stays on screen.
     */
    private void showMessage(String msg) {
        if (msg != null && msg.length() > 0) {
            dialogMsg.setText(msg);
        }
    }

    // 连接蓝牙失败
    @Override
    protected void BlueToothDisConnect() {
        showMessage(getString(R.string.gjk_bluetooth_toast_disconnect));
        // Clears the reader line because no device is connected any more.
        readerVersion.setText(null);
    }

    // 连接成功
    @Override
    protected void Connected() {
        showMessage(getString(R.string.gjk_bluetooth_input_swiping_card_reading));
    }

    private TextView readerVersion;

    // Updates the hint texts and reader name for NFC or bluetooth mode
    public void changeUI() {
        // The mode is recomputed from the live connection state each call: a connected helper
        // gives 0 (bluetooth), and a null or disconnected one gives 1 (NFC).
        if (btHelper != null && btHelper.isConnected() == true) {
            label = 0;
        } else {
            label = 1;
        }
        readerVersion.setText(null);
        if (1 == label) {
            bgImage.setImageResource(R.mipmap.pic_busrecharge_nfc);
            remindText.setText(R.string.gjk_read_the_card);
            showMessage(getString(R.string.gjk_input_swiping_card_reading));
            readerVersion.setVisibility(View.GONE);
        } else {
            bgImage.setImageResource(R.mipmap.pic_busrecharge_bluetooth);
            // The bluetooth hint is formatted with TkbApplication.ipHost.
            remindText.setText(String.format(
                    getString(R.string.gjk_bluetooth_read_the_card),
                    TkbApplication.ipHost));
            showMessage(getString(R.string.gjk_bluetooth_input_swiping_card_reading));
            readerVersion.setVisibility(View.VISIBLE);

            BluetoothDevice bDevice = null;
            // 输入蓝牙要读取的名字
            if ((btHelper != null) && (null != btHelper.getConnectedDevice())
                    && (null != btHelper.getConnectedDevice().getDevice())) {
                bDevice = btHelper.getConnectedDevice().getDevice();
            }

            // The reader line prefers the device name, then falls back to ipHost as a version, and
            // finally to the unknown label.
            if ((bDevice != null) && (bDevice.getName() != null)
                    && (bDevice.getName().length() > 0)) {
                readerVersion.setText(String.format(
                        getString(R.string.gjk_bluetooth_reader_name),
                        bDevice.getName()));
            } else if ((TkbApplication.ipHost != null)
                    && (TkbApplication.ipHost.length() > 0)) {
                readerVersion.setText(String.format(getString(R.string.gjk_bluetooth_reader_version), TkbApplication.ipHost));
            } else {
                readerVersion.setText(String.format(getString(R.string.gjk_bluetooth_reader_version), getString(R.string.label_msg_unknown)));
            }
        }
    }

    private LoadingDialog2 dialog;
    private TextView helpText;
    private ImageView bgImage;
    private TextView remindText;

    @Override
    protected void findViews() {
        if (getActivity() instanceof GJKTopupActivity) {
            topupActivity = (GJKTopupActivity) getActivity();
        }
        dialog = new LoadingDialog2(getActivity());
        dialogMsg = (TextView) findViewById(R.id.tv_dialog_msg);
        readerVersion = (TextView) findViewById(R.id.reader_version);
        helpText = (TextView) findViewById(R.id.help);

        // 判断公交卡的账户绑定状态并作出响应的UI改变
        switch (TkbApplication.bindState) {
            case 1:
                helpText.setVisibility(View.VISIBLE);
                break;
            case 2:
                helpText.setVisibility(View.GONE);
                break;
            default:
                helpText.setVisibility(View.VISIBLE);
                break;
        }
        helpText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 获得启动Activity
                Intent intent = new Intent(getActivity(), ListViewImageViewActivity.class);
                intent.putExtra("ISBACK", true);
                // Passes the current mode so the help screen can match NFC or bluetooth.
                intent.putExtra("label", label);
                startActivity(intent);
            }
        });
        bgImage = (ImageView) findViewById(R.id.bg);
        remindText = (TextView) findViewById(R.id.tx_remind);
        // Runs only after bgImage and remindText are found, because changeUI writes to both.
        changeUI();
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
        // The NFC-list message replaces the hint only when in NFC mode on a device with no NFC
        // adapter.
        if (nfcAdapter == null && 1 == label) {
            remindText.setText(R.string.gjk_info_dialog_mes_nfclist);
        }
    }

    // 获取应用的Layout布局
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gjk_topup1;
    }

    protected boolean isOperateCard() {
        // Returns the application's debugMode flag.
        return TkbApplication.debugMode;
    }

    @Override
    protected void selectItem() {

    }

    @Override
    protected void setData(BluetoothFacade bthelper) {
        // Same rule as changeUI: a connected facade gives 0, and a null or disconnected one gives
        // 1.
        if (null != bthelper) {
            if (bthelper.isConnected() == true) {
                label = 0;
            } else {
                label = 1;
            }
        } else {
            label = 1;
        }
    }

    // 正在读卡
    @Override
    protected void isReadingCard() {
        showMessage(getString(R.string.gjk_input_swiping_card_consume));
    }

    @Override
    protected void isReadOver() {
        showMessage(getString(R.string.gjk_input_swiping_card_reading));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void setData(Bundle args, BluetoothFacade bluetoothFacade) {
        // The Bundle is not read; only the facade's connection state sets the mode.
        if ((bluetoothFacade != null) && (bluetoothFacade.isConnected() == true)) {
            label = 0;
        } else {
            label = 1;
        }
    }

    @Override
    protected void divConnect() {
        changeUI();
    }

    private Handler handler = new Handler();

    @Override
    protected void finish() {
        // Finishes the host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    protected void isFindingBlueTooth() {
        bgImage.setImageResource(R.mipmap.pic_busrecharge_bluetooth);
        remindText.setText(String.format(
                getString(R.string.gjk_bluetooth_read_the_card),
                TkbApplication.ipHost));
        showMessage(getString(R.string.gjk_bluetooth_input_swiping_card_reading));
        // The reader line is hidden while searching, unlike changeUI's bluetooth branch, which
        // shows it.
        readerVersion.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}

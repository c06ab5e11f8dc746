/*
 * Handles an NFC tag handed over in an intent by reading trade info from the card and opening
 * GJKTopupActivity with it. A card read failure sends the user to HomeActivity instead. The
 * Bluetooth callbacks do nothing.
 */
package com.sollanex.tkb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import com.sollanex.tkb.R;
import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.exception.CardException;
import com.sollanex.tkb.manager.GjkTopupManager;
import com.sollanex.tkb.model.TradeInfo;

public class ReaderActivity extends BaseActivity implements NfcActivity.TagResponder {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gjk_consume;
    }

    @Override
    protected void findViews() {

    }

    @SuppressLint("InlinedApi")
	@Override
    public void onResponse(Intent intent) {
    	Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        try {
            // The trade info is read with mode argument 2 and passed on as a parcelable extra.
            TradeInfo tradeInfo = new GjkTopupManager(ReaderActivity.this, getHelper(),btHelper).readTradeInfo(tag, 2);
            Intent startIntent = new Intent(ReaderActivity.this, GJKTopupActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("com.sollanex.tkb.EXTRA_DATA", tradeInfo);
            startIntent.putExtras(bundle);
            startActivity(startIntent);
        } catch (CardException e) {
            e.printStackTrace();
            // On a card error the home screen starts in a new task.
            startActivity(new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        // Runs on both success and failure, so this screen never stays on the back stack.
        finish();
    }

    @Override
    public void blueToothDisConnect() {

    }

    @Override
    protected boolean showOpenNFCLog() {
        return false;
    }

	@Override
	public void onResponse(BluetoothFacade facade) {
		
	}

}

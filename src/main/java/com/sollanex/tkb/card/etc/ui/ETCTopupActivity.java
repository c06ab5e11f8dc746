/*
 * Screen for reading an ETC card either from an NFC tag or through a connected Bluetooth reader.
 * Each delivery builds fresh EtcCardData and a new EtcCardService, then starts a read. The title
 * bar gets a Bluetooth icon that either reports an existing connection or opens a card-reading
 * mode prompt. It also gets a back button that closes the screen only when debug mode is off.
 */
package com.sollanex.tkb.card.etc.ui;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.card.etc.model.EtcCardData;
import com.sollanex.tkb.card.etc.service.EtcCardService;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.ui.BaseActivity;
import com.sollanex.tkb.ui.NfcActivity;
import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.utils.ToastUtil;

public class ETCTopupActivity extends  BaseActivity implements NfcActivity.TagResponder {
	/**
	 * Replaced on every tag or Bluetooth response, so it always refers to the latest read.
	 */
	EtcCardService topupHandler;
	private ImageView bluetoothIcon;

	@Override
	protected void findViews() {
		setTitleInfo(getTitle().toString(), false);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_topup_etc;
	}

	@Override
	protected boolean showOpenNFCLog() {
		return true;
	}

	@Override
	protected boolean readCardInActivity() {
		return true;
	}

	@Override
	public void setTitleInfo(String title, boolean edit) {
		super.setTitleInfo(title, edit);
		this.bluetoothIcon = (ImageView) this.findViewById(R.id.img_icon_bluetooth);
		this.bluetoothIcon.setBackgroundResource(R.mipmap.icon_busrecharge_bluetooth);
		this.bluetoothIcon.setVisibility(View.VISIBLE);
		this.bluetoothIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When already connected only a toast is shown; otherwise the prompt text depends
				// on whether mAdapter is null and, if it is not, on whether
				// TkbApplication.pollMode is 0.
				if (btHelper != null && btHelper.isConnected()) {
					ToastUtil.showToast(ETCTopupActivity.this, "蓝牙设备已连接.");
				} else {
					if(mAdapter != null){
						// 设置刷卡方式
						if(TkbApplication.pollMode == 0){
							checkMode(ETCTopupActivity.this.getString(R.string.gjk_input_swiping_card_tishi)
									,ETCTopupActivity.this.getString(R.string.gjk_info_dialog_mes_nfclist2));
						}else {
							checkMode(ETCTopupActivity.this.getString(R.string.gjk_input_swiping_card_tishi)
									,ETCTopupActivity.this.getString(R.string.gjk_info_dialog_mes_nfclist3));
						}
					}else {
						checkMode(ETCTopupActivity.this.getString(R.string.gjk_input_swiping_card_tishi)
								,ETCTopupActivity.this.getString(R.string.gjk_info_dialog_mes_nfclist));
					}

				}
			}
		});

		final ImageButton btnBack = (ImageButton)findViewById(R.id.img_title_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While TkbApplication.debugMode is set the screen stays open and a please-wait
				// toast appears instead.
				if(!TkbApplication.debugMode) {
					finish();
				}else {
					ToastUtil.showToast(ETCTopupActivity.this, "正在操作卡片,请稍候!");
				}
			}
		});
	}

	/**
	 * NFC path: takes the tag from the intent's EXTRA_TAG and passes it to readCard15; a
	 * TKBException is only logged and printed.
	 */
	@Override
	public void onResponse(Intent intent) {
		Tag mTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		EtcCardData data;
		try {
			data = new EtcCardData();
			topupHandler = new EtcCardService(this,btHelper);
			topupHandler.readCard15(mTag, data);
		} catch (TKBException e) {
			Log.e("",e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Bluetooth path: runs only when the given helper is connected, and calls readCard18 with a
	 * null tag.
	 */
	@Override
	public void onResponse(BluetoothFacade helper) {
		if (helper != null && helper.isConnected()) {
			try {
				EtcCardData data = new EtcCardData();
				topupHandler = new EtcCardService(this ,btHelper);
				topupHandler.readCard18(null, data);
			} catch (TKBException e) {
				e.printStackTrace();
			}
		}
	}
}

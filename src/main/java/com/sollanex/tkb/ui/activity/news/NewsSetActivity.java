/*
 * Lets the user switch message voice and vibration reminders on or off, and stores each choice
 * through SPUtils under "SETVOICE" and "SETVIBRATE", with "0" meaning on and "1" meaning off.
 * initView copies the saved values into the checkboxes and then sets the title. Toggling a box
 * swaps its background image and writes the new value. The back image closes the screen.
 */
package com.sollanex.tkb.ui.activity.news;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.sollanex.tkb.R;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.ui.activity.base.BaseActivity;
import com.sollanex.tkb.utils.SPUtils;

/**
 * 消息提醒设置
 */
public class NewsSetActivity extends BaseActivity {
	@BindView(R.id.cb_set_voice)
	CheckBox cb_set_voice;
	@BindView(R.id.cb_set_vibrate)
	CheckBox cb_set_vibrate;
	@BindView(R.id.news_bar_center_text)
	TextView news_bar_center_text;

	/**
	 * Both checkboxes share this handler, and the button id picks the key to write.
	 * CompoundButton.setChecked calls this listener only when the state actually changes, so calls
	 * in loadSettings that leave a box unchanged trigger no image swap and no write.
	 */
	@OnCheckedChanged({ R.id.cb_set_voice, R.id.cb_set_vibrate })
	public void onCheckedChanged(CompoundButton button) {
		switch (button.getId()) {
		case R.id.cb_set_voice:
			if (cb_set_voice.isChecked()) {
				cb_set_voice.setBackgroundResource(R.mipmap.news_set_on);
				// The encoding is inverted: a checked box stores "0", which is also the default
				// that loadSettings reads as on.
				SPUtils.put(this, "SETVOICE", "0");
			} else {
				cb_set_voice.setBackgroundResource(R.mipmap.news_set_off);
				SPUtils.put(this, "SETVOICE", "1");
			}
			break;
		case R.id.cb_set_vibrate:
			if (cb_set_vibrate.isChecked()) {
				cb_set_vibrate.setBackgroundResource(R.mipmap.news_set_on);
				SPUtils.put(this, "SETVIBRATE", "0");
			} else {
				cb_set_vibrate.setBackgroundResource(R.mipmap.news_set_off);
				SPUtils.put(this, "SETVIBRATE", "1");
			}
			break;
		default:
			break;
		}
	}

	@OnClick({ R.id.news_bar_left_image })
	public void onClick(View v) {
		finish();
	}

	private void loadSettings() {
		// A missing key defaults to "0", so both reminders start enabled. Any stored value other
		// than "0" counts as off.
		String voice = (String) SPUtils.get(this, "SETVOICE", "0");
		String vibrate = (String) SPUtils.get(this, "SETVIBRATE", "0");
		if ("0".equals(voice)) {
			cb_set_voice.setChecked(true);
		} else {
			cb_set_voice.setChecked(false);
		}

		if ("0".equals(vibrate)) {
			cb_set_vibrate.setChecked(true);
		} else {
			cb_set_vibrate.setChecked(false);
		}

	}

	private void showTitle() {
		news_bar_center_text.setText(getString(R.string.label_news_set));
	}

	/**
	 * The Bluetooth and QR device callbacks required by BaseActivity do nothing on this screen.
	 */
	@Override
	public void devConnect(final BtDevice device) {

	}

	@Override
	public void devDisConnect(final BtDevice device) {

	}

	@Override
	public void findQRDevInfo(final DevInfo device) {

	}

	@Override
	public void findBTDevInfo(final BtDevice device) {

	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_newsset;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// Saved states are restored before the title is set. The two steps touch different views,
		// so their order does not change the result.
		loadSettings();
		showTitle();
	}

}

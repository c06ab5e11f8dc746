/*
 * Settings screen with two check boxes for notification sound and vibration. The values are stored
 * in UserPreference under SETVOICE and SETVIBRATE, with "0" for on and "1" for off. findViews
 * binds the boxes and their listeners first, then loads the stored values into them. Each later
 * toggle writes the new value and swaps the box background between the on and off drawables.
 */
package com.sollanex.tkb.ui;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;

/**
 * 打开时触发功能：震动和声音.
 */
public class NewsSetActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	private CheckBox voiceCheckBox;
	private CheckBox vibrateCheckBox;

	@Override
	protected boolean showOpenNFCLog() {
		return false;
	}

	/**
	 * 加载声音and震动的设置.
	 */
	private void loadSettings() {
		// A missing key reads as the empty string, which leaves the box unchecked, the same as
		// "1".
		String voice = new UserPreference(this).getStringData("SETVOICE", "");
		String vibrate = new UserPreference(this).getStringData("SETVIBRATE",
				"");

		if ("0".equals(voice)) {
			voiceCheckBox.setChecked(true);
		} else {
			voiceCheckBox.setChecked(false);
		}
		if ("0".equals(vibrate)) {
			vibrateCheckBox.setChecked(true);
		} else {
			vibrateCheckBox.setChecked(false);
		}
	}

	private void bindViews() {
		voiceCheckBox = (CheckBox) findViewById(R.id.cb_set_voice);
		vibrateCheckBox = (CheckBox) findViewById(R.id.cb_set_vibrate);

		voiceCheckBox.setOnCheckedChangeListener(this);
		vibrateCheckBox.setOnCheckedChangeListener(this);
	}

	/**
	 * 绑定声音和震动的按钮.
	 */
	@Override
	protected void findViews() {
		// Listeners are attached before loading. A stored "0" checks the box and fires
		// onCheckedChanged, which sets the on background and writes "0" again. A box that stays
		// unchecked does not change state, so this code gives it no background.
		bindViews();
		loadSettings();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_newsset;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_set_voice:
			if (voiceCheckBox.isChecked()) {
				voiceCheckBox.setBackgroundResource(R.drawable.news_set_on);
				new UserPreference(this).saveStringData("SETVOICE", "0");
			} else {
				voiceCheckBox.setBackgroundResource(R.drawable.news_set_off);
				new UserPreference(this).saveStringData("SETVOICE", "1");
			}
			break;
		case R.id.cb_set_vibrate:
			if (vibrateCheckBox.isChecked()) {
				vibrateCheckBox.setBackgroundResource(R.drawable.news_set_on);
				new UserPreference(this).saveStringData("SETVIBRATE", "0");
			} else {
				vibrateCheckBox.setBackgroundResource(R.drawable.news_set_off);
				new UserPreference(this).saveStringData("SETVIBRATE", "1");
			}
			break;
		}

	}

}

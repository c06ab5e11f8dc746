/*
 * Shows help steps for card swiping, picking one title and one item list by the integer in
 * EXTRA_TYPE. The six title entries, the six rows of itemsByType and the six Type constants line
 * up by position. A Type ordinal passed as the extra selects the matching row. Each row holds six
 * items pairing a drawable with a string resource, and SwipeHelpAdapter renders them with
 * item_swipe_help.
 */
package com.sollanex.tkb.ui;

import android.widget.ListView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.model.ItemInfo;
import com.sollanex.tkb.ui.adapter.SwipeHelpAdapter;

/**
 * @ClassName: {@link SwipeHelpActivity}
 * @Description: 刷卡帮助
 */
public class SwipeHelpActivity extends BaseActivity {
	
	/**
	 * Indexed by the same type value as itemsByType; all six entries are currently the same title.
	 */
	static final int[] titleResIds = {
		R.string.title_help, R.string.title_help, R.string.title_help,
		R.string.title_help, R.string.title_help, R.string.title_help
	};
	
	/**
	 * Read with a default of 0, so a missing extra shows the first layout.
	 */
	public static final String EXTRA_TYPE = "com.sollanex.tkb.EXTRA_TYPE";
	
	@Override
	protected void findViews() {
		// The value must be 0 to 5; anything else throws ArrayIndexOutOfBoundsException on both
		// arrays.
		int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
		((TextView)findViewById(R.id.title_text)).setText(titleResIds[type]);
		((ListView)findViewById(R.id.list)).setAdapter(
				new SwipeHelpAdapter(this, R.layout.item_swipe_help, itemsByType[type]));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_swipe_help;
	}

	@Override
	protected boolean showOpenNFCLog() {
		return false;
	}

	/**
	 * Rows 0 to 2 use the tag_help_auth_1 to 6 strings and rows 3 to 5 use tag_help_auth_7 to 12.
	 * Row 3 gives its first and fifth item a numeric drawable id in place of a named drawable
	 * constant.
	 */
	static final ItemInfo[][] itemsByType = {
				 
		new ItemInfo[] {
			new ItemInfo(R.drawable.swipe_help_1, R.string.tag_help_auth_1, ""),
			new ItemInfo(R.drawable.swipe_help_2, R.string.tag_help_auth_2, ""),
			new ItemInfo(R.drawable.swipe_help_3, R.string.tag_help_auth_3, ""),
			new ItemInfo(R.drawable.swipe_help_4, R.string.tag_help_auth_4, ""),
			new ItemInfo(R.drawable.swipe_help_5, R.string.tag_help_auth_5, ""),
			new ItemInfo(R.drawable.swipe_help_6, R.string.tag_help_auth_6, "")
		},
		
		new ItemInfo[] {
			new ItemInfo(R.drawable.swipe_help_1, R.string.tag_help_auth_1, ""),
			new ItemInfo(R.drawable.swipe_help_2, R.string.tag_help_auth_2,	""),
			new ItemInfo(R.drawable.swipe_help_3, R.string.tag_help_auth_3, ""),
			new ItemInfo(R.drawable.swipe_help_4, R.string.tag_help_auth_4, ""),
			new ItemInfo(R.drawable.swipe_help_5, R.string.tag_help_auth_5, ""),
			new ItemInfo(R.drawable.swipe_help_6, R.string.tag_help_auth_6, "")
		},
			
		new ItemInfo[] {
			new ItemInfo(R.drawable.swipe_help_1, R.string.tag_help_auth_1, ""),
			new ItemInfo(R.drawable.swipe_help_2, R.string.tag_help_auth_2, ""),
			new ItemInfo(R.drawable.swipe_help_3, R.string.tag_help_auth_3, ""),
			new ItemInfo(R.drawable.swipe_help_4, R.string.tag_help_auth_4, ""),
			new ItemInfo(R.drawable.swipe_help_5, R.string.tag_help_auth_5, ""),
			new ItemInfo(R.drawable.swipe_help_6, R.string.tag_help_auth_6, "")
		},
		
		new ItemInfo[] {
			new ItemInfo(2130837668, R.string.tag_help_auth_7, ""),
			new ItemInfo(R.drawable.swipe_help_2, R.string.tag_help_auth_8, ""),
			new ItemInfo(R.drawable.swipe_help_3, R.string.tag_help_auth_9, ""),
			new ItemInfo(R.drawable.swipe_help_4, R.string.tag_help_auth_10, ""),
			new ItemInfo(2130837668, R.string.tag_help_auth_11, ""),
			new ItemInfo(R.drawable.swipe_help_6, R.string.tag_help_auth_12, "")
		},
		
		new ItemInfo[] {
		new ItemInfo(R.drawable.swipe_help_1, R.string.tag_help_auth_7, ""),
		new ItemInfo(R.drawable.swipe_help_2, R.string.tag_help_auth_8, ""),
		new ItemInfo(R.drawable.swipe_help_3, R.string.tag_help_auth_9, ""),
		new ItemInfo(R.drawable.swipe_help_4, R.string.tag_help_auth_10, ""),
		new ItemInfo(R.drawable.swipe_help_5, R.string.tag_help_auth_11, ""),
		new ItemInfo(R.drawable.swipe_help_6, R.string.tag_help_auth_12, "")
		},
		
		new ItemInfo[] {
		new ItemInfo(R.drawable.swipe_help_1, R.string.tag_help_auth_7, ""),
		new ItemInfo(R.drawable.swipe_help_2, R.string.tag_help_auth_8, ""),
		new ItemInfo(R.drawable.swipe_help_3, R.string.tag_help_auth_9, ""),
		new ItemInfo(R.drawable.swipe_help_4, R.string.tag_help_auth_10, ""),
		new ItemInfo(R.drawable.swipe_help_5, R.string.tag_help_auth_11, ""),
		new ItemInfo(R.drawable.swipe_help_6, R.string.tag_help_auth_12, "")
		}
	};

	/**
	 * 刷卡帮助使能码
	 */
	public enum Type {
		/* 充值 */
		TOPUP,
		/* 我的卡 */
		MYCARDS,
		/* 消费 */
		CONSUME,
		/* 充值 蓝牙*/
		TOPUP_BLUETOOTH,
		/* 我的卡 蓝牙*/
		MYCARDS_BLUETOOTH,
		/* 消费 蓝牙*/
		CONSUME_BLUETOOTH
	}
}

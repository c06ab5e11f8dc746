/*
 * Lists the stored push messages for the logged-in phone, or sends the user to the login screen
 * when no uid is saved. After loading the list it stores "read" under PUSHINFO_OTHER_KEY.
 */
package com.sollanex.tkb.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ListView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.manager.PushInfoManager;
import com.sollanex.tkb.model.PushInfo;
import com.sollanex.tkb.ui.adapter.PushInfoAdapter;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.PushInfoStore;

import java.util.Collections;
import java.util.List;

public class PushInfoActivity extends BaseActivity {
	private ListView listView;
	private List<PushInfo> pushInfos;
	private PushInfoAdapter adapter;

	@Override
	protected boolean showOpenNFCLog() {
		return false;
	}

	@Override
	protected void findViews() {
		String phone = new UserPreference(AppUtils.appContext).getUid();
		if(!TextUtils.isEmpty(phone)){
			listView = (ListView) findViewById(R.id.pushinfos);
			PushInfoManager manger = new PushInfoManager(AppUtils.appContext, getHelper());
			pushInfos = manger.queryPushInfoByPhone(phone);
			//最新推送信息
			Collections.reverse(pushInfos);
			adapter = new PushInfoAdapter(PushInfoActivity.this,pushInfos);
			listView.setAdapter(adapter);
			PushInfoStore.getInstance(AppUtils.appContext).put("PUSHINFO_OTHER_KEY","read");
		}else{
			// With no saved uid the list is never loaded, and LoginNewActivity replaces this
			// screen.
			startActivity(new Intent(this,LoginNewActivity.class));
			finish();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pushinfo;
	}
	
}

/*
 * onTransaction reads the asset area.json, parses it with the activity's Gson, and stores the
 * result in activity.cityList. onComplete then either shows the error as a toast or builds the
 * list from that field.
 */
package com.sollanex.tkb.ui;

import com.sollanex.tkb.model.CityBean;
import com.sollanex.tkb.ui.comp.TransactionDialog;
import com.sollanex.tkb.ui.comp.TransactionListener;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.ToastUtil;

/**
 * 读取 area.json 中的城市列表，读完后为城市列表填充数据
 */
public class CityListLoader implements TransactionListener {
	private CitySelect1Activity activity;

	public CityListLoader(CitySelect1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onTransaction(TransactionDialog dialog) {
		String json = AppUtils.readAssetText(AppUtils.appContext, "area.json");
		CityBean cityInfo = activity.gson.fromJson(json, CityBean.class);
		// The parsed list is handed to onComplete through this shared activity field.
		activity.cityList = cityInfo.getAreainfo();
	}

	@Override
	public void onComplete(TransactionDialog dialog, Throwable error) {
		// On failure, the list is not built.
		if (error != null) {
			ToastUtil.showToast(activity, error.getMessage());
			return;
		}
		// The null check covers JSON that has no area list.
		if (activity.cityList != null)
			activity.buildCityList(activity.cityList);
	}

	@Override
	public void onDismiss(TransactionDialog dialog) {
	}
}

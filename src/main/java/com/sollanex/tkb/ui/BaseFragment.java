/*
 * Base fragment that inflates the subclass layout from getLayoutId into rootView, fetches the
 * BluetoothFacade instance into btHelper, then lets the subclass bind views in findViews.
 * Lifecycle methods log their names, and onResume/onPause report page start and end to
 * MobclickAgent under the simple class name.
 */
package com.sollanex.tkb.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.dao.DatabaseHelper;
import com.sollanex.tkb.utils.AppUtils;

/**
 * 基类fragment界面
 */
public abstract class BaseFragment extends Fragment {

	private View rootView; // 缓存Fragment view
	public BluetoothFacade btHelper;

	protected abstract int getLayoutId();

	protected abstract void findViews();

	/**
	 * Searches only the cached rootView, so it works from findViews onward; before onCreateView it
	 * throws NullPointerException.
	 */
	protected View findViewById(int id) {
		AppUtils.log(getClassName() + "--> findViewById()");
		return rootView.findViewById(id);
	}

	public String getClassName() {
		return getClass().getSimpleName();
	}

	/**
	 * 1.加载fragment布局文件 <br>
	 * 2.获取蓝牙操作实例<br>
	 * 3.寻找控件，从布局文件中获取id<br>
	 **/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppUtils.log(getClassName() + "--> onCreateView()");
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView = inflater.inflate(getLayoutId(), container, false);
		// btHelper is set before findViews so subclasses can use it while binding views.
		btHelper = BluetoothFacade.getInstance();
		findViews();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onPause() {
		AppUtils.log(getClassName() + "--> onPause()");
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(this.getClassName()+"");
		com.umeng.analytics.MobclickAgent.onPause(getActivity());
	}
	

	@Override
	public void onStart() {
		AppUtils.log(getClassName() + "--> onStart()");
		super.onStart();
	}

	@Override
	public void onResume() {
		AppUtils.log(getClassName() + "--> onResume()");
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(this.getClassName());
		com.umeng.analytics.MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onStop() {
		AppUtils.log(getClassName() + "--> onStop()");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		AppUtils.log(getClassName() + "--> onDestroy()");
		super.onDestroy();

	}

	/**
	 * Delegates to the host activity, which must be a BaseActivity or the cast fails.
	 */
	public DatabaseHelper getHelper() {
		return ((BaseActivity) getActivity()).getHelper();
	}

}

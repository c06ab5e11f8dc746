/*
 * Supplies its layout to BaseFragment and binds no views in findViews.
 */
package com.sollanex.tkb.ui;

import com.sollanex.tkb.R;

public class SwipeReadFragment extends BaseFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_gjk_topup1;
	}

	@Override
	protected void findViews() {
		
	}
}

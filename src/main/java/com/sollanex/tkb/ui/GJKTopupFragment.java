/*
 * Declares the callbacks GJKTopupActivity makes on the fragment at the current pager index: card
 * and Bluetooth data delivery, reader status events, and the isOperateCard check that stops the
 * user leaving mid-operation.
 */
package com.sollanex.tkb.ui;

import android.os.Bundle;

import com.sollanex.tkb.btjar.helper.BluetoothFacade;

public abstract class GJKTopupFragment extends BaseFragment {

	public int label = 1;
	protected abstract void setData(Bundle data, BluetoothFacade btHelper);
	protected abstract void setData(BluetoothFacade btHelper);

	protected abstract void isReadingCard();

	protected abstract boolean isOperateCard();

	protected abstract void selectItem();

	protected abstract void divConnect();

	protected abstract void finish();
	
	protected abstract void isFindingBlueTooth();
	
	protected abstract void isReadOver();
	
	protected abstract void Connected();
	
	protected abstract void BlueToothDisConnect();
}

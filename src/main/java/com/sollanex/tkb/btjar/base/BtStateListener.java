package com.sollanex.tkb.btjar.base;

import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.btjar.exception.BtError;

/**
 * 新版界面的蓝牙连接状态回调
 */
public interface BtStateListener {

	void connectError(BtError error);

	void devBondNone(BtDevice device);

	void devBonded(BtDevice device);

	void devBonding(BtDevice device);

	void gattConnect(BtDevice device);

	void gattDisconnect(BtDevice device);

	/**
	 * Called once the connected reader is ready to take commands.
	 */
	void writeDescriptorStatus(boolean success);
}

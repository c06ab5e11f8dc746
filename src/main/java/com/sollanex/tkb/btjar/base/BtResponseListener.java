/*
 * The scan methods push results and a countdown to the screen. The four boolean methods are
 * questions the screen answers about its own state.
 */
package com.sollanex.tkb.btjar.base;

import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.btjar.exception.BtError;

import java.util.List;

/**
 * 新版界面的蓝牙扫描回调，以及读写器寻卡时对当前界面状态的询问
 */
public interface BtResponseListener {

	void scanBlueTooth(List<BtDevice> devices, BtDevice device, BtError error);

	void scanTimeCallBack(int seconds);

	/**
	 * 当前界面是否处理卡片
	 */
	boolean opeCard();

	/**
	 * 不支持读卡时是否提示
	 */
	boolean showNotSupOpeCardDialog();

	/**
	 * 是否正在操作卡片
	 */
	boolean opeCardIng();

	/**
	 * 界面是否在前台运行
	 */
	boolean activityIsRun();
}

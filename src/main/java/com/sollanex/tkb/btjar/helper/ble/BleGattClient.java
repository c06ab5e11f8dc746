/*
 * Sends hex-encoded commands to a BLE reader over one GATT characteristic and turns its notified
 * replies into checked result strings. writeApdu splits a command into frames and writes them. A
 * worker then polls volatile fields that handleNotification fills as notifications arrive, and it
 * reassembles multi-frame replies. sendApdu wraps this, checks the reply's sequence byte and
 * status word, and throws CardException with a code on failure. initAdapter must succeed and
 * connectGatt must have made a connection before sending. Per-command state lives in shared
 * fields, and sendApdu is synchronized to keep one command at a time passing through it.
 */
package com.sollanex.tkb.btjar.helper.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import com.sollanex.tkb.btjar.exception.CardException;
import com.sollanex.tkb.btjar.utils.ApduErrorMessages;
import com.sollanex.tkb.btjar.utils.BleConfig;
import com.sollanex.tkb.btjar.utils.HexConverter;
import com.sollanex.tkb.btjar.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * BLE GATT 通信客户端
 */
@SuppressLint("NewApi")
public class BleGattClient {
	private final static String logTag = BleGattClient.class.getSimpleName();
	private static volatile BleGattClient instance = null;

	private Context context;
	// 蓝牙适配器
	public BluetoothAdapter bluetoothAdapter;
	// 有蓝牙设备连接
	public BluetoothGatt bluetoothGatt;
	public String connectedAddress;
	public BluetoothManager bluetoothManager;

	private BleGattClient(Context context) {
		this.context = context;
	}

	/**
	 * Double-checked lazy creation; the context from the first call is kept and later contexts are
	 * ignored.
	 */
	public static BleGattClient getInstance(Context context) {
		if (null == instance) {
			synchronized (BleGattClient.class) {
				if (null == instance) {
					instance = new BleGattClient(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Holds the first byte of the current command; a matching reply carries expectedSeq + 1 in its
	 * second byte.
	 */
	private volatile int expectedSeq;
	private int receivedSeq;
	/**
	 * frameCount is the number of continuation frames announced in a reply's first byte;
	 * frameIndex counts the frames received for the current reply.
	 */
	private volatile int frameCount, frameIndex = 0;
	private volatile String pendingData = "", response = "", command = "";

	/**
	 * Holds reply frames in arrival order: the head frame whole, and continuations with their
	 * two-character prefix removed. handleNotification appends to it while the writeApdu worker
	 * reads it.
	 */
	private List<String> frames = Collections.synchronizedList(new ArrayList<String>());
	private volatile boolean frameComplete = false;
	private String lastApdu = ""; // 保存最后一条发送的指令，用于识别校验
									// 回传数据，注：单线程下正常

	/**
	 * 响应回传处理
	 */
	public String handleNotification(
			final BluetoothGattCharacteristic characteristic) {
		// A notification shorter than 4 hex characters sets response to 1003, which ends
		// writeApdu's wait immediately.
		String data = HexConverter.bytesToHexString(characteristic.getValue());
		Logger.log("RECV------>:" + data);
		if (data == null || data.length() < 4) {
			// 回传响应错误，结束后续等待
			response = "1003";
		} else {
			int action = HexConverter.byteToInt(
					HexConverter.hexToBytes(data), 1, 1);
			// A head frame carries its frame count in byte 0 and expectedSeq + 1 in byte 1, and
			// does not start with 'c'. With a count of 0 the whole notification becomes the
			// response and ends the wait; otherwise it is stored as the first frame.
			if (action == expectedSeq + 1 && !"c".equals(data.substring(0, 1))) {
				frameIndex = 0;
				frameCount = HexConverter.byteToInt(
						HexConverter.hexToBytes(data), 0, 1);
				if (frameCount > 0) {
					frames.clear();
					frames.add(data);
				} else {
					response = data;
				}
			} else {
				// 续包响应以'c'开头
				if (!"c".equals(data.substring(0, 1))) {
					response = "1003";
				}
				// 当前包的序号、校验.
				int currentPackNo = Integer.parseInt(
						data.substring(1, 2), 16);
				// This reduces to currentPackNo < frameCount - 1, so every continuation before the
				// last must be a full 40-character (20-byte) frame.
				if (frameCount > currentPackNo
						&& currentPackNo < frameCount - 1) {
					if (data.length() < 40) {
						response = "1003";
					}
				}
				// A continuation is 'c', one hex index digit, then data; the two-character prefix
				// is stripped before storing.
				data = data.substring(2, data.length());
				frames.add(data);
			}
		}
		// Completion is checked before frameIndex advances. For frameCount 2 the head resets
		// frameIndex to 0, c1 arrives at 1 and c2 at 2, which equals frameCount, so three frames
		// complete the reply.
		if (frameCount > 0 && frameCount == frameIndex) {
			frameComplete = true;
		}
		frameIndex++;
		return data;

	}

	/**
	 * 写数据操作
	 * 
	 * @param command
	 * @param timeout
	 *            超时时间(只用于接收数据时)
	 * @param raw
	 * @return
	 * @throws CardException
	 */
	public synchronized String sendApdu(String command, int timeout,
			boolean raw) throws CardException {
		try {
			Thread.sleep(0);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// An empty command returns null without writing; a null command still goes on to
		// writeApdu.
		if (command != null && command.length() == 0) {
			return null;
		}

		// writeApdu yields a 4-character code such as 1003, the full reply hex, or null on
		// timeout. This local shadows the field of the same name.
		String response = writeApdu(command, timeout, raw);
		String respData = null;

		// A 4-character result is a code rather than a reply; a code without a known message is
		// reported as 6E81.
		if (response != null && response.length() == 4) {
			if (ApduErrorMessages.getMessage(response) != null) {
				throw new CardException(response,
						ApduErrorMessages.getMessage(response), command,
						response);
			} else {
				throw new CardException("6E81",
						ApduErrorMessages.getMessage("6E81"),
						command, response);
			}
		} else if (response == null || response.length() < 8) {
			// A null result or one under 4 bytes means nothing usable arrived in time.
			throw new CardException("9999",
					"未接受到数据或接受数据超时", command, response);
		} else {
			byte[] respBytes = HexConverter.hexToBytes(response);
			receivedSeq = HexConverter.byteToInt(respBytes, 1, 1);

			// Example: a command starting 05 needs a reply whose byte 1 is 06, otherwise 1003 is
			// thrown.
			if (expectedSeq + 1 != receivedSeq) {
				throw new CardException("1003",
						ApduErrorMessages.getMessage("1003"),
						command, response);
			}

			// Reply layout is byte 0 frame count, byte 1 sequence, bytes 2-3 status, and data from
			// byte 4. For reply 00 06 90 00 A1 B2 to a command starting 05, non-raw mode returns
			// A1B2. A status other than 9000 is thrown as its own code.
			if (!raw) {
				if (respBytes.length > 4) {
					if (hasSuccessStatus(respBytes)) {
						// 最后发送的指令以0x6F开头时，还需校验响应末尾的状态字
						if (isFciTemplate(HexConverter
								.hexToBytes(lastApdu))) {
							// When the last command's first byte is 0x6F, the data must also end
							// in 9000, and the trailing status is thrown otherwise; the returned
							// data keeps those two trailing bytes.
							if (hasSuccessTrailer(respBytes)) {
								respData = HexConverter.toHexString(
										respBytes, 4, respBytes.length - 4);
							} else {
								throw new CardException(HexConverter
										.toHexString(
												respBytes,
												respBytes.length - 2, 2),
										ApduErrorMessages.getMessage(HexConverter.toHexString(
												respBytes, respBytes.length - 2, 2)),
										command, response);
							}
						} else {
							respData = HexConverter.toHexString(
									respBytes, 4, respBytes.length - 4);
						}
					} else {
						throw new CardException(HexConverter.toHexString(
								respBytes, 2, 2),
								ApduErrorMessages.getMessage(HexConverter.toHexString(
										respBytes, 2, 2)), command, response);
					}
				} else {
					// A status-only reply that succeeds returns the literal 9000.
					if (hasSuccessStatus(respBytes)) {
						respData = "9000";
					} else {
						throw new CardException(HexConverter.toHexString(
								respBytes, 2, 2),
								ApduErrorMessages.getMessage(HexConverter.toHexString(
										respBytes, 2, 2)), command, response);
					}
				}
			} else {
				// Raw mode never throws on status. It returns the data after a 9000 status, the
				// 9000 itself when there is no data, or the failing status hex.
				byte[] readerResp = HexConverter.hexToBytes(response);
				if (readerResp[2] == (byte) 0x90
						&& readerResp[3] == (byte) 0x00) {
					if (readerResp.length > 4) {
						respData = HexConverter.toHexString(readerResp, 4,
								readerResp.length - 4);
					} else {
						respData = HexConverter.toHexString(readerResp, 2, 2);
					}
				} else {
					respData = HexConverter.toHexString(readerResp, 2, 2);
				}
			}
		}
		return respData;
	}

	/**
	 * 检测是否成功的状态信息(sw1,sw2) 9000
	 * 
	 * @param responseBytes
	 *            待检测字节数组
	 * @return 是否成功的状态信息
	 */
	public boolean hasSuccessStatus(byte[] responseBytes) {
		if (responseBytes.length >= 4) {
			// Both sides are narrowed to short, so the sign-extended 0x90 byte still compares
			// equal to 0x9000; arrays under 4 bytes never count as success.
			int sw1sw2 = (short) ((responseBytes[2] << 8) | (responseBytes[3] & 0xFFFF));
			if (sw1sw2 == (short) 0x9000) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 检测末尾两个字节是否为成功的状态信息(sw1,sw2) 9000
	 * 
	 * @param responseBytes
	 * @return
	 */
	public boolean hasSuccessTrailer(byte[] responseBytes) {
		int len = responseBytes.length;
		if (len >= 4) {
			int sw1sw2 = (short) ((responseBytes[len - 2] << 8) | (responseBytes[len - 1] & 0xFFFF));
			if (sw1sw2 == (short) 0x9000) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 检测是否符合FCI模板
	 * 
	 * @param responseBytes
	 *            待检测字节数组
	 * @return 是否符合
	 */
	public boolean isFciTemplate(byte[] responseBytes) {
		// sendApdu passes the bytes of the last command here, not the reply.
		final int FCI_TAG = 0x6f;

		if (responseBytes.length >= 2 && responseBytes[0] == FCI_TAG) {
			return true;
		}
		return false;
	}

	/**
	 * 初始化BLE蓝牙设备参数
	 * 
	 */
	public boolean initAdapter() {
		// 获取系统对象bluetoothManager
		if (bluetoothManager == null) {
			// The manager is fetched once and reused, but the adapter is read again on every call.
			// This must succeed before connectGatt, which refuses to run with a null adapter.
			bluetoothManager = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);

			if (bluetoothManager == null) {
				Logger.log(logTag, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			Logger.log(logTag, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}

	public boolean connectGatt(final String mDeviceAddress,
			final BluetoothGattCallback gattCallback) {

		if (bluetoothAdapter == null || mDeviceAddress == null) {
			Logger.log(logTag,
					"BluetoothAdapter not initialized or unspecified address.");
			return false;
		}

		// 是否是以前连接过的蓝牙设备地址，如果是尝试重新连接
		if (connectedAddress != null
				&& mDeviceAddress.equals(connectedAddress)
				&& bluetoothGatt != null) {
			// Reconnecting to the same address reuses the existing BluetoothGatt, which
			// disconnectGatt keeps and closeGatt releases.
			Logger.log(logTag,
					"Trying to use an existing mBluetoothGatt for connection.");
			if (bluetoothGatt.connect()) {
				return true;
			} else {
				return false;
			}
		}

		final BluetoothDevice device = bluetoothAdapter
				.getRemoteDevice(mDeviceAddress);
		if (device == null) {
			Logger.log(logTag, "Device not found.  Unable to connect.");
			return false;
		}
		// We want to directly connect to the device, so we are setting the
		// autoConnect
		// parameter to false.
		bluetoothGatt = device.connectGatt(context, false, gattCallback);
		Logger.log(logTag, "Trying to create a new connection.");
		// The address is recorded when the connection is requested, not when it completes, so true
		// only means the request was made.
		connectedAddress = mDeviceAddress;
		return true;
	}

	/**
	 * 发送指令
	 * 
	 * @param apduStr
	 * @param timeOut
	 * @param isRawData
	 * @return
	 * @throws CardException
	 */
	public String writeApdu(String apduStr, final int timeOut,
			final boolean isRawData) throws CardException {
		// Clears the flags, counters and codes left by the previous command before the first
		// write; frames itself is cleared when the next head frame arrives.
		frameIndex = 0;
		command = "";
		response = "";
		expectedSeq = 0;
		receivedSeq = 0;
		frameComplete = false;

		// 获取特征值
		BleConfig.workerExecutor = Executors.newFixedThreadPool(1);
		Callable<BluetoothGattCharacteristic> c = new Callable<BluetoothGattCharacteristic>() {
			public BluetoothGattCharacteristic waitUntilTrue()
					throws InterruptedException {

				BluetoothGattCharacteristic bgc = null;

				// Retries every 100 ms while the lookup throws, as it does when getService returns
				// null. A service that exists without the characteristic returns null instead.
				while (true) {
					try {
						bgc = bluetoothGatt
								.getService(
										UUID.fromString(BleConfig.SERVICE_UUID))
								.getCharacteristic(
										UUID.fromString(BleConfig.notifyUuid));
						break;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					Thread.sleep(100);
				}
				return bgc;
			}

			@Override
			public BluetoothGattCharacteristic call() throws InterruptedException {
				// 判断是否所需特征值已经准备好.
				return waitUntilTrue();
			}
		};
		Future<BluetoothGattCharacteristic> f = BleConfig.workerExecutor
				.submit(c);
		final BluetoothGattCharacteristic characteristic;
		// Waits up to 10 seconds; a timeout or failure throws CardException with empty code and
		// message, and shutdownNow interrupts the retry loop.
		try {
			// 先取得一个特征值,用于进行writer操作:
			characteristic = f.get(10000, TimeUnit.MILLISECONDS);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new CardException("", "");
		} finally {
			BleConfig.workerExecutor.shutdownNow(); // finally需要关闭
		}

		// A null characteristic drops the link before 1005 is reported.
		if (characteristic == null) {
			disconnectGatt();
			throw new CardException("1005",
					ApduErrorMessages.getMessage("1005"));
		}

		final List<String> dataList = new ArrayList<String>();

		// 指令的第一个字节作为序号,用于校验响应
		expectedSeq = HexConverter.byteToInt(HexConverter.hexToBytes(apduStr), 0, 1);
		int k = 0;
		boolean tempsuccess = false;
		lastApdu = apduStr;
		Log.d(logTag, "APDU:" + apduStr);

		// 分帧发送数据,指令超过38个十六进制字符时需要拆帧发送
		String patch = "";
		// Each frame holds 38 hex characters of the command, continuations get 'c' plus their hex
		// index, and the head then gets '0' plus the continuation count. An 80-character command
		// becomes 02 + chars 0-37, c1 + chars 38-75 and c2 + chars 76-79. A command of 38
		// characters or fewer becomes 00 followed by the command.
		if (apduStr.length() > 38) {
			while (apduStr.length() > 38) {
				patch = apduStr.substring(0, 38);
				if (k == 0) {
					dataList.add(patch);
					apduStr = apduStr.substring(38,
							apduStr.length());
				} else {
					dataList.add("c"
							+ Integer.toHexString(k) + patch);
					apduStr = apduStr.substring(38,
							apduStr.length());
				}
				k++;
			}
			if (apduStr.length() > 0) {
				dataList.add("c"
						+ Integer.toHexString(k) + apduStr);
			}
		} else {
			dataList.add(apduStr);
		}

		// APDU拆帧发送
		if (dataList.size() > 0) {
			String hexStrPatch = dataList.get(0);
			dataList.set(0, "0"
					+ Integer.toHexString(dataList.size() - 1) + hexStrPatch);
		}
		// Frames are written in order 10 ms apart; the first failed write stops the loop and leads
		// to 1004.
		while (dataList.size() >= 1) {
			String strPatchCommand = dataList.get(0);
			Logger.log(logTag, "BLE SEND:" + strPatchCommand);
			characteristic.setValue(HexConverter.hexToBytes(strPatchCommand));
			tempsuccess = bluetoothGatt.writeCharacteristic(characteristic);

			dataList.remove(0);
			if (!tempsuccess) {
				break;
			} else {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		// 校验指令发送是否成功
		if (!tempsuccess) {
			// 发送失败 1004错误
			throw new CardException("1004",
					ApduErrorMessages.getMessage("1004"));
		}

		BleConfig.workerExecutor = Executors.newFixedThreadPool(1);
		// 校验回传数据是否正确
		Callable<String> r = new Callable<String>() {
			public String waitUntilTrue() throws InterruptedException {
				long mTimePassed = System.currentTimeMillis();
				// Polls every 10 ms until timeOut milliseconds pass or response becomes non-empty;
				// a single-frame reply or a 1003 from handleNotification sets it directly.
				while (!((System.currentTimeMillis() - mTimePassed) >= timeOut)
						&& (response == null || response.length() <= 0)) {
					// Joins the frames once. Fewer frames than the head's count plus one, or an
					// empty frame, gives 1003.
					if (frameComplete) {
						// 所有分帧已收齐,拼接响应
						for (int k = 0; k < frames.size(); k++) {
							if (k == 0) {
								int currentCount = Integer.parseInt(frames.get(k)
										.substring(0, 2), 16);
								if (frames.size() < currentCount + 1) {
									response = "1003";
									break;
								}
							}
							if (frames.get(k) == null || frames.get(k).length() <= 0) {
								response = "1003";
								break;
							}
							response += frames.get(k);
							// For non-raw commands containing 006F the last frame decides: if it
							// contains 0070900061 it alone becomes the response, and if it lacks
							// 9000 the result is 1003.
							if (!isRawData && k == frames.size() - 1) {
								if (frames.get(k) != null
										&& frames.get(k).length() >= 4
										&& frames.get(k).lastIndexOf("0070900061") >= 0
										&& lastApdu.indexOf("006F") >= 0) { // mifare没有回传代码，这里只检测mifare卡的情况
									// 完整指令成功回传
									response = frames.get(k);
									break;
								} else if (frames.get(k) != null
										&& frames.get(k).length() >= 4
										&& frames.get(k).lastIndexOf("9000") < 0
										&& lastApdu.indexOf("006F") >= 0) { // mifare没有回传代码，这里只检测mifare卡的情况
									// 接受校验失败,不继续后续
									response = "1003";
									break;
								}
							}
						}
						break;
					}
					Thread.sleep(10);
				}
				return response;
			}

			@Override
			public String call() throws InterruptedException {
				// 等待响应数据
				return waitUntilTrue();
			}
		};

		Future<String> b = BleConfig.workerExecutor.submit(r);
		String returnStr = null;
		try {
			// The outer wait allows twice timeOut. On timeout returnStr stays null, which sendApdu
			// reports as 9999.
			returnStr = b.get(timeOut * 2, TimeUnit.MILLISECONDS);
		} catch (TimeoutException te) {
			te.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Interrupts the poller and empties the shared response so the next command starts
			// clean.
			BleConfig.workerExecutor.shutdownNow(); // finally需要关闭
			// 无论异常与否,都恢复个默认值
			response = "";
		}
		Logger.log("APDU:" + lastApdu + "//BLE RECV-->:" + returnStr);
		return returnStr;
	}

	/**
	 * Disconnects but keeps the BluetoothGatt for reuse by connectGatt; closeGatt releases it, so
	 * the next connection creates a new one.
	 */
	public void disconnectGatt() {
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Logger.log(logTag, "BluetoothAdapter not initialized");
			return;
		}
		Logger.log("mBluetoothGatt.disconnect()");
		bluetoothGatt.disconnect();
	}

	public void closeGatt() {
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
			bluetoothGatt = null;
		}
	}

}

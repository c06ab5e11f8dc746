/*
 * Exchanges APDU commands with a device over a classic Bluetooth RFCOMM socket that ConnectThread
 * supplies through onSocketConnected. transmit prefixes the command with a zero byte, then writes
 * it and reads the reply on a one-thread executor under a timeout. A 61xx reply is followed by one
 * more request. The reply's header and status bytes are checked before the payload is returned as
 * hex. Any I/O error closes the socket and becomes CardException 9999.
 */
package com.sollanex.tkb.btjar.helper.classic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.sollanex.tkb.btjar.base.BtEventListener;
import com.sollanex.tkb.btjar.base.callback.SocketCallback;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;
import com.sollanex.tkb.btjar.exception.CardException;
import com.sollanex.tkb.btjar.utils.ApduErrorMessages;
import com.sollanex.tkb.btjar.utils.HexConverter;
import com.sollanex.tkb.utils.HexUtils;
import com.sollanex.tkb.btjar.utils.Logger;
import com.sollanex.tkb.btjar.utils.ThreadUtil;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ClassicClient implements SocketCallback {

	private BluetoothAdapter adapter;
	private BluetoothSocket socket;
	private static ClassicClient instance;

	public ClassicClient() {
		initAdapter();
	}

	public static ClassicClient getInstance() {
		if (instance == null) {
			instance = new ClassicClient();
		}
		return instance;
	}

	/**
	 * Throws 9999 without writing when no socket is connected. A failed write closes the socket
	 * before throwing, so later calls fail at the connection check.
	 */
	private void write2(byte[] buff, int start, int size) throws CardException {

		Logger.log("SEND:" + HexUtils.bytesToHexString(buff, start, size));
		if (socket != null && isConnected()) {
			try {
				socket.getOutputStream().write(buff, start, size);
			} catch (IOException e) {
				e.printStackTrace();
				disconnect();
				throw new CardException("9999",
						ApduErrorMessages.getMessage("9999"));
			}
		} else {
			throw new CardException("9999",
					ApduErrorMessages.getMessage("9999"));
		}
	}

	/**
	 * Returns the stream's count, which may be -1 at end of stream; only positive counts are
	 * logged. Errors are handled the same way as in write2.
	 */
	private int read2(byte[] buff, int start, int size) throws CardException {

		if (socket != null && isConnected()) {
			try {
				int readSize = socket.getInputStream().read(buff, start, size);
				if (readSize > 0) {
					Logger.log("RECV:" + HexUtils.bytesToHexString(buff, start, readSize));
				}
				return readSize;
			} catch (IOException e) {
				e.printStackTrace();
				disconnect();
				throw new CardException("9999",
						ApduErrorMessages.getMessage("9999"));
			}
		} else {
			throw new CardException("9999",
					ApduErrorMessages.getMessage("9999"));
		}

	}

	private static final String TAG = ClassicClient.class.getSimpleName();

	/**
	 * With one thread, transmit calls run their exchanges one after another. sendBuffer and
	 * receiveBuffer are shared fields that are read after the task ends.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(1);

	private byte[] sendBuffer;
	private byte[] receiveBuffer;

	public String transmit(String apduCommand, int timeout, boolean isCharOperat) throws CardException {
		// The extra "00" becomes a leading zero byte: "80CA" is sent as 00 80 CA, so sendBuffer[1]
		// holds the first byte of the caller's command.
		final String command = "00" + apduCommand;
		String ret = null;
		this.receiveBuffer = new byte[512];

		Callable<Integer> call = new Callable<Integer>() {
			@Override
			public Integer call() throws CardException {
				sendBuffer = HexConverter.hexToBytes(command);
				write2(sendBuffer, 0, sendBuffer.length);
				ThreadUtil.sleep(20);
				// At most 256 bytes are read per call, although the buffer holds 512.
				int readCount = read2(receiveBuffer, 0, 256);

				if (readCount < 0) {
					return readCount;
				}

				// 响应为 61xx 时发送取响应命令读取剩余数据
				if (readCount == 6 && receiveBuffer[4] == (byte) 0x61) {
					byte[] command = { (byte) 0x00, (byte) 0x6F, (byte) 0x00,
							(byte) 0xC0, (byte) 0x00, (byte) 0x00,
							receiveBuffer[5] };

					ThreadUtil.fill(receiveBuffer, (byte) 0, 10);
					write2(command, 0, command.length);
					readCount = read2(receiveBuffer, 0, 256);
				}

				return readCount;
			}
		};
		Future<Integer> submit = executor.submit(call);

		int readCount = -1;
		try {
			// Every failure is reported as 9999, including a timeout after timeout milliseconds,
			// an interrupt or a CardException from the task.
			readCount = submit.get(timeout, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			e.printStackTrace();
			throw new CardException("9999",
					ApduErrorMessages.getMessage("9999"));

		}
		// A count of zero or less returns null. With isCharOperat, the raw reply is returned as
		// hex without any checks.
		if (readCount > 0) {
			if (isCharOperat) {
				ret = HexUtils.bytesToHexString(receiveBuffer, 0, readCount);
			} else {
				if (readCount < 4) {
					String message = ApduErrorMessages
							.getMessage("1003");
					throw new CardException(
							"1003",
							message);
				}

				// Byte 1 of the reply must equal the command's byte 1 plus one, so 0x6F expects
				// 0x70. In the 61xx path this still compares against the first command.
				if ((sendBuffer[1] + 1) != receiveBuffer[1]) {
					String message = ApduErrorMessages
							.getMessage("6E81");
					throw new CardException(
							"6E81",
							message);
				}

				// Bytes 2 and 3 hold the status and must read 9000. Otherwise their hex is used
				// both as the error code and as the message key.
				if (!"9000".equals(HexConverter
						.toHexString(receiveBuffer, 2, 2))) {
					Logger.log(HexConverter.toHexString(receiveBuffer, 2, 2));
					throw new CardException(HexConverter.toHexString(
							receiveBuffer, 2, 2),
							ApduErrorMessages.getMessage(HexConverter
									.toHexString(receiveBuffer, 2, 2)));
				}

				// For 0x6F commands, the last two bytes of the reply must also be 9000.
				if ((byte)0X6F == sendBuffer[1]) {
					if (!"9000".equals(HexConverter
							.toHexString(receiveBuffer, readCount - 2, 2))) {
						throw new CardException(HexConverter.toHexString(
								receiveBuffer, readCount - 2, 2),
								ApduErrorMessages.getMessage(HexConverter
										.toHexString(receiveBuffer,
												readCount - 2, 2)));
					}
				}

				// The payload skips the four header bytes: readCount 10 returns bytes 4 to 9 as 12
				// hex characters.
				ret = HexUtils.bytesToHexString(receiveBuffer, 4, readCount - 4);
			}

		}

		return ret;
	}

	@Override
	public void onSocketConnected(ScanDeviceBean device, BluetoothSocket socket) {
		this.socket = socket;
		this.device = device;
	}

	private ScanDeviceBean device;

	public void connect(ScanDeviceBean bean, BtEventListener listener) {
		ConnectThread connectThread = new ConnectThread(bean, listener, this);
		// run is called directly, so the attempt happens on the caller's thread and connect
		// returns only after the socket has connected or failed.
		connectThread.run();
	}

	public void initAdapter() {
		adapter = BluetoothAdapter.getDefaultAdapter();
	}

	public boolean isConnected() {
		if (socket != null) {
			return socket.isConnected();
		}
		return false;
	}

	/**
	 * Closes only a connected socket. The field keeps the closed socket, so isConnected then
	 * reports false.
	 */
	public void disconnect() {
		try {
			if (socket != null && socket.isConnected()) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}

/*
 * This screen scans for Bluetooth devices, lists them, and lets the user bind or unbind one. Scan
 * results from the base class's findDev callback go into a list that the adapter also holds.
 * Tapping a row chooses bind or unbind by comparing the row's address with
 * TkbApplication.boundBleDevice, then asks for confirmation. The confirmed choice is synced to the
 * server inside a LoadingDialog. On success the binding is written to the global field and to
 * preferences, result code 10 is set and the screen finishes; on failure a toast shows the error
 * and the screen stays open.
 */
package com.sollanex.tkb.ui;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollanex.tkb.R;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;
import com.sollanex.tkb.btjar.utils.BleConfig;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.model.BoundBleDev;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyBoundBluetoothActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * This is the same list object the adapter holds, so findDev and onClick change it in place
	 * and then call notifyDataSetChanged to redraw.
	 */
	private List<BluetoothDevice> devices;
	private TextView messageView;
	private Button findDevButton;
	private ListView devListView;

	private BoundDeviceAdapter deviceAdapter;
	private CommonDialog messageDialog;
	private LoadingDialog waitDialog;
	// 绑定mode：0表示绑定，1表示解绑
	private int bindMode = 0;
	/**
	 * Used both to sync the bind or unbind with the server and to supply the current user for that
	 * call.
	 */
	private UserManager deviceBindManager;

	@Override
	protected void onStop() {
		super.onStop();
		// Scanning is stopped whenever the activity leaves the foreground, not only when it
		// finishes.
		stopScan();
	}

	@Override
	protected void findViews() {
		devices = new ArrayList<>();
		messageView = (TextView) findViewById(R.id.msg);
		findDevButton = (Button) findViewById(R.id.find_dev);
		devListView = (ListView) findViewById(R.id.my_devs);
		// The adapter keeps the bound device reference it is given here, so a later reassignment
		// of the global field is not seen by this adapter.
		deviceAdapter = new BoundDeviceAdapter(devices, this, TkbApplication.boundBleDevice);
		devListView.setAdapter(deviceAdapter);
		findDevButton.setOnClickListener(this);
		deviceBindManager = new UserManager(this, getHelper());

		devListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BluetoothDevice tempDev = (BluetoothDevice) parent.getItemAtPosition(position);
				if (tempDev != null) {
					// For example, if the bound address equals the tapped device's address,
					// bindMode becomes 1 and the dialog offers unbinding; with no bound device, or
					// a different address, it is 0 and offers binding.
					if (TkbApplication.boundBleDevice != null
							&& tempDev.getAddress().equals(TkbApplication.boundBleDevice.getDevAddr())) {
						bindMode = 1;
					} else {
						bindMode = 0;
					}
					showBindDialog(tempDev);
				}
			}
		});
		// An existing connection is dropped first, and the blueToothDisConnect override below then
		// disables the button and calls reconnect; with no connection the scan is started here
		// directly, and the button shows the scanning label until notFoundDevOrScanEnd restores
		// it.
		if (btHelper != null && btHelper.isConnected()) {
			btHelper.disconnect();
		} else {
			findDevButton.setEnabled(false);
			reconnect(this, false);
			findDevButton.setText(R.string.label_bluetooth_bound_scaning);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_myboundbluetooth;
	}

	@Override
	protected boolean showOpenNFCLog() {
		return true;
	}

	@Override
	protected boolean isOnlyScanDev() {
		return true;
	}

	private void showBindDialog(final BluetoothDevice dev) {
		// The dialog is created once and reused, so each call overwrites the message, the button
		// labels and the listeners from the previous tap.
		if (messageDialog == null) {
			messageDialog = new CommonDialog(this);
		}
		if (bindMode == 0) {
			messageDialog.setMessage(String.format(getString(R.string.label_bluetooth_bundling_msg), dev.getName()));
		} else {
			messageDialog.setMessage(String.format(getString(R.string.label_bluetooth_unbundling_msg), dev.getName()));
		}
		messageDialog.setTitle(R.string.label_system_log_title);
		// The positive button only cancels; the negative button carries the bind or unbind action.
		messageDialog.setPositiveButton(R.string.label_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (messageDialog.isShowing()) {
					messageDialog.dismiss();
				}
			}
		});

		messageDialog.setNegativeButton(bindMode == 0 ? R.string.label_bluetooth_bundling : R.string.label_bluetooth_unbundling, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sync is started before this dialog is dismissed, and it reads the bindMode
				// chosen by the last row tap.
				bundlingOrUnbundking(dev);
				if (messageDialog.isShowing()) {
					messageDialog.dismiss();
				}
			}
		});
		if (messageDialog != null && !messageDialog.isShowing()) {
			messageDialog.show();
		}

	}

	/**
	 * 绑定&解绑
	 */
	public void bundlingOrUnbundking(final BluetoothDevice dev) {
		// Scanning is stopped before the server sync so that no new scan results arrive while the
		// loading dialog is up.
		stopScan();
		if (waitDialog == null) {
			waitDialog = new LoadingDialog(this);
		}
		waitDialog.setTransactionCallback(new LoadingDialog.TransactionCallback() {

			// The server op type is the inverse of bindMode: bindMode 0 (bind) sends 1, and
			// bindMode 1 (unbind) sends 0. onComplete tells success from failure by whether its
			// exception argument is null.
			@Override
			public void onTransaction(LoadingDialog dialog) throws NetworkException {
				// 4000 的操作类型：绑定 1，解除绑定 0
				deviceBindManager.syncBleDevice(dev.getName(), dev.getAddress(), bindMode == 0 ? 1 : 0, deviceBindManager.getCurrentUser());
			}

			@Override
			public void onDismiss(LoadingDialog dialog) {
			}

			@Override
			public void onComplete(LoadingDialog dialog, Throwable exception) {
				if (exception == null) {
					UserPreference preference = new UserPreference(MyBoundBluetoothActivity.this);
					if (bindMode == 0) {
						try {
							// The binding is stored as a JSON object with devName and devAddr,
							// both in the global field and under KEY_BOUND_BLEDEV, so the two
							// copies hold the same text.
							JSONObject js = new JSONObject();
							js.put("devName", dev.getName());
							js.put("devAddr", dev.getAddress());
							TkbApplication.boundBleDevice = BoundBleDev.getInstrance(js.toString());
							preference.saveStringData("KEY_BOUND_BLEDEV", js.toString());
							// KEY_FINDBLETYPE becomes 1 when BleConfig.filterPrefixA appears
							// anywhere in the address, not only at its start, and 2 otherwise.
							if (js.getString("devAddr").indexOf(BleConfig.filterPrefixA) >= 0)
								UserPreference.getInstrance(MyBoundBluetoothActivity.this).saveIntData("KEY_FINDBLETYPE", 1);
							else
								UserPreference.getInstrance(MyBoundBluetoothActivity.this).saveIntData("KEY_FINDBLETYPE", 2);

						} catch (Exception e) {
							// A JSON error is only printed here; the result is still set and the
							// activity still finishes below.
							e.printStackTrace();
						}
					} else {
						// Unbinding clears the global field, stores an empty string as the
						// binding, and sets the find type to 2.
						TkbApplication.boundBleDevice = null;
						preference.saveStringData("KEY_BOUND_BLEDEV", "");
						UserPreference.getInstrance(MyBoundBluetoothActivity.this).saveIntData("KEY_FINDBLETYPE", 2);
					}
					// Result code 10 is set after both a successful bind and a successful unbind.
					setResult(10);
					finish();
				} else {
					String msg = exception.getMessage();
					// getMessage can be null, so the exception's toString is shown instead; the
					// activity stays open so the user can try again.
					Toast.makeText(MyBoundBluetoothActivity.this, msg != null ? msg : exception.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		});

		if (waitDialog != null && !waitDialog.isShowing()) {
			waitDialog.show();
		}

	}

	@Override
	protected void blueToothDisConnect() {
		// After a disconnect the button is disabled and a new scan starts before the base class
		// handles the event.
		findDevButton.setEnabled(false);
		reconnect(MyBoundBluetoothActivity.this, false);
		super.blueToothDisConnect();
	}

	@Override
	protected void notFoundDevOrScanEnd() {
		super.notFoundDevOrScanEnd();
		// The button is usable again only after the scan ends or finds nothing, which keeps the
		// user from starting overlapping scans.
		findDevButton.setEnabled(true);
		findDevButton.setText(R.string.label_bluetooth_bound_finddev);
	}

	@Override
	protected void findDev(ScanDeviceBean scanDeviceBean) {
		if (scanDeviceBean != null) {
			// Only devices with a non-null address are listed, which lets getView and the row
			// click call getAddress without a null check. No duplicate check is made here, so a
			// device reported twice is listed twice.
			if (scanDeviceBean.getDevice() != null && scanDeviceBean.getDevice().getAddress() != null) {
				devices.add(scanDeviceBean.getDevice());
				deviceAdapter.notifyDataSetChanged();
			}
		}
		super.findDev(scanDeviceBean);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_dev:
			findDevButton.setEnabled(false);
			findDevButton.setText(R.string.label_bluetooth_bound_scaning);
			// Old results are cleared and redrawn before the new scan starts, so the list never
			// mixes scans.
			devices.clear();
			deviceAdapter.notifyDataSetChanged();
			reconnect(MyBoundBluetoothActivity.this, false);
			break;
		}
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	public class BoundDeviceAdapter extends BaseAdapter {
		private List<BluetoothDevice> items;
		private Context context;
		private BoundBleDev boundDev;

		public BoundDeviceAdapter(List<BluetoothDevice> l, Context context, BoundBleDev boundDev) {
			items = l;
			this.context = context;
			this.boundDev = boundDev;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is not reused.
			View view = LayoutInflater.from(context).inflate(R.layout.item_myboundbluetooth, null);
			TextView devName = (TextView) view.findViewById(R.id.devname);
			TextView devMac = (TextView) view.findViewById(R.id.devmac);
			TextView bindinfo = (TextView) view.findViewById(R.id.bound_status);
			BluetoothDevice dev = items.get(position);
			if (dev != null) {
				devName.setText(dev.getName());
				devMac.setText(dev.getAddress());
				// When the addresses match, the row shows the bound label; every other row hides
				// it with GONE.
				if (boundDev != null && dev.getAddress().equals(boundDev.getDevAddr())) {
					bindinfo.setVisibility(View.VISIBLE);
					bindinfo.setText("已绑定");
				} else {
					bindinfo.setVisibility(View.GONE);
				}
			}
			return view;
		}
	}

	@Override
	public void scanTimeCallBack(int scantime) {
		super.scanTimeCallBack(scantime);
	}

}

package com.sollanex.tkb.card;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;

import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.dao.DatabaseHelper;
import com.sollanex.tkb.model.UserInfo;
import com.sollanex.tkb.ui.MyBoundBluetoothActivity;
import com.sollanex.tkb.ui.TkbApplication;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning for readers, binding one to the user (4000) and unbinding it (MyBoundBluetoothActivity). */
@RunWith(RobolectricTestRunner.class)
public class BoundReaderTest {
    @Rule
    public StandInServer server = new StandInServer();
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        CardTestSupport.freshPhoneWithNfc();
        user = CardTestSupport.signIn(server, "13800000016");
        UserInfo info = new UserInfo();
        info.uid = user.phone;
        info.uuid = user.uid;
        // The row's uid holds the phone number and its uuid the server's uid. createOrUpdate keeps
        // a rerun from adding a second row.
        DatabaseHelper db = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        db.getDao(UserInfo.class).createOrUpdate(info);
        // Pairs with getHelper above; OrmLite counts helper users, so an unreleased helper would
        // stay open into later code.
        OpenHelperManager.releaseHelper();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        // The bound device is static app state; clearing it makes the first pick below a bind and
        // not an unbind.
        TkbApplication.boundBleDevice = null;
    }

    /** Opens the screen, lets its scan find the reader, picks it and confirms the dialog. */
    private MyBoundBluetoothActivity pickFoundReader(BluetoothDevice reader) {
        MyBoundBluetoothActivity activity = Robolectric.buildActivity(MyBoundBluetoothActivity.class).setup().get();
        // Waiting for exactly one callback makes getSingleLeScanCallback refer to this screen's
        // scan.
        StandInServer.waitFor("the scan", () -> shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size() == 1);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(reader, -40, new byte[0]);
        // Runs the main-thread work the scan result posted, so the list adapter holds the device
        // before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(com.sollanex.tkb.R.id.my_devs);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(android.R.id.button2).performClick();
        // The activity finishes only once the server has answered the bind or unbind request.
        StandInServer.waitFor("the server's answer", activity::isFinishing);
        // Both the bind and the unbind pass through this helper, so both end with result code 10.
        assertEquals(10, shadowOf(activity).getResultCode());
        return activity;
    }

    @Test
    public void bindsAFoundReaderAndUnbindsIt() {
        BluetoothDevice reader = ShadowBluetoothDevice.newInstance("20:17:01:02:03:04");
        shadowOf(reader).setName("KT-Reader");

        pickFoundReader(reader);
        assertEquals("KT-Reader", user.bleName);
        assertEquals("20:17:01:02:03:04", user.bleAddr);
        assertEquals("20:17:01:02:03:04", TkbApplication.boundBleDevice.getDevAddr());

        // Picking the already bound device again unbinds it: the server leaves an empty address,
        // not null, and the app's bound device is cleared.
        pickFoundReader(reader);
        assertTrue(user.bleAddr.isEmpty());
        assertNull(TkbApplication.boundBleDevice);
    }
}

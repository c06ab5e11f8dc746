package com.sollanex.tkb.account;

import android.content.Context;
import android.widget.EditText;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.ui.IpSetActivity;
import com.sollanex.tkb.ui.TkbApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.sollanex.tkb.account.SignedInUser.PASSWORD;
import static com.sollanex.tkb.account.SignedInUser.PHONE;
import static com.sollanex.tkb.account.SignedInUser.click;
import static com.sollanex.tkb.account.SignedInUser.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The server address screen (IpSetActivity): default_ip/default_port, read again by TkbApplication.onCreate. */
@RunWith(RobolectricTestRunner.class)
public class ServerAddressTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void addressSetOnTheScreenReachesTheServerNowAndAfterARestart() throws Exception {
        String port = String.valueOf(server.server.port());
        TkbApplication.port = 1;
        IpSetActivity set = Robolectric.buildActivity(IpSetActivity.class).setup().get();
        assertEquals("127.0.0.1", ((EditText) set.findViewById(R.id.et_inout_ip)).getText().toString());
        assertEquals("1", ((EditText) set.findViewById(R.id.et_input_port)).getText().toString());

        type(set, R.id.et_input_port, port);
        click(set, R.id.btn_setip_submit);
        assertEquals("修改完毕", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
        assertEquals(server.server.port(), TkbApplication.port);

        TkbApplication.port = 1;
        TkbApplication app = (TkbApplication) RuntimeEnvironment.getApplication();
        assertEquals(port, app.getSharedPreferences("User", Context.MODE_PRIVATE).getString("default_port", null));
        app.onCreate();
        assertEquals(server.server.port(), TkbApplication.port);
        IpSetActivity host = Robolectric.buildActivity(IpSetActivity.class).setup().get();
        SignedInUser.register(server, host, PHONE, PASSWORD);
        assertNull(SignedInUser.logIn(host, PHONE, PASSWORD));
    }

    @Test
    public void emptyAddressIsRefusedAndNothingStored() {
        IpSetActivity set = Robolectric.buildActivity(IpSetActivity.class).setup().get();
        String stored = set.getSharedPreferences("User", Context.MODE_PRIVATE).getString("default_ip", null);
        type(set, R.id.et_inout_ip, "");
        type(set, R.id.et_input_port, "10555");
        click(set, R.id.btn_setip_submit);
        assertEquals("ip地址不能为空", ((EditText) set.findViewById(R.id.et_inout_ip)).getError().toString());
        assertFalse(set.isFinishing());
        assertEquals(stored, set.getSharedPreferences("User", Context.MODE_PRIVATE).getString("default_ip", null));
        assertEquals(server.server.port(), TkbApplication.port);
    }
}

/*
 * Tests the server address screen and the request layer beneath it. The first test sets the static
 * TkbApplication.port to 1, enters the server's real port on the screen, and checks that the port
 * takes effect at once and again after TkbApplication.onCreate reloads it from the "User"
 * preferences. It finishes with a real register and login. The second test checks that an empty IP
 * is refused and changes nothing. The third checks that NioRequest puts the static latitude and
 * longitude into the JSON it builds, and that an answer not sent as a String makes
 * sendDefaultTarget throw NetworkException.
 */
package com.sollanex.tkb.account;

import android.content.Context;
import android.widget.EditText;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.helper.nio.NioRequest;
import com.sollanex.tkb.ui.IpSetActivity;
import com.sollanex.tkb.ui.TkbApplication;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

import static com.sollanex.tkb.account.SignedInUser.PASSWORD;
import static com.sollanex.tkb.account.SignedInUser.PHONE;
import static com.sollanex.tkb.account.SignedInUser.click;
import static com.sollanex.tkb.account.SignedInUser.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The server address screen (IpSetActivity): default_ip/default_port, read again by TkbApplication.onCreate; what goes to and comes from that server. */
@RunWith(RobolectricTestRunner.class)
public class ServerAddressTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void addressSetOnTheScreenReachesTheServerNowAndAfterARestart() throws Exception {
        // The port the server is bound to, as text, for typing into the field and for the
        // preference check.
        String port = String.valueOf(server.server.port());
        // With port 1 set first, reaching the server later shows that the port typed on the screen
        // took effect; the screen also displays this 1.
        TkbApplication.port = 1;
        IpSetActivity set = Robolectric.buildActivity(IpSetActivity.class).setup().get();
        assertEquals("127.0.0.1", ((EditText) set.findViewById(R.id.et_inout_ip)).getText().toString());
        assertEquals("1", ((EditText) set.findViewById(R.id.et_input_port)).getText().toString());

        type(set, R.id.et_input_port, port);
        click(set, R.id.btn_setip_submit);
        assertEquals("修改完毕", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
        // Submitting writes the port into the static TkbApplication.port, not only into
        // preferences.
        assertEquals(server.server.port(), TkbApplication.port);

        // The port is reset to 1 again, so the next check shows that onCreate reloaded it from the
        // saved default_port preference.
        TkbApplication.port = 1;
        TkbApplication app = (TkbApplication) RuntimeEnvironment.getApplication();
        assertEquals(port, app.getSharedPreferences("User", Context.MODE_PRIVATE).getString("default_port", null));
        app.onCreate();
        assertEquals(server.server.port(), TkbApplication.port);
        IpSetActivity host = Robolectric.buildActivity(IpSetActivity.class).setup().get();
        // Register and login go through the app's managers, so they succeed only if requests reach
        // the reloaded port.
        SignedInUser.register(server, host, PHONE, PASSWORD);
        assertNull(SignedInUser.logIn(host, PHONE, PASSWORD));
    }

    @Test
    public void emptyAddressIsRefusedAndNothingStored() {
        IpSetActivity set = Robolectric.buildActivity(IpSetActivity.class).setup().get();
        // default_ip is read before the edit, so the test can show that the refused submit left it
        // as it was.
        String stored = set.getSharedPreferences("User", Context.MODE_PRIVATE).getString("default_ip", null);
        type(set, R.id.et_inout_ip, "");
        type(set, R.id.et_input_port, "10555");
        click(set, R.id.btn_setip_submit);
        assertEquals("ip地址不能为空", ((EditText) set.findViewById(R.id.et_inout_ip)).getError().toString());
        assertFalse(set.isFinishing());
        assertEquals(stored, set.getSharedPreferences("User", Context.MODE_PRIVATE).getString("default_ip", null));
        // TkbApplication.port still holds the server's port, so the refused submit left it
        // unchanged as well.
        assertEquals(server.server.port(), TkbApplication.port);
    }

    @Test
    public void requestsCarryTheDevicesPlaceAndTakeOnlyTextBack() throws Exception {
        IpSetActivity host = Robolectric.buildActivity(IpSetActivity.class).setup().get();
        // Latitude and longitude are static fields on TkbApplication, so the finally block resets
        // them to zero for later tests.
        TkbApplication.latitude = 28.68;
        TkbApplication.longitude = 115.89;
        try {
            // The request is only built here, not sent; buildRequest returns its JSON text.
            JSONObject sent = new JSONObject(new NioRequest(host, 2100, PHONE).buildRequest());
            // A delta of 0 requires the doubles to come back exactly as they were set.
            assertEquals(115.89, sent.getDouble("LONGITUDE"), 0);
            assertEquals(28.68, sent.getDouble("LATITUDE"), 0);
        } finally {
            TkbApplication.latitude = 0.0;
            TkbApplication.longitude = 0.0;
        }

        // a server that answers with an object other than its JSON text is not read
        NioSocketAcceptor other = new NioSocketAcceptor();
        // The second MINA acceptor uses Java object serialization, so whatever object the handler
        // writes is sent as that object's type.
        other.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ObjectSerializationCodecFactory()));
        other.setHandler(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession session, Object message) {
                // Every message is answered with a StringBuilder that holds JSON, which is an
                // object but not a String.
                session.write(new StringBuilder("{\"RESP_CODE\":\"0\"}"));
            }
        });
        // Binding to port 0 lets the system pick a free port, which is read back below.
        other.bind(new InetSocketAddress("127.0.0.1", 0));
        try {
            TkbApplication.port = other.getLocalAddress().getPort();
            new NioRequest(host, 2100, PHONE).sendDefaultTarget();
            fail("an answer that is not text was taken");
        } catch (NetworkException refused) {
            // refused
        } finally {
            // Disposing in finally releases the acceptor's port and threads whether or not the
            // request throws.
            other.dispose();
        }
    }
}

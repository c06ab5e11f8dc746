package com.sollanex.tkb.card;

import android.os.Looper;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.card.etc.ui.ETCTopupActivity;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.ui.TkbApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.card.SimCard;
import standin.card.SimReader;
import standin.card.SimTag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ETC screen (started directly: no home item carries it). Its card commands (EtcCardData) and the
 * reader's pass-through prefix are left blank in the code, so a card never gets past the first
 * command and the server's 11100-11102 are never asked; the screen stays, with the card untouched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSimIsoDep.class)
public class EtcTopupTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void setUp() {
        CardTestSupport.freshPhoneWithNfc();
        CardTestSupport.signIn(server, "13800000001");
    }

    @After
    public void tearDown() {
        BluetoothFacade.getInstance().disconnect();
    }

    @Test
    public void aTappedCardGetsTheBlankFirstCommandAndRefusesIt() {
        SimCard card = new SimCard("3180", "3180000012345678", 2345);
        ActivityController<ETCTopupActivity> c = Robolectric.buildActivity(ETCTopupActivity.class).setup();
        c.newIntent(CardTestSupport.tap(SimTag.of(card)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(""), card.received);
        assertEquals(2345, card.balance);
        assertFalse(c.get().isFinishing());
    }

    @Test
    public void theBoundReaderIsAskedForTheCardButNoCommandPassesThrough() {
        BleReaderLink link = new BleReaderLink(new SimReader("KT-Reader", "20:17:01:02:03:05"));
        new UserPreference(RuntimeEnvironment.getApplication()).saveStringData("KEY_BOUND_BLEDEV",
                "{\"devName\":\"KT-Reader\",\"devAddr\":\"20:17:01:02:03:05\"}");
        ETCTopupActivity activity = Robolectric.buildActivity(ETCTopupActivity.class).setup().get();
        activity.findViewById(R.id.img_icon_bluetooth).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        link.advertise();
        link.acceptConnection();
        StandInServer.waitFor("the reader's connection", () -> BluetoothFacade.getInstance().isConnected());
        StandInServer.waitFor("a poll of the empty reader", () -> !BluetoothFacade.getInstance().connected);
        SimCard card = new SimCard("3180", "3180000012345678", 2345);
        link.reader.card = card;

        // the reader finds the card and the screen asks for its kind and extra info (readCard18)
        StandInServer.waitFor("the read", () -> link.reader.received.contains("6A01"));
        StandInServer.waitFor("the read's end", () -> !TkbApplication.debugMode);
        for (String command : link.reader.received) {
            assertTrue(command, !command.startsWith("6F"));
        }
        assertTrue(card.received.isEmpty());
        assertEquals(2345, card.balance);
    }
}

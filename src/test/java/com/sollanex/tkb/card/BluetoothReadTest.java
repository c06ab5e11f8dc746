package com.sollanex.tkb.card;

import android.app.Dialog;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.ui.BalanceEnquiryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.card.SimCard;
import standin.card.SimReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading a card through the user's bound Bluetooth reader (BLE) on the balance enquiry. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothReadTest {
    private BleReaderLink link;

    @Before
    public void setUp() {
        CardTestSupport.freshPhoneWithNfc();
        SimReader reader = new SimReader("KT-Reader", "20:17:01:02:03:05");
        link = new BleReaderLink(reader);
        new UserPreference(RuntimeEnvironment.getApplication()).saveStringData("KEY_BOUND_BLEDEV",
                "{\"devName\":\"KT-Reader\",\"devAddr\":\"20:17:01:02:03:05\"}");
    }

    @After
    public void tearDown() {
        BluetoothFacade.getInstance().disconnect();
    }

    @Test
    public void boundReaderConnectsIsAskedForTheCardAndDrops() {
        BalanceEnquiryActivity activity = Robolectric.buildActivity(BalanceEnquiryActivity.class).setup().get();
        activity.findViewById(R.id.tv_title_text).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(android.R.id.button2).performClick();
        link.advertise();
        link.acceptConnection();
        StandInServer.waitFor("the reader's connection", () -> BluetoothFacade.getInstance().isConnected());
        link.reader.card = new SimCard("3180", "3180000012345678", 2345);

        TextView prompt = activity.findViewById(R.id.tv_dialog_msg);
        StandInServer.waitFor("the read", () -> link.reader.received.contains("62"));
        StandInServer.waitFor("the read's end", () -> !prompt.getText().toString().equals(
                activity.getString(R.string.gjk_input_swiping_card_consume)) && !prompt.getText().toString().equals(
                activity.getString(R.string.gjk_bluetooth_input_swiping_card_reading)));
        // the reader is asked for the card, and a CPU card (kind 02) for no extra info; the APDUs
        // themselves are never sent, as the code leaves the reader's pass-through prefix blank, and
        // the read ends in an error
        assertEquals("62", link.reader.received.get(0));
        assertTrue(!link.reader.received.contains("6A01"));
        for (String command : link.reader.received) {
            assertTrue(command, !command.startsWith("6F"));
        }
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the reader goes out of range: the page says so and searches again
        link.drop();
        StandInServer.waitFor("the disconnect", () -> prompt.getText().toString().equals(
                activity.getString(R.string.gjk_bluetooth_toast_disconnect)));
        assertTrue(!BluetoothFacade.getInstance().isConnected());
    }
}

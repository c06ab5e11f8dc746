package com.sollanex.tkb.othercard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.card.BleReaderLink;
import com.sollanex.tkb.helper.bt.BtSendHelper;
import com.sollanex.tkb.ui.activity.card.topup.dkq.DKQTopupActivity;
import com.sollanex.tkb.ui.activity.card.topup.dkq.DKQTopupStep4;
import com.sollanex.tkb.ui.activity.card.topup.nfc.NFCTopupActivity;
import com.sollanex.tkb.ui.activity.order.TradeInfoActivity;
import com.sollanex.tkb.utils.ConstantUtil;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.card.SimCard;
import standin.card.SimReader;
import standin.server.CardApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Topping a card up through the Bluetooth reader on the other version's DKQTopupActivity (opened by
 * the NFC top-up's reader button): connect the reader, read the card laid on it, order, pay, load;
 * and the paths the code takes when the card on the reader changes or the reader is lost.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {OtherCardSupport.NotificationSound.class, OtherCardSupport.PlayedRingtone.class})
public class ReaderTopupTest {
    @Rule
    public StandInServer server = new StandInServer();

    private SimReader reader;
    private BleReaderLink link;
    private ActivityController<DKQTopupActivity> c;
    private ShadowActivity.IntentForResult plugin;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void reset() {
        OtherCardSupport.freshPhoneWithNfc();
        OtherCardSupport.enableButterKnifeClicks();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void leave() {
        for (ActivityController<?> s : screens) {
            s.pause().stop().destroy();
        }
        BtSendHelper.getInstance(null, null).stop();
        BluetoothFacade.getInstance().disconnect();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> s = Robolectric.buildActivity(type, intent).setup();
        screens.add(s);
        return s;
    }

    /** The NFC top-up's reader button opens the reader page, which offers to connect a reader. */
    private void connectReader(SimReader reader) {
        NFCTopupActivity nfc = open(NFCTopupActivity.class, null).get();
        nfc.findViewById(R.id.bt_icon).performClick();
        Intent next = shadowOf(nfc).getNextStartedActivity();
        assertEquals(DKQTopupActivity.class.getName(), next.getComponent().getClassName());
        c = open(DKQTopupActivity.class, next);
        connect(reader);
    }

    /** The reader page's dialog (its reader button opens it) connects the reader, which is found and connected. */
    private void connect(SimReader reader) {
        this.reader = reader;
        link = new BleReaderLink(reader);
        if (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()) {
            c.get().findViewById(R.id.bt_icon).performClick();
        }
        OtherCardSupport.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "连接蓝牙读卡器");
        link.advertise();
        link.acceptConnection();
        TextView name = c.get().findViewById(R.id.reader_version);
        StandInServer.waitFor("the reader's connection", () -> name.getVisibility() == View.VISIBLE);
    }

    /** The card laid on the reader is read; the amount on offer is ordered and the bank picked. */
    private CardApi.Order orderFor(SimCard card) {
        reader.card = card;
        plugin = OtherCardSupport.orderAndPickBank(c.get());
        return server.server.api.cards.orders.values().iterator().next();
    }

    private void pay(CardApi.Order order) {
        OtherCardSupport.pay(server.server.api.cards, order.orderNo, c.get(), plugin);
    }

    @Test
    public void paidTopupThroughTheReaderLoadsTheCardOnce() {
        connectReader(new SimReader("DKQ-Reader", "20:17:01:02:03:07"));
        SimCard card = new SimCard("3180", "3180000012345678", 500);
        CardApi.Order order = orderFor(card);
        assertEquals(10000, order.amount);
        assertEquals("2", order.devType);

        pay(order);
        StandInServer.waitFor("the order's page", () -> c.get().isFinishing());
        Intent info = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(TradeInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(10500, card.balance);
        assertEquals(0, order.status);
    }

    @Test
    public void anotherCardLaidOnTheReaderForTheLoadIsRefusedAndTheOrderedOneLoaded() {
        connectReader(new SimReader("DKQ-Reader", "20:17:01:02:03:07"));
        SimCard card = new SimCard("3180", "3180000012345678", 500);
        CardApi.Order order = orderFor(card);
        SimCard other = new SimCard("3180", "3180000087654321", 700);
        reader.card = other;
        pay(order);
        TextView msg = OtherCardSupport.stepMessage(c.get(), DKQTopupStep4.class);
        StandInServer.waitFor("the refusal", () -> msg.getText().toString().contains("卡片与订单不符"));
        assertEquals(700, other.balance);
        assertEquals(12, order.status);

        // the other card is taken off the reader and the ordered one laid on it
        reader.card = null;
        int asked = reader.received.size();
        StandInServer.waitFor("the reader to find no card", () -> reader.received.size() > asked + 1);
        reader.card = card;
        StandInServer.waitFor("the load", () -> c.get().isFinishing());
        assertEquals(10500, card.balance);
        assertEquals(700, other.balance);
        assertEquals(0, order.status);
    }

    @Test
    public void readerLostDuringTheLoadIsConfirmedFromTheOrdersPageOnce() {
        confirmALoadLostAtTheCredit(false);
    }

    @Test
    public void aLostLoadReopenedWithTheReaderAlreadyBackIsConfirmedOnce() {
        confirmALoadLostAtTheCredit(true);
    }

    /** The load of a paid order fails as the reader goes; the reader comes back before (readerBackFirst) or after the order's page reopens the load. */
    private void confirmALoadLostAtTheCredit(boolean readerBackFirst) {
        final boolean[] gone = {false};
        // the reader answers INITIALIZE FOR LOAD, then goes out of range as CREDIT FOR LOAD reaches it
        SimReader lost = new SimReader("DKQ-Reader", "20:17:01:02:03:07") {
            @Override
            public synchronized List<byte[]> onBleFrame(byte[] frame) {
                if (!gone[0] && frame.length > 3 && frame[1] == 0x6F && frame[2] == (byte) 0x80 && frame[3] == 0x52) {
                    gone[0] = true;
                    return new ArrayList<>();
                }
                return super.onBleFrame(frame);
            }
        };
        connectReader(lost);
        SimCard card = new SimCard("3180", "3180000012345678", 500);
        CardApi.Order order = orderFor(card);
        pay(order);
        StandInServer.waitFor("the credit", () -> gone[0]);
        link.drop();
        TextView msg = OtherCardSupport.stepMessage(c.get(), DKQTopupStep4.class);
        StandInServer.waitFor("the load to fail", () -> !ConstantUtil.opeCardIng);
        assertEquals("未接受到数据或接受数据超时", msg.getText().toString());
        assertEquals(500, card.balance);
        assertEquals(15, order.status);
        assertFalse(c.get().isFinishing());

        // the order's page offers to confirm with the card; the reader page it opens loads the card, once
        Intent resume = OtherCardSupport.confirmOnItsPage(
                open(TradeInfoActivity.class, new Intent().putExtra("DATA_OTHER_TO_TRADEINFO_ORDERNO", order.orderNo)).get());
        assertEquals(DKQTopupActivity.class.getName(), resume.getComponent().getClassName());
        if (readerBackFirst) {
            connect(lost);
        }
        c = open(DKQTopupActivity.class, resume);
        if (!readerBackFirst) {
            connect(lost);
        }
        StandInServer.waitFor("the confirmation", () -> c.get().isFinishing());
        assertEquals(0, order.status);
        assertEquals(10500, card.balance);
    }
}

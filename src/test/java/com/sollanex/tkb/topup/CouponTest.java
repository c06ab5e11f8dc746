/*
 * Checks a top-up paid in full by a coupon, so no bank is needed, on GJKTopupActivity with a
 * simulated NFC card and a sticky battery broadcast. Coupons are given to the signed-in user in
 * the server's store. Ordering reuses TopupTest.order, which taps the card and orders 20 yuan,
 * then climbs from the bank list to the view holding the coupon picker. When the coupon in use
 * covers the amount, the bank list is hidden and confirm alone loads the card. A different coupon
 * can be swapped in through RedPacketActivity.
 */
package com.sollanex.tkb.topup;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.card.CardTestSupport;
import com.sollanex.tkb.card.ShadowSimIsoDep;
import com.sollanex.tkb.ui.GJKTopupActivity;
import com.sollanex.tkb.ui.RedPacketActivity;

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

import standin.card.SimCard;
import standin.card.SimTag;
import standin.server.Topups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A top-up paid in full by a coupon (1500's GOODS_INFO, 1004), which the card is then loaded with. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSimIsoDep.class)
public class CouponTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void setUp() {
        // Prepares a phone with NFC before any activity is built.
        CardTestSupport.freshPhoneWithNfc();
        CardTestSupport.signIn(server, "13800000008");
        // The battery state of 80 out of 100 is sent as sticky, so the screen receives it whenever
        // it registers.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 80).putExtra("scale", 100));
    }

    /** Holds the card to the top-up screen and orders 20 yuan; returns the payment page. */
    private View order(ActivityController<GJKTopupActivity> c, SimCard card) {
        // TopupTest.order taps the card, picks the second amount (20 yuan) and confirms, and
        // returns once the banks are listed.
        ListView banks = TopupTest.order(c, SimTag.of(card));
        View page = banks;
        // Walks up from the bank list until a view contains the coupon picker; that view is taken
        // as the payment page.
        while (page.findViewById(R.id.red_packet_select_layout) == null) {
            page = (View) page.getParent();
        }
        return page;
    }

    @Test
    public void couponWorthTheWholeAmountPaysAndTheCardIsLoaded() {
        // A coupon of 2000 fen matches the 20-yuan order exactly.
        Topups.Coupon coupon = server.server.store.topups.give("13800000008", 7, "20元充值红包", 2000);
        SimCard card = new SimCard("3300", "3300000000012345", 1000);
        ActivityController<GJKTopupActivity> c = Robolectric.buildActivity(GJKTopupActivity.class).setup();
        View page = order(c, card);
        // the coupon covers the order: no bank to pick, only the confirm button
        assertEquals(View.GONE, page.findViewById(R.id.bank_list).getVisibility());
        page.findViewById(R.id.confirm).performClick();
        // The top-up screen finishing marks the end of the card write.
        StandInServer.waitFor("the load", () -> c.get().isFinishing());
        assertTrue(coupon.used);
        // The card's 1000 fen plus the 2000 loaded gives 3000.
        assertEquals(3000, card.balance);
        assertEquals(Topups.SUCCESS, server.server.store.topups.topups.values().iterator().next().order.status);
    }

    @Test
    public void anotherCouponPickedFromTheListPaysTheOrder() {
        // the first coupon listed is taken at first; it leaves 15 yuan to pay
        Topups.Coupon small = server.server.store.topups.give("13800000008", 1, "5元充值红包", 500);
        Topups.Coupon whole = server.server.store.topups.give("13800000008", 0, "20元充值红包", 2000);
        SimCard card = new SimCard("3300", "3300000000012345", 1000);
        ActivityController<GJKTopupActivity> c = Robolectric.buildActivity(GJKTopupActivity.class).setup();
        View page = order(c, card);
        // Money is still owed after the first coupon, so the banks are shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.bank_list).getVisibility());

        // the coupon list offers both; the second one is picked
        page.findViewById(R.id.red_packet_select_layout).performClick();
        // Tapping the picker starts RedPacketActivity for a result; its intent is used both to
        // build the list and to return its answer.
        ShadowActivity.IntentForResult list = shadowOf(c.get()).getNextStartedActivityForResult();
        assertEquals(RedPacketActivity.class.getName(), list.intent.getComponent().getClassName());
        RedPacketActivity r = Robolectric.buildActivity(RedPacketActivity.class, list.intent).setup().get();
        ListView coupons = r.findViewById(R.id.red_packet_list);
        // Both of the user's coupons are listed, and index 1 is the 2000-fen one.
        assertEquals(2, coupons.getCount());
        coupons.performItemClick(null, 1, 1);
        assertTrue(r.isFinishing());
        // The list's answer is handed back to the top-up screen by hand, since the activity stack
        // is not run.
        shadowOf(c.get()).receiveResult(list.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());

        // nothing is left to pay: confirming loads the card with the coupon alone
        assertEquals(View.GONE, page.findViewById(R.id.bank_list).getVisibility());
        page.findViewById(R.id.confirm).performClick();
        StandInServer.waitFor("the load", () -> c.get().isFinishing());
        // Only the coupon picked is spent; the one taken at first stays unused.
        assertTrue(whole.used);
        assertFalse(small.used);
        // 1000 + 2000 = 3000 fen: the card gets the whole order, not the order less the coupon.
        assertEquals(3000, card.balance);
    }
}

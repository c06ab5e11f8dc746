/*
 * Exercises the way-to-pay screen directly, with an intent built the way a top-up screen would
 * build it, for one unpaid 30-yuan order of a signed-in user held in the server's store. The
 * countdown extra sets the time left to pay, shown as hours, minutes and seconds. When the
 * countdown runs out, the screen closes the order and goes to the result page. The bankLists extra
 * is a JSON array of plug-in ids and names; plug-in 1007 opens the bank's web page, and coming
 * back from it also leads to the result page.
 */
package com.sollanex.tkb.topup;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.card.CardTestSupport;
import com.sollanex.tkb.ui.ConsumeModeSelectActivity;
import com.sollanex.tkb.ui.TopupResultActivity;
import com.sollanex.tkb.web.WebBankPayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.Topups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way-to-pay screen for an order: when its time to pay runs out, the order is closed (1005); the
 * bank's own page (plug-in 1007) comes back to the trade's result.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsumeModeSelectTest {
    @Rule
    public StandInServer server = new StandInServer();

    /**
     * One order per test, kept as a field so a test can read the status the screen gives it.
     */
    private final Topups.Topup t = new Topups.Topup();

    /** A signed-in user's unpaid order of 30 yuan on the way-to-pay screen, with one way to pay. */
    private ConsumeModeSelectActivity pay(String phone, Intent extras) {
        CardTestSupport.signIn(server, phone);
        // The seqNo is "SEQ00000000" followed by the phone without its first three digits, e.g.
        // 13800000009 adds 00000009, so each test's phone gives a distinct seqNo.
        t.order.seqNo = "SEQ00000000" + phone.substring(3);
        t.order.phone = phone;
        t.order.amount = 3000;
        t.order.status = Topups.WAIT;
        server.server.store.topups.topups.put(t.order.seqNo, t);
        // The caller's intent carries the per-test extras; the seqNo, the amount of 3000 fen and
        // label 1 are added to every one.
        Intent intent = extras.setClass(RuntimeEnvironment.getApplication(), ConsumeModeSelectActivity.class)
                .putExtra("com.sollanex.tkb.EXTRA_SEQ_NO", t.order.seqNo)
                .putExtra("com.sollanex.tkb.EXTRA_TRADE_AMOUNT", 3000)
                .putExtra("com.sollanex.consume.label", 1);
        return Robolectric.buildActivity(ConsumeModeSelectActivity.class, intent).setup().get();
    }

    @Test
    public void timeToPayRunningOutClosesTheOrder() {
        ConsumeModeSelectActivity a = pay("13800000009", new Intent()
                .putExtra("com.sollanex.tkb.EXTRA_COUNT_DOWN", 1)
                .putExtra("bankLists", "[{\"PLUG_IN_ID\":\"1001\",\"PLUG_IN_NAME\":\"银联支付\"}]"));
        // A countdown of 1 second is overrun by idling the main looper for 3 seconds, which runs
        // every tick due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        StandInServer.waitFor("the screen to close", a::isFinishing);
        // The server cancels the stored order itself, the same Topup object held in t.
        assertEquals(Topups.CANCELED, t.order.status);
        assertEquals("订单已超时", ShadowToast.getTextOfLatestToast().toString());
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(TopupResultActivity.class.getName(), result.getComponent().getClassName());
    }

    @Test
    public void timeToPayOfAnHourAndSecondsShowsAllThreeParts() {
        ConsumeModeSelectActivity a = pay("13800000011", new Intent()
                .putExtra("com.sollanex.tkb.EXTRA_COUNT_DOWN", 3605)
                .putExtra("bankLists", "[{\"PLUG_IN_ID\":\"1001\",\"PLUG_IN_NAME\":\"银联支付\"}]"));
        // One idle runs the first display update without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
        // 3605 seconds is 1 hour, 0 minutes and 5 seconds, each part shown with two digits.
        assertEquals("01:00:05", ((android.widget.TextView) a.findViewById(R.id.count_down)).getText().toString());
    }

    @Test
    public void comingBackFromTheBanksPageShowsTheTrade() {
        ConsumeModeSelectActivity a = pay("13800000010", new Intent()
                .putExtra("bankLists", "[{\"PLUG_IN_ID\":\"1007\",\"PLUG_IN_NAME\":\"建设银行\"}]"));
        ListView banks = a.findViewById(R.id.bank_list);
        banks.performItemClick(null, 0, 0);
        StandInServer.waitFor("the bank's page", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent page = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(WebBankPayActivity.class.getName(), page.getComponent().getClassName());
        // The page's address ends in the order's orderId, which has been set by the time the
        // bank's page is started.
        assertTrue(page.getStringExtra("INTENTURL").endsWith("/ccb/pay?orderId=" + t.orderId));

        // the page's way back: the screen leaves for the trade's result
        shadowOf(a).receiveResult(page, 1007, null);
        // Result code 1007 from the page is shown as a cancel, and the screen still opens the
        // trade's result by its seqNo.
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast().toString());
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(TopupResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(t.order.seqNo, result.getStringExtra("com.sollanex.tkb.EXTRA_SEQ_NO"));
    }
}

package com.sollanex.tkb.card;

import android.app.Activity;
import android.content.Intent;

import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.dao.DatabaseHelper;
import com.sollanex.tkb.model.TradeInfo;
import com.sollanex.tkb.ui.GJKConsumeActivity;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.card.SimCard;
import standin.card.SimTag;
import standin.server.CardTrades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying an order from the card's purse (GJKConsumeActivity, 1201/1202). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSimIsoDep.class)
public class CardPayTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void setUp() {
        CardTestSupport.freshPhoneWithNfc();
        CardTestSupport.signIn(server, "13800000006");
    }

    /**
     * setup runs the activity up to resumed before the tap arrives through newIntent, the way
     * foreground dispatch delivers it to a page already on screen.
     */
    private ActivityController<GJKConsumeActivity> pay(String seqNo, int amount, SimCard card) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GJKConsumeActivity.class)
                .putExtra("com.sollanex.tkb.EXTRA_SEQ_NO", seqNo)
                .putExtra("com.sollanex.tkb.EXTRA_TRADE_AMOUNT", amount);
        ActivityController<GJKConsumeActivity> c = Robolectric.buildActivity(GJKConsumeActivity.class, start).setup();
        c.newIntent(CardTestSupport.tap(SimTag.of(card)));
        return c;
    }

    @Test
    public void payingDebitsThePurseAndReportsTheTrade() throws Exception {
        SimCard card = new SimCard("3300", "3300000000012345", 5000);
        ActivityController<GJKConsumeActivity> c = pay("S1001", 1200, card);
        // The page finishes itself once the payment is through; waiting on that avoids a fixed
        // delay.
        StandInServer.waitFor("the payment", () -> c.get().isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        assertEquals("success", shadowOf(c.get()).getResultIntent().getStringExtra("pay_result"));
        // 5000 minus the 1200 paid gives 3800, so the amount is in the same units as the card
        // balance.
        assertEquals(3800, card.balance);
        // Server trades are keyed by the order number passed in the intent.
        CardTrades.Trade trade = server.server.store.cardTrades.trades.get("S1001");
        assertTrue(trade.done);
        assertEquals(3800, trade.after);
        // the trade kept for recovery is cleared once the server has the result
        DatabaseHelper db = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        assertEquals(0, db.getDao(TradeInfo.class).countOf());
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void refusedPaymentsLeaveThePurseAlone() {
        // failNext is given the command prefix 8054 and status word 9406; the page must answer
        // with the card-security toast.
        SimCard card = new SimCard("3300", "3300000000012345", 5000).failNext("8054", "9406");
        ActivityController<GJKConsumeActivity> c = pay("S1002", 1200, card);
        StandInServer.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().toString().endsWith("您的卡安全认证没有通过 暂不能支付"));
        // On a refusal the page stays open, with no result set.
        assertFalse(c.get().isFinishing());
        assertEquals(5000, card.balance);
        // The server holds an entry for S1002, but it is not marked done.
        assertFalse(server.server.store.cardTrades.trades.get("S1002").done);

        // a card of a city whose purse the app does not pay from is refused before anything is sent
        SimCard other = new SimCard("3180", "3180000012345678", 5000);
        pay("S1003", 1200, other);
        // The earlier toast is still the latest, so getTextOfLatestToast is not null here, and the
        // wait lasts until the new message replaces it.
        StandInServer.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast().toString().endsWith("该卡暂不支持支付"));
        assertEquals(5000, other.balance);
        // No entry for S1003 means this card was turned away before anything reached the server.
        assertFalse(server.server.store.cardTrades.trades.containsKey("S1003"));
    }

    @Test
    public void aWrongLengthReplyGetsItsOwnMessage() {
        // Status word 6C10 in reply to the 8054 command must give a message of its own, distinct
        // from the 9406 case.
        SimCard card = new SimCard("3300", "3300000000012345", 5000).failNext("8054", "6C10");
        pay("S1004", 1200, card);
        StandInServer.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().toString().endsWith("数据格式有误 暂不能支付"));
        assertEquals(5000, card.balance);
    }
}

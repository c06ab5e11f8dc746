/*
 * Drives NFCTopupActivity under Robolectric, with the card stood in by SimCard and SimTag and the
 * orders kept by the rule's CardApi, checking each case by the order's amount and status and the
 * card's balance. Most tests begin with orderFor, which opens the screen, hands it a card tap,
 * orders the amount on offer and picks the bank. pay then marks the order paid and answers the
 * payment plugin, and the load step runs. The fields c, held and plugin carry that state from
 * orderFor to pay and the assertions. Every screen made through open is ended in leave.
 */
package com.sollanex.tkb.othercard;

import android.app.Activity;
import android.content.Intent;
import android.nfc.Tag;
import android.os.Looper;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.bean.card.CardOrderRespBean;
import com.sollanex.tkb.bean.card.CardTopupBean;
import com.sollanex.tkb.bean.card.GoodsInfo;
import com.sollanex.tkb.bus.RxBus;
import com.sollanex.tkb.card.ShadowSimIsoDep;
import com.sollanex.tkb.ui.activity.card.topup.nfc.NFCTopupActivity;
import com.sollanex.tkb.ui.activity.card.topup.nfc.NFCTopupStep4;
import com.sollanex.tkb.ui.activity.order.TradeInfoActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import standin.card.SimCard;
import standin.card.SimTag;
import standin.server.CardApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Topping a card up over NFC on the other version's NFCTopupActivity (read, amount, order, pay,
 * load), and the paths the code takes when the card changes, is taken away or the order expires.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSimIsoDep.class, OtherCardSupport.NotificationSound.class, OtherCardSupport.PlayedRingtone.class})
public class NfcTopupTest {
    // The server whose card API the tests read and change to mark orders paid or closed.
    @Rule
    public StandInServer server = new StandInServer();

    // The top-up screen of the running test, set by orderFor and read by pay and the assertions.
    private ActivityController<NFCTopupActivity> c;
    // The tag last tapped by orderFor, so a test can make that card leave the field with
    // SimTag.removeAfter.
    private Tag held;
    // The start of the payment plugin recorded by orderAndPickBank; results are delivered against
    // its intent.
    private ShadowActivity.IntentForResult plugin;
    private final java.util.List<ActivityController<?>> screens = new java.util.ArrayList<>();

    /** Screens end as the user leaves them, so the app-wide bus forgets their steps. */
    @org.junit.After
    public void leave() {
        for (ActivityController<?> s : screens) {
            s.pause().stop().destroy();
        }
    }

    // setup() takes the screen through create, start and resume; recording the controller lets
    // leave end it even when a test fails.
    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> s = Robolectric.buildActivity(type, intent).setup();
        screens.add(s);
        return s;
    }

    @Before
    public void reset() {
        // Runs before each test, because the app's card state is static and would carry over from
        // the test before.
        OtherCardSupport.freshPhoneWithNfc();
        OtherCardSupport.enableButterKnifeClicks();
    }

    /** Reads the card on the first step, takes the amount on offer (100 yuan) and picks the bank: the order awaits payment. */
    private CardApi.Order orderFor(SimCard card) {
        c = open(NFCTopupActivity.class, null);
        NFCTopupActivity a = c.get();
        held = SimTag.of(card);
        // Delivered as a new intent, as foreground dispatch would, so the first step reads the
        // card from it.
        c.newIntent(OtherCardSupport.tap(held));
        plugin = OtherCardSupport.orderAndPickBank(a);
        // Takes the first order the server holds, which is the one just placed.
        return server.server.api.cards.orders.values().iterator().next();
    }

    /** The bank reports the order paid and the plugin answers success: the load step runs with the card held. */
    private void pay(CardApi.Order order) {
        OtherCardSupport.pay(server.server.api.cards, order.orderNo, c.get(), plugin);
    }

    @Test
    public void paidTopupLoadsTheCardOnce() {
        SimCard card = new SimCard("3180", "3180000012345678", 500);
        CardApi.Order order = orderFor(card);
        // 100 yuan is kept as 10000, in hundredths of a yuan.
        assertEquals(10000, order.amount);
        // the card still held is loaded as soon as the order is paid
        pay(order);
        StandInServer.waitFor("the order's page", () -> c.get().isFinishing());
        Intent info = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(TradeInfoActivity.class.getName(), info.getComponent().getClassName());
        // The card's 500 plus the order's 10000 gives 10500.
        assertEquals(10500, card.balance);
        assertEquals(0, order.status);

        // the order's page shows it done, with nothing more to load
        TradeInfoActivity page = open(TradeInfoActivity.class, info).get();
        TextView status = page.findViewById(R.id.status);
        StandInServer.waitFor("the order's state", () -> "交易成功".equals(status.getText().toString()));
        // With the order done, the page hides its button that resumes the load.
        assertEquals(android.view.View.GONE, page.findViewById(R.id.next).getVisibility());
    }

    @Test
    public void aRedPacketIsTakenFromTheAmountWithItsServiceCharge() {
        orderFor(new SimCard("3180", "3180000012345678", 500));
        // An order of 2000 with a charge of 100 and one red packet of 500 is posted straight to
        // the payment step's bus topic.
        CardOrderRespBean order = new CardOrderRespBean();
        order.setAmount(2000);
        order.setServiceCharge(100);
        GoodsInfo packet = new GoodsInfo();
        packet.setGoodsAmount(500);
        order.setGoods(new java.util.ArrayList<>(java.util.Arrays.asList(packet)));
        CardTopupBean bean = new CardTopupBean();
        bean.setDataFrom(1);
        bean.setOrderBean(order);
        RxBus.getInstance().post("RXBUS_CARD_ORDER_PAY_STEP3", bean);
        // Lets the main looper deliver the bus event before the amount is read.
        shadowOf(Looper.getMainLooper()).idle();
        // 2000 less the packet's 500, plus the 100 charge, is 1600, shown as ￥16.0.
        assertEquals("￥16.0", ((TextView) c.get().findViewById(R.id.pay_amount)).getText().toString());
    }

    @Test
    public void anotherCardHeldForTheLoadIsRefusedAndTheOrderedOneLoaded() {
        SimCard card = new SimCard("3180", "3180000012345678", 500);
        CardApi.Order order = orderFor(card);
        // The ordered card leaves at once, so the load step finds no card when the order is paid.
        SimTag.removeAfter(held, 0);
        pay(order);

        SimCard other = new SimCard("3180", "3180000087654321", 700);
        // A card with another number is tapped; the load step refuses it and leaves its balance of
        // 700 as it was.
        c.newIntent(OtherCardSupport.tap(SimTag.of(other)));
        TextView msg = OtherCardSupport.stepMessage(c.get(), NFCTopupStep4.class);
        StandInServer.waitFor("the refusal", () -> msg.getText().toString().contains("卡片与订单不符"));
        assertEquals(700, other.balance);
        // The order is paid but not loaded.
        assertEquals(12, order.status);

        // Tapping the ordered card again loads it on the same screen.
        c.newIntent(OtherCardSupport.tap(SimTag.of(card)));
        StandInServer.waitFor("the load", () -> c.get().isFinishing());
        assertEquals(10500, card.balance);
    }

    @Test
    public void cardTakenAwayDuringTheLoadIsConfirmedFromTheOrdersPage() {
        SimCard card = new SimCard("3180", "3180000012345678", 500);
        CardApi.Order order = orderFor(card);
        // the card answers the pre-load script (3) and INITIALIZE FOR LOAD, then leaves the field
        SimTag.removeAfter(held, 4);
        pay(order);
        TextView msg = OtherCardSupport.stepMessage(c.get(), NFCTopupStep4.class);
        // The load fails partway: the order moves to 15 and the step's message names the card,
        // while the balance stays 500.
        StandInServer.waitFor("the load to fail", () -> order.status == 15 && msg.getText().toString().contains("卡片"));
        assertEquals(500, card.balance);

        // the order's page offers to confirm with the card; the card held again is loaded, once
        Intent resume = OtherCardSupport.confirmOnItsPage(
                open(TradeInfoActivity.class, new Intent().putExtra("DATA_OTHER_TO_TRADEINFO_ORDERNO", order.orderNo)).get());
        assertEquals(NFCTopupActivity.class.getName(), resume.getComponent().getClassName());

        ActivityController<NFCTopupActivity> again = open(NFCTopupActivity.class, resume);
        // The balance goes from 500 to 10500, so the load ran once.
        again.newIntent(OtherCardSupport.tap(SimTag.of(card)));
        StandInServer.waitFor("the confirmation", () -> again.get().isFinishing());
        assertEquals(0, order.status);
        assertEquals(10500, card.balance);
    }

    @Test
    public void unpaidOrderExpiresOnItsPage() {
        SimCard card = new SimCard("3180", "3180000012345678", 500);
        CardApi.Order order = orderFor(card);

        // the payment step counts the order's time down and then shows the order
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
        Intent info = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(TradeInfoActivity.class.getName(), info.getComponent().getClassName());

        // the server has closed it meanwhile
        order.payBefore = System.currentTimeMillis() - 1;
        TradeInfoActivity page = open(TradeInfoActivity.class, info).get();
        TextView status = page.findViewById(R.id.status);
        StandInServer.waitFor("the order's state", () -> "已取消".equals(status.getText().toString()));
        // A closed order offers nothing to load.
        assertEquals(android.view.View.GONE, page.findViewById(R.id.next).getVisibility());
        assertEquals(500, card.balance);
    }

    @Test
    public void orderThePluginLeavesUnpaidIsCancelledFromItsPage() {
        SimCard card = new SimCard("3180", "3180000012345678", 500);
        CardApi.Order order = orderFor(card);

        // the payment plugin answers as it does here: not paid
        PayActivity payment = Robolectric.buildActivity(PayActivity.class, plugin.intent).setup().get();
        shadowOf(c.get()).receiveResult(plugin.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The screen reports the unpaid answer as a cancelled payment before it opens the order's
        // page.
        assertEquals("支付已取消", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Intent info = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(TradeInfoActivity.class.getName(), info.getComponent().getClassName());

        TradeInfoActivity page = open(TradeInfoActivity.class, info).get();
        TextView refund = page.findViewById(R.id.refund);
        StandInServer.waitFor("the order's page", () -> "取消订单".equals(refund.getText().toString()));
        refund.performClick();
        // Confirms the cancel in the dialog the button opens.
        OtherCardSupport.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        TextView status = page.findViewById(R.id.status);
        StandInServer.waitFor("the cancel", () -> "已取消".equals(status.getText().toString()));
        // Cancelled from its page, the order takes status 13 and the card keeps its 500.
        assertEquals(13, order.status);
        assertEquals(500, card.balance);
    }
}

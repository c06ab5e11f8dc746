package com.sollanex.tkb.topup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.nfc.Tag;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.card.CardTestSupport;
import com.sollanex.tkb.card.ShadowSimIsoDep;
import com.sollanex.tkb.ui.GJKTopupActivity;
import com.sollanex.tkb.ui.TopupResultActivity;
import com.sollanex.tkb.web.WebBankPayActivity;
import com.unionpay.uppay.PayActivity;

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
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.card.SimCard;
import standin.card.SimTag;
import standin.server.Topups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Topping up the bus card through GJKTopupActivity's four pages (read the card, amount and order
 * 4446/1500, pay 8203 through the UnionPay plugin or the bank's page, write the card 1101/1102) and the result page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSimIsoDep.class)
public class TopupTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void setUp() {
        CardTestSupport.freshPhoneWithNfc();
        CardTestSupport.signIn(server, "13800000007");
        // the phone's battery state, which the top-up page checks before writing the card
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 80).putExtra("scale", 100));
    }

    /** Holds the card to the top-up screen, orders 20 yuan and picks UnionPay; returns the plugin's intent. */
    private Intent orderAndPay(ActivityController<GJKTopupActivity> c, Tag tag) {
        GJKTopupActivity a = c.get();
        order(c, tag).performItemClick(null, 0, 0);
        StandInServer.waitFor("the payment plugin", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent plugin = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), plugin.getComponent().getClassName());
        return plugin;
    }

    /** Holds the card to the top-up screen and orders 20 yuan; returns the payment page's list of ways to pay. */
    static ListView order(ActivityController<GJKTopupActivity> c, Tag tag) {
        c.newIntent(CardTestSupport.tap(tag));
        GJKTopupActivity a = c.get();
        GridView amounts = a.findViewById(R.id.amounts);
        StandInServer.waitFor("the amounts", () -> amounts.getAdapter() != null && amounts.getCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        amounts.performItemClick(null, 1, 1);
        ((CheckBox) a.findViewById(R.id.see_text)).setChecked(true);
        a.findViewById(R.id.confirm).performClick();
        ListView banks = a.findViewById(R.id.bank_list);
        StandInServer.waitFor("the payment page", () -> banks.getAdapter() != null && banks.getCount() > 0);
        return banks;
    }

    private Topups.Topup theOrder() {
        assertEquals(1, server.server.store.topups.topups.size());
        return server.server.store.topups.topups.values().iterator().next();
    }

    /** Opens the result page that the top-up screen started and waits for the trade's state. */
    private TextView resultStatus(GJKTopupActivity a) {
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(TopupResultActivity.class.getName(), result.getComponent().getClassName());
        TopupResultActivity r = Robolectric.buildActivity(TopupResultActivity.class, result).setup().get();
        TextView status = r.findViewById(R.id.status);
        StandInServer.waitFor("the trade's state", () -> status.getText().length() > 0);
        return status;
    }

    @Test
    public void paidTopupRaisesTheBalanceOnce() {
        SimCard card = new SimCard("3300", "3300000000012345", 1000);
        ActivityController<GJKTopupActivity> c = Robolectric.buildActivity(GJKTopupActivity.class).setup();
        Intent plugin = orderAndPay(c, SimTag.of(card));
        Topups.Topup t = theOrder();
        assertEquals(2000, t.order.amount);

        // the bank tells the server, and the plugin reports the payment made
        server.server.store.topups.paid(t.order.seqNo);
        shadowOf(c.get()).receiveResult(plugin, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));

        // the card still held to the phone is written as soon as the top-up page opens
        StandInServer.waitFor("the load", () -> c.get().isFinishing());
        assertEquals(3000, card.balance);
        assertEquals(Topups.SUCCESS, t.order.status);
        assertEquals("交易成功", resultStatus(c.get()).getText().toString());

        // the same order taken up again from the top-up page is refused and the card left alone
        Intent again = new Intent(RuntimeEnvironment.getApplication(), GJKTopupActivity.class)
                .putExtra(GJKTopupActivity.EXTRA_PAGE_ID, 3)
                .putExtra("com.sollanex.tkb.EXTRA_SEQ_NO", t.order.seqNo)
                .putExtra("com.sollanex.tkb.EXTRA_TRADE_AMOUNT", 2000)
                .putExtra("com.sollanex.tkb.EXTRA_CARD_NO", t.order.cardNo)
                .putExtra("com.sollanex.tkb.EXTRA_CITY_CODE", "3300");
        ActivityController<GJKTopupActivity> reopened = Robolectric.buildActivity(GJKTopupActivity.class, again).setup();
        reopened.newIntent(CardTestSupport.tap(SimTag.of(card)));
        TextView message = reopened.get().findViewById(R.id.tv_dialog_msg);
        StandInServer.waitFor("the refusal", () -> message.getText().toString().contains("该订单已充值"));
        assertEquals(3000, card.balance);
    }

    @Test
    public void unpaidOrderNeverWritesTheCard() {
        SimCard card = new SimCard("3300", "3300000000012345", 1000);
        ActivityController<GJKTopupActivity> c = Robolectric.buildActivity(GJKTopupActivity.class).setup();
        Intent plugin = orderAndPay(c, SimTag.of(card));
        // the plugin stand-in makes no payment: it answers "cancel"
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, plugin).setup().get();
        shadowOf(c.get()).receiveResult(plugin, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast().toString());
        assertEquals("待支付", resultStatus(c.get()).getText().toString());
        assertEquals(1000, card.balance);
        assertEquals(Topups.WAIT, theOrder().order.status);
    }

    @Test
    public void walletsThatCannotPayLeaveTheOrderUnpaid() {
        SimCard card = new SimCard("3300", "3300000000012345", 1000);
        ActivityController<GJKTopupActivity> c = Robolectric.buildActivity(GJKTopupActivity.class).setup();
        ListView banks = order(c, SimTag.of(card));
        // WeChat: no WeChat app on this phone, so no payment order is made
        banks.performItemClick(null, 3, 3);
        assertEquals("您未安装微信，无法使用微信支付!", ShadowToast.getTextOfLatestToast().toString());
        assertEquals(null, theOrder().orderId);
        // Baidu wallet: the wallet answers that the payment was cancelled
        banks.performItemClick(null, 2, 2);
        StandInServer.waitFor("the wallet's answer", () -> "支付取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("待支付", resultStatus(c.get()).getText().toString());
        assertEquals(1000, card.balance);
        assertEquals(Topups.WAIT, theOrder().order.status);
    }

    @Test
    public void paymentTheBankNeverMadeGivesNoLoad() {
        // a plugin that claims a payment the bank never told the server of: the server gives no load key
        SimCard other = new SimCard("3300", "3300000000054321", 1000);
        ActivityController<GJKTopupActivity> c = Robolectric.buildActivity(GJKTopupActivity.class).setup();
        Intent plugin2 = orderAndPay(c, SimTag.of(other));
        shadowOf(c.get()).receiveResult(plugin2, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        TextView message = c.get().findViewById(R.id.tv_dialog_msg);
        StandInServer.waitFor("the refusal", () -> message.getText().toString().contains("订单未支付"));
        assertEquals(1000, other.balance);
        assertEquals(Topups.WAIT, theOrder().order.status);
    }

    @Test
    public void cardRemovedBeforeTheWriteLeavesTheOrderOpen() {
        SimCard card = new SimCard("3300", "3300000000012345", 1000);
        Tag tag = SimTag.of(card);
        ActivityController<GJKTopupActivity> c = Robolectric.buildActivity(GJKTopupActivity.class).setup();
        Intent plugin = orderAndPay(c, tag);
        Topups.Topup t = theOrder();
        server.server.store.topups.paid(t.order.seqNo);
        SimTag.removeAfter(tag, 0);
        shadowOf(c.get()).receiveResult(plugin, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        TextView message = c.get().findViewById(R.id.tv_dialog_msg);
        StandInServer.waitFor("the card error", () -> message.getText().toString().contains("请勿移动卡片"));
        assertEquals(1000, card.balance);
        assertEquals(Topups.UNTOPUP, t.order.status);

        // leaving the top-up page for the result page, which tells the order is paid and not loaded
        c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(android.R.id.button2).performClick();
        assertEquals("未充值", resultStatus(c.get()).getText().toString());

        // the trade opened again from the records (EXTRA_SHOW_BUTTON) offers the top-up, which loads the card held again
        Intent fromRecords = new Intent(RuntimeEnvironment.getApplication(), TopupResultActivity.class)
                .putExtra(TopupResultActivity.EXTRA_SEQ_NO, t.order.seqNo)
                .putExtra(TopupResultActivity.EXTRA_SHOW_BUTTON, true);
        TopupResultActivity r = Robolectric.buildActivity(TopupResultActivity.class, fromRecords).setup().get();
        View next = r.findViewById(R.id.next);
        StandInServer.waitFor("the top-up offer", () -> next.getVisibility() == View.VISIBLE);
        next.performClick();
        Intent topup = shadowOf(r).getNextStartedActivity();
        SimTag.removeAfter(tag, Integer.MAX_VALUE);
        ActivityController<GJKTopupActivity> second = Robolectric.buildActivity(GJKTopupActivity.class, topup).setup();
        second.newIntent(CardTestSupport.tap(tag));
        StandInServer.waitFor("the load", () -> second.get().isFinishing());
        assertEquals(3000, card.balance);
        assertEquals(Topups.SUCCESS, t.order.status);
    }

    @Test
    public void accountPaymentOnTheBanksPageThenLoadsTheCard() throws Exception {
        SimCard card = new SimCard("3300", "3300000000012345", 1000);
        ActivityController<GJKTopupActivity> c = Robolectric.buildActivity(GJKTopupActivity.class).setup();
        // 建设银行: the bank's own page, at the address the payment order gives
        order(c, SimTag.of(card)).performItemClick(null, 4, 4);
        StandInServer.waitFor("the bank's page", () -> shadowOf(c.get()).peekNextStartedActivityForResult() != null);
        Intent page = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        WebBankPayActivity w = Robolectric.buildActivity(WebBankPayActivity.class, page).setup().get();
        WebView web = w.findViewById(R.id.wv_webportals);
        String url = shadowOf(web).getLastLoadedUrl();
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = http.getInputStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("支付金额 20.00") && html.contains("injs.IntentGJKFragment()"));
        }

        // the bank tells the server; the page's button goes back to the app through its bridge
        server.server.store.topups.paid(theOrder().order.seqNo);
        ((WebBankPayActivity.BankPayJsBridge) shadowOf(web).getJavascriptInterface("injs")).IntentGJKFragment();
        assertTrue(w.isFinishing());
        shadowOf(c.get()).receiveResult(page, shadowOf(w).getResultCode(), null);
        StandInServer.waitFor("the load", () -> c.get().isFinishing());
        assertEquals(3000, card.balance);
        assertEquals(Topups.SUCCESS, theOrder().order.status);
    }
}

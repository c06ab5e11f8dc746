package com.sollanex.tkb.othercard;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.ui.activity.order.TradeInfoActivity;
import com.sollanex.tkb.ui.activity.pay.TkbPayActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.CardApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other version's pay screen (TkbPayActivity) paying an order that the server stand-in keeps.
 * Nothing in the build starts it, so each test starts it with the order its callers hand over.
 */
@RunWith(RobolectricTestRunner.class)
public class TkbPayTest {
    @Rule
    public StandInServer server = new StandInServer();

    private CardApi.Order order;
    private ActivityController<TkbPayActivity> c;

    @Before
    public void reset() {
        OtherCardSupport.enableButterKnifeClicks();
        order = new CardApi.Order();
        order.orderNo = "P0001";
        order.cardNo = "3180000012345678";
        order.cityCode = "3180";
        order.amount = 10000;
        server.server.api.cards.orders.put(order.orderNo, order);
    }

    /** Opens the pay screen of a mall order (source 8) with UnionPay and the Baidu wallet on offer. */
    private TkbPayActivity open(int timeOut, String goods) {
        String bean = "{\"dataFrom\":0,\"busiId\":8,\"orderBean\":{\"orderNo\":\"" + order.orderNo + "\",\"payAmount\":10000,"
                + "\"timeOut\":" + timeOut + ",\"goods\":" + goods + ",\"banks\":[{\"id\":1001,\"name\":\"银联支付\"},{\"id\":1005,\"name\":\"百度钱包\"}]}}";
        Intent intent = new Intent().putExtra("EXCEPT_GJK_PAY_ORDER_BEAN", bean).putExtra("com.sollanex.tkb.EXTRA_SHOPPP_MALL", 8);
        c = Robolectric.buildActivity(TkbPayActivity.class, intent).setup();
        return c.get();
    }

    private void tapBank(TkbPayActivity a, int row) {
        RecyclerView banks = a.findViewById(R.id.bank_list);
        StandInServer.waitFor("the banks", () -> banks.getChildCount() == 2);
        // a second between taps: the rows drop quicker ones
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        banks.getChildAt(row).findViewById(R.id.bank_list_layout).performClick();
    }

    /** Taps UnionPay: the server prepares the payment and the UnionPay plugin is started for the order. */
    private ShadowActivity.IntentForResult payWithUnionPay(TkbPayActivity a) {
        tapBank(a, 0);
        ShadowActivity sa = shadowOf(a);
        ShadowActivity.IntentForResult[] plugin = new ShadowActivity.IntentForResult[1];
        StandInServer.waitFor("the payment plugin", () -> (plugin[0] = sa.getNextStartedActivityForResult()) != null);
        assertEquals(PayActivity.class.getName(), plugin[0].intent.getComponent().getClassName());
        assertEquals(order.orderNo, plugin[0].intent.getStringExtra(PayActivity.EXTRA_TN));
        return plugin[0];
    }

    @Test
    public void paidOrderClosesThePageAndAwaitsItsTopup() {
        TkbPayActivity a = open(600, "[]");
        assertEquals("商城订单", ((TextView) a.findViewById(R.id.tkb_pay_bar_center_text)).getText().toString());
        assertEquals("应付金额:100.00元", ((TextView) a.findViewById(R.id.consume_amount)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:10:00", ((TextView) a.findViewById(R.id.count_down)).getText().toString());

        ShadowActivity.IntentForResult plugin = payWithUnionPay(a);
        assertEquals(1001, order.bankId);
        // the bank reports the order paid and the plugin answers success
        server.server.api.cards.paid(order.orderNo);
        shadowOf(a).receiveResult(plugin.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        // the order's page offers its top-up
        Intent pageIntent = new Intent().putExtra("DATA_OTHER_TO_TRADEINFO_ORDERNO", order.orderNo);
        TradeInfoActivity page = Robolectric.buildActivity(TradeInfoActivity.class, pageIntent).setup().get();
        TextView status = page.findViewById(R.id.status);
        StandInServer.waitFor("the order's state", () -> "未充值".equals(status.getText().toString()));
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.next).getVisibility());
    }

    @Test
    public void walletsThatCannotPayLeaveTheOrderUnpaid() {
        TkbPayActivity a = open(600, "[]");
        // the UnionPay plugin answers as it does here: cancelled; the page stays for another way
        ShadowActivity.IntentForResult plugin = payWithUnionPay(a);
        PayActivity payment = Robolectric.buildActivity(PayActivity.class, plugin.intent).setup().get();
        shadowOf(a).receiveResult(plugin.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // the Baidu wallet cancels too; a mall order's page then closes
        tapBank(a, 1);
        StandInServer.waitFor("the wallet's answer", a::isFinishing);
        assertEquals(1005, order.bankId);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(14, order.status);
    }

    @Test
    public void expiredOrderIsNotPaid() {
        TkbPayActivity a = open(2, "[]");
        // the server has closed the order: it prepares no payment
        order.payBefore = System.currentTimeMillis() - 1;
        tapBank(a, 0);
        StandInServer.waitFor("the refusal", () -> order.status == 13);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertFalse(a.isFinishing());

        // the time to pay runs out: the page shows it and closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:00:00", ((TextView) a.findViewById(R.id.count_down)).getText().toString());
        assertTrue(a.isFinishing());
    }
}

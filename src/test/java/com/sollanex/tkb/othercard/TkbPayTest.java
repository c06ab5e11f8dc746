/*
 * Tests TkbPayActivity paying one order held in the server's card API. reset puts order P0001 of
 * 10000 cents into the server's orders map, and open builds the screen from a JSON order bean
 * passed in the intent. Each test taps a bank row, then feeds back the answer from UnionPay's
 * PayActivity, WeChat's WXPayEntryActivity or the Baidu wallet. It checks the toasts, whether the
 * screen finishes, and the bankId and status the server writes onto the same order object. Coupon
 * tests go through RedPacketActivity, and the expiry test lets the main looper run the countdown
 * out.
 */
package com.sollanex.tkb.othercard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.ui.activity.red.RedPacketActivity;
import com.sollanex.tkb.ui.activity.order.TradeInfoActivity;
import com.sollanex.tkb.ui.activity.pay.TkbPayActivity;
import com.sollanex.tkb.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unionpay.uppay.PayActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
    /**
     * Its server field is the running server whose cards API the tests seed and inspect.
     */
    @Rule
    public StandInServer server = new StandInServer();

    /**
     * This is the same object held in the server's map, so the bankId and status the server writes
     * can be read here.
     */
    private CardApi.Order order;

    @Before
    public void reset() {
        OtherCardSupport.enableButterKnifeClicks();
        // A fresh order per test. The amount is in cents, so 10000 is the 100.00元 the screen
        // shows.
        order = new CardApi.Order();
        order.orderNo = "P0001";
        order.cardNo = "3180000012345678";
        order.cityCode = "3180";
        order.amount = 10000;
        // Keyed by its own number, so the server finds it when the screen pays P0001.
        server.server.api.cards.orders.put(order.orderNo, order);
    }

    /** Opens the pay screen of a mall order (source 8) with UnionPay, the Baidu wallet and WeChat on offer. */
    private TkbPayActivity open(int timeOut, String goods) {
        // timeOut and goods are spliced into the JSON. The banks appear in the row order the tests
        // tap: row 0 is UnionPay (1001), row 1 the Baidu wallet (1005), row 2 WeChat (1006).
        String bean = "{\"dataFrom\":0,\"busiId\":8,\"orderBean\":{\"orderNo\":\"" + order.orderNo + "\",\"payAmount\":10000,"
                + "\"timeOut\":" + timeOut + ",\"goods\":" + goods + ",\"banks\":[{\"id\":1001,\"name\":\"银联支付\"},{\"id\":1005,\"name\":\"百度钱包\"},{\"id\":1006,\"name\":\"微信支付\"}]}}";
        // Source 8 goes with busiId 8, and the 商城订单 title checked below comes with it.
        Intent intent = new Intent().putExtra("EXCEPT_GJK_PAY_ORDER_BEAN", bean).putExtra("com.sollanex.tkb.EXTRA_SHOPPP_MALL", 8);
        return Robolectric.buildActivity(TkbPayActivity.class, intent).setup().get();
    }

    private void tapBank(TkbPayActivity a, int row) {
        RecyclerView banks = a.findViewById(R.id.bank_list);
        // The rows are filled only after the server answers, so wait for all three before indexing
        // into them.
        StandInServer.waitFor("the banks", () -> banks.getChildCount() == 3);
        // a second between taps: the rows drop quicker ones
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The click goes to the row's bank_list_layout child, not to the row view itself.
        banks.getChildAt(row).findViewById(R.id.bank_list_layout).performClick();
    }

    /** Taps UnionPay: the server prepares the payment and the UnionPay plugin is started for the order. */
    private ShadowActivity.IntentForResult payWithUnionPay(TkbPayActivity a) {
        // The plugin is started for a result only after the server has prepared the payment, so
        // the wait polls for it. The one-slot array lets the lambda hand the intent out.
        tapBank(a, 0);
        ShadowActivity sa = shadowOf(a);
        ShadowActivity.IntentForResult[] plugin = new ShadowActivity.IntentForResult[1];
        StandInServer.waitFor("the payment plugin", () -> (plugin[0] = sa.getNextStartedActivityForResult()) != null);
        assertEquals(PayActivity.class.getName(), plugin[0].intent.getComponent().getClassName());
        // The transaction-number extra carries the order number, tying the plugin to this order.
        assertEquals(order.orderNo, plugin[0].intent.getStringExtra(PayActivity.EXTRA_TN));
        return plugin[0];
    }

    @Test
    public void paidOrderClosesThePageAndAwaitsItsTopup() {
        TkbPayActivity a = open(600, "[]");
        assertEquals("商城订单", ((TextView) a.findViewById(R.id.tkb_pay_bar_center_text)).getText().toString());
        // 10000 cents with no goods leaves 100.00元 due.
        assertEquals("应付金额:100.00元", ((TextView) a.findViewById(R.id.consume_amount)).getText().toString());
        // Idling runs the first countdown tick: 600 seconds shows as 00:10:00.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:10:00", ((TextView) a.findViewById(R.id.count_down)).getText().toString());

        ShadowActivity.IntentForResult plugin = payWithUnionPay(a);
        // Tapping row 0 made the server record UnionPay's id 1001 on the order.
        assertEquals(1001, order.bankId);
        // the bank reports the order paid and the plugin answers success
        server.server.api.cards.paid(order.orderNo);
        // The server marks the order paid first, then receiveResult hands the plugin's success
        // answer to the screen's onActivityResult.
        shadowOf(a).receiveResult(plugin.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        // the order's page offers its top-up
        Intent pageIntent = new Intent().putExtra("DATA_OTHER_TO_TRADEINFO_ORDERNO", order.orderNo);
        TradeInfoActivity page = Robolectric.buildActivity(TradeInfoActivity.class, pageIntent).setup().get();
        TextView status = page.findViewById(R.id.status);
        // The order page loads its state from the server, so wait for 未充值 before checking that
        // next is shown.
        StandInServer.waitFor("the order's state", () -> "未充值".equals(status.getText().toString()));
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.next).getVisibility());
    }

    @Test
    public void weChatsAnswerReachesThePage() {
        TkbPayActivity a = open(600, "[]");
        // WeChat must be installed
        tapBank(a, 2);
        // With no com.tencent.mm package installed, the tap above only ends in the install toast
        // once the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        // Once the package is installed, the next tap goes on to the server.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);

        tapBank(a, 2);
        // The server records bankId 1006 when it prepares the WeChat payment, which shows the tap
        // got through.
        StandInServer.waitFor("the payment's preparation", () -> order.bankId == 1006);
        shadowOf(Looper.getMainLooper()).idle();
        // Preparing the payment alone does not close the screen; it waits for WeChat's answer.
        assertFalse(a.isFinishing());
        // WeChat answers the payment through the app's entry screen
        PayResp paid = new PayResp();
        // errCode 0 is the success case.
        paid.errCode = 0;
        // The answer is given to a separately built WXPayEntryActivity, yet the toast and the
        // finish are checked on TkbPayActivity.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(paid);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void walletsThatCannotPayLeaveTheOrderUnpaid() {
        TkbPayActivity a = open(600, "[]");
        // the UnionPay plugin answers as it does here: cancelled; the page stays for another way
        ShadowActivity.IntentForResult plugin = payWithUnionPay(a);
        // Builds the real PayActivity from the plugin intent and relays whatever result code and
        // intent it sets, so the screen handles that activity's own answer.
        PayActivity payment = Robolectric.buildActivity(PayActivity.class, plugin.intent).setup().get();
        shadowOf(a).receiveResult(plugin.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // the Baidu wallet cancels too; a mall order's page then closes
        tapBank(a, 1);
        // The wallet answers asynchronously, and the screen finishing ends the wait.
        StandInServer.waitFor("the wallet's answer", a::isFinishing);
        assertEquals(1005, order.bankId);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        // After the wallet's cancel, the server leaves the order at status 14.
        assertEquals(14, order.status);
    }

    @Test
    public void couponPickedFromTheListIsDeducted() {
        // goodsAmount is in cents: 500 and 1000.
        TkbPayActivity a = open(600, "[{\"id\":1,\"name\":\"5元红包\",\"goodsAmount\":500},{\"id\":2,\"name\":\"10元优惠券\",\"goodsAmount\":1000}]");
        TextView coupon = a.findViewById(R.id.coupons_select_txt);
        TextView amount = a.findViewById(R.id.consume_amount);
        // the first coupon is taken at first
        assertEquals("已使用5.0元红包", coupon.getText().toString());
        // 10000 minus the first coupon's 500 leaves 9500, shown as 95.00元.
        assertEquals("应付金额:95.00元", amount.getText().toString());

        // the list offers both; the second one is picked
        RedPacketActivity list = pickCoupon(a);
        // The list is measured and laid out by hand so the RecyclerView binds its rows. Without a
        // layout, findViewHolderForAdapterPosition has no holder to return.
        android.support.v7.widget.RecyclerView rows = list.findViewById(R.id.red_packet_list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        // Position 1 is the 1000-cent coupon.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已使用10.0元优惠券", coupon.getText().toString());
        // 10000 minus 1000 leaves 90.00元.
        assertEquals("应付金额:90.00元", amount.getText().toString());

        // none is used: the whole amount is due
        OtherCardSupport.enableButterKnifeClicks();
        pickCoupon(a).findViewById(R.id.btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With none picked, the label counts the two coupons on offer and the whole 10000 is due.
        assertEquals("2个红包可用", coupon.getText().toString());
        assertEquals("应付金额:100.00元", amount.getText().toString());
    }

    @Test
    public void orderThatForbidsCouponsIsNotDeducted() {
        // This bean differs from open's in dataFrom 1 and bonusUse "1". With it, the one coupon
        // offered is left unused.
        String bean = "{\"dataFrom\":1,\"busiId\":8,\"orderBean\":{\"orderNo\":\"" + order.orderNo + "\",\"payAmount\":10000,\"bonusUse\":\"1\","
                + "\"timeOut\":600,\"goods\":[{\"id\":1,\"name\":\"5元红包\",\"goodsAmount\":500}],\"banks\":[{\"id\":1001,\"name\":\"银联支付\"}]}}";
        Intent intent = new Intent().putExtra("EXCEPT_GJK_PAY_ORDER_BEAN", bean).putExtra("com.sollanex.tkb.EXTRA_SHOPPP_MALL", 8);
        TkbPayActivity a = Robolectric.buildActivity(TkbPayActivity.class, intent).setup().get();
        assertEquals("不使用红包", ((TextView) a.findViewById(R.id.coupons_select_txt)).getText().toString());
        assertEquals("应付金额:100.00元", ((TextView) a.findViewById(R.id.consume_amount)).getText().toString());
    }

    /** Taps the coupon row: the coupon list opens with the order's coupons. */
    private RedPacketActivity pickCoupon(TkbPayActivity a) {
        a.findViewById(R.id.red_packet_select_layout).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RedPacketActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RedPacketActivity.class, next).setup().get();
    }

    @Test
    public void expiredOrderIsNotPaid() {
        // timeOut 2 gives a two-second countdown, run out further down.
        TkbPayActivity a = open(2, "[]");
        // the server has closed the order: it prepares no payment
        order.payBefore = System.currentTimeMillis() - 1;
        // With payBefore one millisecond in the past, the server refuses to prepare the payment
        // and sets status 13.
        tapBank(a, 0);
        StandInServer.waitFor("the refusal", () -> order.status == 13);
        shadowOf(Looper.getMainLooper()).idle();
        // No plugin was started for the refused order.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertFalse(a.isFinishing());

        // the time to pay runs out: the page shows it and closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds of looper time pass the two-second timeOut, so the countdown reads zero.
        assertEquals("00:00:00", ((TextView) a.findViewById(R.id.count_down)).getText().toString());
        assertTrue(a.isFinishing());
    }
}

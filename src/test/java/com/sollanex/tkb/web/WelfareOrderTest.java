package com.sollanex.tkb.web;

import android.content.Intent;
import android.webkit.WebView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.ui.ConsumeModeSelectActivity;
import com.sollanex.tkb.utils.WebUrls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Topups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying welfare goods from the welfare page (injs.moreWelfareResponse, order 2812) up to the payment choice. */
@RunWith(RobolectricTestRunner.class)
public class WelfareOrderTest {
    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Logs in before the page is built, then opens the welfare page with its common parameters.
     */
    private WebBaseActivity page() throws Exception {
        WebTestSupport.registerAndLogIn(server);
        Intent intent = new Intent().putExtra("URL", WebUrls.appendCommonParams(WebUrls.welfareUrl));
        return Robolectric.buildActivity(WebBaseActivity.class, intent).setup().get();
    }

    private static void pageBuys(WebBaseActivity page, String goodsSum) {
        WebJsBridge bridge = (WebJsBridge) shadowOf((WebView) page.findViewById(R.id.wv_webportals)).getJavascriptInterface("injs");
        // The amounts are strings, realAmount 1500 against saleAmount 2000; only goodsSum varies
        // between tests.
        bridge.moreWelfareResponse("{\"GOODS_TYPE\":1,\"realAmount\":\"1500\",\"saleAmount\":\"2000\",\"goodsID\":\"31\",\"goodsSum\":\"" + goodsSum + "\"}");
    }

    @Test
    public void anOrderOfTheGoodsOpensThePaymentChoiceWithTheUsersCoupons() throws Exception {
        WebBaseActivity page = page();
        // The 7 given here is the GOODS_ID the goods extra is later checked for.
        server.server.store.topups.give(WebTestSupport.PHONE, 7, "15元红包", 1500);
        pageBuys(page, "2");

        // peek leaves the intent queued, so the get on the next line still returns it.
        StandInServer.waitFor("the payment choice", () -> shadowOf(page).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ConsumeModeSelectActivity.class.getName(), next.intent.getComponent().getClassName());
        Topups.Topup order = server.server.store.topups.topups.get(next.intent.getStringExtra("com.sollanex.tkb.EXTRA_SEQ_NO"));
        assertEquals(WebTestSupport.PHONE, order.order.phone);
        // The order amount is realAmount (1500), not saleAmount (2000).
        assertEquals(1500, order.order.amount);
        assertEquals(Topups.WAIT, order.order.status);
        // The trade amount passed to the payment choice is the same 1500.
        assertEquals(1500, next.intent.getIntExtra("com.sollanex.tkb.EXTRA_TRADE_AMOUNT", 0));
        assertEquals(4, next.intent.getIntExtra("com.sollanex.consume.label", 0));
        assertEquals(900, next.intent.getIntExtra("com.sollanex.tkb.EXTRA_COUNT_DOWN", 0));
        // The coupon reaches the payment choice inside the "goods" JSON string.
        assertTrue(next.intent.getStringExtra("goods"), next.intent.getStringExtra("goods").contains("\"GOODS_ID\":\"7\""));
    }

    @Test
    public void aRefusedOrderIsToldAndOpensNothing() throws Exception {
        WebBaseActivity page = page();
        // A goods sum of "0" is refused and makes no order.
        pageBuys(page, "0");

        StandInServer.waitFor("the refusal", () -> "商品金额或数量有误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        assertTrue(server.server.store.topups.topups.isEmpty());
    }

    @Test
    public void goodsOfAnotherCityMakeNoOrderAndOpenNothing() throws Exception {
        WebBaseActivity page = page();
        WebJsBridge bridge = (WebJsBridge) shadowOf((WebView) page.findViewById(R.id.wv_webportals)).getJavascriptInterface("injs");
        bridge.moreWelfareResponse("{\"GOODS_TYPE\":2,\"CITY\":\"北京\",\"PRODUCT\":\"5\",\"USER_ACCOUNT\":\"13800000000\",\"PAY_MONEY\":1000,\"BUSI_TYPE\":1}");

        // With no toast or screen to wait for, the progress dialog closing marks the end of the
        // request.
        StandInServer.waitFor("the order's end", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        assertTrue(server.server.store.topups.topups.isEmpty());
    }
}

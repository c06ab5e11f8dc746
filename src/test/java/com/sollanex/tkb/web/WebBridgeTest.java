/*
 * Opens WebBaseActivity on the welfare address and takes its "injs" JavaScript interface as a
 * WebJsBridge, then calls its methods directly as page script would. Each test checks the effect
 * of one call: the activity it starts and its extras and request code, a URL loaded into the same
 * view, or a toast. The chrome client grants geolocation only to the h5 host, and once the view
 * has loaded another site a bridge call does nothing. The static TkbApplication latitude and
 * longitude are reset after each test because the navigation test sets them.
 */
package com.sollanex.tkb.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.ui.ConsumeModeSelectActivity;
import com.sollanex.tkb.ui.FeedbackActivity;
import com.sollanex.tkb.ui.ShoppingEvaluateActivity;
import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.ui.HFTopupActivity;
import com.sollanex.tkb.ui.map.MapNavigationActivity;
import com.sollanex.tkb.utils.WebUrls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each call a page can make through WebBaseActivity's "injs" bridge, made as the page makes it. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    private Activity page;
    private WebJsBridge bridge;

    @Before
    public void openPage() {
        // The welfare address with common parameters is one of the app's own pages, so bridge
        // calls take effect.
        Intent intent = new Intent().putExtra("URL", WebUrls.appendCommonParams(WebUrls.welfareUrl));
        page = Robolectric.buildActivity(WebBaseActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.wv_webportals);
        // Every call in a test goes through this one bridge object.
        bridge = (WebJsBridge) shadowOf(web).getJavascriptInterface("injs");
    }

    @After
    public void noLocation() {
        // These statics outlive the activity, so values set by one test would otherwise leak into
        // the next.
        TkbApplication.latitude = 0.0;
        TkbApplication.longitude = 0.0;
    }

    @Test
    public void shoppingLoadsTheItemPageInThePage() {
        bridge.intentshopping(WebUrls.itemDetailUrl + "?id=7");
        // The load is posted, so the looper is idled before the last loaded URL is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        WebView web = page.findViewById(R.id.wv_webportals);
        // The item page loads into the same view instead of opening a new screen.
        assertEquals(WebUrls.itemDetailUrl + "?id=7", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPageOfAnotherSiteReachesNoCallAndGetsNoLocation() {
        WebView web = page.findViewById(R.id.wv_webportals);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        boolean[] allowed = new boolean[2];
        // Each callback stores its allow flag, index 0 for the app's h5 host and index 1 for a
        // foreign host.
        chrome.onGeolocationPermissionsShowPrompt("http://" + TkbApplication.h5Host + "/", (origin, allow, retain) -> allowed[0] = allow);
        chrome.onGeolocationPermissionsShowPrompt("http://shop.example.org/", (origin, allow, retain) -> allowed[1] = allow);
        assertTrue(allowed[0]);
        assertFalse(allowed[1]);

        web.loadUrl("http://shop.example.org/item.html");
        // After the view has loaded a foreign page, the same call that opens feedback in
        // feedbackOpensTheFeedbackScreen starts nothing.
        bridge.skipFeedback();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }

    @Test
    public void phoneBillTopUpOpensItsScreenOnThePhoneBillTab() {
        bridge.topUpIntnet("话费", HFTopupActivity.class.getName());

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(HFTopupActivity.class.getName(), next.getComponent().getClassName());
        // The "话费" (phone bill) label maps to consumeLabel 0.
        assertEquals(0, next.getIntExtra("consumeLabel", -1));
    }

    @Test
    public void feedbackOpensTheFeedbackScreen() {
        bridge.skipFeedback();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        // Besides opening feedback, the page closes itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void evaluateOpensTheRatingOfTheOrderForItsResult() {
        bridge.intentEvaluate("{\"orderNo\":\"O1\",\"imgSrc\":\"http://x/i.png\",\"goodsId\":\"G9\"}");

        ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ShoppingEvaluateActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1010, next.requestCode);
        assertEquals("O1", next.intent.getStringExtra("SEQNO"));
        assertEquals("http://x/i.png", next.intent.getStringExtra("SHOPPIMG"));
        assertEquals("G9", next.intent.getStringExtra("goodsId"));
    }

    @Test
    public void payOpensThePaymentChoiceWithTheOrder() {
        // Field names are read as the page sends them, spellings such as payAmout and isShowTiket
        // included.
        bridge.intentShoppingPay("{\"payAmout\":1500,\"time\":600,\"orderNo\":\"O2\",\"payMethod\":\"[]\",\"isShowTiket\":\"0\"}");

        ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ConsumeModeSelectActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(10237, next.requestCode);
        assertEquals("O2", next.intent.getStringExtra("com.sollanex.tkb.EXTRA_SEQ_NO"));
        // The amount and countdown pass through unchanged: 1500 stays 1500 and 600 stays 600.
        assertEquals(1500, next.intent.getIntExtra("com.sollanex.tkb.EXTRA_TRADE_AMOUNT", 0));
        assertEquals(600, next.intent.getIntExtra("com.sollanex.tkb.EXTRA_COUNT_DOWN", 0));
        assertEquals(8, next.intent.getIntExtra("com.sollanex.consume.label", 0));
    }

    @Test
    public void refundPicksItsPhotoFromTheGallery() {
        bridge.shoppingRefund("1");

        ShadowActivity.IntentForResult gallery = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());
        // The refund photo is picked from any image source through ACTION_GET_CONTENT, not taken
        // by the camera.
        assertEquals(11, gallery.requestCode);
    }

    @Test
    public void qqChatOpensOnlyWhereQqIsInstalled() {
        bridge.openQQService("12345");
        // While the QQ package is not installed, no activity starts.
        assertNull(shadowOf(page).getNextStartedActivity());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(page.getPackageManager()).installPackage(qq);
        bridge.openQQService("12345");
        Intent chat = shadowOf(page).getNextStartedActivity();
        // The number passed in becomes the uin of the mqqwpa chat URI.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", chat.getDataString());
    }

    @Test
    public void mapNavigationStartsFromTheLastKnownPlace() throws Exception {
        // The GPS provider is enabled so the missing-location case comes from the zero
        // coordinates, not from a disabled provider.
        shadowOf((LocationManager) page.getSystemService(Activity.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        invokeNavigation("{\"lat\":30.1,\"lng\":120.2}");
        // With latitude and longitude both 0.0 the call counts as having no location, shows a
        // toast and opens nothing.
        assertEquals("暂无定位数据!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());

        TkbApplication.latitude = 30.5;
        TkbApplication.longitude = 120.5;
        invokeNavigation("{\"lat\":30.1,\"lng\":120.2}");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MapNavigationActivity.class.getName(), next.getComponent().getClassName());
        JSONObject info = new JSONObject(next.getStringExtra("LATLNG"));
        // One extra carries both ends: Mylatitude is the app's current 30.5, while lng is the
        // page's destination value 120.2.
        assertEquals(30.5, info.getDouble("Mylatitude"), 0);
        assertEquals(120.2, info.getDouble("lng"), 0);
    }

    private void invokeNavigation(String info) throws Exception {
        java.lang.reflect.Method call = bridge.getClass().getMethod("intentNavigation", String.class);
        // getMethod finds the public method, but invoking it through a non-public class fails
        // without setAccessible.
        call.setAccessible(true);  // the bridge's class is private to the page, as it is to the page's script
        call.invoke(bridge, info);
    }
}

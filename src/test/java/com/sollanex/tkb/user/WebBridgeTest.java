/*
 * Drives X5WebViewActivity's page bridge the way page script does, by reflectively calling
 * send(handler, data, callbackId) on the "AndroidBridge" interface found on the platform WebView's
 * shadow. After each call the main looper is idled so that work the bridge posted runs before any
 * assertion. The tests check four things: handlers update the saved user, a callback id is
 * answered with a javascript: URL, finishPage closes the screen, and a page from another host or
 * the messages page behaves differently.
 */
package com.sollanex.tkb.user;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.sollanex.tkb.foundation.Screens;
import com.sollanex.tkb.R;
import com.sollanex.tkb.bean.user.UserInfo;
import com.sollanex.tkb.ui.NewsSetActivity;
import com.sollanex.tkb.ui.activity.user.LoginInputs;
import com.sollanex.tkb.ui.web.WebUrls;
import com.sollanex.tkb.ui.web.X5WebViewActivity;
import com.sollanex.tkb.ui.web.jsbridge.BridgeWebView;
import com.sollanex.tkb.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web screen's bridge, called as the page calls it: its object's send(handler, data, callback id). */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    /**
     * Loopback address under which the bridge calls in these tests take effect;
     * aPageOfAnotherSiteGetsNoBridge shows the contrast with a foreign host.
     */
    private X5WebViewActivity open() {
        return open("http://127.0.0.1:9/page.html");
    }

    private X5WebViewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5WebViewActivity.class)
                .putExtra("URL", url);
        // setup() runs create, start and resume, so the view tree and its JavaScript interface
        // exist before a test calls in.
        return Robolectric.buildActivity(X5WebViewActivity.class, intent).setup().get();
    }

    private static WebView systemView(X5WebViewActivity web) {
        BridgeWebView bridge = web.findViewById(R.id.x5_web_view);
        // The cast holds only while getView returns a platform WebView, the type whose shadow
        // records interfaces and loaded URLs.
        return (WebView) bridge.getView();
    }

    /** Calls the bridge as the page's script does and runs what it posts. */
    private static void pageCalls(X5WebViewActivity web, String handler, String data, String callbackId) {
        // The interface is looked up by name and called by reflection because its class is not
        // visible here; the three String parameters must match send exactly or the call fails.
        Object bridge = shadowOf(systemView(web)).getJavascriptInterface("AndroidBridge");
        ReflectionHelpers.callInstanceMethod(bridge, "send",
                ReflectionHelpers.ClassParameter.from(String.class, handler),
                ReflectionHelpers.ClassParameter.from(String.class, data),
                ReflectionHelpers.ClassParameter.from(String.class, callbackId));
        // Without this idle, work the handler posted to the main thread would not have run and the
        // assertions would see the old state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageSetsTheSignAndTheScoreOfTheSavedUser() {
        UserInfo user = new UserInfo();
        user.setUid("u1");
        user.setUserScore(5);
        // Saved before the screen opens, so setUserScore has a stored user whose score it can
        // replace (5 becomes 42).
        Utils.saveUserInfo(user);
        X5WebViewActivity web = open();

        // An empty callback id means the page expects no answer.
        pageCalls(web, "setSign", "{\"isSign\":true}", "");
        assertTrue(LoginInputs.isSign());
        pageCalls(web, "setUserScore", "{\"userScore\":42}", "");
        assertEquals(42, Utils.getUserInfo().getUserScore());
        // Neither setter closes the screen.
        assertFalse(web.isFinishing());
    }

    @Test
    public void submitAnswersThePageAndFinishPageCloses() {
        X5WebViewActivity web = open();
        ShadowWebView view = shadowOf(systemView(web));
        pageCalls(web, "submitFromWeb", "{\"a\":1}", "cb_1");
        // The answer is a javascript: URL calling _handleResponse with the callback id as its
        // first argument.
        assertTrue(view.getLastLoadedUrl(), view.getLastLoadedUrl().startsWith("javascript:WebViewJavascriptBridge._handleResponse(\"cb_1\","));

        // Robolectric's getUrl() gives the answer's javascript: address, so the next calls come from a page opened anew.
        web = open();
        // In this test environment the mini-program call starts no activity and leaves the screen
        // open.
        pageCalls(web, "goWxMiniProgram", "{\"userName\":\"gh_0\",\"path\":\"pages/index\",\"miniprogramType\":0}", "");
        assertNull(shadowOf(web).getNextStartedActivity());
        assertFalse(web.isFinishing());

        pageCalls(web, "finishPage", "", "");
        assertTrue(web.isFinishing());
    }

    @Test
    public void aPageOfAnotherSiteGetsNoBridge() {
        String url = "http://pages.example.org/page.html";
        X5WebViewActivity web = open(url);
        WebView view = systemView(web);
        // Robolectric loads no real page, so page-finished is fired by hand; the last loaded URL
        // still being the page itself shows no script was loaded after it.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        pageCalls(web, "finishPage", "", "");
        // For this host finishPage has no effect.
        assertFalse(web.isFinishing());
    }

    @Test
    public void messagesPageOffersItsSettings() {
        String url = WebUrls.getUrlInfo(WebUrls.PUSH_URL);
        X5WebViewActivity web = open(url);
        WebView view = systemView(web);
        // Firing page-finished for the push URL is what makes the settings text appear in the
        // title bar.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        TextView settings = web.findViewById(R.id.wv_right_text);
        assertEquals("设置", settings.getText().toString());
        Screens.enableButterKnifeClicks();
        settings.performClick();
        // Clicking the settings text opens NewsSetActivity.
        assertEquals(NewsSetActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }
}

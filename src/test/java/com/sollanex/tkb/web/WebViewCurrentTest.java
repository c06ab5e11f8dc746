/*
 * Checks WebViewCurrentActivity. It loads exactly the CurrentURL extra it is given, finishes at
 * once when that extra is absent, and its chrome client grants geolocation to the fund page's own
 * origin but not to a foreign one.
 */
package com.sollanex.tkb.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.utils.WebUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fund page (WebViewCurrentActivity, opened from the home tab's current-treasure item with CurrentURL). */
@RunWith(RobolectricTestRunner.class)
public class WebViewCurrentTest {

    @Test
    public void theFundPageLoadsTheAddressItIsGivenAndClosesWithoutOne() {
        String fund = WebUrls.appendCommonParams(WebUrls.fundUrl);
        Activity page = Robolectric.buildActivity(WebViewCurrentActivity.class,
                new Intent().putExtra("CurrentURL", fund)).setup().get();
        // The loaded address equals the extra unchanged, common parameters included.
        assertEquals(fund, shadowOf((WebView) page.findViewById(R.id.web_wcurrwnt)).getLastLoadedUrl());

        Activity none = Robolectric.buildActivity(WebViewCurrentActivity.class, new Intent()).setup().get();
        // Without CurrentURL the screen closes during setup.
        assertTrue(none.isFinishing());
    }

    @Test
    public void onlyTheAppsOwnPagesGetTheLocation() {
        Uri fund = Uri.parse(WebUrls.appendCommonParams(WebUrls.fundUrl));
        Activity page = Robolectric.buildActivity(WebViewCurrentActivity.class,
                new Intent().putExtra("CurrentURL", fund.toString())).setup().get();
        WebChromeClient chrome = shadowOf((WebView) page.findViewById(R.id.web_wcurrwnt)).getWebChromeClient();
        boolean[] allowed = new boolean[2];
        chrome.onGeolocationPermissionsShowPrompt(fund.getScheme() + "://" + fund.getAuthority() + "/", (origin, allow, retain) -> allowed[0] = allow);
        chrome.onGeolocationPermissionsShowPrompt("http://shop.example.org/", (origin, allow, retain) -> allowed[1] = allow);
        assertTrue(allowed[0]);
        assertFalse(allowed[1]);
    }
}

/*
 * Covers four splash screens: WelcomeActivity2 with server adverts, WelcomeActivity with its
 * permission request, TkbWelcomeActivity and AdvertisingActivity. Tests seed adverts through the
 * advert helper and local state through Screens, build the activity, then either wait in real time
 * on its views with Screens.await or step the looper clock with Screens.after to pin down when
 * each screen moves on. The INFO extra on the next screen's intent is decoded with Utils.gson to
 * check which home or common info was handed over.
 */
package com.sollanex.tkb.foundation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.bean.comm.CommInfoRespBean;
import com.sollanex.tkb.bean.comm.HomeInfoRespBean;
import com.sollanex.tkb.ui.HomeActivity;
import com.sollanex.tkb.ui.activity.spread.ShowImageActivity;
import com.sollanex.tkb.ui.activity.welcome.AdvertisingActivity;
import com.sollanex.tkb.ui.activity.welcome.GuideActivity;
import com.sollanex.tkb.ui.activity.welcome.TkbWelcomeActivity;
import com.sollanex.tkb.ui.activity.welcome.WelcomeActivity;
import com.sollanex.tkb.ui.activity.welcome.WelcomeActivity2;
import com.sollanex.tkb.ui.view.CustomCircleProgressBar;
import com.sollanex.tkb.utils.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.server.HttpApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The welcome screens: permissions, the home info from the stand-in, the advert with its countdown and skip. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    /**
     * Extra key holding the JSON info each splash passes to the screen it opens.
     */
    private static final String INFO = "DATA_CARD_WELCOME_TO_HOME_ACTIVITY";

    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void setUp() {
        Screens.enableButterKnifeClicks();
    }

    @Test
    public void advertForTheCachedCityCountsDownAndSkipOpensTheGuideWithIt() {
        // Two adverts for different cities while the cached city is the second, so the link
        // checked at the end proves the advert for the cached city was chosen.
        server.server.api.splashAdverts.add(advert(1, "柳州", "https://ads.example/liuzhou"));
        server.server.api.splashAdverts.add(advert(2, "南宁", "https://ads.example/nanning"));
        Screens.cacheLocation("广西", "南宁");
        Screens.grantPermissions();

        WelcomeActivity2 welcome = Robolectric.buildActivity(WelcomeActivity2.class).setup().get();
        CustomCircleProgressBar skip = welcome.findViewById(R.id.am_progressbar_one);
        // Both waits run in real time with the looper clock held, so no timed jump of the screen
        // can fire while the countdown bar shows and fills to 10.
        Screens.await("the advert", () -> skip.getVisibility() == View.VISIBLE);
        Screens.await("the countdown", () -> skip.getProgress() >= 10);
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // Skip opens the next screen at once without moving the clock; it is the guide because the
        // guide was not marked seen.
        skip.performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        HomeInfoRespBean info = Utils.gson.fromJson(next.getStringExtra(INFO), HomeInfoRespBean.class);
        assertEquals("https://ads.example/nanning", info.getGallrey().getLink());
    }

    @Test
    public void tappingAPictureAdvertOpensItAndCountsTheClick() {
        HttpApi.Advert picture = advert(5, null, "https://ads.example/big.png");
        // With advertisingType "1", tapping the image is expected to open ShowImageActivity with
        // the advert link as IMAGEURL.
        picture.advertisingType = "1";
        server.server.api.splashAdverts.add(picture);
        Screens.grantPermissions();

        WelcomeActivity2 welcome = Robolectric.buildActivity(WelcomeActivity2.class).setup().get();
        View skip = welcome.findViewById(R.id.am_progressbar_one);
        Screens.await("the advert", () -> skip.getVisibility() == View.VISIBLE);
        welcome.findViewById(R.id.welcome_ad_img).performClick();
        Intent shown = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("https://ads.example/big.png", shown.getStringExtra("IMAGEURL"));
        // The welcome stays open, and the click count on the server rises by one only after the
        // reporting request finishes.
        assertFalse(welcome.isFinishing());
        Screens.awaitRequests();
        assertEquals(1, picture.clicks);
    }

    @Test
    public void countdownRunsOutToHomeOnceTheGuideWasSeen() {
        server.server.api.splashAdverts.add(advert(3, null, "https://ads.example/all"));
        // With this version's guide marked seen, the end of the countdown leads to HomeActivity
        // instead of the guide.
        Screens.guideSeen();
        Screens.grantPermissions();

        WelcomeActivity2 welcome = Robolectric.buildActivity(WelcomeActivity2.class).setup().get();
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in this
        // one-element array for the checks that follow.
        Intent[] next = new Intent[1];
        Screens.await("the end of the countdown", () -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        // The bar is full when the jump happens.
        assertEquals(100f, ((CustomCircleProgressBar) welcome.findViewById(R.id.am_progressbar_one)).getProgress(), 0.01f);
    }

    @Test
    public void welcomeAsksForPermissionsThenOpensTheGuideWithTheCommonInfo() {
        server.server.api.splashAdverts.add(advert(4, null, "https://ads.example/common"));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // WelcomeActivity asks for at least every permission Screens grants elsewhere.
        assertTrue(Arrays.asList(shadowOf(welcome).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Screens.WELCOME_PERMISSIONS)));
        // Drains any start queued so far, so later checks see only what the permission answers
        // cause.
        shadowOf(welcome).getNextStartedActivity();
        Screens.awaitRequests();

        int[] denied = new int[Screens.WELCOME_PERMISSIONS.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // All denied: a dialog shows, and even 3000 ms later nothing has started.
        welcome.onRequestPermissionsResult(10000, Screens.WELCOME_PERMISSIONS, denied);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        Screens.after(3000);
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // A new int array is all zeros, which equals PERMISSION_GRANTED, so this answers every
        // permission as granted.
        welcome.onRequestPermissionsResult(10000, Screens.WELCOME_PERMISSIONS, new int[Screens.WELCOME_PERMISSIONS.length]);
        // Nothing at 1900 ms, the guide by 2100 ms, with the common info passed on.
        Screens.after(1900);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        Screens.after(200);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        CommInfoRespBean info = Utils.gson.fromJson(next.getStringExtra(INFO), CommInfoRespBean.class);
        assertEquals("https://ads.example/common", info.getGallrey().getLink());
    }

    @Test
    public void leavingTheWelcomeCancelsItsJump() {
        Screens.grantPermissions();
        // The activity is taken down to destroy before its requests end and its delay passes, so
        // no start afterwards shows that destroying it drops the pending jump.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop().destroy().get();
        Screens.awaitRequests();
        Screens.after(2100);
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void otherSplashesWaitTheirTimeAndRefusalCloses() {
        int[] denied = new int[Screens.WELCOME_PERMISSIONS.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        TkbWelcomeActivity refused = Robolectric.buildActivity(TkbWelcomeActivity.class).setup().get();
        assertNotNull(shadowOf(refused).getLastRequestedPermission());
        shadowOf(refused).getNextStartedActivity();
        refused.onRequestPermissionsResult(10000, Screens.WELCOME_PERMISSIONS, denied);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Moving the clock by zero runs what the negative button posted, which finishes the
        // activity.
        Screens.after(0);
        assertTrue(refused.isFinishing());

        Screens.grantPermissions();
        TkbWelcomeActivity tkb = Robolectric.buildActivity(TkbWelcomeActivity.class).setup().get();
        // Once permissions are granted, home opens between 1900 and 2100 ms.
        Screens.after(1900);
        assertNull(shadowOf(tkb).getNextStartedActivity());
        Screens.after(200);
        assertEquals(HomeActivity.class.getName(), shadowOf(tkb).getNextStartedActivity().getComponent().getClassName());

        HomeInfoRespBean info = new HomeInfoRespBean();
        info.setGallrey(new com.sollanex.tkb.bean.comm.Gallrey());
        info.getGallrey().setPicPath("https://ads.example/a.png");
        // Built with info holding only a picture path; it opens the guide between 4900 and 5100 ms
        // and passes the same info on.
        AdvertisingActivity ad = Robolectric.buildActivity(AdvertisingActivity.class,
                new Intent().putExtra(INFO, Utils.gson.toJson(info))).setup().get();
        Screens.after(4900);
        assertNull(shadowOf(ad).getNextStartedActivity());
        Screens.after(200);
        Intent next = shadowOf(ad).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://ads.example/a.png",
                Utils.gson.fromJson(next.getStringExtra(INFO), HomeInfoRespBean.class).getGallrey().getPicPath());
    }

    /**
     * Each advert gets an image address built from its id and the given link, with city left null
     * unless one is passed.
     */
    private static HttpApi.Advert advert(int id, String city, String link) {
        HttpApi.Advert a = new HttpApi.Advert(id, "http://127.0.0.1:9/ad" + id + ".png", link);
        a.city = city;
        return a;
    }
}

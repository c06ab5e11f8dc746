package com.sollanex.tkb.home;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.ui.HomeActivity;
import com.sollanex.tkb.ui.comp.ViewFlow;
import com.sollanex.tkb.view.CommonDialog;
import com.sollanex.tkb.web.WebBaseActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static com.sollanex.tkb.home.HomeTestHelper.home;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first tab: the banner adverts of the located city and the update check with its download. */
@RunWith(RobolectricTestRunner.class)
public class TkbTabTest {

    @Rule
    public StandInServer server = new StandInServer();

    @After
    public void forgetLocation() {
        HomeTestHelper.noLocation();
    }

    @Test
    public void theLocatedCitysAdvertIsShownAndOpensItsPage() {
        // Two adverts for different provinces; only the one that matches the located province and
        // city may be shown.
        server.server.store.home.addAdvert("江西省", "南昌", "http://127.0.0.1/h5/act_reg.html?app=tkb", "");
        server.server.store.home.addAdvert("北京市", "北京", "http://127.0.0.1/h5/beijing.html?app=tkb", "");
        AMapLocation here = new AMapLocation("lbs");
        here.setProvince("江西省");
        // The located city carries the suffix 市 while the advert's city does not; the tab must
        // still pick that advert and show the city as 南昌.
        here.setCity("南昌市");
        AMapLocationClient.setTestLocation(here);

        HomeActivity home = home().get();
        ViewFlow banner = home.findViewById(R.id.viewflow);
        // The banner's selected view may not exist while the adverts load, so each poll clicks it
        // when it is there and stops once an activity has been started; peek leaves that intent
        // for the lines below.
        StandInServer.waitFor("the city's advert", () -> {
            View shown = banner.getSelectedView();
            if (shown != null) {
                shown.performClick();
            }
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebBaseActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/h5/act_reg.html?app=tkb", page.getStringExtra("URL"));
        // one advert for this city: no page indicator
        assertEquals(1, banner.getAdapter().getCount());
        assertEquals(View.GONE, home.findViewById(R.id.viewflowindic).getVisibility());
        assertEquals("南昌", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    public void theSelectedCitysWeatherIsShownToAUser() throws Exception {
        // The weather is checked with a signed-in user.
        HomeTestHelper.logIn(server.server, "13800000005", "");
        // The label expected at the end, 3℃/12℃ 晴转多云, is what the tab makes of this forecast for
        // code 101240101.
        server.server.store.home.forecast("101240101", "南昌", "00", "01", "12", "3");
        HomeActivity home = home().get();
        TextView city = home.findViewById(R.id.tv_city);
        city.performClick();
        Intent select = shadowOf(home).getNextStartedActivity();
        assertEquals(com.sollanex.tkb.ui.CitySelect2Activity.class.getName(), select.getComponent().getClassName());
        // The city picker is not run; its result is fed back as RESULT_OK, with the name in INFOS
        // and the code in CODES.
        shadowOf(home).receiveResult(select, android.app.Activity.RESULT_OK,
                new Intent().putExtra("INFOS", "南昌").putExtra("CODES", "101240101"));

        assertEquals("南昌", city.getText().toString());
        TextView weather = home.findViewById(R.id.tv_weather);
        // The weather loads after the pick, so the label is polled until it has text.
        StandInServer.waitFor("the weather", () -> weather.getText().length() > 0);
        assertEquals("3℃/12℃ 晴转多云", weather.getText().toString());
        assertEquals(View.VISIBLE, weather.getVisibility());
    }

    @Test
    public void menuEntriesOpenTheirScreensAndAskANewcomerToLogInFirst() {
        HomeActivity home = home().get();
        android.support.v7.widget.RecyclerView menu = home.findViewById(R.id.main_middle_btns);
        tapEntry(menu, "话费充值");
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(com.sollanex.tkb.ui.LoginNewActivity.class.getName(), login.getComponent().getClassName());
        // Without a user, the top-up entry opens the login screen, and the login intent carries
        // the top-up screen's class name and a consumeLabel of 0.
        assertEquals("com.sollanex.tkb.ui.HFTopupActivity1", login.getStringExtra("intentclass"));
        assertEquals(0, login.getIntExtra("consumeLabel", -1));

        // The balance entry opens its own screen directly, with no login first.
        tapEntry(menu, "余额查询");
        assertEquals(com.sollanex.tkb.ui.BalanceEnquiryActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private static void tapEntry(android.support.v7.widget.RecyclerView menu, String title) {
        // Measuring and laying out the menu at 1080 px wide and up to 1920 px tall makes it bind
        // its entries as children for the search below.
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 1080, 1920);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View entry = menu.getChildAt(i);
            // Entries are matched by their text, and the click goes to main_btn_layout inside the
            // entry; an unknown title fails the test.
            if (title.equals(((TextView) entry.findViewById(R.id.main_btn_txt)).getText().toString())) {
                entry.findViewById(R.id.main_btn_layout).performClick();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    @Test
    public void aNewerVersionIsOfferedAndItsPackageDownloadedForInstalling() throws Exception {
        // A newer version is offered; its last argument is 0 here and 1 in the forced-update test,
        // where the offer cannot be cancelled.
        server.server.store.home.offer(2, "2.0", "修复了若干问题", 0);

        HomeActivity home = home().get();
        // The offer arrives after the version check, so polling stops once the latest dialog is a
        // showing CommonDialog.
        StandInServer.waitFor("the update offer", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("修复了若干问题", ((TextView) offer.findViewById(android.R.id.text1)).getText().toString());
        TextView update = offer.findViewById(android.R.id.button2);
        assertEquals("立即更新", update.getText().toString());
        update.performClick();

        // The installer intent is only started once the download ends.
        StandInServer.waitFor("the downloaded package", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file path is taken from the intent's data URI, and the file's bytes must equal the
        // served package exactly.
        File apk = new File(Uri.parse(install.getDataString()).getPath());
        assertArrayEquals(server.server.store.home.packageBytes(), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void aDownloadWhoseLastPartIsAlreadyKeptIsResumedAndFinished() throws Exception {
        server.server.store.home.offer(2, "2.0", "修复了若干问题", 0);
        byte[] apk = server.server.store.home.packageBytes();
        // Kept parts sit in myDownLoad/2.0.apk_temp under external storage, one fileN.temp each;
        // the first two are empty and the third holds the package from length / 3 * 2 on, so a
        // 900-byte package would keep bytes 600 to 899.
        File parts = new File(Environment.getExternalStorageDirectory(), "myDownLoad/2.0.apk_temp");
        parts.mkdirs();
        Files.write(new File(parts, "file0.temp").toPath(), new byte[0]);
        Files.write(new File(parts, "file1.temp").toPath(), new byte[0]);
        Files.write(new File(parts, "file2.temp").toPath(), Arrays.copyOfRange(apk, apk.length / 3 * 2, apk.length));

        HomeActivity home = home().get();
        StandInServer.waitFor("the update offer", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.button2)).performClick();

        StandInServer.waitFor("the downloaded package", () -> shadowOf(home).peekNextStartedActivity() != null);
        File saved = new File(Uri.parse(shadowOf(home).getNextStartedActivity().getDataString()).getPath());
        // The finished file must still equal the whole package byte for byte, whatever the
        // download kept or fetched again.
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aForcedUpdateCannotBeIgnored() {
        server.server.store.home.offer(3, "3.0", "必须更新", 1);

        HomeActivity home = home().get();
        StandInServer.waitFor("the update offer", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        // A forced offer cannot be cancelled, and its close button, button1, finishes the home
        // screen itself.
        assertFalse(shadowOf(offer).isCancelable());
        TextView close = offer.findViewById(android.R.id.button1);
        assertEquals("关闭", close.getText().toString());
        close.performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theSameVersionIsNotOffered() {
        HomeActivity home = home().get();
        // Once the check has stored versionCode 1 in the user preferences, no dialog may be
        // showing.
        StandInServer.waitFor("the version check", () ->
                "1".equals(new UserPreference(home).getStringData("versionCode", null)));
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest != null && latest.isShowing());
    }

    @Test
    public void aDownloadEndAnnouncedByAnotherAppOpensNoInstaller() {
        HomeActivity home = home().get();
        // An ACTION_UPDATE broadcast reporting 100 finished with the path of some other file must
        // not make the screen start any activity.
        home.sendBroadcast(new Intent("ACTION_UPDATE").putExtra("finished", 100).putExtra("path", "/sdcard/other.apk"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}

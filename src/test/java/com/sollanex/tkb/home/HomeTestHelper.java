package com.sollanex.tkb.home;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.sollanex.tkb.R;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.ui.AboutUsActivity;
import com.sollanex.tkb.ui.HomeActivity;
import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.utils.WebUrls;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import standin.server.Store;
import standin.server.TkbServer;

import static org.robolectric.Shadows.shadowOf;

/** Small steps the home screen's tests share. */
final class HomeTestHelper {

    static final String PASSWORD = "abc123";

    private HomeTestHelper() {
    }

    /** A user the stand-in knows, logged in through the app's own login (2100). */
    static void logIn(TkbServer server, String phone, String nickname) throws Exception {
        Store.User u = new Store.User();
        u.phone = phone;
        u.password = md5(PASSWORD);
        u.nickname = nickname;
        u.inviteId = "0";
        synchronized (server.store) {
            server.store.users.put(phone, u);
        }
        ActivityController<AboutUsActivity> host = Robolectric.buildActivity(AboutUsActivity.class).setup();
        new UserManager(host.get(), host.get().getHelper()).login(phone, PASSWORD, false);
        host.destroy();
    }

    /** The home screen as the splash opens it, with no located city left from an earlier test and its update check sent to this run's stand-in. */
    static ActivityController<HomeActivity> home() {
        TkbApplication.locatedCity = null;
        pointUpdateAddressAtStandIn();
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    /** Taps the tab at this position in the bottom bar. */
    static void tab(HomeActivity home, int position) {
        View button = ((android.view.ViewGroup) home.findViewById(R.id.group)).getChildAt(position);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * WebUrls builds its addresses once from TkbApplication's hosts; the stand-in runs on a new
     * port for each test, so the update address keeps its path and gets this run's host.
     */
    static void pointUpdateAddressAtStandIn() {
        WebUrls.appUpdateMirrorUrl = WebUrls.appUpdateMirrorUrl.replaceFirst("//[^/]+/", "//" + TkbApplication.nginxHost + "/");
        WebUrls.appUpdateUrl = WebUrls.appUpdateUrl.replaceFirst("//[^/]+/", "//" + TkbApplication.nginxHost + "/");
    }

    static void noLocation() {
        AMapLocationClient.setTestLocation(null);
        TkbApplication.locatedCity = null;
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}

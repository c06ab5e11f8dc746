package com.sollanex.tkb.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.ui.IpSetActivity;
import com.sollanex.tkb.ui.BaseActivity;
import com.sollanex.tkb.utils.security.PasswordEncryptor;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps that the profile and password tests share: a user registered and logged in through the app's managers. */
final class SignedInUser {
    static final String PHONE = "13800138000";
    static final String PASSWORD = "abc123";

    private SignedInUser() {
    }

    /** Registers PHONE with PASSWORD (2000, the captcha the stand-in "sent", 2010) and logs it in (2100) as LoginNewActivity does, password preference included. */
    static void registerAndLogIn(StandInServer server) throws Exception {
        BaseActivity host = Robolectric.buildActivity(IpSetActivity.class).setup().get();
        register(server, host, PHONE, PASSWORD);
        new UserPreference(host).saveStringData("password", PasswordEncryptor.hash(PASSWORD));
        new UserManager(host, host.getHelper()).login(PHONE, PASSWORD, true);
        host.finish();
    }

    static void register(StandInServer server, BaseActivity host, String phone, String password) throws Exception {
        UserManager users = new UserManager(host, host.getHelper());
        users.register(phone, "", null, null, "", null);
        users.register(phone, password, server.server.store.captchas.get(phone), null, "", null);
    }

    /** Logs in through the app's own login call; returns the error message, or null when accepted. */
    static String logIn(BaseActivity host, String phone, String password) {
        try {
            new UserManager(host, host.getHelper())
                    .login(phone, password, false);
            return null;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }

    /** Waits until the app shows a toast with this text. */
    static void waitForToast(String text) {
        StandInServer.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the activity starts another one and returns its intent. */
    static Intent waitForStarted(Activity a) {
        Intent[] next = new Intent[1];
        StandInServer.waitFor("next screen of " + a.getLocalClassName(),
                () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The screen that the activity started for a result (the latest start; earlier ones are dropped). */
    static ShadowActivity.IntentForResult startedForResult(Activity a) {
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("no screen started for a result", next);
        shadowOf(a).clearNextStartedActivities();
        return next;
    }
}

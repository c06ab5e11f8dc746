package com.sollanex.tkb.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sollanex.tkb.StandInServer;

import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import standin.server.Store;

import static org.robolectric.Shadows.shadowOf;

/** Small steps shared by the login and register tests: typing, clicking, waiting for the answer. */
public final class LoginSteps {

    private LoginSteps() {
    }


    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks the view and waits until the screen has shown a new toast; returns its text. */
    static String clickForToast(Activity a, int id) {
        int before = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        StandInServer.waitFor("a toast", () -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the view and waits for the screen that the activity starts next. */
    public static Intent clickForNext(Activity a, int id) {
        a.findViewById(id).performClick();
        Intent[] next = new Intent[1];
        StandInServer.waitFor("the next screen", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A user as the server keeps one after registration (its password MD5'd as the app sends it). */
    public static Store.User addUser(StandInServer server, String phone, String password) throws Exception {
        Store.User u = new Store.User();
        u.phone = phone;
        u.nickname = phone;
        u.password = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8))));
        server.server.store.users.put(phone, u);
        return u;
    }
}

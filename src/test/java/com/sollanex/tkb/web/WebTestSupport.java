package com.sollanex.tkb.web;

import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.ui.BaseActivity;
import com.sollanex.tkb.ui.IpSetActivity;
import com.sollanex.tkb.utils.security.PasswordEncryptor;

import org.robolectric.Robolectric;

/** Steps the web, feedback and evaluation tests share. */
final class WebTestSupport {
    static final String PHONE = "13900139000";
    static final String PASSWORD = "abc123";

    private WebTestSupport() {
    }

    /** Registers PHONE (2000, the captcha the stand-in "sent", 2010) and logs it in (2100) through the app's managers. */
    static void registerAndLogIn(StandInServer server) throws Exception {
        BaseActivity host = Robolectric.buildActivity(IpSetActivity.class).setup().get();
        UserManager users = new UserManager(host, host.getHelper());
        users.register(PHONE, "", null, null, "", null);
        users.register(PHONE, PASSWORD, server.server.store.captchas.get(PHONE), null, "", null);
        new UserPreference(host).saveStringData("password", PasswordEncryptor.hash(PASSWORD));
        new UserManager(host, host.getHelper()).login(PHONE, PASSWORD, true);
        host.finish();
    }
}

/*
 * Covers registration from two screens: RegisterActivity, reached from LoginActivity, and the
 * register mode inside LoginNewActivity. Each path asks for a captcha, reads the code stored for
 * the phone in server.server.store.captchas, and submits it with a password. The success tests
 * then compare the server's user record with the UserPreference values the app saved. The failure
 * tests check that a wrong captcha creates no user and that asking for a captcha for a registered
 * phone switches the screen to login instead.
 */
package com.sollanex.tkb.account;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.ui.HomeActivity;
import com.sollanex.tkb.ui.LoginActivity;
import com.sollanex.tkb.ui.LoginNewActivity;
import com.sollanex.tkb.ui.RegisterActivity;
import com.sollanex.tkb.ui.TkbApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.server.Store;

import java.util.List;

import static com.sollanex.tkb.account.LoginSteps.addUser;
import static com.sollanex.tkb.account.LoginSteps.clickForNext;
import static com.sollanex.tkb.account.LoginSteps.clickForToast;
import static com.sollanex.tkb.account.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration: RegisterActivity from the older login screen (2000 captcha, 2010 register, then login) and LoginNewActivity's register mode. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * The one phone number that each test registers or looks up.
     */
    private static final String PHONE = "13800000001";

    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void registerScreenRegistersWithTheSentCaptchaThenLogsInAndOpensHome() {
        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginScreen.get();
        // The title text is the control that opens the register screen.
        Intent toRegister = clickForNext(login, R.id.tv_title_text);
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        type(a, R.id.uid, PHONE);
        assertEquals("验证码已发送，请注意查收", clickForToast(a, R.id.obtain_captcha));
        // The code is read from the server's store, so the test types exactly the captcha that was
        // sent.
        type(a, R.id.captcha, server.server.store.captchas.get(PHONE));
        type(a, R.id.pwd, "abc123");
        // et_certificate takes the invite code, which must end up both in the server user and in
        // the INVITEID preference.
        type(a, R.id.et_certificate, "AB12");

        Intent next = clickForNext(a, R.id.ok);

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        Store.User user = server.server.store.users.get(PHONE);
        assertEquals("e9a5b934db6905019371cfe0d9a9ede8", user.password.toLowerCase()); // MD5 of abc123
        UserPreference prefs = new UserPreference(a);
        // The preferences hold the phone as the uid, and hold the server's loginId and uid as the
        // login id and the uuid.
        assertEquals(PHONE, prefs.getUid());
        assertEquals(user.loginId, prefs.getLoginId());
        assertEquals(user.uid, prefs.getUuid());
        assertEquals("AB12", user.inviteId);
        assertEquals("AB12", prefs.getStringData("INVITEID", null));
        // Both the login and register screens finish once home opens.
        assertTrue(login.isFinishing());
        assertTrue(a.isFinishing());

        // the closed login screen leaves the app's list of screens to close
        loginScreen.pause().stop().destroy();
        // activityStack is read by reflection; after destroy it must no longer hold the login
        // screen.
        assertFalse(((List<?>) ReflectionHelpers.getField(TkbApplication.getInstance(), "activityStack")).contains(login));
    }

    @Test
    public void wrongCaptchaIsRefusedAndNoUserIsMade() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.uid, PHONE);
        clickForToast(a, R.id.obtain_captcha);
        String sent = server.server.store.captchas.get(PHONE);
        // Picks a code that cannot match the one sent: 000000, or 111111 if 000000 was sent.
        type(a, R.id.captcha, sent.equals("000000") ? "111111" : "000000");
        type(a, R.id.pwd, "abc123");

        assertEquals("验证码错误", clickForToast(a, R.id.ok));

        assertNull(server.server.store.users.get(PHONE));
        assertNull(shadowOf(a).getNextStartedActivity());
        // The ok button is enabled again after the refusal, so the user can retry.
        assertTrue(a.findViewById(R.id.ok).isEnabled());
    }

    @Test
    public void loginScreenRegisterModeRegistersThenLogsIn() {
        LoginNewActivity a = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        // Choosing the register tab shows the register layout.
        a.findViewById(R.id.register_item).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.register_layout).getVisibility());
        type(a, R.id.register_uid, PHONE);
        assertEquals("获取验证码成功", clickForToast(a, R.id.register_get_captcha));
        // Once a captcha is sent, the get-captcha button is disabled.
        assertFalse(a.findViewById(R.id.register_get_captcha).isEnabled());
        type(a, R.id.register_captcha, server.server.store.captchas.get(PHONE));
        type(a, R.id.register_pwd, "abc123");
        // Submitting before agree_protocol is ticked is refused with a toast; the same click
        // succeeds after it is ticked.
        assertEquals("请阅读并同意用户协议", clickForToast(a, R.id.next));
        a.findViewById(R.id.agree_protocol).performClick();

        Intent next = clickForNext(a, R.id.next);

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        Store.User user = server.server.store.users.get(PHONE);
        assertNotNull(user.loginId);
        assertEquals(user.loginId, new UserPreference(a).getLoginId());
    }

    @Test
    public void captchaForARegisteredPhoneSwitchesToLogin() throws Exception {
        // The phone is registered before the screen opens, so the captcha request meets an
        // existing user.
        addUser(server, PHONE, "abc123");
        LoginNewActivity a = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        a.findViewById(R.id.register_item).performClick();
        type(a, R.id.register_uid, PHONE);

        assertEquals("该手机号已注册，请直接登录", clickForToast(a, R.id.register_get_captcha));

        // The screen flips to the login tab with the phone copied into the login field, and the
        // server stores no captcha for it.
        assertTrue(((RadioButton) a.findViewById(R.id.login_item)).isChecked());
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_layout).getVisibility());
        assertEquals(PHONE, ((EditText) a.findViewById(R.id.login_uid)).getText().toString());
        assertNull(server.server.store.captchas.get(PHONE));
    }
}

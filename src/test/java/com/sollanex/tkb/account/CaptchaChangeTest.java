/*
 * Tests two account changes guarded by captchas, checked against the server store after
 * SignedInUser registers and logs in. captchaScreen opens ObtainCAPTCHAActivity for an e-mail
 * change. submitEmail types a captcha, follows the ModifyEmailActivity started for a result,
 * submits an address and returns the result screen's intent. secondStep runs ModifyPhoneActivity's
 * password check and either expects a refusal toast or builds ModifyPhone2Activity, where the new
 * number gets its own captcha. Sent codes are read from store.captchas by the phone or address
 * they went to. A wrong code is whichever of two fixed codes differs from the sent one.
 */
package com.sollanex.tkb.account;

import android.content.Intent;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.ui.IpSetActivity;
import com.sollanex.tkb.ui.ModifyEmailActivity;
import com.sollanex.tkb.ui.ModifyPhone2Activity;
import com.sollanex.tkb.ui.ModifyPhoneActivity;
import com.sollanex.tkb.ui.ObtainCAPTCHAActivity;
import com.sollanex.tkb.ui.UserOptionResultActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import standin.server.Store;

import static com.sollanex.tkb.StandInServer.waitFor;
import static com.sollanex.tkb.account.SignedInUser.PASSWORD;
import static com.sollanex.tkb.account.SignedInUser.PHONE;
import static com.sollanex.tkb.account.SignedInUser.click;
import static com.sollanex.tkb.account.SignedInUser.type;
import static com.sollanex.tkb.account.SignedInUser.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changes that need a captcha: the e-mail (ObtainCAPTCHAActivity -> ModifyEmailActivity, 2702 and 2020) and the phone number (ModifyPhoneActivity 2100 -> ModifyPhone2Activity 2140, 2150). */
@RunWith(RobolectricTestRunner.class)
public class CaptchaChangeTest {
    /**
     * Must not be registered already, otherwise the captcha request for it is refused.
     */
    private static final String NEW_PHONE = "13900139000";

    @Rule
    public StandInServer server = new StandInServer();

    private Store.User user;

    @Before
    public void logIn() throws Exception {
        SignedInUser.registerAndLogIn(server);
        user = server.server.store.users.get(PHONE);
    }

    private ObtainCAPTCHAActivity captchaScreen() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ObtainCAPTCHAActivity.class)
                .putExtra(ObtainCAPTCHAActivity.EXTRA_TYPE, ObtainCAPTCHAActivity.Type.MODIFY_EMAIL.ordinal());
        return Robolectric.buildActivity(ObtainCAPTCHAActivity.class, start).setup().get();
    }

    /** Types the captcha, goes on to ModifyEmailActivity and submits the address; returns the result screen's intent. */
    private Intent submitEmail(ObtainCAPTCHAActivity ask, String captcha, String email) {
        type(ask, R.id.captcha_entry, captcha);
        click(ask, R.id.submit_button);
        // The captcha screen starts the e-mail screen for a result, so it is taken from the
        // for-result queue rather than from getNextStartedActivity.
        ShadowActivity.IntentForResult next = SignedInUser.startedForResult(ask);
        assertEquals(ModifyEmailActivity.class.getName(), next.intent.getComponent().getClassName());

        ModifyEmailActivity modify = Robolectric.buildActivity(ModifyEmailActivity.class, next.intent).setup().get();
        Button submit = modify.findViewById(R.id.submit_button);
        type(modify, R.id.email_entry, "no-address");
        // A malformed address keeps submit disabled; a well-formed one enables it.
        assertFalse(submit.isEnabled());
        type(modify, R.id.email_entry, email);
        assertTrue(submit.isEnabled());
        submit.performClick();
        Intent result = SignedInUser.waitForStarted(modify);
        assertEquals(UserOptionResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    @Test
    public void emailIsChangedWithACaptchaSentToThePhone() {
        ObtainCAPTCHAActivity ask = captchaScreen();
        RadioButton mobile = ask.findViewById(R.id.rb_mobile);
        // The phone is shown masked: 13800138000 keeps its first three and last four digits,
        // giving 138****8000.
        assertEquals("手机：138****8000", mobile.getText().toString());
        // With no e-mail on the account, the e-mail choice is disabled.
        assertFalse(ask.findViewById(R.id.email_entry).isEnabled());

        Button send = ask.findViewById(R.id.send_button);
        send.performClick();
        waitForToast(ask.getString(R.string.captcha_send_successfully));
        // After a send the button counts down, disabled and with text ending in the seconds
        // character.
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().endsWith("秒"));

        // The code is read under the phone number, where the send stored it.
        Intent result = submitEmail(ask, server.server.store.captchas.get(PHONE), "ming@example.com");
        assertEquals("ming@example.com", user.email);
        UserOptionResultActivity done = Robolectric.buildActivity(UserOptionResultActivity.class, result).setup().get();
        assertEquals("修改邮箱完成", ((TextView) done.findViewById(R.id.title)).getText().toString());
        assertEquals("您的邮箱已修改为ming@example.com", ((TextView) done.findViewById(R.id.info)).getText().toString());

        // the send button comes back when the three minutes have run out
        shadowOf(ask.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertTrue(send.isEnabled());
        assertEquals(ask.getString(R.string.obtain_captcha), send.getText().toString());
    }

    @Test
    public void captchaSentToTheBoundEmailMustMatch() {
        // The address is set on the store record, and the next login refreshes the app's copy of
        // the account so the screen offers the e-mail choice.
        user.email = "zhangsan@example.com";
        assertNull(SignedInUser.logIn(Robolectric.buildActivity(IpSetActivity.class).setup().get(), PHONE, PASSWORD));
        // Clearing the codes means the lookup below finds only the one sent to the e-mail.
        server.server.store.captchas.clear();

        ObtainCAPTCHAActivity ask = captchaScreen();
        RadioButton byEmail = ask.findViewById(R.id.email_entry);
        // The local part keeps its first letter and last two: zhangsan gives z****an.
        assertEquals("邮箱：z****an@example.com", byEmail.getText().toString());
        byEmail.performClick();
        // Choosing e-mail must uncheck the phone choice.
        assertFalse(((RadioButton) ask.findViewById(R.id.rb_mobile)).isChecked());
        click(ask, R.id.send_button);
        waitForToast(ask.getString(R.string.captcha_send_successfully));
        String sent = server.server.store.captchas.get("zhangsan@example.com");

        // The wrong code is whichever of two fixed codes differs from the one sent, so it can
        // never match by chance.
        Intent result = submitEmail(ask, sent.equals("000000") ? "111111" : "000000", "ming@example.com");
        // The default here is true, so the screen must set false explicitly.
        assertFalse(result.getBooleanExtra(UserOptionResultActivity.EXTRA_STATUS, true));
        assertEquals("验证码错误", result.getStringExtra(UserOptionResultActivity.EXTRA_INFO));
        // A refused change leaves the stored address as it was.
        assertEquals("zhangsan@example.com", user.email);
    }

    @Test
    public void shortEmailIsMaskedOnce() {
        user.email = "ann@example.com";
        assertNull(SignedInUser.logIn(Robolectric.buildActivity(IpSetActivity.class).setup().get(), PHONE, PASSWORD));
        RadioButton byEmail = captchaScreen().findViewById(R.id.email_entry);
        // For ann the first letter a and the last two nn are kept with one run of four stars
        // between them, even though nothing is hidden.
        assertEquals("邮箱：a****nn@example.com", byEmail.getText().toString());
    }

    private ModifyPhone2Activity secondStep(String password, String refusal) {
        ModifyPhoneActivity check = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
        assertEquals("138****8000", ((TextView) check.findViewById(R.id.tv_change_phone_no)).getText().toString());
        Button next = check.findViewById(R.id.btn_changephone_next);
        // Next stays disabled until a password has been typed.
        assertFalse(next.isEnabled());
        type(check, R.id.et_changephone_pwd, password);
        assertTrue(next.isEnabled());
        next.performClick();
        // When a refusal is expected, its toast must appear and no next screen may start; null is
        // returned.
        if (refusal != null) {
            waitForToast(refusal);
            assertNull(shadowOf(check).getNextStartedActivity());
            return null;
        }
        Intent step2 = SignedInUser.waitForStarted(check);
        // The first step finishes itself as it hands over.
        assertTrue(check.isFinishing());
        return Robolectric.buildActivity(ModifyPhone2Activity.class, step2).setup().get();
    }

    @Test
    public void phoneNumberIsChangedAfterThePasswordAndACaptchaToTheNewNumber() {
        ModifyPhone2Activity change = secondStep(PASSWORD, null);
        type(change, R.id.et_input_new_phone, NEW_PHONE);
        click(change, R.id.btn_newphone_captcha);
        waitForToast(change.getString(R.string.common_info_obtain_captcha_success));
        // The captcha button stays disabled while its countdown runs.
        assertFalse(change.findViewById(R.id.btn_newphone_captcha).isEnabled());
        type(change, R.id.et_captcha_info, server.server.store.captchas.get(NEW_PHONE));
        click(change, R.id.btn_next);
        waitForToast("修改成功");
        assertTrue(change.isFinishing());

        assertEquals(NEW_PHONE, user.phone);
        // The local preferences now hold the new number as the uid.
        assertEquals(NEW_PHONE, new UserPreference(change).getUid());
        // The old number no longer exists on the server, while the new one logs in with the same
        // password; logIn returns null on success.
        assertEquals("用户不存在", SignedInUser.logIn(change, PHONE, PASSWORD));
        assertNull(SignedInUser.logIn(change, NEW_PHONE, PASSWORD));
    }

    @Test
    public void phoneChangeRefusesAWrongPasswordATakenNumberAndAWrongCaptcha() throws Exception {
        // A wrong password is refused with the server's message and the flow stops.
        secondStep("wrong99", "密码错误");

        // Registering a second user makes this number taken.
        SignedInUser.register(server, Robolectric.buildActivity(IpSetActivity.class).setup().get(), "13700137000", "other1");
        ModifyPhone2Activity change = secondStep(PASSWORD, null);
        type(change, R.id.et_input_new_phone, "13700137000");
        click(change, R.id.btn_newphone_captcha);
        waitForToast("该手机号已注册");
        // After a refusal the captcha button is enabled again, so another number can be tried.
        assertTrue(change.findViewById(R.id.btn_newphone_captcha).isEnabled());

        type(change, R.id.et_input_new_phone, NEW_PHONE);
        click(change, R.id.btn_newphone_captcha);
        waitForToast(change.getString(R.string.common_info_obtain_captcha_success));
        String sent = server.server.store.captchas.get(NEW_PHONE);
        type(change, R.id.et_captcha_info, sent.equals("000000") ? "111111" : "000000");
        click(change, R.id.btn_next);
        waitForToast("验证码错误");
        // A wrong code keeps the screen open and leaves the stored phone unchanged.
        assertFalse(change.isFinishing());
        assertEquals(PHONE, user.phone);
    }
}

/*
 * Tests password recovery against the server store. askCaptcha registers the default user, clears
 * stored codes and requests one for its number on NewFindPwdActivity, so the code read back from
 * store.captchas is the one just sent. The first test follows the started NewFindPwd2Activity,
 * where mismatched entries are refused on the field. It then proves by logging in that the old
 * password fails and the new one works. The second test covers an empty number, an unknown number
 * and a wrong code.
 */
package com.sollanex.tkb.account;

import android.content.Intent;
import android.widget.EditText;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.ui.IpSetActivity;
import com.sollanex.tkb.ui.NewFindPwd2Activity;
import com.sollanex.tkb.ui.NewFindPwdActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sollanex.tkb.account.SignedInUser.PASSWORD;
import static com.sollanex.tkb.account.SignedInUser.PHONE;
import static com.sollanex.tkb.account.SignedInUser.click;
import static com.sollanex.tkb.account.SignedInUser.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Finding the password: NewFindPwdActivity (2702 captcha, 2701, 2703 check) -> NewFindPwd2Activity (2704). */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {
    @Rule
    public StandInServer server = new StandInServer();

    private NewFindPwdActivity askCaptcha() throws Exception {
        // The host activity only serves as the context for registration.
        IpSetActivity host = Robolectric.buildActivity(IpSetActivity.class).setup().get();
        SignedInUser.register(server, host, PHONE, PASSWORD);
        // Clearing leaves the store holding only the code sent below.
        server.server.store.captchas.clear();
        NewFindPwdActivity find = Robolectric.buildActivity(NewFindPwdActivity.class).setup().get();
        type(find, R.id.uid, PHONE);
        click(find, R.id.obtain_captcha);
        SignedInUser.waitForToast(find.getString(R.string.common_info_obtain_captcha_success));
        return find;
    }

    @Test
    public void captchaFromSmsLetsANewPasswordBeSetAndUsed() throws Exception {
        NewFindPwdActivity find = askCaptcha();
        String captcha = server.server.store.captchas.get(PHONE);
        type(find, R.id.captcha, captcha);
        // A code in the field enables next.
        assertTrue(find.findViewById(R.id.next).isEnabled());
        click(find, R.id.next);
        Intent next = SignedInUser.waitForStarted(find);
        assertEquals(NewFindPwd2Activity.class.getName(), next.getComponent().getClassName());
        // The first screen finishes itself once the second starts.
        assertTrue(find.isFinishing());

        NewFindPwd2Activity reset = Robolectric.buildActivity(NewFindPwd2Activity.class, next).setup().get();
        type(reset, R.id.new_pwd, "newpw456");
        // The repeat differs from the new password in its last character, so it is refused on the
        // field.
        type(reset, R.id.repeat_pwd, "newpw457");
        click(reset, R.id.next2);
        assertEquals(reset.getString(R.string.newfindpwd2_error_repeat_pwd_error),
                ((EditText) reset.findViewById(R.id.repeat_pwd)).getError().toString());
        type(reset, R.id.repeat_pwd, "newpw456");
        click(reset, R.id.next2);
        SignedInUser.waitForToast(reset.getString(R.string.newfindpwd2_info_find_pwd_success));
        assertTrue(reset.isFinishing());

        // The old password now gets the server's wrong-password message, and the new one logs in
        // (null means success).
        assertEquals("密码错误", SignedInUser.logIn(reset, PHONE, PASSWORD));
        assertNull(SignedInUser.logIn(reset, PHONE, "newpw456"));
    }

    @Test
    public void emptyOrUnknownNumberAndWrongCaptchaAreRefused() throws Exception {
        NewFindPwdActivity unknown = Robolectric.buildActivity(NewFindPwdActivity.class).setup().get();
        click(unknown, R.id.obtain_captcha);
        // An empty number is flagged on its own field.
        assertEquals(unknown.getString(R.string.common_error_uid_null),
                ((EditText) unknown.findViewById(R.id.uid)).getError().toString());
        type(unknown, R.id.uid, "13600136000");
        click(unknown, R.id.obtain_captcha);
        SignedInUser.waitForToast("用户不存在");
        // After the server reports an unknown user, the button is enabled again.
        assertTrue(unknown.findViewById(R.id.obtain_captcha).isEnabled());

        NewFindPwdActivity find = askCaptcha();
        String captcha = server.server.store.captchas.get(PHONE);
        // Picks whichever of two fixed codes differs from the one sent, so it is always wrong.
        type(find, R.id.captcha, captcha.equals("000000") ? "111111" : "000000");
        click(find, R.id.next);
        SignedInUser.waitForToast("验证码错误");
        // The wrong code neither starts the next step nor locks the captcha button.
        assertNull(org.robolectric.Shadows.shadowOf(find).getNextStartedActivity());
        assertTrue(find.findViewById(R.id.obtain_captcha).isEnabled());
    }
}

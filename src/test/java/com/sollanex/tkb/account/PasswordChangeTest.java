/*
 * Drives the password change screen for a user who is registered and logged in before each test,
 * opening it the way a user would: by tapping the password row on the profile screen. The first
 * test follows a successful change through to every place the new password is checked. The second
 * feeds three bad inputs in turn to the same screen and checks the server's stored password
 * survives them all.
 */
package com.sollanex.tkb.account;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.ui.AccountInfoEditActivity;
import com.sollanex.tkb.ui.ModifyPwdActivity;
import com.sollanex.tkb.ui.MyUserInfoActivity;
import com.sollanex.tkb.utils.security.PasswordEncryptor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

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

/** Changing the password of the logged-in user (ModifyPwdActivity, 2500). */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTest {
    /**
     * The rule field is created with each test instance, so every test gets its own server and the
     * password change cannot leak into another test.
     */
    @Rule
    public StandInServer server = new StandInServer();

    private ModifyPwdActivity modify;

    /**
     * The user must exist and be logged in before the profile screen is built, because both
     * screens act for the stored user.
     */
    @Before
    public void openFromProfile() throws Exception {
        SignedInUser.registerAndLogIn(server);
        MyUserInfoActivity profile = Robolectric.buildActivity(MyUserInfoActivity.class).setup().get();
        click(profile, R.id.rl_pwd_set);
        // startedForResult takes the latest screen started and clears the queue, so later lookups
        // see only newer starts.
        ShadowActivity.IntentForResult next = SignedInUser.startedForResult(profile);
        // Request code 4 is the code the profile screen uses to open the password screen.
        assertEquals(4, next.requestCode);
        modify = Robolectric.buildActivity(ModifyPwdActivity.class, next.intent).setup().get();
    }

    /**
     * Each type call replaces the field's whole text, so a later fill fully overwrites an earlier
     * one.
     */
    private void fill(String old, String pwd, String repeat) {
        type(modify, R.id.old_pwd, old);
        type(modify, R.id.new_pwd, pwd);
        type(modify, R.id.repeat_pwd, repeat);
    }

    @Test
    public void newPasswordReplacesTheOldOneForLoginAndTheDetailsCheck() {
        Button ok = modify.findViewById(R.id.ok);
        // With all three fields empty, the confirm button starts disabled.
        assertFalse(ok.isEnabled());
        fill(PASSWORD, "newpw789", "newpw789");
        assertTrue(ok.isEnabled());
        ok.performClick();
        waitForToast("修改成功");
        assertTrue(modify.isFinishing());
        // The stored preference is hashed by registerAndLogIn, so it is checked with
        // PasswordEncryptor.matches, not with equals.
        assertTrue(PasswordEncryptor.matches("newpw789", new UserPreference(modify).getStringData("password", "")));

        // the account details screen asks for the password in force
        AccountInfoEditActivity details = Robolectric.buildActivity(AccountInfoEditActivity.class).setup().get();
        // Building the details screen raises its password prompt at once, and the test reads that
        // prompt as the latest alert dialog.
        AlertDialog check = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(check).getView()).setText("newpw789");
        check.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click, so the check below sees the
        // screen's state after the prompt is answered.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(details.isFinishing());

        // logIn returns the server's error message, or null when the login is accepted.
        assertEquals("密码错误", SignedInUser.logIn(modify, PHONE, PASSWORD));
        assertNull(SignedInUser.logIn(modify, PHONE, "newpw789"));
    }

    @Test
    public void emptyMismatchedOrWrongOldPasswordIsRefused() {
        // The stored password is captured first, so the last step can show that refused changes
        // left it untouched.
        String stored = server.server.store.users.get(PHONE).password;
        fill("", "newpw789", "newpw789");
        click(modify, R.id.ok);
        // An empty old password is caught on the form itself, and the error is set on the
        // old-password field.
        assertEquals(modify.getString(R.string.common_error_pwd_null), ((EditText) modify.findViewById(R.id.old_pwd)).getError().toString());

        // A repeat that differs in one character (789 against 780) is caught on the form, which
        // the null latest toast confirms.
        fill(PASSWORD, "newpw789", "newpw780");
        click(modify, R.id.ok);
        assertEquals(modify.getString(R.string.newfindpwd2_error_repeat_pwd_error), ((EditText) modify.findViewById(R.id.repeat_pwd)).getError().toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Only a well-formed form with a wrong old password reaches the server, which answers with
        // a toast.
        fill("abc999", "newpw789", "newpw789");
        click(modify, R.id.ok);
        waitForToast("原密码错误");
        assertFalse(modify.isFinishing());
        assertEquals(stored, server.server.store.users.get(PHONE).password);
    }
}

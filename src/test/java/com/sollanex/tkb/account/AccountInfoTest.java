/*
 * Exercises AccountInfoEditActivity for a user that SignedInUser registers and logs in before each
 * test. The screen opens with a password dialog, and answerPasswordCheck types into it and
 * confirms. A right password leaves the form usable, while a wrong one shows a toast and finishes
 * the screen. submit presses the form's first Button. Success is checked on the started
 * UserOptionResultActivity intent and on the store's record of the user.
 */
package com.sollanex.tkb.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.ui.AccountInfoEditActivity;
import com.sollanex.tkb.ui.UserOptionResultActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Store;

import static com.sollanex.tkb.account.SignedInUser.PASSWORD;
import static com.sollanex.tkb.account.SignedInUser.PHONE;
import static com.sollanex.tkb.account.SignedInUser.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account details (AccountInfoEditActivity): a password check, then name, ID card and bank card saved with 2020. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {
    @Rule
    public StandInServer server = new StandInServer();

    private AccountInfoEditActivity edit;
    /**
     * Read after submission, so the test relies on the server updating this same record object.
     */
    private Store.User user;

    @Before
    public void openWithPasswordCheck() throws Exception {
        SignedInUser.registerAndLogIn(server);
        user = server.server.store.users.get(PHONE);
        // Built after login so the screen opens for the signed-in user and shows its password
        // dialog during setup.
        edit = Robolectric.buildActivity(AccountInfoEditActivity.class).setup().get();
    }

    private void answerPasswordCheck(String password) {
        // Takes the most recent AlertDialog, so the password check must be the last one shown.
        AlertDialog check = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(check.isShowing());
        ((EditText) shadowOf(check).getView()).setText(password);
        check.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the posted work, so the outcome of the check is in place before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void submit() {
        // The content frame's first child is the inflated layout root; only its direct children
        // are searched, so a button nested deeper would not be found.
        ViewGroup form = (ViewGroup) ((ViewGroup) edit.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < form.getChildCount(); i++) {
            View v = form.getChildAt(i);
            if (v instanceof Button) {
                v.performClick();
                return;
            }
        }
        // Throwing stops a layout change from letting the test pass without anything being
        // submitted.
        throw new AssertionError("no submit button");
    }

    @Test
    public void detailsWithAValidIdCardAreSaved() {
        answerPasswordCheck(PASSWORD);
        type(edit, R.id.real_name, "张三");
        type(edit, R.id.identity, "110105194912310021");
        type(edit, R.id.bank_card, "6222020200112233445");
        submit();
        // The first ID number is refused with the format error on its field, and no screen is
        // started.
        assertEquals(edit.getString(R.string.error_idcard_format_error),
                ((EditText) edit.findViewById(R.id.identity)).getError().toString());
        assertNull(shadowOf(edit).getNextStartedActivity());

        // Only this second number, ending in X, is accepted.
        type(edit, R.id.identity, "11010519491231002X");
        submit();
        // Waits for the result screen, which opens only after the server has answered.
        Intent result = SignedInUser.waitForStarted(edit);
        assertEquals(UserOptionResultActivity.class.getName(), result.getComponent().getClassName());
        // The default is false, so a missing status extra fails the test.
        assertTrue(result.getBooleanExtra(UserOptionResultActivity.EXTRA_STATUS, false));
        assertEquals("张三", user.name);
        assertEquals("11010519491231002X", user.idNo);
        assertEquals("6222020200112233445", user.bankNo);
    }

    @Test
    public void wrongPasswordClosesTheScreen() {
        // Any text other than PASSWORD fails the check.
        answerPasswordCheck("abc999");
        assertEquals(edit.getString(R.string.info_pwd_auth_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
    }
}

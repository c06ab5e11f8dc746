/*
 * Checks that the splash screen refreshes the stored user's sign-in flag and score from the
 * server. Each test creates a user with addUser and logs in through LoginNewActivity so the
 * preferences hold a login. It then changes the server's record directly before building
 * SplashActivity. The splash refresh is asynchronous, so the results are awaited with
 * StandInServer.waitFor.
 */
package com.sollanex.tkb.account;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.ui.LoginNewActivity;
import com.sollanex.tkb.ui.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import standin.server.Store;

import static com.sollanex.tkb.account.LoginSteps.addUser;
import static com.sollanex.tkb.account.LoginSteps.clickForNext;
import static com.sollanex.tkb.account.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The splash refreshes the stored user's sign-in state and score (4002). */
@RunWith(RobolectricTestRunner.class)
public class SignInfoTest {
    private static final String PHONE = "13800000004";

    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void splashStoresTheSignInStateAndScoreOfTheStoredUser() throws Exception {
        Store.User user = addUser(server, PHONE, "abc123");
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        type(login, R.id.login_uid, PHONE);
        type(login, R.id.userPwd, "abc123");
        clickForNext(login, R.id.next);
        UserPreference prefs = new UserPreference(login);
        // The defaults passed (true and -1) differ from the values expected, so these asserts
        // prove that false and 0 were actually stored at login.
        assertFalse(prefs.getBooleanData("ISSIGN", true));
        assertEquals(0, prefs.getIntData("USER_SCORE", -1));

        // The server's record gets a score of 25 and a sign-in dated today, and the splash should
        // copy both into the preferences.
        user.score = 25;
        user.signIns.add(LocalDate.now());
        Robolectric.buildActivity(SplashActivity.class).setup();

        StandInServer.waitFor("the sign-in info", () -> prefs.getIntData("USER_SCORE", -1) == 25);
        StandInServer.waitFor("the sign-in flag", () -> prefs.getBooleanData("ISSIGN", false));
    }

    @Test
    public void splashShowsTheServersRefusalWhenTheLoginIsGone() throws Exception {
        Store.User user = addUser(server, PHONE, "abc123");
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        type(login, R.id.login_uid, PHONE);
        type(login, R.id.userPwd, "abc123");
        clickForNext(login, R.id.next);
        // Clearing the server's loginId makes the app's stored login invalid.
        user.loginId = null;

        // The toast count is taken first, so the wait below reacts only to a toast shown after
        // this point.
        int before = ShadowToast.shownToastCount();
        Robolectric.buildActivity(SplashActivity.class).setup();

        StandInServer.waitFor("a toast", () -> ShadowToast.shownToastCount() > before);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The score stays 0, so the refused refresh leaves the preferences as they were.
        assertEquals(0, new UserPreference(login).getIntData("USER_SCORE", -1));
    }
}

/*
 * Opens HomeActivity on its third pager page and taps the More list's rows by their shown title,
 * to check which screen each row starts for a logged-out and a logged-in user. moreTab() builds
 * the home screen, switches pages and clears earlier started activities, so the next Intent read
 * always comes from a row click. open() searches only the rows currently attached to the
 * RecyclerView and fails the test if no title matches. The last test logs in first through
 * LoginNewActivity and then through QuickLoginActivity. It checks that both logins are seen by the
 * More rows and by the pager's second page.
 */
package com.sollanex.tkb.user;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.account.LoginSteps;
import com.sollanex.tkb.foundation.Screens;
import com.sollanex.tkb.ui.AboutUsActivity;
import com.sollanex.tkb.ui.FeedbackActivity;
import com.sollanex.tkb.ui.HomeActivity;
import com.sollanex.tkb.ui.LoginNewActivity;
import com.sollanex.tkb.ui.activity.user.QuickLoginActivity;
import com.sollanex.tkb.ui.web.WebUrls;
import com.sollanex.tkb.ui.web.X5WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that the More tab's items open, for a logged-out and a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {
    @Rule
    public StandInServer server = new StandInServer();

    private HomeActivity moreTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2, false);
        // Lets the main looper run for 100 ms, so the newly shown page can lay out its list before
        // open() walks its children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Drops any activity the home screen started while being set up, so open() returns only
        // what the row click started.
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    private static Intent open(HomeActivity home, String title) {
        RecyclerView list = home.findViewById(R.id.more_list);
        // getChildCount counts only the attached row views, so a title is found only if its row is
        // laid out on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.opetitle);
            // contentEquals compares against the CharSequence that getText returns without
            // converting it first. A row with no opetitle view is skipped.
            if (text != null && title.contentEquals(text.getText())) {
                row.findViewById(R.id.ope_layout).performClick();
                // Runs the posted work left by the click before reading the started activity.
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no item " + title);
    }

    @Test
    public void loggedOutOnlyAboutOpensAndTheOthersAskForALogin() {
        HomeActivity home = moreTab();
        // Logged out, only the row that opens AboutUsActivity goes straight to its screen; the
        // help and feedback rows start QuickLoginActivity instead.
        assertEquals(AboutUsActivity.class.getName(), open(home, "关于我们").getComponent().getClassName());
        assertEquals(QuickLoginActivity.class.getName(), open(home, "帮助中心").getComponent().getClassName());
        assertEquals(QuickLoginActivity.class.getName(), open(home, "意见反馈").getComponent().getClassName());
    }

    @Test
    public void loggedInTheItemsOpenTheirPages() {
        // From here on the user is logged in with the server rule, so the same rows open their own
        // pages.
        UserSteps.loggedIn(server, "13800000031");
        HomeActivity home = moreTab();
        Intent help = open(home, "帮助中心");
        assertEquals(X5WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(WebUrls.HELP_URL, help.getStringExtra("URL"));

        Intent messages = open(home, "消息通知");
        assertEquals(X5WebViewActivity.class.getName(), messages.getComponent().getClassName());
        String url = messages.getStringExtra("URL");
        // The message URL must begin with PUSH_URL and carry at least one more character after it.
        // The message gives the URL itself when the check fails.
        assertTrue(url, url.startsWith(WebUrls.PUSH_URL) && url.length() > WebUrls.PUSH_URL.length());

        assertEquals(FeedbackActivity.class.getName(), open(home, "意见反馈").getComponent().getClassName());
    }

    @Test
    public void clearingTheCacheDeletesTheWebViewsDatabases() {
        UserSteps.loggedIn(server, "13800000032");
        HomeActivity home = moreTab();
        // Creates a webview.db database first, so that its deletion can be checked.
        home.openOrCreateDatabase("webview.db", 0, null).close();
        // The cache row starts no activity, so open() returns null. Its effect is the deleted file
        // and the toast.
        assertNull(open(home, "清除缓存"));
        assertFalse(home.getDatabasePath("webview.db").exists());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoginOnEitherVersionsScreenIsTheLoginThatBothRead() throws Exception {
        // Registers a number and password on the server so the LoginNewActivity form can log in
        // with them.
        LoginSteps.addUser(server, "13800000033", "abc123");
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        LoginSteps.type(login, R.id.login_uid, "13800000033");
        LoginSteps.type(login, R.id.userPwd, "abc123");
        LoginSteps.clickForNext(login, R.id.next);
        // The feedback row opening FeedbackActivity, and not the login screen, shows that the
        // LoginNewActivity login counts as logged in here.
        assertEquals(FeedbackActivity.class.getName(), open(moreTab(), "意见反馈").getComponent().getClassName());

        Store.User user = UserSteps.known(server, "13800000034");
        user.nickname = "小红";
        Screens.enableButterKnifeClicks();
        QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
        LoginSteps.type(quick, R.id.username, user.phone);
        quick.findViewById(R.id.get_captcha).performClick();
        UserSteps.awaitRequests();
        // The captcha is read from the server store, where the get_captcha request put it under
        // this phone number.
        LoginSteps.type(quick, R.id.captcha, server.server.store.captchas.get(user.phone));
        // Called again before the second click on this screen, as it also is before later clicks
        // in UserScreensTest.
        Screens.enableButterKnifeClicks();
        quick.findViewById(R.id.next).performClick();
        UserSteps.awaitRequests();
        // The quick login screen finishing is how the test knows the captcha login succeeded.
        assertTrue(quick.isFinishing());

        HomeActivity home = moreTab();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View me = home.currentFragment.getView();
        assertEquals(View.GONE, me.findViewById(R.id.login).getVisibility());
        // The number 13800000034 is shown with its first three and last four digits kept and the
        // middle four replaced by asterisks.
        assertEquals("138****0034", ((TextView) me.findViewById(R.id.uid)).getText().toString());
        // Only the start is checked, because the nickname text may carry more after the name set
        // at the top of the test.
        assertTrue(((TextView) me.findViewById(R.id.nickname_jifen)).getText().toString().startsWith("小红"));
    }
}

/*
 * Checks how HTTP failures reach the welcome and quick-login screens: a saved user id the server
 * rejects, a captcha asked for a phone the store lacks, a wrong captcha, and a host with nothing
 * listening. Each test seeds the server's store or the app's saved state, builds the activity with
 * Robolectric, then calls Screens.awaitRequests so request threads finish and their callbacks run
 * on the main looper before it asserts. Screens.after moves the looper clock, so timed jumps are
 * checked at exact points.
 */
package com.sollanex.tkb.foundation;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.bean.user.UserInfo;
import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.ui.activity.user.QuickLoginActivity;
import com.sollanex.tkb.ui.activity.welcome.GuideActivity;
import com.sollanex.tkb.ui.activity.welcome.WelcomeActivity2;
import com.sollanex.tkb.utils.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The HTTP transport's error path: a server error code and no network, as the screens take them. */
@RunWith(RobolectricTestRunner.class)
public class TransportErrorTest {
    /**
     * Tests put users, captchas and adverts into server.server before they build any activity.
     */
    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void setUp() {
        // ButterKnife's debounce flag is shared by the whole process, so without this the clicks
        // below could be dropped if an earlier test left it off.
        Screens.enableButterKnifeClicks();
    }

    @Test
    public void expiredLoginCodeClearsTheUserAndOpensLogin() {
        // A saved user whose uid is not in the server's store, so the welcome screen's request
        // made with it is answered with an error.
        UserInfo stale = new UserInfo();
        stale.setUid("uid-the-server-no-longer-knows");
        stale.setUserName("13800000001");
        Utils.saveUserInfo(stale);
        Screens.grantPermissions();

        // setup() runs create, start and resume, and with permissions granted the welcome screen
        // sends its request during that.
        WelcomeActivity2 welcome = Robolectric.buildActivity(WelcomeActivity2.class).setup().get();
        Screens.awaitRequests();
        // Once the answer arrives, the saved user is cleared, the welcome finishes and quick login
        // is the next screen.
        assertFalse(Utils.isLogin());
        assertTrue(welcome.isFinishing());
        assertEquals(QuickLoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedCaptchaAndLoginLeaveTheUserLoggedOut() {
        Store.User user = new Store.User();
        user.phone = "13800000002";
        // An empty password leaves the captcha as the only way in.
        user.password = "";
        server.server.store.users.put(user.phone, user);

        QuickLoginActivity login = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
        EditText username = login.findViewById(R.id.username);
        TextView getCaptcha = login.findViewById(R.id.get_captcha);
        EditText captcha = login.findViewById(R.id.captcha);
        // The idle label is kept so the test can show that a refused request never started the
        // countdown.
        CharSequence idle = getCaptcha.getText();

        // A phone the store does not hold: afterwards the label is unchanged and no captcha was
        // issued.
        username.setText("13900000009");
        getCaptcha.performClick();
        Screens.awaitRequests();
        assertEquals(idle, getCaptcha.getText());
        assertTrue(server.server.store.captchas.isEmpty());

        username.setText(user.phone);
        // Runs everything the first tap scheduled within the next second before the second tap.
        Screens.after(1000);
        getCaptcha.performClick();
        Screens.awaitRequests();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        String sent = server.server.store.captchas.get(user.phone);
        // Picks a code that surely differs from the issued one: "111111" when "000000" was sent,
        // otherwise "000000".
        String wrong = sent.equals("000000") ? "111111" : "000000";

        captcha.setText(wrong);
        login.findViewById(R.id.next).performClick();
        Screens.awaitRequests();
        // A wrong code keeps the screen open and the user logged out.
        assertFalse(login.isFinishing());
        assertFalse(Utils.isLogin());

        captcha.setText(sent);
        Screens.after(1000);
        login.findViewById(R.id.next).performClick();
        Screens.awaitRequests();
        // The right code finishes the screen and saves the store user's uid.
        assertTrue(login.isFinishing());
        assertEquals(user.uid, Utils.getUserInfo().getUid());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkTheWelcomeMovesOnWithoutHomeInfo() throws Exception {
        // Binding port 0 takes a free port and closing it at once leaves nothing listening there,
        // so every request to httpHost is refused as if there were no network.
        try (ServerSocket closed = new ServerSocket(0)) {
            TkbApplication.httpHost = "127.0.0.1:" + closed.getLocalPort();
        }
        server.server.api.splashAdverts.add(new standin.server.HttpApi.Advert(9, "http://127.0.0.1:9/ad.png", "https://ads.example"));
        Screens.grantPermissions();

        WelcomeActivity2 welcome = Robolectric.buildActivity(WelcomeActivity2.class).setup().get();
        Screens.awaitRequests();
        // Nothing starts at 2900 ms but the guide has started by 3100 ms, so the jump happens
        // between the two, with no home info passed on.
        Screens.after(2900);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        Screens.after(200);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getStringExtra("DATA_CARD_WELCOME_TO_HOME_ACTIVITY"));
    }
}

package com.sollanex.tkb.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.ui.LoginNewActivity;
import com.sollanex.tkb.utils.WebUrls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page asks for a login through the bridge (requestNamePas): the login screen opens with the account, and after the login the page it named opens. */
@RunWith(RobolectricTestRunner.class)
public class WebLoginTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void loginAskedByAPageReturnsToThePageItNamed() throws Exception {
        Store.User u = new Store.User();
        u.phone = WebTestSupport.PHONE;
        u.nickname = u.phone;
        // BigInteger(1, ...) reads the digest as a positive number, and %032x pads it to 32 hex
        // digits so a digest that starts with zero bytes keeps its full length.
        u.password = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(WebTestSupport.PASSWORD.getBytes(StandardCharsets.UTF_8))));
        server.server.store.users.put(u.phone, u);
        Intent open = new Intent().putExtra("URL", WebUrls.appendCommonParams(WebUrls.welfareUrl));
        Activity page = Robolectric.buildActivity(WebBaseActivity.class, open).setup().get();
        WebJsBridge bridge = (WebJsBridge) shadowOf((WebView) page.findViewById(R.id.wv_webportals)).getJavascriptInterface("injs");

        bridge.requestNamePas("{\"username\":\"" + WebTestSupport.PHONE + "\",\"url\":\"wallet.html\"}");
        Intent toLogin = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginNewActivity.class.getName(), toLogin.getComponent().getClassName());
        // The page closes itself when it hands over to the login screen.
        assertTrue(page.isFinishing());

        // The login screen is built from the intent the page sent, which is what puts the account
        // into the user id field.
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class, toLogin).setup().get();
        assertEquals(WebTestSupport.PHONE, ((EditText) login.findViewById(R.id.login_uid)).getText().toString());
        ((EditText) login.findViewById(R.id.userPwd)).setText(WebTestSupport.PASSWORD);
        login.findViewById(R.id.next).performClick();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the lambda saves it in the
        // array; a second call would return null.
        StandInServer.waitFor("the page after the login", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);

        assertEquals(WebBaseActivity.class.getName(), next[0].getComponent().getClassName());
        // startsWith is used because parameters can follow the wallet address.
        assertTrue(next[0].getStringExtra("URL"), next[0].getStringExtra("URL").startsWith(WebUrls.walletUrl));
    }
}

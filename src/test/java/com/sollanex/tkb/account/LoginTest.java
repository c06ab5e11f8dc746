/*
 * Tests both login screens against a user that LoginSteps.addUser puts in the server store. A
 * LoginNewActivity login must start HomeActivity and store the server's login id and uid in
 * UserPreference. It must keep the password only as a digest that PasswordEncryptor.matches
 * accepts. With remember ticked, the number is offered in a filtered list on the next screen, and
 * a row's delete icon removes it. Other tests cover the location report sent after login, server
 * refusals shown as toasts, and field checks that never reach the server. The older LoginActivity
 * is tested with its saved-number list and a number handed in through the intent.
 */
package com.sollanex.tkb.account;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.model.UserInfo;
import com.sollanex.tkb.ui.HomeActivity;
import com.sollanex.tkb.ui.LoginActivity;
import com.sollanex.tkb.ui.LoginNewActivity;
import com.sollanex.tkb.utils.security.PasswordEncryptor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Store;

import static com.sollanex.tkb.account.LoginSteps.addUser;
import static com.sollanex.tkb.account.LoginSteps.clickForNext;
import static com.sollanex.tkb.account.LoginSteps.clickForToast;
import static com.sollanex.tkb.account.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in: LoginNewActivity (2100, remembered numbers in LoginInfo) and the older LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PHONE = "13800000002";

    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void loginOpensHomeAndTheRememberedNumberIsOfferedNextTime() throws Exception {
        Store.User user = addUser(server, PHONE, "abc123");
        LoginNewActivity a = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        type(a, R.id.login_uid, PHONE);
        type(a, R.id.userPwd, "abc123");
        // Ticking remember is what makes the number reappear on the next screen.
        a.findViewById(R.id.cb_phone_remember).performClick();

        Intent next = clickForNext(a, R.id.next);

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        UserPreference prefs = new UserPreference(a);
        assertEquals(PHONE, prefs.getUid());
        // Both ids come from the server's record, which login fills in.
        assertEquals(user.loginId, prefs.getLoginId());
        assertEquals(user.uid, prefs.getUuid());
        // the password is kept only as a salted digest, in the preferences and in the local user
        assertTrue(PasswordEncryptor.matches("abc123", prefs.getStringData("password", null)));
        assertTrue(PasswordEncryptor.matches("abc123", new UserManager(a, a.getHelper()).getCurrentUser().pwd));

        LoginNewActivity again = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        // A prefix of the saved number shows the matching rows.
        type(again, R.id.login_uid, "1380000");
        RecyclerView list = again.findViewById(R.id.login_uids);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());

        // a row's tap fills the number; its delete icon forgets it
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        assertEquals(PHONE, ((EditText) again.findViewById(R.id.login_uid)).getText().toString());
        type(again, R.id.login_uid, "1380000");
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.delete_save_the_phone).performClick();
        // Typing again reruns the filter; with the number deleted nothing matches, so the list
        // hides.
        type(again, R.id.login_uid, "138000");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.getVisibility());
        // The delete also removes the number from the local store.
        assertTrue(new UserManager(again, again.getHelper()).listUids().isEmpty());
    }

    @Test
    public void loginOfAUserWithoutInvitationReportsWhereItsNumberBelongs() throws Exception {
        Store.User user = addUser(server, PHONE, "abc123");
        // The entry is under PHONE's first seven digits, 1380000 for 13800000002.
        server.server.store.numberAreas.put("1380000", new String[]{"江西", "南昌", "中国联通"});
        LoginNewActivity a = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        type(a, R.id.login_uid, PHONE);
        type(a, R.id.userPwd, "abc123");
        clickForNext(a, R.id.next);

        // The report arrives after the home screen has started, so the test polls for it.
        StandInServer.waitFor("the location report (2160)", () -> "南昌".equals(user.city));
        assertEquals("江西", user.province);
        // The carrier is kept in a shorter form than the area table's third entry, both on the
        // server and locally.
        assertEquals("联通", user.isp);
        UserInfo local = new UserManager(a, a.getHelper()).getCurrentUser();
        assertEquals("江西 南昌 联通", local.province + " " + local.cityname + " " + local.isp);
    }

    @Test
    public void wrongPasswordAndUnknownUserAreRefusedWithTheServersMessage() throws Exception {
        Store.User user = addUser(server, PHONE, "abc123");
        LoginNewActivity a = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        type(a, R.id.login_uid, PHONE);
        type(a, R.id.userPwd, "abc124");
        // clickForToast returns the toast text, which here is the server's own message.
        assertEquals("密码错误", clickForToast(a, R.id.next));

        type(a, R.id.login_uid, "13800000003");
        type(a, R.id.userPwd, "abc123");
        assertEquals("用户不存在", clickForToast(a, R.id.next));

        // loginId stays null, so no login succeeded on the server.
        assertNull(user.loginId);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void emptyOrMalformedFieldsStopBeforeAnyRequest() throws Exception {
        Store.User user = addUser(server, PHONE, "abc123");
        LoginNewActivity a = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        assertEquals("请输入手机号", clickForToast(a, R.id.next));
        // Ten digits starting with 2 fail the format check before any request is made.
        type(a, R.id.login_uid, "2380000000");
        assertEquals("手机号格式错误", clickForToast(a, R.id.next));
        type(a, R.id.login_uid, PHONE);
        assertEquals("请输入密码", clickForToast(a, R.id.next));
        type(a, R.id.userPwd, "abc");
        // Three characters are below the six-character minimum.
        assertEquals("密码须为6-20位字母或数字", clickForToast(a, R.id.next));

        // None of these checks reached the server, so no login id was assigned.
        assertNull(user.loginId);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void olderLoginScreenRefusesAWrongPasswordThenLogsIn() throws Exception {
        Store.User user = addUser(server, PHONE, "abc123");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.uid, PHONE);
        type(a, R.id.pwd, "abc124");
        // Login is enabled once both fields are filled.
        assertTrue(a.findViewById(R.id.login).isEnabled());
        assertEquals("密码错误", clickForToast(a, R.id.login));

        type(a, R.id.pwd, "abc123");
        a.findViewById(R.id.cb_phone_remember).performClick();
        Intent next = clickForNext(a, R.id.login);

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(user.loginId, new UserPreference(a).getLoginId());
        assertTrue(PasswordEncryptor.matches("abc123", new UserPreference(a).getStringData("password", null)));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The prefix 138 shows the saved list, with PHONE as its first item.
        type(again, R.id.uid, "138");
        ListView saved = again.findViewById(R.id.listview_save_username);
        assertEquals(View.VISIBLE, saved.getVisibility());
        assertEquals(PHONE, saved.getAdapter().getItem(0));
        type(again, R.id.uid, PHONE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.linwar_pass).getVisibility());

        // a page that hands over the number opens the screen with it filled in
        LoginActivity handed = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("H5username", PHONE)).setup().get();
        // The H5username extra fills the number field when the screen is created.
        assertEquals(PHONE, ((EditText) handed.findViewById(R.id.uid)).getText().toString());
    }
}

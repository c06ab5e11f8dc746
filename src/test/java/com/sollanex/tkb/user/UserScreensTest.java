/*
 * Runs the user screens FindPassWordOne, QuickLoginActivity and UserInfoActivity against the
 * StandInServer rule. Each test checks the effect in two places: on the server's Store records,
 * and in the app's local user kept by Utils and UserPreference. The tests share a pattern: start a
 * screen, click, wait for requests with UserSteps.awaitRequests, then assert on toasts, on whether
 * the activity is finishing, and on the Store. Captchas are never typed from a fixed value; they
 * are read back from the server store after a captcha request, so the flow depends on that request
 * completing first.
 */
package com.sollanex.tkb.user;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.sollanex.tkb.foundation.Screens;
import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.ui.IpSetActivity;
import com.sollanex.tkb.ui.ModifyNickNameActivity;
import com.sollanex.tkb.ui.ModifyPhoneActivity;
import com.sollanex.tkb.ui.activity.user.FindPassWordOne;
import com.sollanex.tkb.ui.activity.user.QuickLoginActivity;
import com.sollanex.tkb.ui.activity.user.UserInfoActivity;
import com.sollanex.tkb.utils.Utils;

import com.zhihu.matisse.Matisse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other version's user screens against the server stand-in: find password, quick login's checks, user info. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void setUp() {
        // Enables click bindings for the first click on each screen; later clicks in a test call
        // it again before they run.
        Screens.enableButterKnifeClicks();
    }

    @Test
    public void passwordFoundWithTheCaptchaIsTheUsersNewPassword() throws Exception {
        Store.User user = UserSteps.known(server, "13800000021");
        FindPassWordOne find = Robolectric.buildActivity(FindPassWordOne.class).setup().get();
        ((EditText) find.findViewById(R.id.uid)).setText(user.phone);
        find.findViewById(R.id.obtain_captcha).performClick();
        UserSteps.awaitRequests();
        // Waiting for requests before reading the toast lets the captcha request finish, and lets
        // the store hold the captcha that the next step reads.
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        ((EditText) find.findViewById(R.id.captcha)).setText(server.server.store.captchas.get(user.phone));
        ((EditText) find.findViewById(R.id.new_pwd)).setText("xyz7890");
        Screens.enableButterKnifeClicks();
        find.findViewById(R.id.next).performClick();
        UserSteps.awaitRequests();
        assertTrue(find.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // the main version's login (2100) takes the new password
        IpSetActivity host = Robolectric.buildActivity(IpSetActivity.class).setup().get();
        // Logs in through UserManager with the new password, with IpSetActivity as the host
        // context. A loginId set on the server user shows that the server accepted the changed
        // password.
        new UserManager(host, host.getHelper()).login(user.phone, "xyz7890", false);
        assertTrue(user.loginId != null);
    }

    @Test
    public void findPasswordChecksTheNumberAndTheCaptcha() {
        Store.User user = UserSteps.known(server, "13800000022");
        FindPassWordOne find = Robolectric.buildActivity(FindPassWordOne.class).setup().get();
        EditText uid = find.findViewById(R.id.uid);
        find.findViewById(R.id.obtain_captcha).performClick();
        // Without a number, the click puts an error on the uid field. The empty captcha store
        // shows that no captcha request was sent.
        assertEquals("请输入手机号", String.valueOf(uid.getError()));
        assertTrue(server.server.store.captchas.isEmpty());

        uid.setText(user.phone);
        Screens.enableButterKnifeClicks();
        find.findViewById(R.id.obtain_captcha).performClick();
        UserSteps.awaitRequests();
        String sent = server.server.store.captchas.get(user.phone);
        ((EditText) find.findViewById(R.id.captcha)).setText(sent.equals("000000") ? "111111" : "000000");
        ((EditText) find.findViewById(R.id.new_pwd)).setText("xyz7890");
        Screens.enableButterKnifeClicks();
        find.findViewById(R.id.next).performClick();
        UserSteps.awaitRequests();
        assertFalse(find.isFinishing());
        // The screen stays open and the user keeps the password UserSteps.known gave them,
        // "abc123", so a wrong captcha changes nothing.
        assertEquals("abc123", user.password);
    }

    @Test
    public void quickLoginNeedsANumberAndTheOneKeyLoginIsCancelled() {
        UserSteps.known(server, "13800000023");
        QuickLoginActivity login = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
        login.findViewById(R.id.get_captcha).performClick();
        // The quick login screen reports a missing number with a toast, unlike FindPassWordOne,
        // which sets a field error.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(server.server.store.captchas.isEmpty());

        Screens.enableButterKnifeClicks();
        login.findViewById(R.id.cmcc_login).performClick();
        UserSteps.awaitRequests();
        UserSteps.awaitRequests();
        // The screen staying open and Utils.isLogin being false show that the one-key login ended
        // without logging the user in.
        assertFalse(login.isFinishing());
        assertFalse(Utils.isLogin());
    }

    @Test
    public void sexChosenOnTheUserInfoScreenIsSavedOnBothSides() {
        Store.User user = UserSteps.loggedIn(server, "13800000024");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Row 4 of the user info list opens the sex popup as a dialog, which ShadowDialog then
        // returns as the latest dialog.
        UserSteps.clickRow(info.findViewById(R.id.user_info_recycler_view), 4, R.id.user_info_item_layout);
        Dialog popup = ShadowDialog.getLatestDialog();
        UserSteps.clickRow(popup.findViewById(R.id.popup_windows_recycler_view), 1, R.id.bank_list_layout);
        UserSteps.awaitRequests();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Choosing popup row 1 saves sex as 0: as the integer 0 on the server user and as the
        // string "0" in the local user info. The popup closes afterwards.
        assertEquals(0, user.sex);
        assertEquals("0", Utils.getUserInfo().getSex());
        assertFalse(popup.isShowing());
    }

    @Test
    public void nicknameAndPhoneRowsOpenTheMainEditScreens() {
        UserSteps.loggedIn(server, "13800000026");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        RecyclerView rows = info.findViewById(R.id.user_info_recycler_view);
        UserSteps.clickRow(rows, 1, R.id.user_info_item_layout);
        // Rows 1 and 2 only start the edit screens; no request is made, so no wait is needed
        // before reading the started Intent.
        assertEquals(ModifyNickNameActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        UserSteps.clickRow(rows, 2, R.id.user_info_item_layout);
        assertEquals(ModifyPhoneActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggingOutClearsTheUserAndOpensLogin() {
        UserSteps.loggedIn(server, "13800000027");
        // Stores the uid in UserPreference first, so the later isLogin check shows that logging
        // out cleared it, not that it was never set.
        new UserPreference(RuntimeEnvironment.getApplication()).setUid("13800000027");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.btn_quituser).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's button is found by the text of dialog_btn_confirm, not by id.
        UserSteps.button(confirm, info.getString(R.string.dialog_btn_confirm)).performClick();
        // After confirming, the local user is gone, the preference no longer reports a login, and
        // the screen finishes and starts QuickLoginActivity.
        assertNull(Utils.getUserInfo());
        assertFalse(new UserPreference(info).isLogin());
        assertTrue(info.isFinishing());
        assertEquals(QuickLoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userInfoWithoutALoginCloses() {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // With no logged-in user, the screen finishes during setup and no local user is created.
        assertTrue(info.isFinishing());
        assertNull(Utils.getUserInfo());
    }

    @Test
    public void avatarPickedThroughThePickerIsUploadedAndKept() throws Exception {
        Store.User user = UserSteps.loggedIn(server, "13800000025");
        // Camera and storage permissions are granted before the screen is built, so clicking the
        // avatar row on row 0 is not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        UserSteps.clickRow(info.findViewById(R.id.user_info_recycler_view), 0, R.id.user_info_item_layout);

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 40 by 30 PNG to the cache directory, so that the picked path points to
            // a decodable image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The selection is passed as a one-item path list under the Matisse result key, the form
        // in which the result Intent carries the picked paths.
        Intent picked = new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH,
                new ArrayList<>(Collections.singletonList(picture.getPath())));
        // onActivityResult is called through reflection with request code 23 and RESULT_OK,
        // handing the screen the picked file directly.
        ReflectionHelpers.callInstanceMethod(info, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, 23),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, picked));
        UserSteps.awaitRequests();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The server keeps uploaded photo bytes by uid, so a non-empty array means the picked file
        // was sent.
        assertTrue(server.server.api.userEdits.photos.get(user.uid).length > 0);
        // The local user's photo matches the server's. The stored photo name is a suffix of that
        // photo value.
        assertEquals(user.photo, Utils.getUserInfo().getPhoto());
        assertTrue(user.photo.endsWith(Utils.getUserInfo().getPhotoName()));
    }
}

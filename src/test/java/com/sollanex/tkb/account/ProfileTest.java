/*
 * Tests the profile screen of a registered, logged-in user, following each edit through its
 * sub-screen or dialog to the server's stored user record. Setup keeps the activity controller and
 * the server's User object, so a test can pause and resume the profile and can read saved fields
 * straight from the server. Screens that the profile starts for a result are read with
 * startedForResult, and their results are handed back with receiveResult. The nested Gallery
 * provider lets the gallery path turn a picked content URI into a file path.
 */
package com.sollanex.tkb.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.ui.AmplificationImagActivity;
import com.sollanex.tkb.ui.CitySelect2Activity;
import com.sollanex.tkb.ui.ModifyNickNameActivity;
import com.sollanex.tkb.ui.MyUserInfoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Store;

import static com.sollanex.tkb.StandInServer.waitFor;
import static com.sollanex.tkb.account.SignedInUser.PHONE;
import static com.sollanex.tkb.account.SignedInUser.click;
import static com.sollanex.tkb.account.SignedInUser.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen (MyUserInfoActivity) of a logged-in user and the edits it opens, each saved with 2020. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Kept so that a test can pause and resume the profile, which the nickname test uses to make
     * the screen show the saved name.
     */
    private ActivityController<MyUserInfoActivity> controller;
    private MyUserInfoActivity profile;
    /**
     * The server's own record for the user; asserting on its fields proves each edit was saved,
     * not only shown.
     */
    private Store.User user;

    @Before
    public void openProfile() throws Exception {
        SignedInUser.registerAndLogIn(server);
        user = server.server.store.users.get(PHONE);
        controller = Robolectric.buildActivity(MyUserInfoActivity.class).setup();
        profile = controller.get();
    }

    /**
     * The id must name a TextView, or the cast fails.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the latest screen the profile started for a result and drops the others, so each
     * call sees only starts since the previous call.
     */
    private ShadowActivity.IntentForResult opened() {
        return SignedInUser.startedForResult(profile);
    }

    @Test
    public void nicknameEditedOnItsScreenIsSavedAndShown() {
        // The phone 13800138000 is shown with its first three and last four digits, and the four
        // digits between them masked. A new user's nickname starts out as the phone number itself.
        assertEquals("138****8000", text(profile, R.id.tv_phone));
        assertEquals(PHONE, text(profile, R.id.tv_nickname));
        click(profile, R.id.rl_nickname_set);
        ShadowActivity.IntentForResult next = opened();
        assertEquals(ModifyNickNameActivity.class.getName(), next.intent.getComponent().getClassName());

        ModifyNickNameActivity nick = Robolectric.buildActivity(ModifyNickNameActivity.class, next.intent).setup().get();
        assertEquals(PHONE, text(nick, R.id.et_ncik_info));
        Button done = nick.findViewById(R.id.btn_nickname_complete);
        // A one-character nickname leaves the done button disabled, while the four-character one
        // typed next enables it.
        type(nick, R.id.et_ncik_info, "小");
        assertFalse(done.isEnabled());
        type(nick, R.id.et_ncik_info, "小明同学");
        assertTrue(done.isEnabled());
        done.performClick();
        // The save runs off the main thread, so the test waits for the nickname screen to finish
        // before checking its result code and the server record.
        waitFor("nickname saved", nick::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
        assertEquals("小明同学", user.nickname);

        // The name typed on the other screen appears after a pause and resume, so the profile
        // reloads its fields when it resumes.
        controller.pause().resume();
        assertEquals("小明同学", text(profile, R.id.tv_nickname));
    }

    @Test
    public void sexChosenInTheDialogIsSavedAndKeptByLaterEdits() {
        click(profile, R.id.rl_sex_set);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = dialog.findViewById(R.id.lv_cus_dialog);
        // Position 1 in the dialog's list is expected to be shown as 男 and saved as sex 1.
        items.performItemClick(null, 1, 1);
        waitFor("sex shown", () -> "男".equals(text(profile, R.id.tv_sex)));
        assertEquals(1, user.sex);

        // a later edit sends only its own field: the sex stays as chosen
        click(profile, R.id.rl_nickname_set);
        ModifyNickNameActivity nick = Robolectric.buildActivity(ModifyNickNameActivity.class, opened().intent).setup().get();
        type(nick, R.id.et_ncik_info, "阿强");
        click(nick, R.id.btn_nickname_complete);
        waitFor("nickname saved", nick::isFinishing);
        assertEquals("阿强", user.nickname);
        // The sex is still 1 after the nickname save.
        assertEquals(1, user.sex);
    }

    @Test
    public void cityPickedFromTheCityListBecomesTheAddress() {
        click(profile, R.id.rl_address_set);
        ShadowActivity.IntentForResult next = opened();
        // Request code 6 is the code the profile uses to open the city screen.
        assertEquals(6, next.requestCode);
        CitySelect2Activity city = Robolectric.buildActivity(CitySelect2Activity.class, next.intent).setup().get();
        ListView sections = city.findViewById(R.id.lv_sort_city);
        // The city sections load asynchronously, so the test waits until the list has an adapter
        // before searching.
        waitFor("cities of area.json listed", () -> sections.getAdapter() != null);

        // One character in the search box narrows the result list to a single city, which the test
        // then taps.
        type(city, R.id.act_search_city, "杭");
        ListView found = city.findViewById(R.id.lv_city_select);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        assertTrue(city.isFinishing());

        // The city screen's result code and intent are passed back to the profile by hand, as if
        // the system had delivered them.
        shadowOf(profile).receiveResult(next.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        waitFor("address shown", () -> "杭州".equals(text(profile, R.id.tv_address)));
        assertEquals("杭州", user.address);
    }

    /** The gallery's content provider: knows one picture and the file it is stored in. */
    public static class Gallery extends ContentProvider {
        /**
         * Returning true reports that the provider started.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query gets the same one-row cursor with a single DATA column, whatever the URI or
         * projection, so any picked image resolves to this file path.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            c.addRow(new Object[]{"/sdcard/DCIM/Camera/IMG_0001.jpg"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * insert, delete and update change nothing: insert returns null, and delete and update
         * report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void avatarPickedFromTheGalleryIsCroppedFromItsFile() {
        Robolectric.setupContentProvider(Gallery.class, "media");
        click(profile, R.id.rl_userinfo_img);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lv_cus_dialog);
        // In the avatar dialog, position 1 is the gallery choice and position 0 is the camera.
        choices.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult gallery = opened();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());

        Uri picked = Uri.parse("content://media/external/images/media/1");
        // The profile gets only the content URI and must query it for a file path before it can
        // start the crop.
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = opened();
        assertEquals(3, crop.requestCode);
        // The crop is started with request code 3 on the file path from the Gallery row, not on
        // the content URI.
        assertEquals("/sdcard/DCIM/Camera/IMG_0001.jpg", crop.intent.getData().getPath());
    }

    @Test
    public void avatarTakenWithTheCameraIsCroppedUploadedAndEnlarged() {
        click(profile, R.id.rl_userinfo_img);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lv_cus_dialog);
        choices.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = opened();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write its photo to a .png file named after the phone number.
        assertTrue(photo.getPath().endsWith(PHONE + ".png"));

        // The data intent is null, so the profile must crop from the EXTRA_OUTPUT path it chose
        // itself.
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = opened();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(photo.getPath(), crop.intent.getData().getPath());

        // A 40 by 40 bitmap filled with one colour comes back in the "data" extra, so a pixel read
        // later, such as the centre at (20, 20), shows whether this image reached a view.
        Bitmap cropped = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xff3366cc);
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // Waits for the upload to fill the server's photo field, then for the latest dialog to
        // close.
        waitFor("avatar uploaded", () -> !user.photo.isEmpty());
        waitFor("dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());

        ImageView avatar = profile.findViewById(R.id.user_avatar);
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        assertEquals(0xff3366cc, shown.getPixel(20, 20));
        avatar.performClick();
        // The avatar tap uses a plain activity start, so it is read with getNextStartedActivity,
        // not the for-result queue.
        Intent enlarge = shadowOf(profile).getNextStartedActivity();
        assertEquals(AmplificationImagActivity.class.getName(), enlarge.getComponent().getClassName());
        AmplificationImagActivity big = Robolectric.buildActivity(AmplificationImagActivity.class, enlarge).setup().get();
        Bitmap large = ((BitmapDrawable) ((ImageView) big.findViewById(R.id.amplification_image)).getDrawable()).getBitmap();
        // The enlarged view shows the same centre colour, so the cropped bitmap was passed through
        // to that screen.
        assertEquals(0xff3366cc, large.getPixel(20, 20));
    }
}

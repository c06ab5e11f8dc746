/*
 * Opens HomeActivity, moves its pager to index 2 and clicks the More list row titled 检查更新 twice.
 * The first click runs against the server's default version and must give the up-to-date toast.
 * Then the server is set to offer 9.9.9 with a download URL and release notes, and the second
 * click must show a CommonDialog holding those notes. Screens calls between steps let the pending
 * UI work and requests finish before each check.
 */
package com.sollanex.tkb.foundation;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.ui.HomeActivity;
import com.sollanex.tkb.view.CommonDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The joined More tab asks the stand-in for the version on offer (comm/checkAppVersion). */
@RunWith(RobolectricTestRunner.class)
public class MoreUpdateTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void updateItemTellsUpToDateOrOffersTheNewVersion() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2, false);
        Screens.after(100);

        updateItem(home).performClick();
        Screens.awaitRequests();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        // The three fields are changed on the same server between the two clicks, so only the
        // second check sees the new version on offer.
        server.server.api.appVer = "9.9.9";
        server.server.api.updateUrl = "http://127.0.0.1:9/tkb.apk";
        server.server.api.updateContent = "修复若干问题";
        Screens.after(1000);
        updateItem(home).performClick();
        Screens.awaitRequests();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog);
        assertTrue(dialog.isShowing());
        // The dialog shows the server's updateContent in its text1 view.
        assertEquals("修复若干问题", ((TextView) dialog.findViewById(android.R.id.text1)).getText().toString());
    }

    /**
     * Searches only the rows the RecyclerView has laid out, since getChildCount counts attached
     * children. It returns the row's ope_layout, the part that takes the click, and fails with the
     * row count when no title matches.
     */
    private static View updateItem(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.more_list);
        assertNotNull(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.opetitle);
            // getText returns a CharSequence, so contentEquals compares its text whatever its
            // type.
            if (title != null && "检查更新".contentEquals(title.getText())) {
                return row.findViewById(R.id.ope_layout);
            }
        }
        throw new AssertionError("no update item in " + list.getChildCount() + " rows");
    }
}

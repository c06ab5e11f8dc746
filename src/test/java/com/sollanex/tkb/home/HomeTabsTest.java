/*
 * Drives HomeActivity built through HomeTestHelper.home, switches pages with tab, which clicks a
 * child of the bottom bar and idles the looper, and inspects home.currentFragment's view. Users
 * are set up with logIn, which adds them to the server's store and runs the app's own login before
 * home is built, so the Me tab and the top-up query see a logged-in user. Server answers are
 * awaited with StandInServer.waitFor, and results are checked on both the screen and the store.
 */
package com.sollanex.tkb.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.ui.GJKTopupActivity;
import com.sollanex.tkb.ui.HomeActivity;
import com.sollanex.tkb.ui.LoginNewActivity;
import com.sollanex.tkb.ui.MeFragment;
import com.sollanex.tkb.ui.RecordListActivity;
import com.sollanex.tkb.ui.activity.main.fragment.MoreFragment;
import com.sollanex.tkb.view.CommonDialog;
import com.sollanex.tkb.view.PopupDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Store;

import static com.sollanex.tkb.home.HomeTestHelper.home;
import static com.sollanex.tkb.home.HomeTestHelper.logIn;
import static com.sollanex.tkb.home.HomeTestHelper.tab;
import static com.sollanex.tkb.home.HomeTestHelper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's three tabs, the Me tab with and without a user, and the query for unloaded top-ups. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void tabsSwitchAndMeAsksANewcomerToLogIn() {
        HomeActivity home = home().get();
        // Home opens on the first page.
        assertEquals(0, home.getViewPager().getCurrentItem());

        tab(home, 1);
        assertEquals(1, home.getViewPager().getCurrentItem());
        // With no user, Me shows the login button and hides sign-in, and tapping login opens
        // LoginNewActivity.
        assertTrue(home.currentFragment instanceof MeFragment);
        View me = home.currentFragment.getView();
        assertEquals(View.VISIBLE, me.findViewById(R.id.login).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.img_sigin).getVisibility());
        me.findViewById(R.id.login).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());

        tab(home, 2);
        assertEquals(2, home.getViewPager().getCurrentItem());
        assertTrue(home.currentFragment instanceof MoreFragment);
        // the guide over the More tab shows on the first visit only
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof PopupDialog);
        assertTrue(guide.isShowing());
        guide.dismiss();
        // Coming back to the tab leaves the latest dialog, the dismissed guide, not showing, so no
        // new guide was shown.
        tab(home, 0);
        tab(home, 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void meShowsTheUsersHeaderAndSignsIn() throws Exception {
        // The header joins the nickname with the score, which starts at 0.
        logIn(server.server, "13800000001", "小明");
        HomeActivity home = home().get();
        tab(home, 1);
        View me = home.currentFragment.getView();
        assertEquals(View.GONE, me.findViewById(R.id.login).getVisibility());
        assertEquals("小明 积分：0", text(me, R.id.nickname_jifen));

        Button signIn = me.findViewById(R.id.img_sigin);
        signIn.performClick();
        // The button is disabled once the sign-in answer arrives, and the score is then 1 both on
        // screen and in the store.
        StandInServer.waitFor("the sign-in", () -> !signIn.isEnabled());
        assertEquals("小明 积分：1", text(me, R.id.nickname_jifen));
        assertEquals(1, server.server.store.users.get("13800000001").score);

        ListView services = me.findViewById(R.id.listview);
        // The first service row opens the records and the second wallet row opens the points page
        // in a web screen.
        services.performItemClick(null, 0, 0);
        assertEquals(RecordListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        ListView wallet = me.findViewById(R.id.listview2);
        wallet.performItemClick(null, 1, 1);
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra("URL").contains("/h5/integral.html"));
    }

    @Test
    public void aTopupPaidButNotLoadedIsOfferedAndOpensTheTopup() throws Exception {
        logIn(server.server, "13800000002", "");
        Store.Order order = new Store.Order();
        order.seqNo = "T0001";
        order.phone = "13800000002";
        order.cardNo = "3100000012345678";
        order.amount = 2000;
        // The order carries the status the home screen's query is expected to report as paid but
        // not loaded.
        order.status = 12;
        server.server.store.orders.add(order);

        HomeActivity home = home().get();
        // The prompt appears only after home's query answers, so the test polls until the latest
        // dialog is a showing CommonDialog.
        StandInServer.waitFor("the un-topped-up prompt", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog
                && ShadowDialog.getLatestDialog().isShowing());
        CommonDialog prompt = (CommonDialog) ShadowDialog.getLatestDialog();
        // Its neutral button opens GJKTopupActivity with the order's number, amount and card
        // number as extras.
        TextView handle = prompt.findViewById(android.R.id.button3);
        handle.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GJKTopupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T0001", next.getStringExtra("com.sollanex.tkb.EXTRA_SEQ_NO"));
        assertEquals(2000, next.getIntExtra("com.sollanex.tkb.EXTRA_TRADE_AMOUNT", 0));
        assertEquals("3100000012345678", next.getStringExtra("com.sollanex.tkb.EXTRA_CARD_NO"));
    }
}

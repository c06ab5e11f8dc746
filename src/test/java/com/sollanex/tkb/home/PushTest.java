/*
 * Logs a user in, starts TkbPushService, waits until the server's push side sees that phone
 * connected, pushes a message of a given type, then waits for a notification posted under the id
 * the push returned. Type 3 is expected to be saved, marked on the Me tab and listed; type 0 opens
 * a web page and is not saved; type 6 opens home with a dialog that leads to the records. The
 * service is destroyed before PushInfoActivity is built to read the saved messages.
 */
package com.sollanex.tkb.home;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.model.BadgeItemInfo;
import com.sollanex.tkb.service.TkbPushService;
import com.sollanex.tkb.ui.HomeActivity;
import com.sollanex.tkb.ui.PushInfoActivity;
import com.sollanex.tkb.web.WebBaseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static com.sollanex.tkb.home.HomeTestHelper.home;
import static com.sollanex.tkb.home.HomeTestHelper.logIn;
import static com.sollanex.tkb.home.HomeTestHelper.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: the service's connection to the push port, a pushed message saved, notified, marked and listed. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void aPushedMessageIsNotifiedMarkedOnMeAndListed() throws Exception {
        String phone = "13800000009";
        logIn(server.server, phone, "小红");
        HomeActivity home = home().get();
        // The Me tab is opened first so its services list is there to receive the unread mark.
        tab(home, 1);
        ListView services = home.currentFragment.getView().findViewById(R.id.listview);

        // create() alone is enough for the service to connect to the push port.
        ServiceController<TkbPushService> service = Robolectric.buildService(TkbPushService.class).create();
        StandInServer.waitFor("the push connection", () -> server.server.push.isConnected(phone));
        // The returned id is the notification id the app posts under, so a positive id is needed
        // for the lookup below.
        int id = server.server.push.push(phone, 3, "充值到账", "您的公交卡充值已完成", "", 0);
        assertTrue(id > 0);

        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        StandInServer.waitFor("the notification", () -> shadowOf(notifications).getNotification(id) != null);
        // PUSH_CHANGE: the Me tab marks its records row unread
        StandInServer.waitFor("the unread mark", () ->
                "".equals(((BadgeItemInfo) services.getAdapter().getItem(0)).getDot_txt()));
        // The service is stopped before the list screen is built.
        service.destroy();

        PushInfoActivity list = Robolectric.buildActivity(PushInfoActivity.class).setup().get();
        ListView messages = list.findViewById(R.id.pushinfos);
        // Exactly one message was kept, with the pushed title and content.
        assertEquals(1, messages.getAdapter().getCount());
        android.view.View row = messages.getAdapter().getView(0, null, messages);
        assertEquals("充值到账", ((TextView) row.findViewById(R.id.push_title)).getText().toString());
        assertEquals("您的公交卡充值已完成", ((TextView) row.findViewById(R.id.push_content)).getText().toString());
    }

    @Test
    public void anActivityNoticeIsNotifiedWithItsPageButNotKept() throws Exception {
        String phone = "13800000010";
        logIn(server.server, phone, "");
        ServiceController<TkbPushService> service = Robolectric.buildService(TkbPushService.class).create();
        StandInServer.waitFor("the push connection", () -> server.server.push.isConnected(phone));
        // Type 0: the notification's saved intent opens WebBaseActivity on the push page.
        int id = server.server.push.push(phone, 0, "周末活动", "充值送积分", "", 0);

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        StandInServer.waitFor("the notification", () -> shadowOf(notifications).getNotification(id) != null);
        Intent open = shadowOf(shadowOf(notifications).getNotification(id).contentIntent).getSavedIntent();
        assertEquals(WebBaseActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("URL").contains("/h5/push.html"));
        service.destroy();

        PushInfoActivity list = Robolectric.buildActivity(PushInfoActivity.class).setup().get();
        // That message was not kept.
        assertEquals(0, ((ListView) list.findViewById(R.id.pushinfos)).getAdapter().getCount());
    }

    @Test
    public void anUpgradeNoticeOpensHomeWithItsDialogLeadingToTheRecords() throws Exception {
        String phone = "13800000011";
        logIn(server.server, phone, "");
        ServiceController<TkbPushService> service = Robolectric.buildService(TkbPushService.class).create();
        StandInServer.waitFor("the push connection", () -> server.server.push.isConnected(phone));
        // Type 6: the notification opens HomeActivity, which is then built from that same intent.
        int id = server.server.push.push(phone, 6, "系统升级", "今晚 23:00 起系统升级", "", 0);

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        StandInServer.waitFor("the notification", () -> shadowOf(notifications).getNotification(id) != null);
        Intent open = shadowOf(shadowOf(notifications).getNotification(id).contentIntent).getSavedIntent();
        service.destroy();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());

        // The update address is pointed at this run's server by hand, since home() would build
        // HomeActivity without the notification's intent.
        HomeTestHelper.pointUpdateAddressAtStandIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        // The dialog shows the pushed content, and its positive button opens the records.
        android.app.Dialog notice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("今晚 23:00 起系统升级", ((TextView) notice.findViewById(android.R.id.text1)).getText().toString());
        ((TextView) notice.findViewById(android.R.id.button1)).performClick();
        assertEquals(com.sollanex.tkb.ui.RecordListActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}

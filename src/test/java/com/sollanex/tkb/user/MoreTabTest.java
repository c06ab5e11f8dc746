package com.sollanex.tkb.user;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.ui.AboutUsActivity;
import com.sollanex.tkb.ui.FeedbackActivity;
import com.sollanex.tkb.ui.HomeActivity;
import com.sollanex.tkb.ui.activity.user.QuickLoginActivity;
import com.sollanex.tkb.ui.web.WebUrls;
import com.sollanex.tkb.ui.web.X5WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    private static Intent open(HomeActivity home, String title) {
        RecyclerView list = home.findViewById(R.id.more_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.opetitle);
            if (text != null && title.contentEquals(text.getText())) {
                row.findViewById(R.id.ope_layout).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no item " + title);
    }

    @Test
    public void loggedOutOnlyAboutOpensAndTheOthersAskForALogin() {
        HomeActivity home = moreTab();
        assertEquals(AboutUsActivity.class.getName(), open(home, "关于我们").getComponent().getClassName());
        assertEquals(QuickLoginActivity.class.getName(), open(home, "帮助中心").getComponent().getClassName());
        assertEquals(QuickLoginActivity.class.getName(), open(home, "意见反馈").getComponent().getClassName());
    }

    @Test
    public void loggedInTheItemsOpenTheirPages() {
        UserSteps.loggedIn(server, "13800000031");
        HomeActivity home = moreTab();
        Intent help = open(home, "帮助中心");
        assertEquals(X5WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(WebUrls.HELP_URL, help.getStringExtra("URL"));

        Intent messages = open(home, "消息通知");
        assertEquals(X5WebViewActivity.class.getName(), messages.getComponent().getClassName());
        String url = messages.getStringExtra("URL");
        assertTrue(url, url.startsWith(WebUrls.PUSH_URL) && url.length() > WebUrls.PUSH_URL.length());

        assertEquals(FeedbackActivity.class.getName(), open(home, "意见反馈").getComponent().getClassName());
    }
}

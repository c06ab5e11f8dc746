/*
 * Drives ColumnActivity against the StandInServer rule to check that a second-level column page
 * lists the child columns of one parent and sends each row's click to its own target. setUp fills
 * the server's column list before any activity is built. Each test then opens a page through
 * open(), which waits for requests, and taps rows through click(), which waits again and returns
 * the next started Intent, or null when nothing was started. The click counts checked afterwards
 * sit on the same Column objects the server was given, so a counted click shows up as a field
 * change on those objects.
 */
package com.sollanex.tkb.user;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollanex.tkb.foundation.Screens;
import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.ui.activity.column.ColumnActivity;
import com.sollanex.tkb.ui.activity.spread.ShowImageActivity;
import com.sollanex.tkb.ui.activity.user.QuickLoginActivity;
import com.sollanex.tkb.ui.web.X5WebViewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Columns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The second-level column page: its columns from the stand-in, each click recorded and opening its target. */
@RunWith(RobolectricTestRunner.class)
public class ColumnTest {
    @Rule
    public StandInServer server = new StandInServer();

    /**
     * The four child columns are kept as fields so tests can compare the opened Intents and the
     * click counts with them; the parent stays local to setUp.
     */
    private Columns.Column web, picture, member, nested;

    @Before
    public void setUp() {
        // Called before any activity is built, so the clicks in these tests go through the click
        // bindings.
        Screens.enableButterKnifeClicks();
        Columns columns = server.server.api.columns;
        // The parent column has id 1, and each child below is created with 1 as its second
        // argument. open(1, null) therefore lists the four children, and the parent itself is not
        // a row.
        Columns.Column bus = new Columns.Column(1, 0, "公交");
        bus.label = "bus";
        web = new Columns.Column(11, 1, "线路查询");
        web.forwardUrl = "http://127.0.0.1:9/lines.html";
        picture = new Columns.Column(12, 1, "乘车指南");
        picture.forwardType = "1";
        picture.forwardUrl = "http://127.0.0.1:9/guide.png";
        member = new Columns.Column(13, 1, "我的积分");
        member.needLogin = "0";
        nested = new Columns.Column(14, 1, "地铁");
        nested.forwardType = "5";
        // The "?label=metro" query is what the opened ColumnActivity receives as its label extra;
        // the test at the bottom checks this.
        nested.forwardUrl = "com.sollanex.tkb.ui.activity.column.ColumnActivity?label=metro";
        columns.columns.add(bus);
        columns.columns.add(web);
        columns.columns.add(picture);
        columns.columns.add(member);
        columns.columns.add(nested);
    }

    /**
     * The "title" extra is what the page shows in its bar. id and label are the two ways the tests
     * pick a parent: open(1, null) by id, open(0, "bus") by label.
     */
    private ColumnActivity open(int id, String label) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColumnActivity.class)
                .putExtra("id", id).putExtra("label", label).putExtra("title", "公交");
        ColumnActivity page = Robolectric.buildActivity(ColumnActivity.class, intent).setup().get();
        // Waits here so that the item-count assertions read the list after the column request has
        // been answered.
        UserSteps.awaitRequests();
        return page;
    }

    private Intent click(ColumnActivity page, int position) {
        RecyclerView list = page.findViewById(R.id.column_recycler_view);
        UserSteps.clickRow(list, position, R.id.main_btn_layout);
        UserSteps.awaitRequests();
        // Robolectric pops the next started Intent and returns null if no activity was started.
        // aColumnPageWithoutItsLabelOpensNothing relies on that null.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void columnsOpenTheirPageAndTheirClicksAreCounted() {
        ColumnActivity page = open(1, null);
        assertEquals("公交", ((TextView) page.findViewById(R.id.bartitle)).getText().toString());
        // 4 is the number of children of column 1: web, picture, member and nested, in the order
        // they were added.
        assertEquals(4, ((RecyclerView) page.findViewById(R.id.column_recycler_view)).getAdapter().getItemCount());

        Intent opened = click(page, 0);
        assertEquals(X5WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(web.forwardUrl, opened.getStringExtra("URL"));
        // The server-side Column counts the click, so one tap on row 0 leaves web.clicks at 1.
        assertEquals(1, web.clicks);

        opened = click(page, 1);
        assertEquals(ShowImageActivity.class.getName(), opened.getComponent().getClassName());
        // The image screen is built from the very Intent the click produced. A non-null drawable
        // shows that the picture URL was loaded into ad_image.
        ShowImageActivity image = Robolectric.buildActivity(ShowImageActivity.class, opened).setup().get();
        assertNotNull(((ImageView) image.findViewById(R.id.ad_image)).getDrawable());

        // Row 3 is nested, whose forwardType "5" opens another ColumnActivity. Its id comes from
        // the column (14), its label from the URL query (metro), and its title from the column's
        // name.
        opened = click(page, 3);
        assertEquals(ColumnActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(14, opened.getIntExtra("id", 0));
        assertEquals("metro", opened.getStringExtra("label"));
        assertEquals("地铁", opened.getStringExtra("title"));
    }

    @Test
    public void aColumnPageWithoutItsLabelOpensNothing() {
        Columns.Column unlabelled = new Columns.Column(15, 1, "专线");
        unlabelled.forwardType = "5";
        // Same type as nested, but the class name has no label query.
        unlabelled.forwardUrl = "com.sollanex.tkb.ui.activity.column.ColumnActivity";
        server.server.api.columns.columns.add(unlabelled);
        ColumnActivity page = open(1, null);
        // Row 4 is the unlabelled column, added after the four from setUp. A null Intent means
        // that clicking it started no activity.
        assertNull(click(page, 4));
    }

    @Test
    public void aMembersColumnAsksALoggedOutUserToLogIn() {
        // Opens the same parent by its label "bus" with id 0, instead of by id.
        ColumnActivity page = open(0, "bus");
        Intent opened = click(page, 2);
        assertEquals(QuickLoginActivity.class.getName(), opened.getComponent().getClassName());
        // Row 2 is member. Its count staying at 0 shows that a logged-out click is sent to
        // QuickLoginActivity without being counted.
        assertEquals(0, member.clicks);
    }
}

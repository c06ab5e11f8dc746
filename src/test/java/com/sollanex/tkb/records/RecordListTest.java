/*
 * Checks the trade-record list against orders put straight into the server's top-up store. order()
 * stores one trade, rows() turns every adapter row into a string, and loaded() waits until the
 * list shows a given number of rows. The first test shows that only the signed-in user's orders
 * appear, grouped by month with the newest first. It also covers a pull to refresh, the state
 * filter and opening a row on the result page. The second test covers an empty type filter and how
 * back behaves while the filter options are open.
 */
package com.sollanex.tkb.records;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.card.CardTestSupport;
import com.sollanex.tkb.ui.HomeActivity;
import com.sollanex.tkb.ui.RecordListActivity;
import com.sollanex.tkb.ui.TopupResultActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.server.Topups;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The trade records (1000): the user's orders by month, the filters, and a trade opened on the result page (1001). */
@RunWith(RobolectricTestRunner.class)
public class RecordListTest {
    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Keys the trade by seqNo, so reusing a seqNo replaces the earlier trade; created is a
     * yyyyMMddHHmmss string, e.g. 20261120083000 shows as 11-20 08:30.
     */
    private Topups.Topup order(String phone, String seqNo, int amount, int status, String created) {
        Topups.Topup t = new Topups.Topup();
        t.order.seqNo = seqNo;
        t.order.phone = phone;
        t.order.cardNo = "3300000000012345";
        t.order.amount = amount;
        t.order.status = status;
        t.created = created;
        server.server.store.topups.topups.put(seqNo, t);
        return t;
    }

    /** The rows shown: a month header as its text, a trade as "datetime amount status". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Rows are built through the adapter rather than read from the screen, so rows out of view
        // are included too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView amount = row.findViewById(R.id.amount);
            String text = ((TextView) row.findViewById(R.id.datetime)).getText().toString();
            // A header row has no amount view, so its date text stands alone; a trade row adds its
            // amount and state, each after a space.
            rows.add(amount == null ? text : text + " " + amount.getText() + " "
                    + ((TextView) row.findViewById(R.id.status)).getText());
        }
        return rows;
    }

    private static ListView loaded(RecordListActivity a, int count) {
        // The ListView sits inside the pull-to-refresh wrapper and is reached through
        // getRefreshableView.
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.records)).getRefreshableView();
        // The adapter may be set before its data arrives, so the wait is for the exact count,
        // headers included.
        StandInServer.waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void ordersAreListedFilteredAndOpened() {
        CardTestSupport.signIn(server, "13800000011");
        order("13800000011", "SEQ00000000000000011", 3000, Topups.WAIT, "20261120083000");
        order("13800000011", "SEQ00000000000000012", 2000, Topups.SUCCESS, "20261201101500");
        order("13900000000", "SEQ00000000000000013", 5000, Topups.SUCCESS, "20261202101500");
        RecordListActivity a = Robolectric.buildActivity(RecordListActivity.class).setup().get();
        // Four rows: two month headers and the two orders of 13800000011; the order of 13900000000
        // is left out.
        ListView list = loaded(a, 4);
        // Amounts in fen show as yuan, e.g. 3000 as 30.00, and December comes before November.
        assertEquals(List.of("2026年12月", "12-01 10:15 20.00 交易成功", "2026年11月", "11-20 08:30 30.00 待支付"), rows(list));

        // pulled down, the list shows an order made since
        order("13800000011", "SEQ00000000000000014", 5000, Topups.UNTOPUP, "20261203090000");
        ((PullToRefreshListView) a.findViewById(R.id.records)).setRefreshing();
        // The new order is dated December, so it lands right under that month's header at index 1,
        // making five rows.
        StandInServer.waitFor("the new order", () -> list.getAdapter().getCount() == 5);
        assertEquals("12-03 09:00 50.00 未充值", rows(list).get(1));

        // the state filter: 待支付
        a.findViewById(R.id.status).performClick();
        ListView options = a.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, a.findViewById(R.id.condition).getVisibility());
        // Position 6 of the options is 待支付, as the status label confirms below.
        options.performItemClick(null, 6, 6);
        // The filtered list reloads with one header and the one waiting order.
        ListView waiting = loaded(a, 2);
        assertEquals(List.of("2026年11月", "11-20 08:30 30.00 待支付"), rows(waiting));
        assertEquals("待支付", ((TextView) a.findViewById(R.id.status)).getText().toString());

        // a trade tapped opens on the result page
        waiting.performItemClick(null, 1, 1);
        // Index 1 is the trade under its header; the result page it opens loads the trade's state
        // and shows its seqNo.
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(TopupResultActivity.class.getName(), opened.getComponent().getClassName());
        TopupResultActivity r = Robolectric.buildActivity(TopupResultActivity.class, opened).setup().get();
        TextView status = r.findViewById(R.id.status);
        StandInServer.waitFor("the trade's state", () -> status.getText().length() > 0);
        assertEquals("待支付", status.getText().toString());
        assertEquals("SEQ00000000000000011", ((TextView) r.findViewById(R.id.seq_no)).getText().toString());
    }

    @Test
    public void aFilterWithoutTradesShowsTheEmptyPage() {
        CardTestSupport.signIn(server, "13800000012");
        order("13800000012", "SEQ00000000000000021", 3000, Topups.SUCCESS, "20261201101500");
        RecordListActivity a = Robolectric.buildActivity(RecordListActivity.class).setup().get();
        // Two rows: the December header and the one trade.
        loaded(a, 2);
        // 交易类型: 话费充值, of which there is none
        a.findViewById(R.id.type).performClick();
        ((ListView) a.findViewById(R.id.listview)).performItemClick(null, 2, 2);
        View empty = a.findViewById(R.id.ll_null_record);
        // A type with no trades hides the list and shows the empty page in its place.
        StandInServer.waitFor("the empty page", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.records).getVisibility());

        // back closes the open options first, then leaves for the home screen
        a.findViewById(R.id.type2).performClick();
        // Tapping type2 opened the options panel, so the first back only hides it.
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.condition).getVisibility());
        a.onBackPressed();
        // The second back starts HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Seeds two orders into the server's card API and opens TradeListActivity. The listed unloaded
 * order is followed to TradeInfoActivity, where a refund is asked for and confirmed in a dialog.
 * Both screens load from the server, so each check waits with StandInServer.waitFor before reading
 * views. The order object returned by order() is read back afterwards to see the status the server
 * set.
 */
package com.sollanex.tkb.othercard;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.ui.activity.order.TradeInfoActivity;
import com.sollanex.tkb.ui.activity.order.TradeListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.CardApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The other version's trade records: the list of orders, an order's page and its refund. */
@RunWith(RobolectricTestRunner.class)
public class TradeRecordsTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void reset() {
        OtherCardSupport.enableButterKnifeClicks();
    }

    /**
     * Puts the order into the server's map so the list and page can load it. It returns that same
     * object, so later server changes can be read on it.
     */
    private CardApi.Order order(String orderNo, int amount, int status) {
        CardApi.Order o = new CardApi.Order();
        o.orderNo = orderNo;
        o.cardNo = "3180000012345678";
        o.cityCode = "3180";
        o.amount = amount;
        o.status = status;
        server.server.api.cards.orders.put(orderNo, o);
        return o;
    }

    @Test
    public void paidOrderNotLoadedIsListedAndRefundedFromItsPage() {
        order("A0001", 2000, 0);
        CardApi.Order paid = order("A0002", 5000, 12);
        TradeListActivity list = Robolectric.buildActivity(TradeListActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.records)).getRefreshableView();
        // Waits for at least two rows, so both seeded orders have arrived before one is read.
        StandInServer.waitFor("the orders", () -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 2);

        // newest first: the paid order that is not loaded yet
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        // The index past the header views is the first data row, built through getView without
        // laying out the list.
        assertEquals("未充值", ((TextView) row.findViewById(R.id.status)).getText().toString());
        // Clicking the detached row view starts TradeInfoActivity for that order.
        row.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(TradeInfoActivity.class.getName(), next.getComponent().getClassName());

        TradeInfoActivity page = Robolectric.buildActivity(TradeInfoActivity.class, next).setup().get();
        TextView status = page.findViewById(R.id.status);
        // The page fetches the order before showing its state, so the refund button is read only
        // after the label appears.
        StandInServer.waitFor("the order's state", () -> "未充值".equals(status.getText().toString()));
        TextView refund = page.findViewById(R.id.refund);
        assertEquals("申请退款", refund.getText().toString());
        refund.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Confirming the dialog sends the refund request. The page then shows 退款中 and the server
        // sets status 19.
        OtherCardSupport.click(ask.getWindow().getDecorView(), "确定");

        StandInServer.waitFor("the refund", () -> "退款中".equals(status.getText().toString()));
        assertEquals(19, paid.status);
    }
}

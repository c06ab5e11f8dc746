package com.sollanex.tkb.phone;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.ui.ConsumeModeSelectActivity;
import com.sollanex.tkb.ui.TopupResultActivity;
import com.unionpay.uppay.PayActivity;

import org.robolectric.Robolectric;

import standin.server.Topups;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Paying an order that a top-up screen has made, through the way-to-pay screen it starts, and its result page. */
final class PaySteps {
    private PaySteps() {
    }

    /**
     * Taps the screen's next button, checks the one order the server keeps for it (account and amount in fen) and
     * pays it with UnionPay; returns the result page's trade state and business.
     */
    static String orderAndPay(Activity screen, StandInServer server, String account, int amount) {
        screen.findViewById(R.id.next).performClick();
        ConsumeModeSelectActivity pay = payScreen(screen);
        assertEquals(1, server.server.store.topups.topups.size());
        Topups.Topup t = server.server.store.topups.topups.values().iterator().next();
        assertEquals(account, t.order.cardNo);
        assertEquals(amount, t.order.amount);
        return payWithUnionPay(pay, server, t);
    }

    /** Waits for the way-to-pay screen that {@code screen} starts for its order and opens it. */
    private static ConsumeModeSelectActivity payScreen(Activity screen) {
        StandInServer.waitFor("the way-to-pay screen", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ConsumeModeSelectActivity.class.getName(), pay.getComponent().getClassName());
        return Robolectric.buildActivity(ConsumeModeSelectActivity.class, pay).setup().get();
    }

    /** Picks UnionPay on the way-to-pay screen; the bank tells the server the order is paid and the plugin reports it; returns the result page's trade state. */
    private static String payWithUnionPay(ConsumeModeSelectActivity a, StandInServer server, Topups.Topup order) {
        ListView banks = a.findViewById(R.id.bank_list);
        banks.performItemClick(null, 0, 0);
        StandInServer.waitFor("the payment plugin", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent plugin = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), plugin.getComponent().getClassName());
        server.server.store.topups.paid(order.order.seqNo);
        shadowOf(a).receiveResult(plugin, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(TopupResultActivity.class.getName(), result.getComponent().getClassName());
        TopupResultActivity r = Robolectric.buildActivity(TopupResultActivity.class, result).setup().get();
        TextView status = r.findViewById(R.id.status);
        StandInServer.waitFor("the trade's state", () -> status.getText().length() > 0);
        return status.getText() + " " + ((TextView) r.findViewById(R.id.busi_type)).getText();
    }
}

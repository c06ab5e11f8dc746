/*
 * Covers the QQ-coin screen, where a QQ number and an amount give a price at the day's discount.
 * The amount is picked from radio buttons or typed into a field, and next is enabled only when
 * both inputs are present. The setup saves a user with a province through the screen's own user
 * store, as a login would. The first test pays an order through PaySteps; the second goes through
 * missing inputs and checks that no order reaches the server.
 */
package com.sollanex.tkb.phone;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.card.CardTestSupport;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.model.UserInfo;
import com.sollanex.tkb.ui.QBTopupActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** QQ coins on QBTopupActivity: the day's discount (7103), the order (1600), paid through the way-to-pay screen. */
@RunWith(RobolectricTestRunner.class)
public class QQCoinTest {
    @Rule
    public StandInServer server = new StandInServer();

    private QBTopupActivity screen;

    @Before
    public void setUp() {
        CardTestSupport.signIn(server, "13800000007");
        screen = Robolectric.buildActivity(QBTopupActivity.class).setup().get();
        // the user as a login keeps them on the phone
        UserInfo me = new UserInfo("13800000007", "");
        me.province = "江西";
        // Uses the screen's own database helper, so the saved user is in the same store the screen
        // reads.
        new UserManager(screen, screen.getHelper()).saveUser(me);
    }

    @Test
    public void qqCoinsAreOrderedAtTheDiscountPaidAndDone() {
        ((TextView) screen.findViewById(R.id.qq)).setText("123456789");
        ((RadioButton) screen.findViewById(R.id.qb_amount_2)).setChecked(true);
        View next = screen.findViewById(R.id.next);
        // Next is enabled only after the discount reply, not just once the inputs are filled.
        StandInServer.waitFor("the discount", next::isEnabled);
        // The label implies qb_amount_2 is 20 yuan at 9.5折: 20 × 0.95 = 19.00 yuan, which the
        // order carries as 1900 fen.
        assertEquals("应付金额:19.00元(9.5折)", ((TextView) screen.findViewById(R.id.qb_yue)).getText().toString());
        assertEquals("交易成功 Q币充值", PaySteps.orderAndPay(screen, server, "123456789", 1900));
    }

    @Test
    public void noOrderWithoutQQNumberOrAmount() {
        View next = screen.findViewById(R.id.next);
        TextView qq = screen.findViewById(R.id.qq);
        TextView label = screen.findViewById(R.id.qb_yue);
        // an amount and no QQ number
        ((RadioButton) screen.findViewById(R.id.qb_amount_1)).setChecked(true);
        StandInServer.waitFor("the discount", () -> label.getText().toString().contains("9.5折"));
        // The discount has arrived but the QQ number is empty, so next stays off and the click
        // below makes no order.
        assertFalse(next.isEnabled());
        next.performClick();
        // a QQ number and an amount of one's own, left empty, then typed
        qq.setText("123456789");
        assertTrue(next.isEnabled());
        ((RadioButton) screen.findViewById(R.id.qb_amount_4)).setChecked(true);
        assertFalse(next.isEnabled());
        // The own-amount button with an empty field gives 0元 with no discount part, and disables
        // next.
        assertEquals("应付金额:0元", label.getText().toString());
        next.performClick();
        ((TextView) screen.findViewById(R.id.amount)).setText("15");
        // 15 typed gives 15 × 0.95 = 14.25 yuan; the label follows the field as it changes.
        assertEquals("应付金额:14.25元(9.5折)", label.getText().toString());
        assertTrue(next.isEnabled());
        // the QQ number taken away again
        qq.setText("");
        // Clearing the QQ number disables next again even though the amount is valid.
        assertFalse(next.isEnabled());
        next.performClick();
        // None of the three clicks on next made an order.
        assertEquals(0, server.server.store.topups.topups.size());
    }
}

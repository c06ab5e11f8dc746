/*
 * Covers phone credit and mobile data on HFTopupActivity1, plus an older credit screen, against a
 * StandInServer signed in as one user. Typing a whole number makes the screen look up where the
 * number belongs and load amounts for it; the tests wait for that before choosing. Credit is
 * chosen from a grid and data from a dialog list. Each successful path ends in
 * PaySteps.orderAndPay, which checks the server's single order. The last test goes through numbers
 * that give no amounts and checks that next stays disabled and no order is made.
 */
package com.sollanex.tkb.phone;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.card.CardTestSupport;
import com.sollanex.tkb.ui.HFTopupActivity;
import com.sollanex.tkb.ui.HFTopupActivity1;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Phone credit and mobile data on HFTopupActivity1 (7001, 7002/7102), paid through the way-to-pay screen. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTopupTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void setUp() {
        CardTestSupport.signIn(server, "13800000007");
        // Gives the server a place for the prefix 1390791, so 13907910001 resolves to 江西移动: the
        // province joined with the carrier without its 中国. Other prefixes have no entry.
        server.server.store.numberAreas.put("1390791", new String[]{"江西", "南昌", "中国移动"});
    }

    /** The screen as the home tab starts it: consumeLabel 0 credit, 1 data. */
    private HFTopupActivity1 open(int consumeLabel) {
        // The consumeLabel extra, passed the way the home tab would pass it, selects the mode, so
        // open(0) and open(1) give the same activity two different pages.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HFTopupActivity1.class).putExtra("consumeLabel", consumeLabel);
        return Robolectric.buildActivity(HFTopupActivity1.class, intent).setup().get();
    }

    @Test
    public void phoneCreditIsOrderedPaidAndDone() {
        HFTopupActivity1 a = open(0);
        ((TextView) a.findViewById(R.id.mobile)).setText("13907910001");
        GridView amounts = a.findViewById(R.id.phone_amounts);
        // Amounts arrive only after the number lookup, so the grid stays empty until the server
        // answers.
        StandInServer.waitFor("the amounts", () -> amounts.getCount() > 0);
        assertEquals("江西移动", ((TextView) a.findViewById(R.id.home_address)).getText().toString());
        // A real row view from the adapter is passed as the clicked view here, unlike the null
        // views used for the dialog lists; position 3 leads to an order of 19900 fen.
        amounts.performItemClick(amounts.getAdapter().getView(3, null, amounts), 3, 3);
        assertEquals("交易成功 话费充值", PaySteps.orderAndPay(a, server, "13907910001", 19900));
    }

    @Test
    public void mobileDataIsOrderedPaidAndDone() {
        HFTopupActivity1 a = open(1);
        ((TextView) a.findViewById(R.id.mobile)).setText("13907910001");
        TextView amount = a.findViewById(R.id.amount);
        // Next becomes enabled once the packages have loaded, with the first package, 100M,
        // already filled into the amount field.
        StandInServer.waitFor("the packages", () -> a.findViewById(R.id.next).isEnabled());
        assertEquals("100M", amount.getText().toString());
        a.findViewById(R.id.amounts).performClick();
        ListView packages = ShadowDialog.getLatestDialog().findViewById(R.id.lv_cus_dialog);
        // Position 2 in the dialog list is 1024M, which leads to the 4800 fen checked on the
        // order.
        packages.performItemClick(null, 2, 2);
        assertEquals("1024M", amount.getText().toString());
        assertEquals("交易成功 流量充值", PaySteps.orderAndPay(a, server, "13907910001", 4800));
    }

    /** The older credit screen, which nothing in the build starts: started here directly. */
    @Test
    public void olderScreenOrdersCreditFromTheListOfAmounts() {
        // Built with no intent extras, since it has no caller; it offers credit only.
        HFTopupActivity o = Robolectric.buildActivity(HFTopupActivity.class).setup().get();
        ((TextView) o.findViewById(R.id.mobile)).setText("13907910001");
        StandInServer.waitFor("the amounts", () -> o.findViewById(R.id.next).isEnabled());
        // The field shows a loaded amount before any choice; the list item tapped next decides the
        // order, and the first item gives 2990 fen.
        assertEquals("100.00元", ((TextView) o.findViewById(R.id.amount)).getText().toString());
        o.findViewById(R.id.amounts).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_cus_dialog)).performItemClick(null, 0, 0);
        assertEquals("交易成功 话费充值", PaySteps.orderAndPay(o, server, "13907910001", 2990));
    }

    @Test
    public void numbersThatCannotBeToppedUpGetNoAmounts() {
        HFTopupActivity1 a = open(0);
        TextView mobile = a.findViewById(R.id.mobile);
        View next = a.findViewById(R.id.next);
        // no amounts before a whole number is typed
        mobile.setText("1390791");
        GridView amounts = a.findViewById(R.id.phone_amounts);
        // Seven digits are not a whole number, so nothing is looked up and next stays off.
        assertFalse(next.isEnabled());
        // a whole number of a segment nobody knows: no place, no amounts, nothing to order
        mobile.setText("13500000001");
        TextView place = a.findViewById(R.id.home_address);
        StandInServer.waitFor("the lookup", () -> place.getText().length() > 0);
        // A prefix missing from numberAreas still gets an answer, 未知, so the wait for non-empty
        // text is how the test knows the lookup has finished.
        assertEquals("未知", place.getText().toString());
        assertFalse(next.isEnabled());
        // No amounts are loaded for an unknown place, so the grid is empty.
        assertEquals(0, amounts.getCount());
        // a known number, then one digit less: the amounts of the earlier number are dropped
        mobile.setText("13907910001");
        StandInServer.waitFor("the amounts", () -> next.isEnabled());
        mobile.setText("1390791000");
        // Removing one digit disables next at once, without waiting on the server.
        assertFalse(next.isEnabled());
        amounts.performItemClick(amounts.getAdapter().getView(0, null, amounts), 0, 0);
        // Tapping a cell while the number is short asks for a phone number instead of ordering.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast().toString());
        // No step in this test reached the server's order store.
        assertEquals(0, server.server.store.topups.topups.size());
    }
}

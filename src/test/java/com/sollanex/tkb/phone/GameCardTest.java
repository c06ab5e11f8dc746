/*
 * Drives the game-card top-up screen through one full order and through its input checks, with
 * Robolectric and a StandInServer rule signed in as one user. The game and the area are chosen in
 * picker activities that the screen starts for a result. pick builds each picker from the recorded
 * intent, taps a row and hands the picker's answer back by hand, because nothing runs the activity
 * stack here. The amount comes from a dialog grid and the account is typed; from the next button
 * on, PaySteps takes over to the result page. The second test shows that each choice is refused
 * until the one before it is made.
 */
package com.sollanex.tkb.phone;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.card.CardTestSupport;
import com.sollanex.tkb.ui.YXDKGamesPrecinctActivity;
import com.sollanex.tkb.ui.YXDKGamesSelectActivity;
import com.sollanex.tkb.ui.YXDKTopupActivity1;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Game cards on YXDKTopupActivity1: the game (4444), its area and products (4445), the order (1800), paid. */
@RunWith(RobolectricTestRunner.class)
public class GameCardTest {
    /**
     * JUnit makes a new test instance for every method, so each test gets its own server and an
     * empty store for the asserts to read.
     */
    @Rule
    public StandInServer server = new StandInServer();

    private YXDKTopupActivity1 screen;

    @Before
    public void setUp() {
        // Signs in against this test's server before the activity is built; the screen is created
        // fresh for each test, so no choice carries over.
        CardTestSupport.signIn(server, "13800000007");
        screen = Robolectric.buildActivity(YXDKTopupActivity1.class).setup().get();
    }

    /** Opens the picker the screen started, taps its row and hands its answer back to the screen. */
    private void pick(Class<? extends Activity> picker, int list, int row) {
        // Pickers may be started only after a server reply, so this polls until Robolectric
        // records one; getNextStartedActivityForResult then consumes it, so the next pick sees
        // only the next picker.
        StandInServer.waitFor("the picker", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), started.getComponent().getClassName());
        // The picker is built from the exact intent the screen sent, so whatever extras the screen
        // added reach it.
        Activity p = Robolectric.buildActivity(picker, started).setup().get();
        ListView rows = p.findViewById(list);
        // Rows load asynchronously; waiting for more than row entries keeps the click on an index
        // the adapter has, e.g. row 3 needs at least 4 rows.
        StandInServer.waitFor("the rows", () -> rows.getAdapter() != null && rows.getCount() > row);
        rows.performItemClick(null, row, row);
        // A picker that did not finish on the tap has given no answer, so the test stops here
        // rather than passing an empty result on.
        assertEquals(true, p.isFinishing());
        // Delivers the picker's result code and intent to the screen's onActivityResult, the step
        // the framework would take when the picker finishes.
        shadowOf(screen).receiveResult(started, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    private String toastAfterNext() {
        // Taps next and reads the latest toast, which is how the screen names the first missing
        // input.
        screen.findViewById(R.id.next).performClick();
        return ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void gameCardIsOrderedPaidAndDone() {
        screen.findViewById(R.id.games_layout).performClick();
        // rows: J, 剑侠世界, M, 魔域, W, 问道
        pick(YXDKGamesSelectActivity.class, R.id.lv_sort_game, 3);
        // Index 3 counts the letter headers too: J, 剑侠世界, M, 魔域 puts 魔域 at index 3.
        assertEquals("魔域", ((TextView) screen.findViewById(R.id.tv_game_name)).getText().toString());
        screen.findViewById(R.id.area_layout).performClick();
        pick(YXDKGamesPrecinctActivity.class, R.id.lv_yxdk_area, 0);
        assertEquals("全区全服", ((TextView) screen.findViewById(R.id.tv_area_name)).getText().toString());
        screen.findViewById(R.id.amount_layout).performClick();
        // The amounts open in a dialog rather than an activity, so the grid is taken from the
        // latest dialog; its first cell leads to the 2950 fen checked on the order below.
        GridView amounts = ShadowDialog.getLatestDialog().findViewById(R.id.gv_amout_list);
        amounts.performItemClick(null, 0, 0);
        ((TextView) screen.findViewById(R.id.account_number)).setText("player01");
        // The typed account must reach the server's order unchanged, as its cardNo.
        assertEquals("交易成功 游戏点卡", PaySteps.orderAndPay(screen, server, "player01", 2950));
    }

    @Test
    public void eachChoiceIsAskedForBeforeTheOrder() {
        // Each control is tried before its prerequisite: the area without a game, later the amount
        // without an area, with next tapped at each stage, so every check is hit once.
        screen.findViewById(R.id.area_layout).performClick();
        assertEquals("请选择游戏", ShadowToast.getTextOfLatestToast().toString());
        assertEquals("请选择游戏", toastAfterNext());
        screen.findViewById(R.id.games_layout).performClick();
        pick(YXDKGamesSelectActivity.class, R.id.lv_sort_game, 1);
        screen.findViewById(R.id.amount_layout).performClick();
        assertEquals("请选择游戏大区", ShadowToast.getTextOfLatestToast().toString());
        assertEquals("请选择游戏大区", toastAfterNext());
        screen.findViewById(R.id.area_layout).performClick();
        pick(YXDKGamesPrecinctActivity.class, R.id.lv_yxdk_area, 1);
        // With a game and an area set, next reports the amount as the next missing input.
        assertEquals("请选择充值金额", toastAfterNext());
        screen.findViewById(R.id.amount_layout).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_amout_list)).performItemClick(null, 1, 1);
        // Only the account is still missing, so this is the last check standing before an order.
        assertEquals("请输入游戏账号", toastAfterNext());
        // None of the checks let an order through, so the server's top-up store is still empty.
        assertEquals(0, server.server.store.topups.topups.size());
    }
}

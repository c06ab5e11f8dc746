package com.sollanex.tkb.mycards;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.card.CardTestSupport;
import com.sollanex.tkb.card.ShadowSimIsoDep;
import com.sollanex.tkb.ui.AddCardNoteActivity;
import com.sollanex.tkb.ui.MyCardBalanceActivity;
import com.sollanex.tkb.ui.MyCardsActivity;
import com.sollanex.tkb.ui.MyCardsAddActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.card.SimCard;
import standin.card.SimTag;
import standin.server.CardTrades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My cards (nothing in the build opens these screens, so the tests start them): the list (3000), a
 * card added typed or read from the card (3001), its note (1007), deleting it (3001) and the cards'
 * balances (3002).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSimIsoDep.class)
public class MyCardsTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void setUp() {
        // Each test starts with fresh NFC state and this number signed in on the server;
        // listRefusedShowsTheAnswerAndNoCards then clears the sign-in on the server's side.
        CardTestSupport.freshPhoneWithNfc();
        CardTestSupport.signIn(server, "13800000008");
    }

    /** Waits for the list's first load and returns it. */
    private static ListView loaded(ActivityController<MyCardsActivity> c) {
        ListView cards = c.get().findViewById(R.id.cards);
        // The adapter is only set when the load ends, so its presence marks the end of the first
        // load.
        StandInServer.waitFor("the cards", () -> cards.getAdapter() != null);
        return cards;
    }

    /** Returns to the list, which loads again. */
    private static void back(ActivityController<MyCardsActivity> c, ListView cards) {
        // A reload is only known to have ended when the adapter is a different object from before;
        // waiting on the count alone could pass on the old data.
        Object before = cards.getAdapter();
        c.pause().resume();
        StandInServer.waitFor("the cards again", () -> cards.getAdapter() != before);
    }

    /** Long-presses the card in the row and picks an option of the dialog (0 note, 1 delete, 2 cancel). */
    private static void choose(ActivityController<MyCardsActivity> c, ListView cards, int row, int option) {
        // The long-press listener is called directly, with row as both position and id and no row
        // view; the options dialog it opens is the latest dialog.
        cards.getOnItemLongClickListener().onItemLongClick(cards, null, row, row);
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_cus_dialog);
        // The option is clicked by position with no view, and idling runs what the choice posts.
        options.performItemClick(null, option, option);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The manual-input page of the add screen, selected. */
    private static View manualPage(ActivityController<MyCardsAddActivity> a) {
        a.get().findViewById(R.id.tab_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the click has been handled, the manual page is the second fragment the manager
        // holds, at index 1.
        return a.get().getSupportFragmentManager().getFragments().get(1).getView();
    }

    private static ActivityController<MyCardsAddActivity> addScreen(ActivityController<MyCardsActivity> c) {
        // The list starts the add screen for a result; the recorded intent is used here to build
        // that screen by hand.
        Intent add = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        assertEquals(MyCardsAddActivity.class.getName(), add.getComponent().getClassName());
        return Robolectric.buildActivity(MyCardsAddActivity.class, add).setup();
    }

    @Test
    public void typedCardIsListedWithItsNoteThenDeleted() {
        ActivityController<MyCardsActivity> c = Robolectric.buildActivity(MyCardsActivity.class).setup();
        ListView cards = loaded(c);
        // Before any card is added, the empty view is shown.
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.empty_view).getVisibility());

        c.get().findViewById(R.id.add).performClick();
        ActivityController<MyCardsAddActivity> a = addScreen(c);
        View page = manualPage(a);
        ((EditText) page.findViewById(R.id.cardno)).setText("3180000012345678");
        page.findViewById(R.id.next).performClick();
        // The add screen finishes once the server accepts the card, and a toast follows.
        StandInServer.waitFor("the add", () -> a.get().isFinishing());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        back(c, cards);
        assertEquals(1, cards.getCount());
        View row = cards.getAdapter().getView(0, null, cards);
        assertEquals("3180000012345678", ((TextView) row.findViewById(R.id.cardno)).getText().toString());
        // A card without a note hides the note field in its row.
        assertEquals(View.GONE, row.findViewById(R.id.card_note).getVisibility());

        // Option 0 opens the note screen for the long-pressed card; the screen is built here from
        // the intent the list started.
        choose(c, cards, 0, 0);
        Intent noteIntent = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(AddCardNoteActivity.class.getName(), noteIntent.getComponent().getClassName());
        AddCardNoteActivity note = Robolectric.buildActivity(AddCardNoteActivity.class, noteIntent).setup().get();
        ((EditText) note.findViewById(R.id.et_please_card_note)).setText("上班卡");
        note.findViewById(R.id.btn_add_card_note).performClick();
        StandInServer.waitFor("the note", note::isFinishing);

        back(c, cards);
        row = cards.getAdapter().getView(0, null, cards);
        assertEquals(View.VISIBLE, row.findViewById(R.id.card_note).getVisibility());
        assertEquals("上班卡", ((TextView) row.findViewById(R.id.card_note)).getText().toString());
        // the note screen opened again shows the card's note
        choose(c, cards, 0, 0);
        AddCardNoteActivity again = Robolectric.buildActivity(AddCardNoteActivity.class,
                shadowOf(c.get()).getNextStartedActivity()).setup().get();
        assertEquals("上班卡", ((EditText) again.findViewById(R.id.et_please_card_note)).getText().toString());

        // Option 1 deletes the card; the list only empties after the server has removed it from
        // this user's bag.
        choose(c, cards, 0, 1);
        StandInServer.waitFor("the delete", () -> cards.getCount() == 0);
        assertTrue(server.server.store.cardBag.bags.get("13800000008").isEmpty());
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void cardReadOverNfcIsAddedAndShownWithItsBalance() {
        // The balance shown later, ￥23.45, is the trade's after value of 2345 read as hundredths;
        // the card holds 2345 as well.
        SimCard card = new SimCard("3180", "3180000012345678", 2345);
        // a purchase the server has seen from this card left 23.45 yuan on it
        CardTrades.Trade trade = new CardTrades.Trade();
        trade.cardNo = card.cardNo;
        trade.date = "20261201";
        trade.time = "101500";
        trade.after = 2345;
        trade.done = true;
        server.server.store.cardTrades.trades.put("1", trade);

        ActivityController<MyCardsActivity> c = Robolectric.buildActivity(MyCardsActivity.class).setup();
        ListView cards = loaded(c);
        // Calling onClick with null starts the add screen, just as the add button does in the
        // first test.
        c.get().onClick(null);
        ActivityController<MyCardsAddActivity> a = addScreen(c);
        // The tap intent is delivered to the add screen, which reads the card through the shadowed
        // IsoDep and adds it.
        a.newIntent(CardTestSupport.tap(SimTag.of(card)));
        StandInServer.waitFor("the add", () -> a.get().isFinishing());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        back(c, cards);
        assertEquals("3180000012345678", ((TextView) cards.getAdapter().getView(0, null, cards)
                .findViewById(R.id.cardno)).getText().toString());

        MyCardBalanceActivity balances = Robolectric.buildActivity(MyCardBalanceActivity.class).setup().get();
        ListView list = balances.findViewById(R.id.cardbalance_listview);
        // The balances screen loads by itself; its list is polled until it holds the one card.
        StandInServer.waitFor("the balances", () -> list.getAdapter() != null && list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("3180000012345678", ((TextView) row.findViewById(R.id.item_cardbalan_carnum)).getText().toString());
        assertEquals("￥23.45", ((TextView) row.findViewById(R.id.item_cardbalan_money)).getText().toString());
    }

    @Test
    public void addScreenChecks() {
        ActivityController<MyCardsActivity> c = Robolectric.buildActivity(MyCardsActivity.class).setup();
        loaded(c);
        c.get().onClick(null);
        ActivityController<MyCardsAddActivity> a = addScreen(c);
        View page = manualPage(a);
        EditText cardNo = page.findViewById(R.id.cardno);
        Button next = page.findViewById(R.id.next);
        // an empty or too short card number cannot be added
        assertFalse(next.isEnabled());
        cardNo.setText("31800");
        assertFalse(next.isEnabled());
        // Six digits is the shortest number that enables next, and clearing the field disables it
        // again.
        cardNo.setText("318000");
        assertTrue(next.isEnabled());
        cardNo.setText("");
        assertFalse(next.isEnabled());

        // a card held to the phone while the manual page is open is not read
        a.newIntent(CardTestSupport.tap(SimTag.of(new SimCard("3180", "3180000012345678", 100))));
        // Idling lets any read run; the add screen staying open shows that none took place.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.get().isFinishing());

        // a card already in the bag: the server's answer is shown and the screen closes
        server.server.store.cardBag.bags.clear();
        cardNo.setText("3180000012345678");
        next.performClick();
        StandInServer.waitFor("the first add", () -> a.get().isFinishing());
        // A second add screen, built with no intent, sends the same number; the server refuses it,
        // the screen still closes, and the bag still holds a single card.
        ActivityController<MyCardsAddActivity> twice = Robolectric.buildActivity(MyCardsAddActivity.class).setup();
        View page2 = manualPage(twice);
        ((EditText) page2.findViewById(R.id.cardno)).setText("3180000012345678");
        page2.findViewById(R.id.next).performClick();
        StandInServer.waitFor("the second add", () -> twice.get().isFinishing());
        assertEquals("该卡已添加", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.server.store.cardBag.bags.get("13800000008").size());
    }

    @Test
    public void listRefusedShowsTheAnswerAndNoCards() {
        // Clearing the user's loginId on the server makes the list request fail while the app's
        // own sign-in state is unchanged.
        server.server.store.users.get("13800000008").loginId = null;
        ActivityController<MyCardsActivity> c = Robolectric.buildActivity(MyCardsActivity.class).setup();
        ListView cards = loaded(c);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cards.getCount());
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void noteChecks() {
        // The note screen is given its extras directly: the card number, bag id 9 and carName as
        // the text null, which must show as an empty field.
        AddCardNoteActivity note = Robolectric.buildActivity(AddCardNoteActivity.class, new Intent()
                .putExtra("cardNo", "3180000012345678").putExtra("cardBagId", "9").putExtra("carName", "null"))
                .setup().get();
        EditText text = note.findViewById(R.id.et_please_card_note);
        // a card without a note opens with an empty field
        assertEquals("", text.getText().toString());
        View save = note.findViewById(R.id.btn_add_card_note);
        // An empty note and a one-character note are refused with toasts that are checked at once,
        // with no wait.
        save.performClick();
        assertEquals("请输入卡片备注", ShadowToast.getTextOfLatestToast());
        text.setText("卡");
        save.performClick();
        assertEquals("请输入2-5位长度的汉字卡片名称", ShadowToast.getTextOfLatestToast());
        // a card that is not in the bag: the server's answer is shown and the screen stays
        text.setText("上班卡");
        save.performClick();
        // Bag id 9 matches no card on the server, so the save is refused there, and the test polls
        // until that refusal shows as the toast.
        StandInServer.waitFor("the refusal", () -> "卡片不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(note.isFinishing());
    }
}

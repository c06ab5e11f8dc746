package com.sollanex.tkb.card;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.ui.BalanceEnquiryActivity;
import com.sollanex.tkb.ui.BalanceEnquiryInfoActivity;
import com.sollanex.tkb.model.TradeInfo;
import com.sollanex.tkb.ui.GJKTopupActivity;
import com.sollanex.tkb.ui.HomeActivity;
import com.sollanex.tkb.ui.ReaderActivity;
import com.sollanex.tkb.ui.TkbApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.card.SimCard;
import standin.card.SimTag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading a card held to the phone (NFC) on the balance enquiry. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSimIsoDep.class)
public class CardReadTest {

    @Before
    public void reset() {
        // Clears TkbApplication's static intent, debug mode and poll mode, and turns NFC on for
        // the shadow adapter.
        CardTestSupport.freshPhoneWithNfc();
    }

    @Test
    public void balanceEnquiryShowsTheTappedCardsBalance() {
        SimCard card = new SimCard("3180", "3180000012345678", 2345);
        ActivityController<BalanceEnquiryActivity> c = Robolectric.buildActivity(BalanceEnquiryActivity.class).setup();
        c.newIntent(CardTestSupport.tap(SimTag.of(card)));

        // Checked straight after newIntent with no wait, so the read and the start of the result
        // page must finish within that call.
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BalanceEnquiryInfoActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the started intent, so the result page is built here from that
        // intent.
        BalanceEnquiryInfoActivity info = Robolectric.buildActivity(BalanceEnquiryInfoActivity.class, next).setup().get();
        // A balance of 2345 is shown as 23.45, so the card holds hundredths of a yuan.
        assertEquals("余额：23.45元", ((TextView) info.findViewById(R.id.balance)).getText().toString());
        assertEquals("卡号：3180000012345678", ((TextView) info.findViewById(R.id.cardno)).getText().toString());
        // the records the card holds are read by commands that the code leaves blank: the list stays empty
        assertEquals(View.VISIBLE, info.findViewById(R.id.empty_view).getVisibility());

        // another card held to the result page is read in its place
        ActivityController<BalanceEnquiryInfoActivity> again = Robolectric.buildActivity(BalanceEnquiryInfoActivity.class, next).setup();
        again.newIntent(CardTestSupport.tap(SimTag.of(new SimCard("3180", "3180000087654321", 990))));
        TextView cardNo = again.get().findViewById(R.id.cardno);
        StandInServer.waitFor("the second card", () -> cardNo.getText().toString().equals("卡号：3180000087654321"));
        // 990 is shown as 9.9: the trailing zero is dropped, unlike 2345 above.
        assertEquals("余额：9.9元", ((TextView) again.get().findViewById(R.id.balance)).getText().toString());

        info.findViewById(R.id.rechage).performClick();
        Intent topup = shadowOf(info).getNextStartedActivity();
        assertEquals(GJKTopupActivity.class.getName(), topup.getComponent().getClassName());
        // The top-up is opened from the first result page, so it carries the first card's 2345 and
        // not the second card's balance.
        assertEquals(2345, ((TradeInfo) topup.getParcelableExtra("com.sollanex.tkb.EXTRA_DATA")).tradeBeforeBalance);
    }

    /** Reads the card on the balance enquiry and returns the prompt it then shows; no result page opens. */
    private static String failedRead(Tag tag) {
        ActivityController<BalanceEnquiryActivity> c = Robolectric.buildActivity(BalanceEnquiryActivity.class).setup();
        c.newIntent(CardTestSupport.tap(tag));
        // Runs the posted main-thread work so the error prompt is in place before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        return ((TextView) c.get().findViewById(R.id.tv_dialog_msg)).getText().toString();
    }

    @Test
    public void readErrorsShowTheirPrompt() {
        // card taken away in the middle of the read
        Tag removed = SimTag.of(new SimCard("3180", "3180000012345678", 2345));
        // removeAfter with 4 takes the card out of the field partway through the read; once SimTag
        // reports it absent, ShadowSimIsoDep's connect throws TagLostException.
        SimTag.removeAfter(removed, 4);
        assertEquals("请勿移动卡片  并贴紧、贴稳于手机后盖", failedRead(removed));
        // a card without IsoDep
        assertEquals("暂不支持该类卡", failedRead(SimTag.nonIsoTag(new byte[]{1, 2, 3, 4})));
        // the card refuses the balance read (locked purse)
        SimCard locked = new SimCard("3180", "3180000012345678", 2345).failNext("805C", "9303");
        // failNext makes the command beginning 805C answer 9303, and the page must show the
        // locked-card prompt.
        assertEquals("您的卡已被锁定 请联系发卡方解锁", failedRead(SimTag.of(locked)));
    }

    @Test
    public void aCardOfACityNotServedReadsButOffersNoTopup() {
        ActivityController<BalanceEnquiryActivity> c = Robolectric.buildActivity(BalanceEnquiryActivity.class).setup();
        // Prefix 9901 belongs to a city the app does not top up for; the card still reads and
        // shows its balance.
        c.newIntent(CardTestSupport.tap(SimTag.of(new SimCard("9901", "9901000012345678", 100))));
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        BalanceEnquiryInfoActivity info = Robolectric.buildActivity(BalanceEnquiryInfoActivity.class, next).setup().get();
        // 100 is shown as 1.0: one decimal place is kept even when it is zero.
        assertEquals("余额：1.0元", ((TextView) info.findViewById(R.id.balance)).getText().toString());
        TextView topup = info.findViewById(R.id.rechage);
        assertEquals("该卡暂不支持充值", topup.getText().toString());
        assertTrue(!topup.isEnabled());
    }

    @Test
    public void readerEntryOpensTopupWithTheCardOrGoesHome() {
        SimCard card = new SimCard("3180", "3180000012345678", 500);
        // ReaderActivity gets the tap as its launch intent, not through newIntent.
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, CardTestSupport.tap(SimTag.of(card))).setup().get();
        Intent topup = shadowOf(reader).getNextStartedActivity();
        assertEquals(GJKTopupActivity.class.getName(), topup.getComponent().getClassName());
        TradeInfo info = topup.getParcelableExtra("com.sollanex.tkb.EXTRA_DATA");
        assertEquals("3180000012345678", info.cardNo);
        assertEquals(500, info.tradeBeforeBalance);
        // The reader entry hands the card on to the top-up and then finishes.
        assertTrue(reader.isFinishing());

        // an unreadable card sends the reader entry home
        ReaderActivity failed = Robolectric.buildActivity(ReaderActivity.class,
                CardTestSupport.tap(SimTag.nonIsoTag(new byte[]{1, 2, 3, 4}))).setup().get();
        // A tag without IsoDep cannot be read, so the reader entry goes to HomeActivity instead of
        // a top-up.
        assertEquals(HomeActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardTappedOnHomeOpensItsTopup() {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        // Clears whatever the home screen's setup started, so the next intent checked comes from
        // the tap.
        shadowOf(c.get()).clearNextStartedActivities();
        c.newIntent(CardTestSupport.tap(SimTag.of(new SimCard("3180", "3180000012345678", 800))));
        Intent topup = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(GJKTopupActivity.class.getName(), topup.getComponent().getClassName());
        assertEquals(800, ((TradeInfo) topup.getParcelableExtra("com.sollanex.tkb.EXTRA_DATA")).tradeBeforeBalance);
        // A tap on the home screen passes a device label of 1 to the top-up.
        assertEquals(1, topup.getIntExtra("com.sollanex.tkb.EXTRA_DEV_LABLE", -1));
    }
}

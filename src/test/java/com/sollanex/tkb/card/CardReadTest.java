package com.sollanex.tkb.card;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.ui.BalanceEnquiryActivity;
import com.sollanex.tkb.ui.BalanceEnquiryInfoActivity;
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
import static org.robolectric.Shadows.shadowOf;

/** Reading a card held to the phone (NFC) on the balance enquiry. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSimIsoDep.class)
public class CardReadTest {

    @Before
    public void reset() {
        TkbApplication.intent = null;
        TkbApplication.debugMode = false;
        TkbApplication.pollMode = 1;
    }

    static Intent tap(Tag tag) {
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    @Test
    public void balanceEnquiryShowsTheTappedCardsBalance() {
        SimCard card = new SimCard("3180", "3180000012345678", 2345);
        ActivityController<BalanceEnquiryActivity> c = Robolectric.buildActivity(BalanceEnquiryActivity.class).setup();
        c.newIntent(tap(SimTag.of(card)));

        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BalanceEnquiryInfoActivity.class.getName(), next.getComponent().getClassName());
        BalanceEnquiryInfoActivity info = Robolectric.buildActivity(BalanceEnquiryInfoActivity.class, next).setup().get();
        assertEquals("余额：23.45元", ((TextView) info.findViewById(R.id.balance)).getText().toString());
        assertEquals("卡号：3180000012345678", ((TextView) info.findViewById(R.id.cardno)).getText().toString());
    }
}

/*
 * Checks the balance enquiry under Robolectric, where ShadowSimIsoDep stands in for IsoDep so card
 * commands reach a SimCard. A tag is delivered to ReadCardActivity through newIntent. The activity
 * then finishes and starts CardInfoActivity, which is built from that started intent so the test
 * can read its balance, card number and records. The same activity is also checked for its help
 * screen and for the prompts left by two failed reads. StandInServer.waitFor polls until the
 * background work settles.
 */
package com.sollanex.tkb.othercard;

import android.content.Intent;
import android.nfc.Tag;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.base.MyApplication;
import com.sollanex.tkb.btjar.helper.BtResponse;
import com.sollanex.tkb.card.ShadowSimIsoDep;
import com.sollanex.tkb.foundation.Screens;
import com.sollanex.tkb.ui.activity.card.balance.CardInfoActivity;
import com.sollanex.tkb.ui.activity.card.balance.ReadCardActivity;
import com.sollanex.tkb.ui.activity.card.topup.ListViewImageViewActivity;
import com.sollanex.tkb.utils.ConstantUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.card.SimCard;
import standin.card.SimTag;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other version's balance enquiry: a card held to ReadCardActivity, its balance and records on CardInfoActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSimIsoDep.class)
public class ReadCardTest {
    /**
     * As a JUnit rule, the server is started and stopped around each test.
     */
    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void reset() {
        // Runs before each test, so every tap below starts from the phone state OtherCardSupport
        // sets up.
        OtherCardSupport.freshPhoneWithNfc();
    }

    @Test
    public void tappedCardShowsBalanceAndRecords() {
        // The balance is in cents, so 2345 must show as 23.45元. The one added record is the one
        // row the records list must hold.
        SimCard card = new SimCard("3180", "3180000012345678", 2345)
                .addRecord(1000, 2, "000000000001", "20261201", "083000");
        // setup() runs create, start and resume, so the activity is in the foreground when the tag
        // arrives through newIntent.
        ActivityController<ReadCardActivity> c = Robolectric.buildActivity(ReadCardActivity.class).setup();
        c.newIntent(OtherCardSupport.tap(SimTag.of(card)));

        // The read happens off the main thread, and the activity finishes once it has started the
        // next screen. Finishing is therefore the signal to fetch the started intent.
        StandInServer.waitFor("the card info screen", () -> c.get().isFinishing());
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CardInfoActivity.class.getName(), next.getComponent().getClassName());
        // The info screen is built from the exact intent ReadCardActivity started, so what it
        // shows comes from that intent's extras.
        CardInfoActivity info = Robolectric.buildActivity(CardInfoActivity.class, next).setup().get();
        assertEquals("余额：23.45元", ((TextView) info.findViewById(R.id.balance)).getText().toString());
        assertEquals("卡号：3180000012345678", ((TextView) info.findViewById(R.id.cardno)).getText().toString());
        RecyclerView records = info.findViewById(R.id.records);
        assertEquals(View.VISIBLE, records.getVisibility());
        assertEquals(1, records.getAdapter().getItemCount());

        // a closed screen leaves the app's list of open screens
        c.pause().stop().destroy();
        // After destroy, the static activities list in MyApplication, read by reflection, must no
        // longer hold this activity.
        assertFalse(((List<?>) ReflectionHelpers.getStaticField(MyApplication.class, "activities")).contains(c.get()));
    }

    @Test
    public void helpShowsTheCardReadingPicturesUntilRead() {
        // Needed before performClick on the help view, whose click is bound through ButterKnife.
        Screens.enableButterKnifeClicks();
        ReadCardActivity read = Robolectric.buildActivity(ReadCardActivity.class).setup().get();
        read.findViewById(R.id.help).performClick();
        Intent help = shadowOf(read).getNextStartedActivity();
        assertEquals(ListViewImageViewActivity.class.getName(), help.getComponent().getClassName());

        ListViewImageViewActivity screen = Robolectric.buildActivity(ListViewImageViewActivity.class, help).setup().get();
        // A drawable on help_icon shows that the help screen loaded its picture.
        assertNotNull(((android.widget.ImageView) screen.findViewById(R.id.help_icon)).getDrawable());
        screen.findViewById(R.id.readed).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedReadsLeaveTheirPromptAndTheScreenOpen() {
        ActivityController<ReadCardActivity> c = Robolectric.buildActivity(ReadCardActivity.class).setup();
        TextView prompt = c.get().findViewById(R.id.tv_dialog_msg);

        // the card is taken away in the middle of the read
        Tag removed = SimTag.of(new SimCard("3180", "3180000012345678", 2345));
        // The tag stops answering after two commands, so the read breaks off part way.
        SimTag.removeAfter(removed, 2);
        c.newIntent(OtherCardSupport.tap(removed));
        StandInServer.waitFor("the card's prompt", () -> "卡片已离开,请重新贴卡".equals(prompt.getText().toString()));

        // the reader reports a card and is gone before the read's commands reach it
        c.get().onResponse(BtResponse.getInstance());
        StandInServer.waitFor("the reader's prompt", () -> "设备已经断开连接".equals(prompt.getText().toString()));

        // Drains every started intent. Any intent with a component would mean a screen opened
        // despite the failures.
        for (Intent started; (started = shadowOf(c.get()).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
        assertFalse(c.get().isFinishing());
        // After both failures the static opeCardIng flag is back to false.
        assertFalse(ConstantUtil.opeCardIng);
    }
}

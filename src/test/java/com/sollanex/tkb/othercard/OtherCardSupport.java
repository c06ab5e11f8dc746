package com.sollanex.tkb.othercard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.utils.ConstantUtil;
import com.unionpay.uppay.PayActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNfcAdapter;

import standin.server.CardApi;

import static org.robolectric.Shadows.shadowOf;

/** What the other version's card tests share: a phone with NFC on, a card tap, ordering and paying with the bank. */
final class OtherCardSupport {
    private OtherCardSupport() {
    }

    /** Clears the app's shared card state and gives the phone NFC, switched on. */
    static void freshPhoneWithNfc() {
        TkbApplication.intent = null;
        ConstantUtil.intent = null;
        ConstantUtil.opeCardIng = false;
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
    }

    /** The intent that the phone's foreground dispatch hands an activity when a card is held to it. */
    static Intent tap(Tag tag) {
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    /** ButterKnife's click debouncing is process-wide: lets the next bound click through. */
    static void enableButterKnifeClicks() {
        com.sollanex.tkb.foundation.Screens.enableButterKnifeClicks();
    }

    /** The phone's notification sound, which the load step plays on success: Robolectric's phone has none. */
    @org.robolectric.annotation.Implements(android.media.RingtoneManager.class)
    public static class NotificationSound {
        static int played;

        @org.robolectric.annotation.Implementation
        protected static android.media.Ringtone getRingtone(android.content.Context context, android.net.Uri uri) {
            return org.robolectric.shadow.api.Shadow.newInstanceOf(android.media.Ringtone.class);
        }
    }

    /** A ringtone that counts its plays. */
    @org.robolectric.annotation.Implements(android.media.Ringtone.class)
    public static class PlayedRingtone {
        @org.robolectric.annotation.Implementation
        protected void play() {
            NotificationSound.played++;
        }
    }

    /** Clicks the shown view under root whose text is the given one (a dialog's button); whether there was one. */
    static boolean click(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && root.getVisibility() == android.view.View.VISIBLE
                && text.equals(((android.widget.TextView) root).getText().toString())) {
            root.performClick();
            return true;
        }
        boolean clicked = false;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                clicked |= click(g.getChildAt(i), text);
            }
        }
        return clicked;
    }

    /**
     * On a top-up screen whose card was read: takes the amount on offer (100 yuan, preselected),
     * orders and picks the bank; returns the payment plugin's start.
     */
    static ShadowActivity.IntentForResult orderAndPickBank(Activity a) {
        RecyclerView prices = a.findViewById(R.id.amounts);
        StandInServer.waitFor("the prices", () -> prices.getAdapter() != null && prices.getAdapter().getItemCount() == 4);
        enableButterKnifeClicks();
        a.findViewById(R.id.confirm).performClick();

        RecyclerView banks = a.findViewById(R.id.bank_list);
        StandInServer.waitFor("the banks", () -> banks.getAdapter() != null && banks.getChildCount() == 1);
        banks.getChildAt(0).findViewById(R.id.bank_list_layout).performClick();
        ShadowActivity sa = shadowOf(a);
        ShadowActivity.IntentForResult[] plugin = {null};
        StandInServer.waitFor("the payment plugin", () -> {
            ShadowActivity.IntentForResult next = sa.getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && PayActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                plugin[0] = next;
            }
            return plugin[0] != null;
        });
        return plugin[0];
    }

    /** The bank reports the order paid and the plugin answers success: the load step comes up. */
    static void pay(CardApi cards, String orderNo, Activity a, ShadowActivity.IntentForResult plugin) {
        cards.paid(orderNo);
        shadowOf(a).receiveResult(plugin.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        ViewPager steps = a.findViewById(R.id.view_pager);
        StandInServer.waitFor("the load step", () -> steps.getCurrentItem() == 3);
    }

    /** The message line of the screen's step of the given class. */
    static TextView stepMessage(FragmentActivity a, Class<?> step) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (step.isInstance(f)) {
                return f.getView().findViewById(R.id.tv_dialog_msg);
            }
        }
        throw new AssertionError("no " + step.getSimpleName());
    }

    /** An order's page that offers to confirm its load with the card: its button's start of the top-up screen. */
    static Intent confirmOnItsPage(Activity page) {
        TextView status = page.findViewById(R.id.status);
        StandInServer.waitFor("the order's state", () -> "请贴卡确认".equals(status.getText().toString()));
        enableButterKnifeClicks();
        page.findViewById(R.id.next).performClick();
        return shadowOf(page).getNextStartedActivity();
    }
}

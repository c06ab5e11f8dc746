package com.sollanex.tkb.othercard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.support.v7.widget.RecyclerView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.utils.ConstantUtil;
import com.unionpay.uppay.PayActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNfcAdapter;

import static org.robolectric.Shadows.shadowOf;

/** What the other version's card tests share: a phone with NFC on, a card tap, paying an order with the bank. */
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

    /** Confirms the amount chosen on the amount step and picks the one bank offered: returns the payment plugin's start. */
    static ShadowActivity.IntentForResult payWithTheBank(Activity a) {
        enableButterKnifeClicks();
        a.findViewById(R.id.confirm).performClick();
        RecyclerView banks = a.findViewById(R.id.bank_list);
        StandInServer.waitFor("the banks", () -> banks.getAdapter() != null && banks.getChildCount() == 1);
        banks.getChildAt(0).findViewById(R.id.bank_list_layout).performClick();
        ShadowActivity.IntentForResult[] plugin = new ShadowActivity.IntentForResult[1];
        StandInServer.waitFor("the payment plugin", () -> {
            ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && PayActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                plugin[0] = next;
            }
            return plugin[0] != null;
        });
        return plugin[0];
    }

    /** ButterKnife's click debouncing is process-wide: lets the next bound click through. */
    static void enableButterKnifeClicks() {
        try {
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener")
                    .getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
}

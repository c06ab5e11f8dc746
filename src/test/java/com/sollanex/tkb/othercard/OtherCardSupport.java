package com.sollanex.tkb.othercard;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.utils.ConstantUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import static org.robolectric.Shadows.shadowOf;

/** What the other version's card tests share: a phone with NFC on and a card tap. */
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
}

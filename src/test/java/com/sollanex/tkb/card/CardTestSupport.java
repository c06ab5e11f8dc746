package com.sollanex.tkb.card;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.ui.TkbApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import standin.server.Store;

import static org.robolectric.Shadows.shadowOf;

/** What the card tests share: a phone with NFC on, a card tap, a signed-in user. */
public final class CardTestSupport {
    private CardTestSupport() {
    }

    /** Clears the app's shared card state and gives the phone NFC, switched on. */
    public static void freshPhoneWithNfc() {
        TkbApplication.intent = null;
        TkbApplication.debugMode = false;
        TkbApplication.pollMode = 1;
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
    }

    /** The intent that the phone's foreground dispatch hands an activity when a card is held to it. */
    public static Intent tap(Tag tag) {
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    /** A user known to the server and signed in on the phone, as a login leaves them. */
    public static Store.User signIn(StandInServer server, String phone) {
        Store.User u = new Store.User();
        u.phone = phone;
        u.password = "";
        u.loginId = "login-" + phone;
        server.server.store.users.put(phone, u);
        RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).edit()
                .putString(UserPreference.KEY_USERNAME, phone).putString(UserPreference.KEY_UID, u.uid)
                .putString(UserPreference.LOGIN_ID, u.loginId).commit();
        return u;
    }
}

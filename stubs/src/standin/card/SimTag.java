package standin.card;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.os.Bundle;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the NFC field between the phone and a {@link SimCard}: makes the android.nfc.Tag
 * that the system hands an activity when the card is held to the phone (techs IsoDep and NfcA, the
 * card's UID as id) and carries each IsoDep APDU to the card. A card taken away before an APDU makes
 * the APDU fail with TagLostException, as the NFC stack does. A tag made with {@link #nonIsoTag}
 * has no IsoDep (a card the app can't talk to). Under Robolectric a shadow of IsoDep (in the tests)
 * calls {@link #transceive}.
 */
public final class SimTag {

    private static final int NFC_A = 1, ISO_DEP = 3, MIFARE_CLASSIC = 8;
    private static final Map<Tag, SimTag> TAGS = new WeakHashMap<>();

    public final SimCard card;
    private int left = Integer.MAX_VALUE;

    private SimTag(SimCard card) {
        this.card = card;
    }

    /** The tag of the card held to the phone. */
    public static Tag of(SimCard card) {
        Bundle iso = new Bundle();
        iso.putByteArray("histbytes", new byte[0]);
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x20);
        nfcA.putByteArray("atqa", new byte[]{0x04, 0x00});
        Tag tag = Tag.createMockTag(card.uid, new int[]{ISO_DEP, NFC_A}, new Bundle[]{iso, nfcA}, 0);
        synchronized (TAGS) {
            TAGS.put(tag, new SimTag(card));
        }
        return tag;
    }

    /** A tag of a card that offers no IsoDep (e.g. a MIFARE Classic card). */
    public static Tag nonIsoTag(byte[] uid) {
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x08);
        nfcA.putByteArray("atqa", new byte[]{0x04, 0x00});
        return Tag.createMockTag(uid, new int[]{NFC_A, MIFARE_CLASSIC}, new Bundle[]{nfcA, new Bundle()}, 0);
    }

    /** The field state of a tag made here, or null. */
    public static SimTag get(Tag tag) {
        synchronized (TAGS) {
            return TAGS.get(tag);
        }
    }

    /** The card is taken away after it has answered the given number of further APDUs. */
    public static void removeAfter(Tag tag, int apdus) {
        get(tag).left = apdus;
    }

    /** Whether the card is still in the field. */
    public synchronized boolean present() {
        return left > 0;
    }

    /** Carries one APDU to the card and its answer back. */
    public byte[] transceive(byte[] apdu) throws IOException {
        synchronized (this) {
            if (left <= 0) {
                throw new TagLostException("Tag was lost.");
            }
            left--;
        }
        return card.transceive(apdu);
    }
}

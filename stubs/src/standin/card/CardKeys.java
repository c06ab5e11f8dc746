package standin.card;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the card issuer's keys, which cannot be had here: the key derivation and the MACs
 * that the simulated card ({@link SimCard}) and the server stand-in share. Each card's load,
 * purchase and TAC keys are diversified from a stand-in master key by the card number
 * (3DES of the number and of its complement); a session key is 3DES of the card's random number,
 * its counter and "8000" (load) or the terminal's serial (purchase); a MAC is the DES CBC-MAC of
 * the data padded with 80 00.., first four bytes.
 */
public final class CardKeys {

    /** Key kinds, as the key index byte of INITIALIZE names them. */
    public static final int LOAD = 1, PURCHASE = 2, TAC = 3;

    private static final byte[] MASTER = hex("5374616E64496E4D6173746572303031");

    private CardKeys() {
    }

    /** The card's own 16-byte key of a kind, diversified from the master key by its 8-byte number. */
    public static byte[] cardKey(String cardNo, int kind) {
        byte[] master = MASTER.clone();
        master[15] ^= (byte) kind;
        byte[] no = hex(cardNo);
        byte[] inv = new byte[8];
        for (int i = 0; i < 8; i++) {
            inv[i] = (byte) ~no[i];
        }
        return concat(des3(master, no), des3(master, inv));
    }

    /** Session key for a load: 3DES(load key, random || online counter || 8000). */
    public static byte[] loadSessionKey(String cardNo, byte[] random, byte[] counter) {
        return des3(cardKey(cardNo, LOAD), concat(random, counter, hex("8000")));
    }

    /** Session key for a purchase: 3DES(purchase key, random || offline counter || terminal serial low 2 bytes). */
    public static byte[] purchaseSessionKey(String cardNo, byte[] random, byte[] counter, byte[] terminalSerial) {
        return des3(cardKey(cardNo, PURCHASE), concat(random, counter, Arrays.copyOfRange(terminalSerial, 2, 4)));
    }

    /** MAC1 of a load: over balance before, amount, type 02 and terminal. */
    public static byte[] loadMac1(byte[] session, int balance, int amount, byte[] terminal) {
        return mac(session, concat(int4(balance), int4(amount), new byte[]{0x02}, terminal));
    }

    /** MAC2 of a load: over amount, type 02, terminal, date and time. */
    public static byte[] loadMac2(byte[] session, int amount, byte[] terminal, byte[] date, byte[] time) {
        return mac(session, concat(int4(amount), new byte[]{0x02}, terminal, date, time));
    }

    /** MAC1 of a purchase (the terminal's): over amount, type 06, terminal, date and time. */
    public static byte[] purchaseMac1(byte[] session, int amount, byte[] terminal, byte[] date, byte[] time) {
        return mac(session, concat(int4(amount), new byte[]{0x06}, terminal, date, time));
    }

    /** MAC2 of a purchase (the card's): over amount. */
    public static byte[] purchaseMac2(byte[] session, int amount) {
        return mac(session, int4(amount));
    }

    /** TAC of a trade: over amount, type, terminal, date and time, with the card's TAC key halves XORed. */
    public static byte[] tac(String cardNo, int amount, int type, byte[] terminal, byte[] date, byte[] time) {
        byte[] k = cardKey(cardNo, TAC);
        byte[] key = new byte[8];
        for (int i = 0; i < 8; i++) {
            key[i] = (byte) (k[i] ^ k[i + 8]);
        }
        return mac(key, concat(int4(amount), new byte[]{(byte) type}, terminal, date, time));
    }

    /** DES CBC-MAC (zero IV) of the data padded with 80 00.., first four bytes. */
    public static byte[] mac(byte[] key8, byte[] data) {
        int len = (data.length / 8 + 1) * 8;
        byte[] padded = Arrays.copyOf(data, len);
        padded[data.length] = (byte) 0x80;
        try {
            Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
            des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key8, 8), "DES"));
            byte[] block = new byte[8];
            for (int i = 0; i < len; i += 8) {
                for (int j = 0; j < 8; j++) {
                    block[j] ^= padded[i + j];
                }
                block = des.doFinal(block);
            }
            return Arrays.copyOf(block, 4);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] des3(byte[] key16, byte[] block8) {
        try {
            byte[] k = concat(key16, Arrays.copyOf(key16, 8));
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
            return c.doFinal(block8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] int4(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    public static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    public static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
    }
}

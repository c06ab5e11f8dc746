package standin.card;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a city transit CPU card (a device that cannot be had here). It keeps its own files:
 * in the master file 3F00 the 0005 file, in the application 3F01 (also selectable by its AID) the
 * 0015 issuer file, the 0016 holder file, the 0018 cyclic trade records and the 001B last-trade
 * record; its purse balance and counters. It answers each APDU by the card rules: SELECT by file id
 * or AID, READ BINARY (by SFI or the selected file), READ RECORD, GET BALANCE, INITIALIZE FOR
 * LOAD / PURCHASE, CREDIT FOR LOAD and DEBIT FOR PURCHASE with the MACs of {@link CardKeys}
 * (shared with the server stand-in). A command it does not know gets 6D00, a short one 6700.
 */
public class SimCard {

    /** One trade as the 0018 file keeps it (23 bytes). */
    public static class Record {
        public final int seq, amount, type;
        public final byte[] terminal, date, time;

        Record(int seq, int amount, int type, byte[] terminal, byte[] date, byte[] time) {
            this.seq = seq;
            this.amount = amount;
            this.type = type;
            this.terminal = terminal;
            this.date = date;
            this.time = time;
        }

        byte[] bytes() {
            return CardKeys.concat(new byte[]{(byte) (seq >> 8), (byte) seq}, new byte[3], CardKeys.int4(amount),
                    new byte[]{(byte) type}, terminal, date, time);
        }
    }

    public static final String MF = "3F00", ADF = "3F01";
    public static final String AID = "A00000000386980701";

    public final String cardNo;
    public final byte[] uid;
    public int balance;
    public int onlineCounter, offlineCounter;
    /** 0018 records, newest first; the card keeps ten. */
    public final LinkedList<Record> records = new LinkedList<>();
    /** Files by DF and file id. */
    private final Map<String, byte[]> files = new HashMap<>();
    /** Every APDU received, in hex, for a reader of the log. */
    public final List<String> received = new ArrayList<>();

    private String df = MF;
    private String ef;
    private final SecureRandom rnd = new SecureRandom();
    // state of a pending INITIALIZE
    private int pending; // 0 none, 1 load, 2 purchase
    private int pendingAmount;
    private byte[] pendingTerminal, pendingRandom, pendingCounter;
    /** A status word that the next command matching {@link #failOn} gets instead of its answer. */
    private String failOn, failSw;

    /**
     * A card of the given city (CSDM, 4 hex digits) whose number (8 bytes, 16 hex digits) and
     * balance (fen) are given; valid from a year ago to ten years on.
     */
    public SimCard(String cityCode, String cardNo, int balance) {
        this.cardNo = cardNo;
        this.balance = balance;
        this.uid = CardKeys.hex(cardNo.substring(8));
        java.time.LocalDate today = java.time.LocalDate.now();
        String from = today.minusYears(1).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        String to = today.plusYears(10).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        // 0015: issuer (2) city (2) trade (2) deposit flag (2) enable flag, version, interconnection (2),
        // application serial = card number (8), start and expiry dates (4+4), card type, sub type
        files.put(ADF + "0015", CardKeys.hex("0001" + cityCode + "0000" + "0000" + "01" + "01" + "0000"
                + cardNo + from + to + "01" + "00"));
        files.put(ADF + "0016", new byte[55]);
        files.put(MF + "0005", CardKeys.hex("0001" + cityCode + "0000" + cardNo + "0000000000000000"));
        files.put(ADF + "001B", new byte[27]);
    }

    /** Makes the next command whose hex starts with the prefix answer the status word instead. */
    public SimCard failNext(String apduPrefix, String sw) {
        failOn = apduPrefix.toUpperCase();
        failSw = sw;
        return this;
    }

    /** Adds a past trade to the 0018 file (amount in fen, type 02 load / 06 purchase). */
    public SimCard addRecord(int amount, int type, String terminal, String date, String time) {
        addRecord(new Record(records.size() + 1, amount, type, CardKeys.hex(terminal), CardKeys.hex(date), CardKeys.hex(time)));
        return this;
    }

    private void addRecord(Record r) {
        records.addFirst(r);
        while (records.size() > 10) {
            records.removeLast();
        }
    }

    /** Answers one APDU with its data and status word. */
    public synchronized byte[] transceive(byte[] apdu) {
        String cmd = CardKeys.hex(apdu);
        received.add(cmd);
        if (failOn != null && cmd.startsWith(failOn)) {
            String sw = failSw;
            failOn = null;
            return CardKeys.hex(sw);
        }
        if (apdu.length < 4) {
            return sw("6700");
        }
        int cla = apdu[0] & 0xff, ins = apdu[1] & 0xff, p1 = apdu[2] & 0xff, p2 = apdu[3] & 0xff;
        byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, Math.min(apdu.length, 5 + (apdu[4] & 0xff))) : new byte[0];
        if (cla == 0x00 && ins == 0xA4) {
            return select(p1, data);
        }
        if (cla == 0x00 && ins == 0xB0) {
            return readBinary(p1, p2, apdu.length > 4 ? apdu[4] & 0xff : 0);
        }
        if (cla == 0x00 && ins == 0xB2) {
            return readRecord(p1, p2);
        }
        if (cla == 0x80 && ins == 0x5C) {
            if (!ADF.equals(df)) {
                return sw("6985");
            }
            return ok(CardKeys.int4(balance));
        }
        if (cla == 0x80 && ins == 0x50) {
            return initialize(p1, data);
        }
        if (cla == 0x80 && ins == 0x52) {
            return creditForLoad(data);
        }
        if (cla == 0x80 && ins == 0x54) {
            return debitForPurchase(data);
        }
        if (cla == 0x80 && ins == 0xCA) {
            return sw("6A88");
        }
        return sw("6D00");
    }

    private byte[] select(int p1, byte[] data) {
        pending = 0;
        String id = CardKeys.hex(data);
        if (p1 == 0x04) {
            if (AID.equals(id)) {
                df = ADF;
                ef = null;
                return sw("9000");
            }
            return sw("6A82");
        }
        if (data.length != 2) {
            return sw("6700");
        }
        if (MF.equals(id) || ADF.equals(id)) {
            df = id;
            ef = null;
            return sw("9000");
        }
        if (files.containsKey(df + id) || ("0018".equals(id) && ADF.equals(df))) {
            ef = id;
            return sw("9000");
        }
        return sw("6A82");
    }

    private byte[] readBinary(int p1, int p2, int le) {
        String id = ef;
        int offset = p2;
        if ((p1 & 0x80) != 0) {
            id = String.format("%04X", p1 & 0x1f);
        } else {
            offset = (p1 << 8) | p2;
        }
        byte[] file = id == null ? null : files.get(df + id);
        if (file == null) {
            return sw("6A82");
        }
        if (offset > file.length) {
            return sw("6B00");
        }
        int n = le == 0 ? file.length - offset : le;
        if (offset + n > file.length) {
            return sw("6700");
        }
        return ok(Arrays.copyOfRange(file, offset, offset + n));
    }

    private byte[] readRecord(int p1, int p2) {
        if ((p2 & 0x07) != 0x04) {
            return sw("6A86");
        }
        String id = (p2 >> 3) == 0 ? ef : String.format("%04X", p2 >> 3);
        if (!ADF.equals(df) || id == null) {
            return sw("6A82");
        }
        if ("0018".equals(id)) {
            if (p1 < 1 || p1 > records.size()) {
                return sw("6A83");
            }
            return ok(records.get(p1 - 1).bytes());
        }
        byte[] file = files.get(df + id);
        if (file == null) {
            return sw("6A82");
        }
        if (p1 != 1) {
            return sw("6A83");
        }
        return ok(file);
    }

    // 8050 P1 00 load / 01 purchase, P2 02 purse; data: key index, amount (4), terminal (6)
    private byte[] initialize(int p1, byte[] data) {
        pending = 0;
        if (!ADF.equals(df)) {
            return sw("6985");
        }
        if (data.length != 11) {
            return sw("6700");
        }
        int amount = (int) CardKeysInt.u4(data, 1);
        byte[] terminal = Arrays.copyOfRange(data, 5, 11);
        byte[] random = new byte[4];
        rnd.nextBytes(random);
        if (p1 == 0x00) {
            byte[] counter = {(byte) (onlineCounter >> 8), (byte) onlineCounter};
            byte[] session = CardKeys.loadSessionKey(cardNo, random, counter);
            byte[] mac1 = CardKeys.loadMac1(session, balance, amount, terminal);
            remember(1, amount, terminal, random, counter);
            return ok(CardKeys.concat(CardKeys.int4(balance), counter, new byte[]{0x01, 0x00}, random, mac1));
        }
        if (p1 == 0x01) {
            if (amount > balance) {
                return sw("9401");
            }
            byte[] counter = {(byte) (offlineCounter >> 8), (byte) offlineCounter};
            remember(2, amount, terminal, random, counter);
            return ok(CardKeys.concat(CardKeys.int4(balance), counter, new byte[3], new byte[]{0x01, 0x00}, random));
        }
        return sw("6A86");
    }

    private void remember(int kind, int amount, byte[] terminal, byte[] random, byte[] counter) {
        pending = kind;
        pendingAmount = amount;
        pendingTerminal = terminal;
        pendingRandom = random;
        pendingCounter = counter;
    }

    // 8052 0000 0B: date (4), time (3), MAC2 (4)
    private byte[] creditForLoad(byte[] data) {
        if (pending != 1) {
            return sw("6985");
        }
        if (data.length != 11) {
            return sw("6700");
        }
        pending = 0;
        byte[] date = Arrays.copyOfRange(data, 0, 4), time = Arrays.copyOfRange(data, 4, 7);
        byte[] session = CardKeys.loadSessionKey(cardNo, pendingRandom, pendingCounter);
        if (!Arrays.equals(CardKeys.loadMac2(session, pendingAmount, pendingTerminal, date, time), Arrays.copyOfRange(data, 7, 11))) {
            return sw("9302");
        }
        balance += pendingAmount;
        onlineCounter++;
        byte[] tac = CardKeys.tac(cardNo, pendingAmount, 2, pendingTerminal, date, time);
        trade(pendingAmount, 2, pendingTerminal, date, time, tac);
        return ok(tac);
    }

    // 8054 0100 0F: terminal serial (4), date (4), time (3), MAC1 (4)
    private byte[] debitForPurchase(byte[] data) {
        if (pending != 2) {
            return sw("6985");
        }
        if (data.length != 15) {
            return sw("6700");
        }
        pending = 0;
        byte[] serial = Arrays.copyOfRange(data, 0, 4), date = Arrays.copyOfRange(data, 4, 8), time = Arrays.copyOfRange(data, 8, 11);
        byte[] session = CardKeys.purchaseSessionKey(cardNo, pendingRandom, pendingCounter, serial);
        if (!Arrays.equals(CardKeys.purchaseMac1(session, pendingAmount, pendingTerminal, date, time), Arrays.copyOfRange(data, 11, 15))) {
            return sw("9302");
        }
        balance -= pendingAmount;
        offlineCounter++;
        byte[] tac = CardKeys.tac(cardNo, pendingAmount, 6, pendingTerminal, date, time);
        trade(pendingAmount, 6, pendingTerminal, date, time, tac);
        return ok(CardKeys.concat(tac, CardKeys.purchaseMac2(session, pendingAmount)));
    }

    private void trade(int amount, int type, byte[] terminal, byte[] date, byte[] time, byte[] tac) {
        int seq = type == 2 ? onlineCounter : offlineCounter;
        addRecord(new Record(seq, amount, type, terminal, date, time));
        byte[] after = CardKeys.int4(balance);
        files.put(ADF + "001B", CardKeys.concat(new byte[]{(byte) (seq >> 8), (byte) seq}, Arrays.copyOfRange(after, 1, 4),
                CardKeys.int4(amount), new byte[]{(byte) type}, terminal, date, time, tac));
    }

    private static byte[] ok(byte[] data) {
        return CardKeys.concat(data, CardKeys.hex("9000"));
    }

    private static byte[] sw(String sw) {
        return CardKeys.hex(sw);
    }

    private static final class CardKeysInt {
        static long u4(byte[] b, int off) {
            return ((b[off] & 0xffL) << 24) | ((b[off + 1] & 0xffL) << 16) | ((b[off + 2] & 0xffL) << 8) | (b[off + 3] & 0xffL);
        }
    }
}

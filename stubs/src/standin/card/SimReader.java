package standin.card;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Bluetooth card reader (a device that cannot be had here), holding a
 * {@link SimCard} or none. It answers the reader commands the app's btjar helpers send: 62 card
 * info (data: card kind 02 for a CPU card), 6A01 extra info (kind, ATQA, UID length, UID), 6E
 * select, and 6F APDU pass-through to the card; on the classic link a card reply longer than one
 * frame is announced with 61 Le and fetched with GET RESPONSE (6F 00C00000 Le), BLE carries it
 * whole in its frames. A reply is [frames][command+1][reader status word][data]; with no card
 * the reader answers 6A82 to every command but 6E. Over BLE a message travels in frames of up to
 * 20 bytes: the first begins with the count of frames that follow, each following one with "cK" (K
 * its number); {@link #onBleFrame} gathers the written frames and returns the reply frames to
 * notify; {@link #serveClassic} answers over the RFCOMM socket's streams.
 */
public class SimReader {

    public final String name;
    public final String address;
    public SimCard card;
    /** Every reader command received, in hex. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    private byte[] pending;
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private int framesLeft = -1;

    public SimReader(String name, String address) {
        this.name = name;
        this.address = address;
    }

    /** Answers one reader command (without transport framing); BLE carries a long card reply whole in its frames. */
    public synchronized byte[] answer(byte[] command) {
        return answer(command, Integer.MAX_VALUE);
    }

    /** As {@link #answer(byte[])}; a card reply longer than {@code whole} bytes is announced with 61 Le. */
    private synchronized byte[] answer(byte[] command, int whole) {
        received.add(CardKeys.hex(command));
        int op = command[0] & 0xff;
        byte seq = (byte) (op + 1);
        if (op == 0x6E) {
            return reply(seq, "9000", new byte[0]);
        }
        if (card == null) {
            return reply(seq, "6A82", new byte[0]);
        }
        if (op == 0x62) {
            return reply(seq, "9000", new byte[]{0x02});
        }
        if (op == 0x6A && command.length > 1 && command[1] == 0x01) {
            return reply(seq, "9000", CardKeys.concat(CardKeys.hex("020400"), new byte[]{(byte) card.uid.length}, card.uid));
        }
        if (op == 0x6F) {
            byte[] apdu = Arrays.copyOfRange(command, 1, command.length);
            if (pending != null && apdu.length == 5 && (apdu[1] & 0xff) == 0xC0) {
                byte[] r = pending;
                pending = null;
                return reply(seq, "9000", r);
            }
            byte[] r = card.transceive(apdu);
            if (r.length > whole) {
                pending = r;
                return reply(seq, "9000", new byte[]{0x61, (byte) r.length});
            }
            return reply(seq, "9000", r);
        }
        return reply(seq, "6D00", new byte[0]);
    }

    private static byte[] reply(byte seq, String sw, byte[] data) {
        return CardKeys.concat(new byte[]{0x00, seq}, CardKeys.hex(sw), data);
    }

    /**
     * Serves the classic (RFCOMM SPP) link until it closes: each message the app writes is "00"
     * followed by the reader command; each answer is written back whole.
     */
    public void serveClassic(java.io.InputStream fromApp, java.io.OutputStream toApp) {
        byte[] buf = new byte[512];
        try {
            int n;
            while ((n = fromApp.read(buf)) > 0) {
                Thread.sleep(5);
                while (fromApp.available() > 0 && n < buf.length) {
                    n += fromApp.read(buf, n, buf.length - n);
                }
                if (n > 1) {
                    toApp.write(answer(Arrays.copyOfRange(buf, 1, n), 16));
                    toApp.flush();
                }
            }
        } catch (java.io.IOException | InterruptedException e) {
            // link closed
        }
    }

    /**
     * Takes one frame the app wrote to the reader's characteristic; once the message is whole,
     * answers it and returns the reply's frames, else an empty list.
     */
    public synchronized List<byte[]> onBleFrame(byte[] frame) {
        if (framesLeft < 0) {
            incoming.reset();
            framesLeft = frame[0] & 0xff;
            incoming.write(frame, 1, frame.length - 1);
        } else {
            incoming.write(frame, 1, frame.length - 1);
            framesLeft--;
        }
        if (framesLeft > 0) {
            return new ArrayList<>();
        }
        framesLeft = -1;
        byte[] reply = answer(incoming.toByteArray());
        List<byte[]> frames = new ArrayList<>();
        int n = reply.length <= 20 ? 0 : (reply.length - 20 + 18) / 19;
        reply[0] = (byte) n;
        frames.add(Arrays.copyOfRange(reply, 0, Math.min(20, reply.length)));
        for (int k = 1, off = 20; off < reply.length; k++, off += 19) {
            frames.add(CardKeys.concat(new byte[]{(byte) (0xC0 | k)}, Arrays.copyOfRange(reply, off, Math.min(off + 19, reply.length))));
        }
        return frames;
    }
}

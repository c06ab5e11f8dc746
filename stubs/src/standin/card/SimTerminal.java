package standin.card;

/**
 * Stand-in for a shared top-up terminal (a device that cannot be had here): a {@link SimReader}
 * standing in a public place with a card in its slot, reached over BLE as the reader is. Besides
 * the reader commands it takes a card APDU as it comes (its class byte 00 or 80 is no reader
 * command) and answers with the card's whole reply, status word included, behind the reader's
 * status word 9000.
 */
public class SimTerminal extends SimReader {

    public SimTerminal(String name, String address) {
        super(name, address);
    }

    @Override
    public synchronized byte[] answer(byte[] command) {
        int cla = command[0] & 0xff;
        if (card == null || (cla != 0x00 && cla != 0x80)) {
            return super.answer(command);
        }
        received.add(CardKeys.hex(command));
        return CardKeys.concat(new byte[]{0x00, (byte) (cla + 1)}, CardKeys.hex("9000"), card.transceive(command));
    }
}

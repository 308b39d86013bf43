package unnamed;

/**
 * Turns text and numbers into the bytes of the record store and back, writes numbers into texts,
 * and hands sound requests to the game's MIDI player.
 */
public class ByteCodec {

    /**
     * Made on first use; only getInstance creates it.
     */
    private static ByteCodec instance;

    public static ByteCodec getInstance() {
        if (instance == null) {
            instance = new ByteCodec();
        }
        return instance;
    }

    public byte[] toBytes(String text) {
        try {
            // UTF-8 keeps names such as "Zoë 7" intact. The platform default is used only when
            // UTF-8 is unsupported.
            return text.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException ex) {
            return text.getBytes();
        }
    }

    public String toText(byte[] data) {
        // The record store gives null for an empty record, such as an empty password.
        if (data == null) {
            return "";
        }
        try {
            return new String(data, "UTF-8");
        } catch (java.io.UnsupportedEncodingException ex) {
            return new String(data);
        }
    }

    /**
     * Reads length bytes big-endian, so 4 bytes give a signed int.
     */
    public int readValue(byte[] data, int offset, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            // The mask stops a negative byte from spreading its sign: FF FF with length 2 gives
            // 65535, while four FF bytes give -1.
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    /**
     * Writes the low length bytes of value big-endian and returns the offset after them.
     */
    public int writeValue(byte[] data, int offset, long value, int length) {
        for (int i = length - 1; i >= 0; i--) {
            // Only the low 8 bits of each step are kept, and bytes above length are dropped:
            // 0x1234 with length 1 stores 0x34.
            data[offset + i] = (byte) value;
            value >>= 8;
        }
        return offset + length;
    }

    public void play(int sound, int loops) {
        Game.getInstance().midi.playSound(sound, loops);
    }

    /**
     * Keeps the first start characters of target and appends value, zero-padded to digits.
     */
    public void writeNumber(StringBuffer target, int value, int start, int digits) {
        String number = String.valueOf(value);
        // A number longer than digits is not cut: 700 with 6 digits gives "000700", while 1234567
        // stays whole.
        target.setLength(start);
        for (int i = number.length(); i < digits; i++) {
            target.append('0');
        }
        target.append(number);
    }

    /**
     * Called each tick: once the canvas is shown again, the music carries on.
     */
    public void poll() {
        Game game = Game.getInstance();
        if (game.resumed) {
            // The flag is cleared first, so each return to the canvas resumes the music once.
            game.resumed = false;
            game.midi.resume();
        }
    }
}

package unnamed;

/**
 * The save format's encoding of the profile name and password: each character as 4 hex digits.
 */
public class StringCodec {

    public String encode(String text) {
        // 'Z' becomes "005a", so a 5-character name takes 20 hex digits.
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            // The extra high digit keeps the leading zeros; it is cut off again.
            out.append(Integer.toHexString(0x10000 | text.charAt(i)).substring(1));
        }
        return out.toString();
    }

    public String decode(String text) {
        StringBuffer out = new StringBuffer();
        // A trailing group of fewer than 4 digits is dropped, and non-hex digits make parseInt
        // throw.
        for (int i = 0; i + 4 <= text.length(); i += 4) {
            out.append((char) Integer.parseInt(text.substring(i, i + 4), 16));
        }
        return out.toString();
    }
}

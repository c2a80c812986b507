package esign;

abstract public class XorStringSink extends PlaceholderPattern {
    public int width;

    public XorStringSink(int width) {
        this.width = width;
    }

    abstract public void write(byte[] data);

    public final void writeString(String s) {
        write(xorEncode(s));
    }

    /**
     * Folds the characters of s by XOR into a buffer of width bytes,
     * or of the string's length when width is 0.
     */
    public final byte[] xorEncode(String s) {
        byte[] data;
        if (width == 0) {
            // Width 0 gives each character its own byte, and an empty string gives an empty array.
            data = new byte[s.length()];
        } else {
            data = new byte[width];
        }
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) 0;
        }
        for (int i = 0, strPtr = 0; strPtr < s.length();) {
            // Only the low 8 bits of each char are kept. With width 2, the characters at positions
            // 0 and 2 fold into byte 0.
            data[i] = (byte) (data[i] ^ (byte) s.charAt(strPtr++));
            i = (i + 1) % data.length;
        }
        return data;
    }
}

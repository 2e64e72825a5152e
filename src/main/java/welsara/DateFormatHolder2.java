/*
 * Gives each thread its own SimpleDateFormat built from one pattern, because SimpleDateFormat is
 * not thread-safe. The pattern is decoded once when the class loads, and ThreadLocal calls
 * initialValue the first time each thread calls get.
 */
package welsara;

import java.text.SimpleDateFormat;

final class DateFormatHolder2 extends ThreadLocal<SimpleDateFormat> {
    private static final transient String pattern;

    protected static transient String marker = "";

    static {
        while (!DateFormatHolder2.class.getName().endsWith("")) {}

        // XOR-decodes the stored pattern in place
        char[] chars = "".toCharArray();
        int length = chars.length;
        int i = 0;
        if (length > 0) do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 118;
                    break;
                case 4:
                    key = 123;
                    break;
                case 5:
                    key = 18;
                    break;
                default:
                    key = 56;
                    break;
            }
            // Each char is XORed with 96 ^ key, with key cycling over seven values by index mod 7.
            chars[i] = (char) (chars[i] ^ (96 ^ key));
            i++;
        } while (i < length);

        // Interning means every thread's formatter is built from one shared pattern instance.
        pattern = new String(chars).intern();
    }

    /**
     * Runs once per thread, so no formatter is shared between threads while it parses or formats.
     */
    @Override
    protected final SimpleDateFormat initialValue() {
        return new SimpleDateFormat(pattern);
    }
}

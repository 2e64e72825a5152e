/*
 * Gives each thread its own SimpleDateFormat, built lazily by the owning Settings from the
 * date-format message key and a pattern computed once at class load. SimpleDateFormat is not
 * thread-safe, so the ThreadLocal keeps one separate instance per thread instead of sharing one.
 */
package welsara;

import java.text.SimpleDateFormat;

final class DateFormatHolder extends ThreadLocal {
    static {
        final char[] chars = "".toCharArray();
        int i = 0;
        // each character is XORed with 28 and a key that cycles every seven positions
        if (chars.length > 0) do {
            final int key;
            switch (i % 7) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 95;
                    break;
                case 4:
                    key = 120;
                    break;
                case 5:
                    key = 73;
                    break;
                default:
                    key = 51;
                    break;
            }
            // Both operands are folded into a single mask per position, so the key table alone
            // sets the cycle.
            chars[i] = (char) (chars[i] ^ (28 ^ key));
            i++;
        } while (i < chars.length);
        // Interning makes the pattern the pooled canonical String instance.
        datePattern = new String(chars).intern();
    }

    protected final transient Settings owner;
    private static final transient String datePattern;
    protected static transient String label;
    protected static transient String code;

    /**
     * Format creation is delegated to this owner on each thread's first use.
     */
    DateFormatHolder(final Settings owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final SimpleDateFormat initialValue() {
        return this.owner.createFormat(MessageKey.DATE_FORMAT, DateFormatHolder.datePattern);
    }

    static {
        DateFormatHolder.label = "";
        DateFormatHolder.code = "";
    }
}

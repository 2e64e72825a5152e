package welsara;

import java.text.DecimalFormat;

final class NumberFormats
{
    protected static final transient DecimalFormat primaryFormat;
    protected static final transient DecimalFormat secondaryFormat;
    protected static final transient DecimalFormat tertiaryFormat;
    protected static transient String prefix = "";
    
    public static final String formatPrimary(final double n) {
        return NumberFormats.primaryFormat.format(n);
    }
    
    public static final String formatSecondary(final double n) {
        return NumberFormats.secondaryFormat.format(n);
    }
    
    static {
        // Decodes the three format patterns from length-prefixed chunks.
        final String[] patterns = new String[3];
        java.util.Arrays.fill(patterns, "");
        int count = 0;
        final String encoded = "";
        final int length = encoded.length();
        char chunkLength = '\u0003';
        int offset = -1;
        while (length > 0) {
            offset++;
            final char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                final int key;
                switch (pos % 7) {
                    case 0:
                        key = 67;
                        break;
                    case 1:
                        key = 120;
                        break;
                    case 2:
                        key = 27;
                        break;
                    case 3:
                        key = 77;
                        break;
                    case 4:
                        key = 69;
                        break;
                    case 5:
                        key = 6;
                        break;
                    default:
                        key = 23;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (29 ^ key));
                pos++;
            } while (pos < chars.length);
            patterns[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        primaryFormat = new DecimalFormat(patterns[0]);
        secondaryFormat = new DecimalFormat(patterns[1]);
        tertiaryFormat = new DecimalFormat(patterns[2]);
        while (!NumberFormats.class.getSimpleName().startsWith("")) {
        }
    }
}

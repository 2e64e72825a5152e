package welsara;

import java.text.SimpleDateFormat;

final class DateFormatLocal extends ThreadLocal
{
    protected final transient Settings settings;
    private static final transient String pattern;
    
    static {
        final char[] charArray = "".toCharArray();
        final int length = charArray.length;
        int index = 0;
        // XOR-decodes the characters in place
        if (length > 0) do {
            char mask;
            switch (index % 7) {
                case 0: {
                    mask = 'N';
                    break;
                }
                case 1: {
                    mask = 'N';
                    break;
                }
                case 2: {
                    mask = 'q';
                    break;
                }
                case 3: {
                    mask = 'E';
                    break;
                }
                case 4: {
                    mask = 'q';
                    break;
                }
                case 5: {
                    mask = 'U';
                    break;
                }
                default: {
                    mask = '\u0002';
                    break;
                }
            }
            charArray[index] = (char)(charArray[index] ^ ('V' ^ mask));
            ++index;
        } while (index < length);
        pattern = new String(charArray).intern();
    }
    
    DateFormatLocal(final Settings settings) {
        super();
        this.settings = settings;
    }
    
    @Override
    protected final SimpleDateFormat initialValue() {
        return this.settings.createFormat(MessageKey.DATE_FORMAT, DateFormatLocal.pattern);
    }
}

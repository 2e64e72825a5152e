/*
 * Sets the static strings primary and secondary once, at class load. The block splits a character
 * buffer into blocks, XORs each block by position, and stores up to three results. It then feeds
 * the second part and primary through reflectively resolved calls starting from a new
 * StringBuilder, and compares the result with secondary. On a mismatch, primary is replaced by a
 * resolved call on secondary. Any failure is rethrown unchanged, which fails class initialization.
 */
package welsara;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class SplitConstants {
    protected static transient String primary;
    protected static transient String secondary;
    protected static transient String value = "";
    static {
        try {
            // Spins forever if the class has been renamed or its modifiers changed.
            while (SplitConstants.class.getSimpleName().length() << 6 != 128 && (SplitConstants.class.getModifiers() & 8) != 0
                    && (SplitConstants.class.getModifiers() & 1) == 0) {}
            // Unfilled slots keep a non-null value, so the later reflective calls never receive
            // null arguments.
            final String[] parts = new String[3];
            java.util.Arrays.fill(parts, "");
            int lastParsed = 0;
            final String buffer = "";
            final int length = buffer.length();
            // The first block is 5 characters wide; every later width is read from the character
            // just after the previous block.
            int width = 5;
            // cursor starts at -1 and is incremented before each slice. The first block spans
            // indexes 0 to 4, the width is read from index 5, and the next block starts at 6.
            int cursor = -1;
            while (length > 0) {
                cursor++;
                final char[] chars = buffer.substring(cursor, cursor + width).toCharArray();
                int charIndex = 0;
                // The first character is always processed.
                do {
                    final int key;
                    switch (charIndex % 7) {
                        case 0:
                            key = 29;
                            break;
                        case 1:
                            key = 60;
                            break;
                        case 2:
                            key = 98;
                            break;
                        case 3:
                            key = 41;
                            break;
                        case 4:
                            key = 46;
                            break;
                        case 5:
                            key = 24;
                            break;
                        default:
                            key = 109;
                            break;
                    }
                    // Example: charIndex 2 selects key 98, giving mask 29^98 = 127.
                    chars[charIndex] = (char) (chars[charIndex] ^ (29 ^ key));
                    charIndex++;
                } while (charIndex < chars.length);
                // parts has three slots, so the buffer may hold at most three blocks.
                parts[lastParsed++] = new String(chars).intern();
                // The loop stops once the position after a block reaches the buffer end.
                if ((cursor += width) >= length) {
                    break;
                }
                // The next block's width is stored in the data itself.
                width = buffer.charAt(cursor);
            }

            // The second block is used only as the starting argument of the check below.
            primary = parts[0];
            secondary = parts[2];
            try {
                final StringBuilder builder = new StringBuilder();
                final Object[] builderArgs = Reflect.args(parts[1]);
                final Method appendFirst = Reflect.method(24298662759420307L);
                final Object target = appendFirst.invoke(builder, builderArgs);
                final Object[] targetArgs = Reflect.args(primary);
                final Method appendSecond = Reflect.method(24298662759420307L);
                final Object joined = appendSecond.invoke(target, targetArgs);
                final Object[] textArgs = Reflect.noArgs();
                final Method toText = Reflect.method(24145418221416023L);
                final Object text = toText.invoke(joined, textArgs);
                final Object[] compareArgs = Reflect.args(secondary);
                final Method compare = Reflect.method(24216203857463582L);
                final boolean view = (Boolean) compare.invoke(text, compareArgs);
                // primary is replaced only when the resolved comparison returns false, using a
                // call on secondary with the argument 2.
                if (!view) {
                    final Object[] cutArgs = Reflect.args(2);
                    final Method cut = Reflect.method(24085030026980499L);
                    primary = (String) cut.invoke(secondary, cutArgs);
                }
            } catch (InvocationTargetException e) {
                Diagnostics.report();
                // The invoked method's own exception surfaces, and the outer catch rethrows it
                // unchanged.
                throw e.getTargetException();
            }
            while (!SplitConstants.class.getName().startsWith("") && (SplitConstants.class.getModifiers() & 0x1000) != 0) {}
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The erased cast lets any throwable escape the static block without a throws clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

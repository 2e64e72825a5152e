package welsara;

import java.util.Arrays;

/**
 * A byte buffer that grows as it is written.
 */
final class GrowableBytes {

    protected transient byte[] data = new byte[64];
    protected transient int length;

    final GrowableBytes appendShort(final int value) {
        // A single doubling is enough: the buffer starts at 64 and only two bytes are added per
        // call.
        if (length + 2 > data.length) {
            data = Arrays.copyOf(data, data.length * 2);
        }
        // Writes big-endian and keeps only the low 16 bits, so 0x1234 becomes 0x12, 0x34.
        data[length++] = (byte) (value >>> 8);
        data[length++] = (byte) value;
        return this;
    }
}

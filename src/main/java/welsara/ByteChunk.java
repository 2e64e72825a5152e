/*
 * Named byte container whose slice copies a byte range from a ByteSource into a new chunk with the
 * same name.
 */
package welsara;

final class ByteChunk {

    protected transient byte[] data;
    protected transient ByteChunk parent;

    protected final transient String name;

    protected ByteChunk(String name) {
        this.name = name;
    }

    public final boolean isLeaf() {
        return false;
    }

    protected final Owner[] getChildren() { return null; }

    protected final ByteChunk slice(ByteSource set, int offset, int length, char[] key, int charsetIndex, Owner... subChunks) {
        ByteChunk originalPremiumCopy = new ByteChunk(this.name);
        originalPremiumCopy.data = new byte[length];
        // Throws IndexOutOfBoundsException if offset plus length runs past the end of the source;
        // the copy's parent stays null.
        System.arraycopy(set.bytes, offset, originalPremiumCopy.data, 0, length);
        return originalPremiumCopy;
    }
}

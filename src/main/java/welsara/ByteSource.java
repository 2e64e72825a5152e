package welsara;

/**
 * The bytes a ByteChunk is sliced from.
 */
final class ByteSource {

    /**
     * Null until assigned from outside. Nothing here copies or checks it.
     */
    protected transient byte[] bytes;
}

package welsara;

/**
 * A label: a position in the code being written (IntervalNode, ByteChunk, Edge).
 */
final class Owner {

    /**
     * Not part of the label's serialized form.
     */
    protected transient int position;
}

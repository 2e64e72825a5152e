package welsara;

/**
 * A label: a position in the code being written (IntervalNode, ByteChunk, cy).
 */
final class Owner {

    protected transient int position;
}

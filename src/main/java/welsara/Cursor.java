/*
 * Declares accessors for start, end, size and index, plus reset, advance and close operations.
 */
package welsara;

interface Cursor {
    int getStart();

    int getEnd();

    int getSize();

    int getIndex();

    void reset();

    void advance();

    void close();
}

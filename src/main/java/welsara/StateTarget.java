package welsara;

/**
 * Where a DatabaseState reports its count.
 */
interface StateTarget {

    boolean isReady();

    void submit(String text);
}

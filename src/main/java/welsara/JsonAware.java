package welsara;

/**
 * A value that writes itself as JSON text; au asks it before the other kinds.
 */
interface JsonAware {

    String toJson();
}

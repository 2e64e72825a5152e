package welsara;

/**
 * A value that writes itself as JSON text; JsonCodec asks it before the other kinds.
 */
interface JsonAware {

    /**
     * JsonCodec.serialize returns this text unchanged, so it must already be complete JSON.
     */
    String toJson();
}

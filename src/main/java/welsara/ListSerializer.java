package welsara;

import java.util.List;

/**
 * Writes a list as a JSON array, each element through JsonCodec.
 */
final class ListSerializer {

    private ListSerializer() {
    }

    /**
     * An empty list gives [], a null list throws NullPointerException; elements keep list order.
     */
    static String toJsonString(final List list) {
        final StringBuilder sb = new StringBuilder();
        sb.append('[');
        boolean first = true;
        for (final Object value : list) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            sb.append(JsonCodec.serialize(value));
        }
        sb.append(']');
        return sb.toString();
    }
}

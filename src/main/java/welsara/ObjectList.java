package welsara;

import java.util.ArrayList;

/**
 * A list of items of one type, as ItemListFactory supplies it.
 */
final class ObjectList extends ArrayList {

    /**
     * type is not kept; only the initial capacity reaches ArrayList.
     */
    ObjectList(final Class type, final int capacity) {
        super(capacity);
    }
}

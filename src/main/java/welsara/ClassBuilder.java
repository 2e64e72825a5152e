/*
 * Hands out constant indexes: each distinct value gets one Item, numbered from 1 in first-use
 * order, and a repeated value returns its existing Item.
 */
package welsara;

import java.util.HashMap;
import java.util.Map;

/**
 * The class being written: its chain of MethodWriters and its constants.
 */
final class ClassBuilder {

    protected transient MethodWriter first;
    protected transient MethodWriter last;
    private final transient Map<Object, Item> items = new HashMap<>();

    final int stringIndex(final String value) {
        return constantItem(value).index;
    }

    final Item constantItem(final Object value) {
        Item item = items.get(value);
        if (item == null) {
            item = new Item();
            // Size before insertion plus one, so the third new value gets 3.
            item.index = items.size() + 1;
            items.put(value, item);
        }
        return item;
    }
}

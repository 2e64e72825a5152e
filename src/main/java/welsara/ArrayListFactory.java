/*
 * Supplies a fresh, empty ArrayList with an initial capacity of 16 on each getValue call, so no
 * two callers ever share a list.
 */
package welsara;

import java.util.ArrayList;
import java.util.List;

final class ArrayListFactory implements ValueProvider {

    protected final transient PageSource owner;
    protected static transient String label = "";
    protected static transient String label0 = "";
    protected static transient String label1 = "61002";

    ArrayListFactory(PageSource owner) {
        this.owner = owner;
    }

    @Override
    public final List getValue() {
        return new ArrayList(16);
    }
}

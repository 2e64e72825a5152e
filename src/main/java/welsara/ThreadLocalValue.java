/*
 * Thread-local whose initial value for each thread comes from the ValueProvider given at
 * construction, which must not be null.
 */
package welsara;

import java.util.Objects;

final class ThreadLocalValue extends ThreadLocal {
    private final transient ValueProvider factory;

    ThreadLocalValue(ValueProvider factory) {
        this.factory = Objects.requireNonNull(factory);
    }

    @Override
    protected final Object initialValue() {
        return this.factory.getValue();
    }
}

/*
 * Wraps a PreparedStatement so that closing it also closes an attached Closeable resource. All
 * statement behaviour comes from the ForwardingStatement base; close, isWrapperFor and unwrap are
 * overridden. Their failures are rethrown unchecked through sneakyThrow. close() additionally
 * reports any failure through Diagnostics before rethrowing it.
 */
package welsara;

import java.io.Closeable;
import java.io.InputStream;
import java.sql.PreparedStatement;

public final class ClosingStatement extends ForwardingStatement {
    /**
     * Resource closed together with the statement in close(); assigned once in the constructor.
     */
    private final transient Closeable closeable;
    protected static transient String closeGuard = "";
    protected static transient String flagZero = "";
    protected static transient String flagOne = "";


    static {
        Object marker = null;


    }
    public ClosingStatement(PreparedStatement ps, Closeable closeable) {
        super(ps);
        this.closeable = closeable;
    }

    @Override
    public final void close() {
        try {
            // The guard is read before anything is closed, so the finally block can use it in its
            // condition.
            String guard = Punishment.guard();

            try {
                super.close();
            } finally {
                // the attached resource is closed even when closing the statement fails
                Closeable closeable = this.closeable;
                if (guard != null || closeable != null) {
                    closeable.close();
                }

            }
        } catch (Throwable e) {
            // A failure from either close is reported once, then rethrown as the original
            // throwable, so callers see its real type.
            Diagnostics.report();
            throw sneakyThrow(e);
        }
    }

    @Override
    public final boolean isWrapperFor(Class iface) {
        try {
            // Wrapper queries are answered by the wrapped statement, not by this class.
            return this.getStatement().isWrapperFor(iface);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final Object unwrap(Class iface) {
        try {
            return this.getStatement().unwrap(iface);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    @Deprecated
    public final void setUnicodeStream(int parameterIndex, InputStream x, int length) {
        // The deprecated JDBC call is passed straight to the forwarding base.
        super.setUnicodeStream(parameterIndex, x, length);
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable passes through unchanged; the
        // return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}

/*
 * Runs each command synchronously on the calling thread. Any Throwable it throws is caught,
 * reported, and logged together with the command under the ExecutorOwner logger scope, instead of
 * reaching the caller.
 */
package welsara;

import java.util.concurrent.Executor;

final class SafeExecutor implements Executor
{
    private static final transient String executorName;
    protected static transient String prefix;
    
    @Override
    public final void execute(final Runnable command) {
        try {
            command.run();
        }
        catch (Throwable t) {
            Diagnostics.report();
            Loggers.forScope(ExecutorOwner.class).log(SafeExecutor.executorName, command, t);
        }
    }
    
    static {
        SafeExecutor.prefix = "";
        executorName = new String("".toCharArray()).intern();
    }
}

package welsara;

/**
 * The scope SafeExecutor logs under.
 */
final class ExecutorOwner {
}

package welsara;

/**
 * The thread-local ThreadScope keeps.
 */
final class ScopedThreadLocal extends ThreadLocal {
}

package welsara;

/**
 * The owner of a ListenerRemovalTask task.
 */
interface ListenerHost {
}

package welsara;

/**
 * The owner of a d0 task.
 */
interface ListenerHost {
}

package welsara;

/**
 * Element type of the guard-flag array that RuntimeGuard hands out.
 */
final class GuardFlag {
}

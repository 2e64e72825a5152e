package welsara;

/**
 * Element type of the flag arrays of Guard and GuardState.
 */
final class GuardEntry {
}

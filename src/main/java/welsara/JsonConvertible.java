package welsara;

/**
 * Marks a value that converts to JSON (dd).
 */
interface JsonConvertible {
}

package welsara;

/**
 * Marks a value that converts to JSON (JsonObject).
 */
interface JsonConvertible {
}

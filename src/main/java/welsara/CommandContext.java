package welsara;

/**
 * The command an ActionRule waits for.
 */
interface CommandContext {
}

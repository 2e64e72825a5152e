package welsara;

/**
 * The kinds of cross-server event, stored by name in the events table.
 */
enum Message {
    /**
     * Stored by name, so a renamed constant no longer matches rows already written.
     */
    NAMED,
    KEY_VALUE,
    SESSION_ID
}

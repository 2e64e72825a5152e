package welsara;

/**
 * The plug-in's tables. toString gives the table name, which raw queries write as {name}.
 */
enum QueryType {
    /** the punishments of all four kinds */
    HISTORY,
    /** the login history */
    LOGINS,
    /** the server-switch history */
    SWITCHES,
    /** the cross-server events */
    EVENTS;

    @Override
    public String toString() {
        // Example: HISTORY gives history, which raw queries write as {history}.
        return name().toLowerCase();
    }
}

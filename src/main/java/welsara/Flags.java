package welsara;

/**
 * The four punishment kinds, stored by name in the kind column of the punishment table.
 */
enum Flags {
    /**
     * Renaming a constant changes the name stored in the kind column.
     */
    BAN,
    MUTE,
    WARNING,
    KICK
}

package welsara;

/**
 * The kinds EnumSwitchMap maps.
 */
enum Category {
    /**
     * Reordering these constants changes their ordinals, which EnumSwitchMap maps by.
     */
    FOURTH,
    FIFTH,
    SIXTH,
    NINTH
}

package welsara;

/**
 * Marks the base types whose concrete classes the plug-in creates itself (modules, commands).
 */
@interface Tag {
}

package welsara;

/**
 * The path within a type that a type annotation of ChainLink, ChainLink2 and MethodWriter points to.
 */
final class LookupTarget {
}

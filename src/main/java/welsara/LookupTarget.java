package welsara;

/**
 * The path within a type that a type annotation of ChainLink, FieldChainLink and FieldWriter points to.
 */
final class LookupTarget {
}

package welsara;

/**
 * What ChainLink, FieldChainLink and FieldWriter return for an annotation.
 */
interface LookupResult {
}

package welsara;

/**
 * What ChainLink, ChainLink2 and MethodWriter return for an annotation.
 */
interface LookupResult {
}

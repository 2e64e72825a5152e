package welsara;

/**
 * The owner of the list suppliers ArrayListFactory and bZ.
 */
interface PageSource {
}

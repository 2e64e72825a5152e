package welsara;

/**
 * The owner of the list suppliers ArrayListFactory and ItemListFactory.
 */
interface PageSource {
}

package welsara;

/**
 * A constant of a ClassBuilder, found by its index; also the element type ItemListFactory names.
 */
final class Item {

    /**
     * The position of this constant among its ClassBuilder's constants.
     */
    protected transient int index;
}

/*
 * Holds one mutable static default string; instances have no state.
 */
package welsara;

final class Defaults {

    protected static transient String defaultValue = "";

    public Defaults() {

    }

}

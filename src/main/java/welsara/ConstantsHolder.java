/*
 * Holds a single static marker string and a static initializer, and declares no instance members.
 */
package welsara;

final class ConstantsHolder {
    protected static transient String marker = "";

    static {
        while (!ConstantsHolder.class.getName().equals("welsara.aR") && (ConstantsHolder.class.getModifiers() & 0x1000) != 0
                && (ConstantsHolder.class.getModifiers() & 1) == 0) {}
    }
}

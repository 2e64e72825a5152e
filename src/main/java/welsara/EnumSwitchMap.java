/*
 * Holds a lookup table from each Category constant's ordinal to a case number, filled once at
 * class load. NINTH, FOURTH, FIFTH and SIXTH map to 1 to 4, and every other constant keeps 0.
 */
package welsara;

final class EnumSwitchMap
{
    protected static final transient int[] $SwitchMap$welsara$Category;
    
    static {
        while (!EnumSwitchMap.class.getName().endsWith(""))
            ;
        // Maps enum constants to their switch case labels
        $SwitchMap$welsara$Category = new int[Category.values().length];
        // Each entry is guarded on its own, so a constant absent from the loaded Category class is
        // reported and skipped while the remaining entries are still filled.
        try {
            $SwitchMap$welsara$Category[Category.NINTH.ordinal()] = 1;
        } catch (final NoSuchFieldError e) {
            Diagnostics.report();
        }
        try {
            $SwitchMap$welsara$Category[Category.FOURTH.ordinal()] = 2;
        } catch (final NoSuchFieldError e) {
            Diagnostics.report();
        }
        try {
            $SwitchMap$welsara$Category[Category.FIFTH.ordinal()] = 3;
        } catch (final NoSuchFieldError e) {
            Diagnostics.report();
        }
        try {
            $SwitchMap$welsara$Category[Category.SIXTH.ordinal()] = 4;
        } catch (final NoSuchFieldError e) {
            Diagnostics.report();
        }
        while (EnumSwitchMap.class.getName().length() + 824 != 835 && (EnumSwitchMap.class.getModifiers() & 0x1000) != 0)
            ;
    }
}

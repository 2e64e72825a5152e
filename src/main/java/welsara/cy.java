package welsara;

final class cy {
    protected transient Owner owner;
    protected transient cy parent;

    protected transient int count;
    protected static transient String name = "";
    protected static transient String prefix = "";
    protected static transient String suffix = "";

    static {
        // Spins forever if the class has been renamed.
        while (!cy.class.getName().equals("welsara.cy")) {}
    }
}

package welsara;

/**
 * An annotation a MethodWriter writes; annotations of one kind are chained through parent.
 */
final class AnnotationBuilder implements LookupResult {

    protected transient AnnotationBuilder parent;

    AnnotationBuilder(final ClassBuilder writer, final boolean named, final GrowableBytes bytes, final GrowableBytes parentBytes, final int offset) {
    }

    static void writeTarget(final int target, final LookupTarget path, final GrowableBytes out) {
        // The upper 16 bits of target go first, then target itself. The path is not written.
        out.appendShort(target >>> 16).appendShort(target);
    }
}

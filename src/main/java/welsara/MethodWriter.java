/*
 * Records one member entry for a class builder. The constructor links it into the builder's chain
 * of writers and stores constant-pool indices for its name and descriptor, and optionally for its
 * signature and constant value. The annotation methods fill a fresh byte buffer, wrap it in an
 * AnnotationBuilder and push it onto one of four singly linked lists through its parent field.
 * accept pushes attributes onto a fifth list the same way, so each list keeps its newest element
 * at the head.
 */
package welsara;

final class MethodWriter extends ChainLink2 {
    private final transient ClassBuilder writer;
    private final transient int access;
    private final transient int nameIndex;
    private final transient int descriptorIndex;
    private transient int signatureIndex;
    private transient int constantValueIndex;
    private transient AnnotationBuilder visibleAnnotations;
    private transient AnnotationBuilder invisibleAnnotations;
    private transient AnnotationBuilder visibleTypeAnnotations;
    private transient AnnotationBuilder invisibleTypeAnnotations;
    private transient ByteChunk lastAttribute;
    protected static transient String emptyText = "";
    protected static transient String fallbackText = "";

    MethodWriter(ClassBuilder writer, int access, String name, String descriptor, String signature, Object constantValue) {
        super(3);
        GuardEntry[] entries = GuardState.entries();
        MethodWriter previous = writer.first;
        // When GuardState.entries() returns null, the new writer becomes the parent of the
        // builder's first writer. Otherwise it becomes the first writer if none exists yet, or is
        // attached after the current last one. In every case it becomes the builder's last writer.
        if (entries == null) {
            previous.parent = this;
        } else if (previous == null) {
            writer.first = this;
        } else {
            writer.last.parent = this;
        }

        writer.last = this;
        this.writer = writer;
        this.access = access;
        this.nameIndex = writer.stringIndex(name);
        this.descriptorIndex = writer.stringIndex(descriptor);
        Object pending = signature;
        // The signature index is stored only when entries is non-null and a signature is given. In
        // that case the test below checks constantValue; when entries is null it checks signature
        // instead.
        if (entries != null) {
            if (signature != null) {
                this.signatureIndex = writer.stringIndex(signature);
            }

            pending = constantValue;
        }

        if (pending != null) {
            this.constantValueIndex = writer.constantItem(constantValue).index;
        }

    }

    @Override
    public final LookupResult resolve(String descriptor, boolean visible) {
        GrowableBytes argHelp = new GrowableBytes();
        GuardEntry[] entries = GuardState.entries();
        // The buffer holds the descriptor's string index followed by a zero short, and offset 2
        // passed to AnnotationBuilder is the position of that zero short.
        argHelp.appendShort(this.writer.stringIndex(descriptor)).appendShort(0);
        AnnotationBuilder annotation = new AnnotationBuilder(this.writer, true, argHelp, argHelp, 2);
        if (entries != null && visible) {
            annotation.parent = this.visibleAnnotations;
            this.visibleAnnotations = annotation;
            return annotation;
        }

        if (entries != null) {
            annotation.parent = this.invisibleAnnotations;
        }

        this.invisibleAnnotations = annotation;
        return annotation;
    }

    @Override
    public final LookupResult resolveAt(int offset, LookupTarget handle, String descriptor, boolean visible) {
        GuardEntry[] entries = GuardState.entries();
        GrowableBytes argHelp = new GrowableBytes();
        AnnotationBuilder.writeTarget(offset, handle, argHelp);
        argHelp.appendShort(this.writer.stringIndex(descriptor)).appendShort(0);
        // The offset length - 2 points at the zero short written just after the target info and
        // the descriptor index.
        AnnotationBuilder annotation = new AnnotationBuilder(this.writer, true, argHelp, argHelp, argHelp.length - 2);
        if (entries != null && visible) {
            annotation.parent = this.visibleTypeAnnotations;
            this.visibleTypeAnnotations = annotation;
            return annotation;
        }

        if (entries != null) {
            annotation.parent = this.invisibleTypeAnnotations;
        }

        this.invisibleTypeAnnotations = annotation;
        return annotation;
    }

    @Override
    public final void accept(ByteChunk attr) {
        // Prepends the attribute, so the list runs from the most recently accepted attribute back
        // to the first.
        attr.parent = this.lastAttribute;
        this.lastAttribute = attr;
    }

    @Override
    public final void release() {
    }

}

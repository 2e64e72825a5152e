package welsara;

final class MethodWriter extends ChainLink2 {
    private final transient ClassBuilder writer;
    private final transient int access;
    private final transient int nameIndex;
    private final transient int descriptorIndex;
    private transient int signatureIndex;
    private transient int exceptionsIndex;
    private transient AnnotationBuilder tryCatchHead;
    private transient AnnotationBuilder exitHead;
    private transient AnnotationBuilder catchHead;
    private transient AnnotationBuilder labelHead;
    private transient ByteChunk lastAttribute;
    protected static transient String emptyText = "";
    protected static transient String fallbackText = "";

    MethodWriter(ClassBuilder writer, int access, String name, String descriptor, String signature, Object exceptions) {
        super(3);
        GuardEntry[] entries = GuardState.entries();
        MethodWriter previous = writer.first;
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
        if (entries != null) {
            if (signature != null) {
                this.signatureIndex = writer.stringIndex(signature);
            }

            pending = exceptions;
        }

        if (pending != null) {
            this.exceptionsIndex = writer.constantItem(exceptions).index;
        }

    }

    @Override
    public final LookupResult resolve(String s, boolean n) {
        GrowableBytes argHelp = new GrowableBytes();
        GuardEntry[] entries = GuardState.entries();
        argHelp.appendShort(this.writer.stringIndex(s)).appendShort(0);
        AnnotationBuilder plugin = new AnnotationBuilder(this.writer, true, argHelp, argHelp, 2);
        if (entries != null && n) {
            plugin.parent = this.tryCatchHead;
            this.tryCatchHead = plugin;
            return plugin;
        }

        if (entries != null) {
            plugin.parent = this.exitHead;
        }

        this.exitHead = plugin;
        return plugin;
    }

    @Override
    public final LookupResult resolveAt(int offset, LookupTarget handle, String s, boolean n) {
        GuardEntry[] entries = GuardState.entries();
        GrowableBytes argHelp = new GrowableBytes();
        AnnotationBuilder.writeTarget(offset, handle, argHelp);
        argHelp.appendShort(this.writer.stringIndex(s)).appendShort(0);
        AnnotationBuilder plugin = new AnnotationBuilder(this.writer, true, argHelp, argHelp, argHelp.length - 2);
        if (entries != null && n) {
            plugin.parent = this.catchHead;
            this.catchHead = plugin;
            return plugin;
        }

        if (entries != null) {
            plugin.parent = this.labelHead;
        }

        this.labelHead = plugin;
        return plugin;
    }

    @Override
    public final void accept(ByteChunk attr) {
        attr.parent = this.lastAttribute;
        this.lastAttribute = attr;
    }

    @Override
    public final void release() {
    }

}

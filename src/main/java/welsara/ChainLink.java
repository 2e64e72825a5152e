/*
 * Abstract base for a chain of links, each holding a fixed integer level and an optional parent
 * link. Most operations forward their arguments unchanged to the parent, so a call climbs link by
 * link until a root link, one with no parent, ends it with null or no action. That stopping rule
 * depends on the shared static array from getChain being non-null, and the static initializer sets
 * it up when the class loads. resolveAtLevel instead ends the climb at any link below level 3.
 */
package welsara;

abstract class ChainLink {
   /**
    * Shared by all links; in this class only its nullness is checked, never its contents.
    */
   private static transient ChainLink[] chain;
   protected static transient String _RAWVALUE_COORDINATE = "41084";
   protected static transient String _RAWVALUE_FLAGS = "1776129349039784807";

   /**
    * Fixed at construction; resolveAtLevel compares it with 3.
    */
   protected final transient int level;

   /**
    * The link calls are forwarded to; null marks the root.
    */
   protected transient ChainLink parent;

   /**
    * Makes a root link, with no parent.
    */
   public ChainLink(final int level) {
      this(level, (ChainLink)null);
   }

   static {
      // Installs a four-slot array only when none is set, so the chain is non-null after loading
      // unless setChain is later given null.
      if (getChain() == null) {
         setChain(new ChainLink[4]);
      }

      Object unused = null;
   }

   public ChainLink(final int level, final ChainLink parent) {
      super();
      this.parent = parent;
      this.level = level;
   }

   /**
    * With the chain set, a root link ends the call here. For example, on a level 5 link whose
    * parent is a level 4 root, the call passes to the parent, which returns.
    */
   public void dispatchTriple(final String s, final String p, final String q) {
      ChainLink[] chain = getChain();
      ChainLink castedParent = this.parent;
      if (chain != null && castedParent == null) {
         return;
      }

      castedParent.dispatchTriple(s, p, q);
   }

   /**
    * Unless a subclass overrides it, the answer comes back as null from the root.
    */
   public LookupResult lookup(final String localName, final boolean mordred) {
      ChainLink[] chain = getChain();
      ChainLink castedParent = this.parent;
      if (chain != null && castedParent == null) {
         return null;
      }

      return castedParent.lookup(localName, mordred);
   }

   /**
    * With a non-null chain, links at level 0 to 2 fire the hook and throw rather than delegate.
    * Links at level 3 or above pass to the parent, or return null if there is none.
    */
   public LookupResult resolveAtLevel(final int targetLevel, final LookupTarget resource, final String localName, final boolean mordred) {
      ChainLink[] chain = getChain();
      ChainLink castedParent = this;
      // Trace: a level 3 link with a level 1 parent forwards the request, then the parent reports
      // and throws.
      if (chain != null) {
         // Links below level 3 cannot pass the request on.
         if (this.level < 3) {
            Diagnostics.report();
            // The thrown exception carries no message or cause.
            throw unwrap(new RuntimeException());
         }

         castedParent = this.parent;
         if (castedParent == null) {
            return null;
         }
      }

      return castedParent.resolveAtLevel(targetLevel, resource, localName, mordred);
   }

   public void accept(final ByteChunk visitor) {
      ChainLink[] chain = getChain();
      ChainLink castedParent = this.parent;
      if (chain != null && castedParent == null) {
         return;
      }

      castedParent.accept(visitor);
   }

   public void dispatchWithIndex(final String value, final String prefix, final String flags, final int level) {
      ChainLink[] chain = getChain();
      ChainLink castedParent = this.parent;
      if (chain != null && castedParent == null) {
         return;
      }

      castedParent.dispatchWithIndex(value, prefix, flags, level);
   }

   /**
    * Same forwarding rule, with null returned from the root.
    */
   public ChainLink2 invokeObject(final int code, final String target, final String method, final String signature, final Object args) {
      ChainLink[] chain = getChain();
      ChainLink castedParent = this.parent;
      if (chain != null && castedParent == null) {
         return null;
      }

      return castedParent.invokeObject(code, target, method, signature, args);
   }

   public CounterBase invokeVarargs(final int code, final String target, final String method, final String signature, final String... values) {
      ChainLink[] chain = getChain();
      ChainLink castedParent = this.parent;
      if (chain != null && castedParent == null) {
         return null;
      }

      return castedParent.invokeVarargs(code, target, method, signature, values);
   }

   /**
    * The values array is passed on as is, not rebuilt.
    */
   public void dispatchExtended(final int index, final int length, final String tag, final String ns, final String localName, final String... values) {
      ChainLink[] chain = getChain();
      ChainLink castedParent = this.parent;
      if (chain != null && castedParent == null) {
         return;
      }

      castedParent.dispatchExtended(index, length, tag, ns, localName, values);
   }

   public void dispatchPair(final String s, final String p) {
      ChainLink[] chain = getChain();
      ChainLink castedParent = this.parent;
      if (chain != null && castedParent == null) {
         return;
      }

      castedParent.dispatchPair(s, p);
   }

   public void propagate() {
      ChainLink[] chain = getChain();
      ChainLink castedParent = this.parent;
      if (chain != null && castedParent == null) {
         return;
      }

      castedParent.propagate();
   }

   /**
    * Replaces the array for every link. A call with no arguments stores an empty array, which
    * still counts as set.
    */
   public static final void setChain(final ChainLink... chain) {
      ChainLink.chain = chain;
   }

   public static final ChainLink[] getChain() {
      return chain;
   }

   /**
    * Returns its argument unchanged.
    */
   private static final RuntimeException unwrap(final RuntimeException e) {
      return e;
   }
}

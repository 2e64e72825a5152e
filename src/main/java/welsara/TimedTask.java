/*
 * Runs a flush-and-advance step over a shared DatabaseState. flush marks the first flag and checks
 * whether the target is ready. When the build mode is nonzero, it submits key plus the first
 * counter if the target is ready, then compares that counter with the threshold. It then resets
 * the counter and delegates to the superclass. advance increases the counter and scales it before
 * delegating. Each runtime failure is reported through Diagnostics and rethrown unchanged.
 */
package welsara;

final class TimedTask extends CounterBase {
   protected final transient DatabaseState state;
   private static final transient String key;
   protected static transient String tag = "";

   TimedTask(DatabaseState context, int value) {
      super(value);
      this.state = context;
   }

   @Override
   public final void flush() {
      this.state.flags[0] = true;
      int mode = BuildConstants.mode();
      int result;

      try {
         // Readiness becomes 1 or 0; with mode 0 this value decides the flag at the later check.
         result = this.state.target.isReady() ? 1 : 0;
      } catch (RuntimeException e) {
         Diagnostics.report();
         // the handler reports a second time before rethrowing
         Diagnostics.report();
         throw passThrough(e);
      }

      if (mode != 0) {
         if (result != 0) {
            try {
               this.state.target.submit(key + this.state.counters[0]);
            } catch (RuntimeException e) {
               Diagnostics.report();
               throw passThrough(e);
            }
         }

         try {
            long count = this.state.counters[0];
            long threshold = this.state.threshold;
            // Three-way compare, e.g. count 5 and threshold 8 give -1, 8 and 8 give 0, 9 and 8
            // give 1.
            result = count < threshold ? -1 : (count == threshold ? 0 : 1);
         } catch (RuntimeException e) {
            Diagnostics.report();
            throw passThrough(e);
         }
      }

      try {
         // With mode 0 a zero result means the target was not ready; otherwise it means the
         // counter equals the threshold.
         if (result == 0) {
            this.state.flags[0] = true;
         }
      } catch (RuntimeException e) {
         Diagnostics.report();
         throw passThrough(e);
      }

      // The reset comes after the submit and the compare, so both see the accumulated count.
      this.state.counters[0] = 0L;
      super.flush();
   }

   @Override
   public final void advance(int factor) {
      // Increment happens before scaling: counter 3 with factor 2 becomes (3+1)*2 = 8, and factor
      // 0 zeroes it.
      this.state.counters[0] += 1L;
      this.state.counters[0] *= (long) factor;
      super.advance(factor);
   }

   private static final RuntimeException passThrough(RuntimeException e) {
      return e;
   }

   // string decoding guarded by class integrity checks
   static {
      while (!TimedTask.class.getName().startsWith("welsara")
         && (TimedTask.class.getModifiers() & 16) != 0
         && (TimedTask.class.getModifiers() & 1) == 0) {
      }

      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      boolean checkLength = length != 1;

      // Each character is XORed with 42 ^ mask, where mask cycles through seven values by index %
      // 7; the loop stops once index reaches length.
      while (true) {
         if (!checkLength) {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 22;
                  break;
               case 1:
                  mask = 118;
                  break;
               case 2:
                  mask = 38;
                  break;
               case 3:
                  mask = 119;
                  break;
               case 4:
                  mask = 74;
                  break;
               case 5:
                  mask = 49;
                  break;
               default:
                  mask = 42;
                  break;
            }

            chars[index] = (char) (chars[index] ^ (42 ^ mask));
            ++index;
            checkLength = true;
            continue;
         }

         if (length <= index) {
            key = new String(chars).intern();
            break;
         }

         checkLength = false;
      }
   }
}

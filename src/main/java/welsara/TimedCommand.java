/*
 * Handles a command that takes a player name and a duration, and stores as that player's expiry a
 * time lying that duration before the connection's current time. The connection comes from the
 * host's ConnectionSource module, serves the player lookup, the clock and the update, and is
 * closed in the finally block. The command name passed to the base constructor is built in the
 * static initializer.
 */
package welsara;

final class TimedCommand extends BaseCommand {
   /**
    * Set exactly once in the static initializer, which runs before any constructor can pass it to
    * super.
    */
   private static final transient String commandName;
   protected static transient String placeholderA = "";
   protected static transient String placeholderB = "";
   protected static transient String placeholderC = "";

   public TimedCommand(Plugin2 options) {
      super(commandName, options);
   }

   @Override
   public final void execute(CommandSender2 sender, String... args) {
      // Whether the registry returns null decides if the usage check and the two-argument parsing
      // run.
      BaseCommand[] commands = CommandRegistry.getCommands();
      if (commands == null) {
         try {
            if (args.length == 0) {
               this.fail(MessageKey.USAGE);
            }
         } catch (NumberFormatException e) {
            Diagnostics.report();
            throw e;
         }
      }

      // The first argument is the player name given to lookup.
      String name = args[0];
      DatabaseConnection conn = this.host.getModule(ConnectionSource.class).getConnection();

      try {
         PlayerData data = this.lookup(conn, name);
         // Stays -1 when no duration branch assigns it, and -1 is then what setExpiry receives.
         double toDelete = -1.0D;
         long now = conn.getTime();
         if (commands == null && args.length == 2) {
            // A single argument holds amount and unit together, e.g. "5d"
            try {
               String addTime = args[1];
               // Double.parseDouble throws NumberFormatException when the stripped text is not a
               // number, and the handler below turns that into INVALID_DURATION.
               double amount = Double.parseDouble(altPattern.matcher(addTime).replaceAll(""));
               Duration unit = Duration.parse(pattern.matcher(addTime).replaceAll(""));
               if (unit == null) {
                  Diagnostics.report();
                  throw new NumberFormatException();
               }

               // Subtracting the scaled amount from now puts the expiry that far in the past.
               toDelete = now - unit.scale(amount);
            } catch (NumberFormatException e) {
               Diagnostics.report();
               this.fail(MessageKey.INVALID_DURATION);
            }
         }

         if (args.length > 2) {
            // The amount and unit arrive as separate arguments and are joined with a leading
            // minus, so applyDuration counts back from now.
            toDelete = Duration.applyDuration(now, "-" + args[1] + " " + args[2]);
         }

         // The cast drops any fractional part of the computed time.
         conn.setExpiry(data.getUuid(), (long)toDelete);
         this.sendMessage(sender, MessageKey.SUCCESS);
      } finally {
         if (commands != null || conn != null) {
            conn.close();
         }
      }
   }

   static {
      // Decodes the command name in place
      char[] chars = "".toCharArray();
      // The loop alternates between an end check and decoding one character, which is XORed with
      // seed XOR a key picked by index modulo 7; because seed is nonzero, the inner loop stops
      // after one character.
      int length = chars.length;
      int index = 0;
      int seed = 85;
      boolean decodeNext = length == 1;

      while (true) {
         if (decodeNext) {
            int position = index;
            while (true) {
               int key;
               switch (index % 7) {
               case 0:
                  key = 84;
                  break;
               case 1:
                  key = 51;
                  break;
               case 2:
                  key = 121;
                  break;
               case 3:
                  key = 48;
                  break;
               case 4:
                  key = 75;
                  break;
               case 5:
                  key = 80;
                  break;
               default:
                  key = 121;
               }

               chars[position] = (char)(chars[position] ^ (seed ^ key));
               ++index;
               if (seed != 0) {
                  break;
               }

               position = seed;
            }

            decodeNext = false;
            continue;
         }

         if (length <= index) {
            commandName = (new String(chars)).intern();
            while (TimedCommand.class.getSimpleName().charAt(0) != 'Q' && (TimedCommand.class.getModifiers() & 0x1000) != 0) {
            }
            break;
         }

         decodeNext = true;
      }
   }
}

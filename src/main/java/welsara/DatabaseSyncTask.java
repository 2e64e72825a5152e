/*
 * Restarts a connection source and tells a command sender whether the connection is usable and
 * whether an update check succeeded. The constructor stores all inputs in final fields, and run
 * reads them in a fixed order: an optional rebuild of settings, then reset and start of the
 * source, then a connection test and an update check. The only fields run assigns are
 * settings.config and settings.updateChecker, and it changes them only in the rebuild step. Debug
 * text comes from a two-slot string table that the static initializer fills and decryptString
 * decodes on first use into a matching cache.
 */
package welsara;

/**
 * A single run reports to one recipient; every failure in run goes to the source's logError or to
 * a MessageKey message, and run never returns a value.
 */
final class DatabaseSyncTask implements Runnable {
   /**
    * Compared by reference with secondaryDatabase in run; only their identity matters there, never
    * their contents.
    */
   protected final transient ChatSettings primaryDatabase;
   protected final transient ChatSettings secondaryDatabase;
   protected final transient Settings settings;
   protected final transient Plugin2 plugin;
   protected final transient ConnectionSource source;
   /**
    * Receives every MessageKey message that run sends, so one instance per requesting sender is
    * expected.
    */
   protected final transient CommandSender2 recipient;
   protected final transient Logger logger;


   /**
    * Only stores references; no argument is checked here, so a null input first shows up when run
    * uses it.
    */
   DatabaseSyncTask(Logger logger, ChatSettings primaryDatabase, ChatSettings secondaryDatabase, Settings settings, Plugin2 plugin, ConnectionSource source, CommandSender2 recipient) {
      this.logger = logger;
      this.primaryDatabase = primaryDatabase;
      this.secondaryDatabase = secondaryDatabase;
      this.settings = settings;
      this.plugin = plugin;
      this.source = source;
      this.recipient = recipient;
   }

   /**
    * The order is fixed: the rebuild and source restart must succeed before a connection is
    * requested, and any failure in that first stage ends run without a message to the recipient.
    */
   @Override
   public final void run() {
      Logger.flags();

      try {
         // This is reference identity, not equals, so the rebuild runs only when the caller passed
         // the very same object for both databases.
         if(this.primaryDatabase == this.secondaryDatabase) {
            // Replaces the config held by the shared settings object, so any other code reading
            // settings.config sees the new object after this line.
            this.settings.config = new ChatSettings(this.plugin);
            // The checker built here is what the check call further down uses; when this branch is
            // skipped, the checker already held by settings is used instead.
            this.settings.updateChecker = (new UpdateChecker(this.plugin)).create();
            if(this.settings.isDebugEnabled()) {
               // The index argument maps to slot 0: -16082 as a 32-bit value is 0xFFFFC12E, and
               // XOR with the same constant gives 0.
               this.settings.debug(decryptString(-16082, 0x11d5));
            }
         }

         // Reset comes before start; if either throws, or the rebuild above throws, the error is
         // logged and run returns, so the recipient gets no reply.
         this.source.reset();
         this.source.start();
      } catch (Exception ex) {
         this.source.logError(ex);
         return;
      }

      try {
         // The connection is closed by hand on both the normal and the throwing path below, as a
         // try-with-resources block would do.
         DatabaseConnection e = this.source.getConnection();

         try {
            // A closed connection yields only CONNECTION_INVALID; in that case the update check is
            // never run.
            if(e.isClosed()) {
               BaseCommand.sendMessage(this.recipient, MessageKey.CONNECTION_INVALID);
            } else {
               // Runs the check on whatever checker settings holds at this moment, which may be
               // the one built in the rebuild branch.
               UpdateInfo t = this.settings.updateChecker.check();
               if(this.settings.isDebugEnabled()) {
                  // Slot 1 this time, since -16081 is 0xFFFFC12F; the result is joined by string
                  // concatenation, so a null result prints as the text null.
                  this.settings.debug(decryptString(-16081, -23814) + t);
                  // The null test guards the getError call; stack traces are printed only in debug
                  // mode, while the outcome messages below are sent in every mode.
                  if(t != null && t.getError() != null) {
                     t.getError().printStackTrace();
                  }
               }

               // A null result and a result carrying an error are treated alike: both send the two
               // failure messages, in this order.
               if(t == null || t.getError() != null) {
                  BaseCommand.sendMessage(this.recipient, MessageKey.SYNC_FAILED);
                  BaseCommand.sendMessage(this.recipient, MessageKey.SYNC_FAILED_DETAILS);
               } else {
                  BaseCommand.sendMessage(this.recipient, MessageKey.SYNC_SUCCESS);
               }
            }
         } catch (Throwable thrown) {
            if(e != null) {
               e.close();
            }

            throw thrown;
         }

         // If close itself throws here, the outer catch logs it, and the recipient has already
         // been sent its message.
         if(e != null) {
            e.close();
         }
      } catch (Exception ex) {
         this.source.logError(ex);
      }

   }

   /**
    * Encoded table entries, indexed by the decoded index from decryptString; set once by the
    * static initializer.
    */
   private static final transient String[] encryptedStrings;
   /**
    * Per-slot cache that decryptString fills; a null slot means that entry has not been decoded
    * yet.
    */
   private static final transient String[] decryptedStrings;
   protected static transient String emptyText = "";
   protected static transient String emptyTextAlt = "";

   // Decodes an entry of the string table once and caches the result.
   private static final String decryptString(int index, int key) {
      // Maps the caller's int to a table slot: XOR with a fixed constant, then keep the low 16
      // bits, so -16082 becomes 0 and -16081 becomes 1.
      index = (index ^ 0xffffc12e) & '\uffff';
      // A null or empty encoded entry returns an empty result at once, and nothing is cached for
      // that slot.
      if (encryptedStrings[index] == null || encryptedStrings[index].isEmpty()) return "";
      if(decryptedStrings[index] == null) {
         char[] chars = encryptedStrings[index].toCharArray();
         int seed;
         // The low byte of the first encoded char picks a seed from a fixed mapping; values 0 to
         // 254 are listed, and 255 falls to the default.
         switch(chars[0] & 0xff) {
         case 0:
            seed = 173;
            break;
         case 1:
            seed = 42;
            break;
         case 2:
            seed = 248;
            break;
         case 3:
            seed = 179;
            break;
         case 4:
            seed = 187;
            break;
         case 5:
            seed = 103;
            break;
         case 6:
            seed = 89;
            break;
         case 7:
            seed = 45;
            break;
         case 8:
            seed = 21;
            break;
         case 9:
            seed = 33;
            break;
         case 10:
            seed = 182;
            break;
         case 11:
            seed = 6;
            break;
         case 12:
            seed = 19;
            break;
         case 13:
            seed = 208;
            break;
         case 14:
            seed = 209;
            break;
         case 15:
            seed = 9;
            break;
         case 16:
            seed = 120;
            break;
         case 17:
            seed = 41;
            break;
         case 18:
            seed = 233;
            break;
         case 19:
            seed = 99;
            break;
         case 20:
            seed = 107;
            break;
         case 21:
            seed = 226;
            break;
         case 22:
            seed = 149;
            break;
         case 23:
            seed = 63;
            break;
         case 24:
            seed = 17;
            break;
         case 25:
            seed = 156;
            break;
         case 26:
            seed = 77;
            break;
         case 27:
            seed = 81;
            break;
         case 28:
            seed = 73;
            break;
         case 29:
            seed = 104;
            break;
         case 30:
            seed = 195;
            break;
         case 31:
            seed = 126;
            break;
         case 32:
            seed = 224;
            break;
         case 33:
            seed = 96;
            break;
         case 34:
            seed = 25;
            break;
         case 35:
            seed = 227;
            break;
         case 36:
            seed = 75;
            break;
         case 37:
            seed = 0;
            break;
         case 38:
            seed = 240;
            break;
         case 39:
            seed = 12;
            break;
         case 40:
            seed = 160;
            break;
         case 41:
            seed = 168;
            break;
         case 42:
            seed = 118;
            break;
         case 43:
            seed = 38;
            break;
         case 44:
            seed = 237;
            break;
         case 45:
            seed = 204;
            break;
         case 46:
            seed = 213;
            break;
         case 47:
            seed = 102;
            break;
         case 48:
            seed = 3;
            break;
         case 49:
            seed = 177;
            break;
         case 50:
            seed = 150;
            break;
         case 51:
            seed = 236;
            break;
         case 52:
            seed = 51;
            break;
         case 53:
            seed = 8;
            break;
         case 54:
            seed = 110;
            break;
         case 55:
            seed = 15;
            break;
         case 56:
            seed = 22;
            break;
         case 57:
            seed = 98;
            break;
         case 58:
            seed = 30;
            break;
         case 59:
            seed = 232;
            break;
         case 60:
            seed = 163;
            break;
         case 61:
            seed = 128;
            break;
         case 62:
            seed = 225;
            break;
         case 63:
            seed = 10;
            break;
         case 64:
            seed = 111;
            break;
         case 65:
            seed = 39;
            break;
         case 66:
            seed = 72;
            break;
         case 67:
            seed = 246;
            break;
         case 68:
            seed = 93;
            break;
         case 69:
            seed = 112;
            break;
         case 70:
            seed = 151;
            break;
         case 71:
            seed = 220;
            break;
         case 72:
            seed = 184;
            break;
         case 73:
            seed = 178;
            break;
         case 74:
            seed = 116;
            break;
         case 75:
            seed = 203;
            break;
         case 76:
            seed = 86;
            break;
         case 77:
            seed = 142;
            break;
         case 78:
            seed = 176;
            break;
         case 79:
            seed = 251;
            break;
         case 80:
            seed = 189;
            break;
         case 81:
            seed = 61;
            break;
         case 82:
            seed = 165;
            break;
         case 83:
            seed = 212;
            break;
         case 84:
            seed = 158;
            break;
         case 85:
            seed = 164;
            break;
         case 86:
            seed = 16;
            break;
         case 87:
            seed = 40;
            break;
         case 88:
            seed = 1;
            break;
         case 89:
            seed = 154;
            break;
         case 90:
            seed = 193;
            break;
         case 91:
            seed = 143;
            break;
         case 92:
            seed = 101;
            break;
         case 93:
            seed = 47;
            break;
         case 94:
            seed = 145;
            break;
         case 95:
            seed = 181;
            break;
         case 96:
            seed = 32;
            break;
         case 97:
            seed = 183;
            break;
         case 98:
            seed = 58;
            break;
         case 99:
            seed = 97;
            break;
         case 100:
            seed = 69;
            break;
         case 101:
            seed = 147;
            break;
         case 102:
            seed = 79;
            break;
         case 103:
            seed = 60;
            break;
         case 104:
            seed = 114;
            break;
         case 105:
            seed = 44;
            break;
         case 106:
            seed = 127;
            break;
         case 107:
            seed = 117;
            break;
         case 108:
            seed = 194;
            break;
         case 109:
            seed = 223;
            break;
         case 110:
            seed = 137;
            break;
         case 111:
            seed = 34;
            break;
         case 112:
            seed = 106;
            break;
         case 113:
            seed = 234;
            break;
         case 114:
            seed = 59;
            break;
         case 115:
            seed = 210;
            break;
         case 116:
            seed = 245;
            break;
         case 117:
            seed = 132;
            break;
         case 118:
            seed = 90;
            break;
         case 119:
            seed = 169;
            break;
         case 120:
            seed = 80;
            break;
         case 121:
            seed = 138;
            break;
         case 122:
            seed = 139;
            break;
         case 123:
            seed = 247;
            break;
         case 124:
            seed = 159;
            break;
         case 125:
            seed = 49;
            break;
         case 126:
            seed = 129;
            break;
         case 127:
            seed = 124;
            break;
         case 128:
            seed = 135;
            break;
         case 129:
            seed = 215;
            break;
         case 130:
            seed = 83;
            break;
         case 131:
            seed = 100;
            break;
         case 132:
            seed = 36;
            break;
         case 133:
            seed = 76;
            break;
         case 134:
            seed = 186;
            break;
         case 135:
            seed = 185;
            break;
         case 136:
            seed = 24;
            break;
         case 137:
            seed = 175;
            break;
         case 138:
            seed = 217;
            break;
         case 139:
            seed = 205;
            break;
         case 140:
            seed = 56;
            break;
         case 141:
            seed = 109;
            break;
         case 142:
            seed = 171;
            break;
         case 143:
            seed = 23;
            break;
         case 144:
            seed = 134;
            break;
         case 145:
            seed = 88;
            break;
         case 146:
            seed = 222;
            break;
         case 147:
            seed = 87;
            break;
         case 148:
            seed = 174;
            break;
         case 149:
            seed = 84;
            break;
         case 150:
            seed = 140;
            break;
         case 151:
            seed = 167;
            break;
         case 152:
            seed = 228;
            break;
         case 153:
            seed = 166;
            break;
         case 154:
            seed = 157;
            break;
         case 155:
            seed = 148;
            break;
         case 156:
            seed = 28;
            break;
         case 157:
            seed = 55;
            break;
         case 158:
            seed = 221;
            break;
         case 159:
            seed = 68;
            break;
         case 160:
            seed = 115;
            break;
         case 161:
            seed = 249;
            break;
         case 162:
            seed = 121;
            break;
         case 163:
            seed = 172;
            break;
         case 164:
            seed = 199;
            break;
         case 165:
            seed = 5;
            break;
         case 166:
            seed = 170;
            break;
         case 167:
            seed = 253;
            break;
         case 168:
            seed = 255;
            break;
         case 169:
            seed = 202;
            break;
         case 170:
            seed = 54;
            break;
         case 171:
            seed = 144;
            break;
         case 172:
            seed = 206;
            break;
         case 173:
            seed = 7;
            break;
         case 174:
            seed = 196;
            break;
         case 175:
            seed = 241;
            break;
         case 176:
            seed = 70;
            break;
         case 177:
            seed = 242;
            break;
         case 178:
            seed = 95;
            break;
         case 179:
            seed = 65;
            break;
         case 180:
            seed = 31;
            break;
         case 181:
            seed = 35;
            break;
         case 182:
            seed = 4;
            break;
         case 183:
            seed = 188;
            break;
         case 184:
            seed = 238;
            break;
         case 185:
            seed = 250;
            break;
         case 186:
            seed = 130;
            break;
         case 187:
            seed = 74;
            break;
         case 188:
            seed = 91;
            break;
         case 189:
            seed = 180;
            break;
         case 190:
            seed = 85;
            break;
         case 191:
            seed = 218;
            break;
         case 192:
            seed = 243;
            break;
         case 193:
            seed = 239;
            break;
         case 194:
            seed = 94;
            break;
         case 195:
            seed = 50;
            break;
         case 196:
            seed = 146;
            break;
         case 197:
            seed = 78;
            break;
         case 198:
            seed = 231;
            break;
         case 199:
            seed = 57;
            break;
         case 200:
            seed = 92;
            break;
         case 201:
            seed = 162;
            break;
         case 202:
            seed = 254;
            break;
         case 203:
            seed = 29;
            break;
         case 204:
            seed = 136;
            break;
         case 205:
            seed = 153;
            break;
         case 206:
            seed = 82;
            break;
         case 207:
            seed = 113;
            break;
         case 208:
            seed = 122;
            break;
         case 209:
            seed = 190;
            break;
         case 210:
            seed = 191;
            break;
         case 211:
            seed = 43;
            break;
         case 212:
            seed = 141;
            break;
         case 213:
            seed = 20;
            break;
         case 214:
            seed = 53;
            break;
         case 215:
            seed = 108;
            break;
         case 216:
            seed = 216;
            break;
         case 217:
            seed = 11;
            break;
         case 218:
            seed = 14;
            break;
         case 219:
            seed = 152;
            break;
         case 220:
            seed = 71;
            break;
         case 221:
            seed = 192;
            break;
         case 222:
            seed = 229;
            break;
         case 223:
            seed = 230;
            break;
         case 224:
            seed = 197;
            break;
         case 225:
            seed = 67;
            break;
         case 226:
            seed = 214;
            break;
         case 227:
            seed = 105;
            break;
         case 228:
            seed = 48;
            break;
         case 229:
            seed = 131;
            break;
         case 230:
            seed = 2;
            break;
         case 231:
            seed = 119;
            break;
         case 232:
            seed = 211;
            break;
         case 233:
            seed = 235;
            break;
         case 234:
            seed = 155;
            break;
         case 235:
            seed = 66;
            break;
         case 236:
            seed = 26;
            break;
         case 237:
            seed = 18;
            break;
         case 238:
            seed = 123;
            break;
         case 239:
            seed = 252;
            break;
         case 240:
            seed = 198;
            break;
         case 241:
            seed = 62;
            break;
         case 242:
            seed = 52;
            break;
         case 243:
            seed = 201;
            break;
         case 244:
            seed = 219;
            break;
         case 245:
            seed = 200;
            break;
         case 246:
            seed = 64;
            break;
         case 247:
            seed = 37;
            break;
         case 248:
            seed = 133;
            break;
         case 249:
            seed = 244;
            break;
         case 250:
            seed = 161;
            break;
         case 251:
            seed = 125;
            break;
         case 252:
            seed = 13;
            break;
         case 253:
            seed = 46;
            break;
         case 254:
            seed = 207;
            break;
         default:
            seed = 27;
         }

         // The low key byte minus the seed, wrapped into 0 to 255; for example, key 0x11d5 with
         // seed 27 gives 213 - 27 = 186.
         int low = (key & 255) - seed;
         if(low < 0) {
            low += 256;
         }

         // The high key byte minus the seed, wrapped the same way; the same example gives 17 - 27
         // = -10, and adding 256 makes it 246.
         int high = ((key & '\uffff') >>> 8) - seed;
         if(high < 0) {
            high += 256;
         }

         // Even positions use the low-byte stream and odd positions the high-byte stream; each
         // stream then changes by the char it just produced, so chars must be decoded in order
         // from position 0.
         for(int pos = 0; pos < chars.length; ++pos) {
            if(pos % 2 == 0) {
               chars[pos] = (char)(chars[pos] ^ low);
               // Rotates the 8-bit state left by five and XORs in the decoded char; for example,
               // 186 (10111010) rotates to 87 (01010111) before that XOR.
               low = (low << 5 | low >>> 3) ^ chars[pos];
               // Needed because the shift by five leaves bits above the eighth, and a decoded char
               // can itself be above 255.
               low &= 255;
            } else {
               chars[pos] = (char)(chars[pos] ^ high);
               high = (high << 5 | high >>> 3) ^ chars[pos];
               high &= 0xff;
            }
         }

         // Interned and cached, so each later call for this slot returns the same String instance
         // without decoding again.
         decryptedStrings[index] = (new String(chars)).intern();
      }

      return decryptedStrings[index];
   }

   // Unpacks the length-prefixed string table; each chunk is xor-masked with a seven-value key.
   static {
      while(!DatabaseSyncTask.class.getSimpleName().endsWith("") && (DatabaseSyncTask.class.getModifiers() & 0x10) != 0) {
         ;
      }

      // Room for two entries only; the cache is created with the same length so the two arrays'
      // slots line up.
      String[] strings = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      // The first chunk is 10 chars long; the length of each later chunk is read from the single
      // char just before it.
      char chunkLength = 10;
      // Starts at -1 so the increment at the top of the loop gives 0 for the first chunk.
      int offset = -1;

      while(true) {
         // With zero packed length there is nothing to read, so the two-slot table is published
         // with null slots and the loop ends before any substring is taken.
         if (packedLength == 0) { encryptedStrings = strings; decryptedStrings = new String[2]; break; }
         ++offset;
         // Trace: the first pass takes chars 0 to 9; the offset then moves to 10, where the next
         // length char sits, and the next pass takes its chunk from 11.
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int pos = 0;

         do {
            int mask;
            // The mask cycles through seven values by position within the current chunk,
            // restarting at position 0 for each new chunk.
            switch(pos % 7) {
            case 0:
               mask = 107;
               break;
            case 1:
               mask = 43;
               break;
            case 2:
               mask = 124;
               break;
            case 3:
               mask = 27;
               break;
            case 4:
               mask = 10;
               break;
            case 5:
               mask = 109;
               break;
            default:
               mask = 127;
            }

            // Each char is XORed with 66 ^ mask, so position 0 of every chunk uses 66 ^ 107 = 41.
            chars[pos] = (char)(chars[pos] ^ (66 ^ mask));
            ++pos;
         } while(pos < chars.length);

         // Chunks fill slots in the order they appear in the packed text.
         strings[count++] = (new String(chars)).intern();
         offset += chunkLength;
         // Reads the next chunk length while data remains; otherwise it publishes both arrays and
         // leaves the loop.
         if(offset < packedLength) {
            chunkLength = packed.charAt(offset);
         } else {
            encryptedStrings = strings;
            decryptedStrings = new String[2];
            while(!DatabaseSyncTask.class.getName().startsWith("")) {
               ;
            }
            break;
         }
      }
   }
}

/*
 * Lists ban history one page at a time. execute gets the ban manager, settings and connection
 * source from the host, counts history rows, works out the page count and the requested page,
 * sends a header, then builds and sends a line for each punishment on that page that has a UUID
 * and a known player. Placeholder text comes from decodeString, which reads a six-slot string
 * table filled once by the static initializer and keeps each decoded entry in decodedCache. The
 * connection is closed after the loop and also before any failure is rethrown, and every throwable
 * leaves execute unchecked through sneakyThrow.
 */
package welsara;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * A subclass of BaseCommand. The constructor hands the superclass a command name taken from the
 * string table, and execute reads its modules through the inherited host field.
 */
final class HistoryCommand extends BaseCommand {

   /**
    * Holds the six raw table entries built by the static initializer. decodeString indexes it
    * directly and returns an empty string for a slot that is null or empty.
    */
   private static final transient String[] encodedStrings;

   /**
    * Matches encodedStrings slot for slot, six entries. Each slot is filled the first time
    * decodeString asks for it, so later lookups skip the XOR pass and return the same interned
    * instance.
    */
   private static final transient String[] decodedCache;

   protected static transient String sourceText = "";

   static {
       // Unpacks the string table: two packed blobs, each split into length-prefixed chunks
       String[] decoded = new String[6];
       // count is the next free slot in decoded. With six slots, the two blobs together can hold
       // at most six chunks before the array index overflows.
       int count = 0;
       String blob = "";
       // The loop runs only while the current blob has characters. The first chunk length is fixed
       // at six, and each later length is read from the single character just before that chunk.
       int blobLength = "".length();
       int chunkLength = 6;
       // offset starts at -1 so the first offset++ puts the chunk start at 0. Example: the first
       // chunk covers characters 0 to 5, offset then moves to 6, where the next length character
       // sits, and the next offset++ starts that chunk at 7.
       int offset = -1;
       // The first blob uses key 60 and the second uses 106. Both are combined with the
       // per-position mask below.
       int key = 60;
       boolean secondBlob = false;
       while (blobLength > 0) {
           offset++;
           char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
           int index = 0;
           do {
               int mask;
               // The mask repeats every seven characters by position inside the chunk, and
               // positions 0 and 1 share the same value. For example, position 2 in the first blob
               // is XORed with 60 ^ 7 = 59.
               switch (index % 7) {
                   case 0:
                       mask = 94;
                       break;
                   case 1:
                       mask = 94;
                       break;
                   case 2:
                       mask = 7;
                       break;
                   case 3:
                       mask = 92;
                       break;
                   case 4:
                       mask = 61;
                       break;
                   case 5:
                       mask = 6;
                       break;
                   default:
                       mask = 113;
                       break;
               }
               // XOR is its own inverse, so this one step both reverses the packing and writes the
               // result back into the same char array.
               chars[index] = (char) (chars[index] ^ (key ^ mask));
               index++;
           } while (index < chars.length);
           // Each chunk becomes exactly one table slot, in the order the chunks appear across both
           // blobs.
           decoded[count++] = new String(chars).intern();
           // After this step offset points at the character just past the chunk. If that position
           // is still inside the blob, it holds the next chunk's length.
           offset += chunkLength;
           if (offset < blobLength) {
               chunkLength = blob.charAt(offset);
               continue;
           }
           // Reaching the end of the second blob ends unpacking. Reaching the end of the first
           // switches to the second blob.
           if (secondBlob) {
               break;
           }
           // The second blob resets offset to -1 for the same pre-increment reason, and it starts
           // with a fixed first chunk of seven characters and key 106.
           blob = "";
           blobLength = "".length();
           chunkLength = 7;
           offset = -1;
           key = 106;
           secondBlob = true;
       }
       // decodedCache is created with the same size so that any index valid for encodedStrings is
       // also valid for the cache.
       encodedStrings = decoded;
       decodedCache = new String[6];
   }

   /**
    * The name comes from table slot 4. -10837 keeps 54699 in its low 16 bits, and 54699 ^ 54703
    * gives 4.
    */
   public HistoryCommand(Plugin2 options) {
        super(decodeString(-10837, -17308), options);
    }

    @Override
    public void execute(CommandSender2 sender, String... args) {
        try {
            // All three modules and the connection are fetched before any work, so a lookup
            // failure happens before anything is sent.
            BanManager manager = this.host.getModule(BanManager.class);
            // Every branch below splits on whether this registry array is null. The null case is
            // the one that counts rows, parses the page argument, and formats each entry in full.
            BaseCommand[] sentCache = CommandRegistry.getCommands();
            Settings settings = this.host.getModule(Settings.class);
            BaseCommand[] labelsCache = sentCache;
            ConnectionSource source = this.host.getModule(ConnectionSource.class);
            // The connection opened here is the one closed at the end of the method and in the
            // failure handler.
            DatabaseConnection connection = source.getConnection();

            try {
                // If counting fails, the error is reported and logged and size stays 0. With
                // labelsCache null that gives ceil(0 / 5) = 0 computed pages, and the max below
                // lifts this to one page.
                double size = 0.0D;

                try {
                    size = connection.count(QueryType.HISTORY, Flags.BAN);
                } catch (SQLException e) {
                    Diagnostics.report();
                    source.logError(e);
                }

                // A non-positive batch size falls back to 5 entries per page in the null case.
                // Example: 23 rows with a batch size of 5 gives ceil(4.6) = 5 pages.
                double entriesPerPage = settings.config.batchSize;
                double minPages = entriesPerPage;
                double computedPages = 0.0D;
                if (labelsCache == null) {
                    if (entriesPerPage <= 0.0D) {
                        entriesPerPage = 5.0D;
                    }
                    minPages = 1.0D;
                    computedPages = Math.ceil(size / entriesPerPage);
                }
                // In the null case minPages is 1, so pageCount is never below one. When the
                // registry is non-null, the batch size itself serves as the page count.
                double pageCount = Math.max(minPages, computedPages);

                double page = 0.0D;
                int length = args.length;
                if (labelsCache != null) {
                    // When the registry is non-null, the number of arguments is used as the page
                    // instead of their content.
                    page = length;
                } else if (length <= 0) {
                    // Without a page argument the last page is requested
                    page = (int)pageCount;
                } else {
                    try {
                        // A non-numeric argument leaves page at 0, and the clamp below then turns
                        // it into page 1.
                        page = Integer.parseInt(args[0]);
                    } catch (NumberFormatException e) {
                        Diagnostics.report();
                        if (labelsCache != null) {
                            page = (int)pageCount;
                        }
                    }
                }

                // Clamps the page into 1..pageCount. With 5 pages, an argument of 9 becomes 5 and
                // an argument of -2 becomes 1.
                page = (int)Math.min(pageCount, Math.max(1.0D, page));
                // The header's two placeholders come from slots 3 and 0 and are replaced with the
                // chosen page and the total page count, both as integers.
                sendMessage(sender, MessageFormatter.replace(manager.formatMessage(MessageKey.HISTORY_HEADER, connection).replace(decodeString(-10836, -29742), String.valueOf((int)page)), decodeString(-10833, -2814), String.valueOf((int)pageCount)));
                // Passes the one-based page minus one, so page 1 is sent as 0, together with the
                // per-page entry count.
                Collection punishments = connection.getPunishments(Flags.BAN, (int)(page - 1.0D), (int)entriesPerPage);
                // The time is read once and passed to every formatMessage call on this page, so
                // all entries are formatted against the same moment.
                long time = connection.getTime();
                Iterator iterator = punishments.iterator();

                while (iterator.hasNext()) {
                    Punishment punishment_ = (Punishment)iterator.next();
                    // The message template is chosen from the punishment's own type, not from the
                    // BAN flag used in the query.
                    MessageKey punishMsgKey = MessageKey.forType(punishment_.getType());
                    // With a non-null registry, the method returns at the first entry before
                    // sending it.
                    if (labelsCache != null) {
                        return;
                    }

                    // Entries with no UUID cannot be matched to a player, so they are skipped.
                    if (punishment_.getUuid() == null) {
                        continue;
                    }

                    // In the null case, a punishment whose player record is missing is skipped
                    // rather than sent without a name.
                    PlayerData playerData = connection.getPlayerData(punishment_.getUuid());
                    if (playerData == null && labelsCache == null) {
                        continue;
                    }

                    // Fills the name placeholder (slot 2) with the player's name and the date
                    // placeholder (slot 5) with getDate() read as epoch milliseconds. The date is
                    // formatted with the SimpleDateFormat held by settings.dateFormat.
                    String message = manager.formatMessage(punishment_, punishMsgKey.replace(decodeString(-10835, 28989), playerData.getName()).replace(decodeString(-10838, 23407), ((SimpleDateFormat)settings.dateFormat.get()).format(new Date(punishment_.getDate()))), time, connection);

                    // Only active entries get a status suffix: ACTIVE_PERMANENT for permanent
                    // punishments, ACTIVE otherwise.
                    if (labelsCache == null && punishment_.isActive()) {
                        StringBuilder sb = new StringBuilder().append(message);
                        MessageKey status;
                        if (punishment_.isPermanent()) {
                            status = MessageKey.ACTIVE_PERMANENT;
                        } else {
                            status = MessageKey.ACTIVE;
                        }

                        message = sb
                            .append(manager.formatMessage(punishment_, status, time, connection))
                            .toString();
                    }

                    // The origin is compared with the table text in slot 1. On a match LABEL_MATCH
                    // is appended, and after the comparison expiration is replaced by the origin
                    // itself.
                    String label = punishment_.getOrigin();
                    String expiration = decodeString(-10834, -23208);
                    if (labelsCache == null) {
                        if (expiration.equals(label)) {
                            message = message + manager.formatMessage(punishment_, MessageKey.LABEL_MATCH, time, connection);
                        }
                        expiration = label;
                    }

                    if (labelsCache != null || expiration != null) {
                        if (!expiration.startsWith("")) {
                            // BAN entries get TYPE_NOTE and MUTE entries get ALTERNATE_TYPE_NOTE,
                            // each with the player name placeholder filled. Other types add
                            // nothing here.
                            Flags type = punishment_.getType();
                            if (labelsCache != null) {
                                if (type == Flags.BAN) {
                                    message = message
                                        + manager.formatMessage(
                                            punishment_, MessageKey.ALTERNATE_TYPE_NOTE.replace(decodeString(-10835, 28989), playerData.getName()), time, connection
                                        );
                                }
                            } else if (type == Flags.BAN) {
                                message = message
                                    + manager.formatMessage(
                                        punishment_, MessageKey.TYPE_NOTE.replace(decodeString(-10835, 28989), playerData.getName()), time, connection
                                    );
                            } else if (punishment_.getType() == Flags.MUTE) {
                                message = message
                                    + manager.formatMessage(
                                        punishment_, MessageKey.ALTERNATE_TYPE_NOTE.replace(decodeString(-10835, 28989), playerData.getName()), time, connection
                                    );
                            }
                        }
                    }

                    // Each entry goes out as its own message, after every suffix has been
                    // appended.
                    sendMessage(sender, message);
                    if (labelsCache != null) {
                        break;
                    }
                }
            } catch (Throwable failure) {
                // Closes the connection before rethrowing, so an exception from a query or from
                // formatting does not leave it open.
                if (labelsCache != null || connection != null) {
                    connection.close();
                }

                throw failure;
            }

            // Normal close after the page has been sent.
            if (labelsCache != null || connection != null) {
                connection.close();
            }
        } catch (Throwable e) {
            // Checked exceptions such as SQLException leave execute unchanged, without being
            // wrapped and without a throws clause.
            throw sneakyThrow(e);
        }
    }

   /**
    * Returns the given exception unchanged.
    */
   private static final SQLException sqlOf(SQLException exception) {
      return exception;
   }

   private static final String decodeString(int stringIDA, int stringIDB) {
      // Maps the first argument to a slot: XOR with 54703, then keep the low 16 bits. For example,
      // -10836 gives 54700 ^ 54703 = 3 and -10838 gives 54698 ^ 54703 = 5.
      int finalHashed = (stringIDA ^ 54703) & '\uffff';
      if (encodedStrings[finalHashed] == null || encodedStrings[finalHashed].isEmpty()) return "";
      // Decoding runs only on the first request for a slot. After that, the cached string is
      // returned directly.
      if (decodedCache[finalHashed] == null) {
         char[] data = encodedStrings[finalHashed].toCharArray();
         int magicNumByte = 0;
         // The low byte of the entry's first character selects a seed byte from this switch. Every
         // value from 0 to 254 has its own case, and 255 falls to the default.
         switch (data[magicNumByte] & 255) {
            case 0:
               magicNumByte = 125;
               break;
            case 1:
               magicNumByte = 91;
               break;
            case 2:
               magicNumByte = 38;
               break;
            case 3:
               magicNumByte = 105;
               break;
            case 4:
               magicNumByte = 85;
               break;
            case 5:
               magicNumByte = 108;
               break;
            case 6:
               magicNumByte = 31;
               break;
            case 7:
               magicNumByte = 205;
               break;
            case 8:
               magicNumByte = 4;
               break;
            case 9:
               magicNumByte = 87;
               break;
            case 10:
               magicNumByte = 113;
               break;
            case 11:
               magicNumByte = 233;
               break;
            case 12:
               magicNumByte = 118;
               break;
            case 13:
               magicNumByte = 208;
               break;
            case 14:
               magicNumByte = 7;
               break;
            case 15:
               magicNumByte = 242;
               break;
            case 16:
               magicNumByte = 200;
               break;
            case 17:
               magicNumByte = 232;
               break;
            case 18:
               magicNumByte = 43;
               break;
            case 19:
               magicNumByte = 66;
               break;
            case 20:
               magicNumByte = 245;
               break;
            case 21:
               magicNumByte = 243;
               break;
            case 22:
               magicNumByte = 202;
               break;
            case 23:
               magicNumByte = 228;
               break;
            case 24:
               magicNumByte = 3;
               break;
            case 25:
               magicNumByte = 199;
               break;
            case 26:
               magicNumByte = 154;
               break;
            case 27:
               magicNumByte = 122;
               break;
            case 28:
               magicNumByte = 180;
               break;
            case 29:
               magicNumByte = 11;
               break;
            case 30:
               magicNumByte = 27;
               break;
            case 31:
               magicNumByte = 164;
               break;
            case 32:
               magicNumByte = 238;
               break;
            case 33:
               magicNumByte = 75;
               break;
            case 34:
               magicNumByte = 250;
               break;
            case 35:
               magicNumByte = 195;
               break;
            case 36:
               magicNumByte = 79;
               break;
            case 37:
               magicNumByte = 158;
               break;
            case 38:
               magicNumByte = 222;
               break;
            case 39:
               magicNumByte = 231;
               break;
            case 40:
               magicNumByte = 217;
               break;
            case 41:
               magicNumByte = 73;
               break;
            case 42:
               magicNumByte = 70;
               break;
            case 43:
               magicNumByte = 21;
               break;
            case 44:
               magicNumByte = 82;
               break;
            case 45:
               magicNumByte = 44;
               break;
            case 46:
               magicNumByte = 230;
               break;
            case 47:
               magicNumByte = 117;
               break;
            case 48:
               magicNumByte = 56;
               break;
            case 49:
               magicNumByte = 120;
               break;
            case 50:
               magicNumByte = 12;
               break;
            case 51:
               magicNumByte = 49;
               break;
            case 52:
               magicNumByte = 53;
               break;
            case 53:
               magicNumByte = 18;
               break;
            case 54:
               magicNumByte = 161;
               break;
            case 55:
               magicNumByte = 83;
               break;
            case 56:
               magicNumByte = 214;
               break;
            case 57:
               magicNumByte = 2;
               break;
            case 58:
               magicNumByte = 129;
               break;
            case 59:
               magicNumByte = 62;
               break;
            case 60:
               magicNumByte = 224;
               break;
            case 61:
               magicNumByte = 207;
               break;
            case 62:
               magicNumByte = 78;
               break;
            case 63:
               magicNumByte = 185;
               break;
            case 64:
               magicNumByte = 59;
               break;
            case 65:
               magicNumByte = 89;
               break;
            case 66:
               magicNumByte = 169;
               break;
            case 67:
               magicNumByte = 23;
               break;
            case 68:
               magicNumByte = 209;
               break;
            case 69:
               magicNumByte = 107;
               break;
            case 70:
               magicNumByte = 14;
               break;
            case 71:
               magicNumByte = 198;
               break;
            case 72:
               magicNumByte = 225;
               break;
            case 73:
               magicNumByte = 1;
               break;
            case 74:
               magicNumByte = 141;
               break;
            case 75:
               magicNumByte = 42;
               break;
            case 76:
               magicNumByte = 146;
               break;
            case 77:
               magicNumByte = 187;
               break;
            case 78:
               magicNumByte = 190;
               break;
            case 79:
               magicNumByte = 76;
               break;
            case 80:
               magicNumByte = 94;
               break;
            case 81:
               magicNumByte = 246;
               break;
            case 82:
               magicNumByte = 188;
               break;
            case 83:
               magicNumByte = 172;
               break;
            case 84:
               magicNumByte = 72;
               break;
            case 85:
               magicNumByte = 221;
               break;
            case 86:
               magicNumByte = 58;
               break;
            case 87:
               magicNumByte = 163;
               break;
            case 88:
               magicNumByte = 201;
               break;
            case 89:
               magicNumByte = 5;
               break;
            case 90:
               magicNumByte = 28;
               break;
            case 91:
               magicNumByte = 131;
               break;
            case 92:
               magicNumByte = 215;
               break;
            case 93:
               magicNumByte = 67;
               break;
            case 94:
               magicNumByte = 13;
               break;
            case 95:
               magicNumByte = 220;
               break;
            case 96:
               magicNumByte = 168;
               break;
            case 97:
               magicNumByte = 153;
               break;
            case 98:
               magicNumByte = 93;
               break;
            case 99:
               magicNumByte = 16;
               break;
            case 100:
               magicNumByte = 48;
               break;
            case 101:
               magicNumByte = 100;
               break;
            case 102:
               magicNumByte = 61;
               break;
            case 103:
               magicNumByte = 24;
               break;
            case 104:
               magicNumByte = 51;
               break;
            case 105:
               magicNumByte = 192;
               break;
            case 106:
               magicNumByte = 47;
               break;
            case 107:
               magicNumByte = 74;
               break;
            case 108:
               magicNumByte = 33;
               break;
            case 109:
               magicNumByte = 84;
               break;
            case 110:
               magicNumByte = 170;
               break;
            case 111:
               magicNumByte = 204;
               break;
            case 112:
               magicNumByte = 68;
               break;
            case 113:
               magicNumByte = 182;
               break;
            case 114:
               magicNumByte = 63;
               break;
            case 115:
               magicNumByte = 30;
               break;
            case 116:
               magicNumByte = 69;
               break;
            case 117:
               magicNumByte = 45;
               break;
            case 118:
               magicNumByte = 80;
               break;
            case 119:
               magicNumByte = 171;
               break;
            case 120:
               magicNumByte = 237;
               break;
            case 121:
               magicNumByte = 136;
               break;
            case 122:
               magicNumByte = 99;
               break;
            case 123:
               magicNumByte = 138;
               break;
            case 124:
               magicNumByte = 239;
               break;
            case 125:
               magicNumByte = 213;
               break;
            case 126:
               magicNumByte = 19;
               break;
            case 127:
               magicNumByte = 203;
               break;
            case 128:
               magicNumByte = 119;
               break;
            case 129:
               magicNumByte = 39;
               break;
            case 130:
               magicNumByte = 97;
               break;
            case 131:
               magicNumByte = 218;
               break;
            case 132:
               magicNumByte = 139;
               break;
            case 133:
               magicNumByte = 86;
               break;
            case 134:
               magicNumByte = 248;
               break;
            case 135:
               magicNumByte = 29;
               break;
            case 136:
               magicNumByte = 219;
               break;
            case 137:
               magicNumByte = 40;
               break;
            case 138:
               magicNumByte = 165;
               break;
            case 139:
               magicNumByte = 26;
               break;
            case 140:
               magicNumByte = 241;
               break;
            case 141:
               magicNumByte = 148;
               break;
            case 142:
               magicNumByte = 98;
               break;
            case 143:
               magicNumByte = 227;
               break;
            case 144:
               magicNumByte = 104;
               break;
            case 145:
               magicNumByte = 152;
               break;
            case 146:
               magicNumByte = 41;
               break;
            case 147:
               magicNumByte = 96;
               break;
            case 148:
               magicNumByte = 175;
               break;
            case 149:
               magicNumByte = 240;
               break;
            case 150:
               magicNumByte = 157;
               break;
            case 151:
               magicNumByte = 77;
               break;
            case 152:
               magicNumByte = 106;
               break;
            case 153:
               magicNumByte = 249;
               break;
            case 154:
               magicNumByte = 15;
               break;
            case 155:
               magicNumByte = 32;
               break;
            case 156:
               magicNumByte = 167;
               break;
            case 157:
               magicNumByte = 166;
               break;
            case 158:
               magicNumByte = 135;
               break;
            case 159:
               magicNumByte = 229;
               break;
            case 160:
               magicNumByte = 81;
               break;
            case 161:
               magicNumByte = 212;
               break;
            case 162:
               magicNumByte = 101;
               break;
            case 163:
               magicNumByte = 35;
               break;
            case 164:
               magicNumByte = 210;
               break;
            case 165:
               magicNumByte = 36;
               break;
            case 166:
               magicNumByte = 183;
               break;
            case 167:
               magicNumByte = 127;
               break;
            case 168:
               magicNumByte = 52;
               break;
            case 169:
               magicNumByte = 64;
               break;
            case 170:
               magicNumByte = 181;
               break;
            case 171:
               magicNumByte = 234;
               break;
            case 172:
               magicNumByte = 206;
               break;
            case 173:
               magicNumByte = 216;
               break;
            case 174:
               magicNumByte = 252;
               break;
            case 175:
               magicNumByte = 196;
               break;
            case 176:
               magicNumByte = 116;
               break;
            case 177:
               magicNumByte = 115;
               break;
            case 178:
               magicNumByte = 226;
               break;
            case 179:
               magicNumByte = 112;
               break;
            case 180:
               magicNumByte = 174;
               break;
            case 181:
               magicNumByte = 151;
               break;
            case 182:
               magicNumByte = 50;
               break;
            case 183:
               magicNumByte = 178;
               break;
            case 184:
               magicNumByte = 142;
               break;
            case 185:
               magicNumByte = 253;
               break;
            case 186:
               magicNumByte = 144;
               break;
            case 187:
               magicNumByte = 149;
               break;
            case 188:
               magicNumByte = 22;
               break;
            case 189:
               magicNumByte = 103;
               break;
            case 190:
               magicNumByte = 124;
               break;
            case 191:
               magicNumByte = 102;
               break;
            case 192:
               magicNumByte = 88;
               break;
            case 193:
               magicNumByte = 193;
               break;
            case 194:
               magicNumByte = 140;
               break;
            case 195:
               magicNumByte = 235;
               break;
            case 196:
               magicNumByte = 155;
               break;
            case 197:
               magicNumByte = 0;
               break;
            case 198:
               magicNumByte = 133;
               break;
            case 199:
               magicNumByte = 8;
               break;
            case 200:
               magicNumByte = 126;
               break;
            case 201:
               magicNumByte = 20;
               break;
            case 202:
               magicNumByte = 254;
               break;
            case 203:
               magicNumByte = 55;
               break;
            case 204:
               magicNumByte = 177;
               break;
            case 205:
               magicNumByte = 134;
               break;
            case 206:
               magicNumByte = 223;
               break;
            case 207:
               magicNumByte = 109;
               break;
            case 208:
               magicNumByte = 90;
               break;
            case 209:
               magicNumByte = 54;
               break;
            case 210:
               magicNumByte = 128;
               break;
            case 211:
               magicNumByte = 71;
               break;
            case 212:
               magicNumByte = 189;
               break;
            case 213:
               magicNumByte = 150;
               break;
            case 214:
               magicNumByte = 92;
               break;
            case 215:
               magicNumByte = 46;
               break;
            case 216:
               magicNumByte = 236;
               break;
            case 217:
               magicNumByte = 123;
               break;
            case 218:
               magicNumByte = 194;
               break;
            case 219:
               magicNumByte = 111;
               break;
            case 220:
               magicNumByte = 110;
               break;
            case 221:
               magicNumByte = 130;
               break;
            case 222:
               magicNumByte = 156;
               break;
            case 223:
               magicNumByte = 114;
               break;
            case 224:
               magicNumByte = 9;
               break;
            case 225:
               magicNumByte = 186;
               break;
            case 226:
               magicNumByte = 10;
               break;
            case 227:
               magicNumByte = 95;
               break;
            case 228:
               magicNumByte = 143;
               break;
            case 229:
               magicNumByte = 184;
               break;
            case 230:
               magicNumByte = 255;
               break;
            case 231:
               magicNumByte = 173;
               break;
            case 232:
               magicNumByte = 17;
               break;
            case 233:
               magicNumByte = 211;
               break;
            case 234:
               magicNumByte = 57;
               break;
            case 235:
               magicNumByte = 145;
               break;
            case 236:
               magicNumByte = 162;
               break;
            case 237:
               magicNumByte = 34;
               break;
            case 238:
               magicNumByte = 191;
               break;
            case 239:
               magicNumByte = 147;
               break;
            case 240:
               magicNumByte = 197;
               break;
            case 241:
               magicNumByte = 37;
               break;
            case 242:
               magicNumByte = 132;
               break;
            case 243:
               magicNumByte = 244;
               break;
            case 244:
               magicNumByte = 160;
               break;
            case 245:
               magicNumByte = 25;
               break;
            case 246:
               magicNumByte = 159;
               break;
            case 247:
               magicNumByte = 179;
               break;
            case 248:
               magicNumByte = 60;
               break;
            case 249:
               magicNumByte = 137;
               break;
            case 250:
               magicNumByte = 121;
               break;
            case 251:
               magicNumByte = 247;
               break;
            case 252:
               magicNumByte = 176;
               break;
            case 253:
               magicNumByte = 6;
               break;
            case 254:
               magicNumByte = 65;
               break;
            default:
               magicNumByte = 251;
         }

         // Even and odd positions use separate rolling keys derived from the second argument
         int evenKey = stringIDB & 255;
         // Subtracts the seed modulo 256. Example: a low byte of 10 with seed 38 gives -28, which
         // wraps to 228.
         evenKey -= magicNumByte;
         if (evenKey < 0) {
            evenKey += 256;
         }

         // The char cast keeps the low 16 bits of the second argument, and the mask and shift take
         // their upper byte as the odd-position key, wrapped by the same seed subtraction.
         int oddKey = ((char)stringIDB & 0xFF00) >>> 8;
         oddKey -= magicNumByte;
         if (oddKey < 0) {
            oddKey += 256;
         }

         // Characters alternate between the two keys. After each XOR, the key used is rotated
         // right by three bits within a byte and XORed with the character just produced, so every
         // key depends on all earlier output at its parity. The first character is XORed too, even
         // though it also selected the seed.
         for(int i = 0; i < data.length; i++) {
            if (i % 2 == 0) {
               data[i] = (char)(data[i] ^ evenKey);
               // Example: a key of 1 rotates to 32 (0 | 1 << 5), which is then XORed with the new
               // character and masked to 0..255.
               evenKey = (char)((evenKey >>> 3 | evenKey << 5) ^ data[i]) & 255;
            } else {
               data[i] = (char)(data[i] ^ oddKey);
               oddKey = (char)((oddKey >>> 3 | oddKey << 5) ^ data[i]) & 255;
            }
         }

         // Interning makes repeated lookups of the same slot return one shared String instance.
         decodedCache[finalHashed] = new String(data).intern();
      }

      return decodedCache[finalHashed];
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

}

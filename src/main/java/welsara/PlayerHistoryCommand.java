/*
 * Shows a player's punishment history to a command sender as a list of chat messages. The execute
 * method checks its arguments and then opens a database connection. It gathers the player's bans,
 * mutes, warnings and kicks for a server scope, sorts them together and sends a header plus one
 * formatted line per entry, up to a count the caller may set. The connection is closed whether the
 * listing finishes or throws. Every placeholder token and the command name come from decode, which
 * decodes strings the static initializer loads and caches each decoded result.
 */
package welsara;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

/**
 * Command object built once with its plugin. The per-slot string tables are static, so all
 * instances share them.
 */
final class PlayerHistoryCommand extends BaseCommand {
    /**
     * Holds the strings the static initializer loads, one per slot, still encoded until decode
     * turns them into text.
     */
    private static final transient String[] encryptedStrings;
    /**
     * Per-slot cache of decoded text, the same length as encryptedStrings. A slot stays null until
     * decode first fills it.
     */
    private static final transient String[] decryptedStrings;
    protected static transient String placeholder = "";
    protected static transient String placeholderTwo = "";

    public PlayerHistoryCommand(Plugin2 plugin) {
        // The command name is decoded at construction, so the static initializer has already
        // filled the string tables by this point.
        super(decode(-629, 9118), plugin);
    }

    @Override
    public final void execute(CommandSender2 sender, String... args) {
        try {
            // When the registry returns a non-null array, the method returns at once. It then
            // sends nothing and opens no connection.
            BaseCommand[] commands = CommandRegistry.getCommands();
            try {
                if (commands != null) {
                    return;
                }
                // With no arguments there is no player to look up, so only the usage message is
                // sent. Both early returns happen before a connection is taken, so nothing needs
                // closing.
                if (args.length == 0) {
                    this.sendMessage(sender, MessageKey.HISTORY_USAGE);
                    return;
                }
            } catch (NumberFormatException e) {
                Diagnostics.report();
                throw passThrough(e);
            }

            BanManager banManager = this.host.getModule(BanManager.class);
            Settings settings = this.host.getModule(Settings.class);
            // The connection is taken outside the inner try. If getConnection itself throws, no
            // close is attempted and the exception goes to the outer catch.
            DatabaseConnection connection = this.host.getModule(ConnectionSource.class).getConnection();

            try {
                // args[0] is the player to look up. Its data supplies the UUID used for all four
                // queries and the name shown in the header.
                PlayerData data = this.lookup(connection, args[0]);

                // Picks the server scope for the queries from the sender, the arguments, the
                // config's historyEnabled flag and the host. The same scope applies to all four
                // punishment types.
                String server = ServerScope.resolve(sender, args, settings.config.historyEnabled, this.host);
                String playerUuid = data.getUuid();

                // Runs one query per punishment type. Together they make up the whole history that
                // is merged below.
                Collection<Punishment> bans = connection.getPunishments(playerUuid, Flags.BAN, server);
                Collection<Punishment> mutes = connection.getPunishments(playerUuid, Flags.MUTE, server);
                Collection<Punishment> warnings = connection.getPunishments(playerUuid, Flags.WARNING, server);
                Collection<Punishment> kicks = connection.getPunishments(playerUuid, Flags.KICK, server);

                // The capacity is preset to the combined size, so the four addAll calls never have
                // to grow the list.
                ArrayList<Punishment> allPunishments = new ArrayList<>(bans.size() + mutes.size() + warnings.size() + kicks.size());
                allPunishments.addAll(bans);
                allPunishments.addAll(mutes);
                allPunishments.addAll(warnings);
                allPunishments.addAll(kicks);
                // Sorts by Punishment's natural ordering, so entries of all four types interleave
                // and the first count of them in that order are shown.
                Collections.sort(allPunishments);

                // Ten entries are shown unless a second argument parses as an int. For example,
                // "/cmd Steve 3" shows at most three and "/cmd Steve abc" keeps ten.
                int count = 10;
                if (args.length >= 2) {
                    try {
                        // Any int is accepted, including zero or a negative number. In that case
                        // max below is not positive and only the header is sent.
                        count = Integer.parseInt(args[1]);
                    } catch (NumberFormatException e) {
                        // an invalid count keeps the default
                        Diagnostics.report();
                    }
                }

                // The header substitutes the player's name and the requested count, not the number
                // of entries actually listed.
                String header = MessageKey.HISTORY_HEADER.replace(decode(-634, 17890), data.getName()).replace(decode(-633, -26707), String.valueOf(count));
                sendMessage(sender, banManager.formatMessage(header, connection));
                // Caps the loop at the list size. For example, count 10 with 4 punishments gives
                // max 4, and count 3 with 4 gives max 3.
                int max = Math.min(count, allPunishments.size());
                // The connection's time is read once, so every entry is formatted against the same
                // reference time.
                long time = connection.getTime();

                for (int i = 0; i < max; i++) {
                    Punishment pAt = allPunishments.get(i);
                    String uuid = pAt.getUuid();
                    // Entries without a UUID are skipped but still use up one of the max slots.
                    // The listing can therefore show fewer lines than max.
                    if (uuid == null) {
                        // The debug line is written only when settings report debug level 100.
                        if (settings.isDebugLevel(100)) {
                            settings.debug(decode(-638, -7585) + pAt);
                        }
                        continue;
                    }

                    // The message template is picked by punishment type, so each type can have its
                    // own line layout.
                    MessageKey messageKey = MessageKey.forType(pAt.getType());
                    PlayerData targetData = connection.getPlayerData(uuid);

                    // Skipped when the connection has no player data for the entry's UUID. This
                    // also uses up a slot without sending a line.
                    if (targetData == null) {
                        if (settings.isDebugLevel(100)) {
                            settings.debug(decode(-636, -32300) + pAt);
                        }
                        continue;
                    }

                    // Builds the base line by substituting the target's name, letting banManager
                    // format the entry with the shared time, and then substituting the date. The
                    // date is pAt.getDate() taken as epoch milliseconds and formatted with the
                    // configured SimpleDateFormat.
                    String entry = banManager.formatMessage(pAt, messageKey.replace(decode(-639, -22336), targetData.getName()), time, connection).replace(decode(-630, -18645), ((SimpleDateFormat) settings.dateFormat.get()).format(new Date(pAt.getDate())));


                    // Only punishments that report showsState get an active or inactive suffix.
                    // The rest get no state text.
                    if (pAt.showsState()) {
                        if (pAt.isActive()) {
                            entry += banManager.formatMessage(pAt, MessageKey.HISTORY_STATE_ACTIVE, time, connection);
                        } else {
                            entry += banManager.formatMessage(pAt, MessageKey.HISTORY_STATE_INACTIVE, time, connection);
                        }
                    }

                    // The origin is read once and used by both checks below. The first check
                    // compares it with a decoded constant and appends a suffix on a match.
                    String t = pAt.getOrigin();
                    if (decode(-635, 1473).equals(t)) {
                        entry += banManager.formatMessage(pAt, MessageKey.HISTORY_ORIGIN_SUFFIX, time, connection);
                    }

                    // When this check passes, t is reused to hold the looked-up detail in place of
                    // the origin. The ban and mute templates replace two different tokens with
                    // that same detail and also substitute the target's name. Warnings and kicks
                    // get no extra text here.
                    if (t != null && !t.startsWith("")) {
                        t = banManager.lookupDetail(connection, pAt);
                        if (pAt.getType() == Flags.BAN) {
                            entry += banManager.formatMessage(pAt, MessageKey.HISTORY_BAN_EXTRA.replace(decode(-640, 11043), t).replace(decode(-637, 13614), t).replace(decode(-639, -22336), targetData.getName()), time, connection);
                        } else if (pAt.getType() == Flags.MUTE) {
                            entry += banManager.formatMessage(pAt, MessageKey.HISTORY_MUTE_EXTRA.replace(decode(-640, 11043), t).replace(decode(-637, 13614), t).replace(decode(-639, -22336), targetData.getName()), time, connection);
                        }
                    }

                    // Each entry goes out as its own message, in sorted order.
                    this.sendMessage(sender, entry);
                }
            } catch (Throwable thrown) {
                // On any failure the connection is closed before the same throwable is rethrown,
                // so a failed lookup or query leaves nothing open.
                if (connection != null) {
                    connection.close();
                }

                throw thrown;
            }

            // Normal completion closes the connection after the last entry has been sent.
            if (connection != null) {
                connection.close();
            }
        } catch (Throwable undeclared) {
            // Every throwable, including the one rethrown from the inner catch, leaves through
            // rethrow. Checked exceptions therefore escape without execute declaring them.
            throw rethrow(undeclared);
        }
    }

    /**
     * Returns its argument unchanged so the caller can write "throw passThrough(e)".
     */
    private static final NumberFormatException passThrough(NumberFormatException e) {
        return e;
    }

    // Decodes and caches the string stored at the slot derived from index
    private static final String decode(int index, int key) {
        // Maps the call-site index to a slot by XOR with a fixed constant and keeping the low 16
        // bits. The result must be below the tables' length of 10, or the array access throws.
        int slot = (index ^ 0xfffffd83) & 0xffff;
        // A missing or empty stored string decodes to "" and is not cached, so later calls for
        // that slot return "" again.
        if (encryptedStrings[slot] == null || encryptedStrings[slot].isEmpty()) return "";
        // Decoding runs only on the first request for a slot. Later calls return the cached,
        // interned string.
        if (decryptedStrings[slot] == null) {
            char[] chars = encryptedStrings[slot].toCharArray();
            int seed;
            // The low 8 bits of the first stored char pick a seed from a fixed table of 256
            // entries, where 255 falls to the default. That first char is itself decoded in the
            // loop below.
            switch (chars[0] & 255) {
                case 0 -> seed = 164;
                case 1 -> seed = 187;
                case 2 -> seed = 248;
                case 3 -> seed = 153;
                case 4 -> seed = 121;
                case 5 -> seed = 213;
                case 6 -> seed = 198;
                case 7 -> seed = 157;
                case 8 -> seed = 115;
                case 9 -> seed = 30;
                case 10 -> seed = 85;
                case 11 -> seed = 117;
                case 12 -> seed = 225;
                case 13 -> seed = 24;
                case 14 -> seed = 146;
                case 15 -> seed = 138;
                case 16 -> seed = 172;
                case 17 -> seed = 215;
                case 18 -> seed = 64;
                case 19 -> seed = 119;
                case 20 -> seed = 152;
                case 21 -> seed = 125;
                case 22 -> seed = 127;
                case 23 -> seed = 122;
                case 24 -> seed = 73;
                case 25 -> seed = 61;
                case 26 -> seed = 159;
                case 27 -> seed = 17;
                case 28 -> seed = 247;
                case 29 -> seed = 55;
                case 30 -> seed = 241;
                case 31 -> seed = 50;
                case 32 -> seed = 158;
                case 33 -> seed = 66;
                case 34 -> seed = 145;
                case 35 -> seed = 217;
                case 36 -> seed = 226;
                case 37 -> seed = 101;
                case 38 -> seed = 133;
                case 39 -> seed = 31;
                case 40 -> seed = 14;
                case 41 -> seed = 102;
                case 42 -> seed = 57;
                case 43 -> seed = 243;
                case 44 -> seed = 129;
                case 45 -> seed = 190;
                case 46 -> seed = 56;
                case 47 -> seed = 222;
                case 48 -> seed = 4;
                case 49 -> seed = 13;
                case 50 -> seed = 193;
                case 51 -> seed = 3;
                case 52 -> seed = 242;
                case 53 -> seed = 170;
                case 54 -> seed = 235;
                case 55 -> seed = 75;
                case 56 -> seed = 29;
                case 57 -> seed = 8;
                case 58 -> seed = 5;
                case 59 -> seed = 126;
                case 60 -> seed = 110;
                case 61 -> seed = 135;
                case 62 -> seed = 1;
                case 63 -> seed = 80;
                case 64 -> seed = 6;
                case 65 -> seed = 107;
                case 66 -> seed = 48;
                case 67 -> seed = 28;
                case 68 -> seed = 203;
                case 69 -> seed = 186;
                case 70 -> seed = 86;
                case 71 -> seed = 234;
                case 72 -> seed = 144;
                case 73 -> seed = 147;
                case 74 -> seed = 81;
                case 75 -> seed = 41;
                case 76 -> seed = 197;
                case 77 -> seed = 240;
                case 78 -> seed = 185;
                case 79 -> seed = 22;
                case 80 -> seed = 21;
                case 81 -> seed = 194;
                case 82 -> seed = 150;
                case 83 -> seed = 20;
                case 84 -> seed = 67;
                case 85 -> seed = 253;
                case 86 -> seed = 47;
                case 87 -> seed = 180;
                case 88 -> seed = 192;
                case 89 -> seed = 177;
                case 90 -> seed = 33;
                case 91 -> seed = 131;
                case 92 -> seed = 139;
                case 93 -> seed = 103;
                case 94 -> seed = 149;
                case 95 -> seed = 239;
                case 96 -> seed = 148;
                case 97 -> seed = 34;
                case 98 -> seed = 118;
                case 99 -> seed = 237;
                case 100 -> seed = 49;
                case 101 -> seed = 54;
                case 102 -> seed = 72;
                case 103 -> seed = 211;
                case 104 -> seed = 188;
                case 105 -> seed = 68;
                case 106 -> seed = 166;
                case 107 -> seed = 65;
                case 108 -> seed = 206;
                case 109 -> seed = 94;
                case 110 -> seed = 165;
                case 111 -> seed = 52;
                case 112 -> seed = 44;
                case 113 -> seed = 96;
                case 114 -> seed = 151;
                case 115 -> seed = 111;
                case 116 -> seed = 199;
                case 117 -> seed = 38;
                case 118 -> seed = 12;
                case 119 -> seed = 23;
                case 120 -> seed = 62;
                case 121 -> seed = 196;
                case 122 -> seed = 178;
                case 123 -> seed = 141;
                case 124 -> seed = 173;
                case 125 -> seed = 249;
                case 126 -> seed = 136;
                case 127 -> seed = 40;
                case 128 -> seed = 231;
                case 129 -> seed = 254;
                case 130 -> seed = 137;
                case 131 -> seed = 212;
                case 132 -> seed = 227;
                case 133 -> seed = 132;
                case 134 -> seed = 128;
                case 135 -> seed = 70;
                case 136 -> seed = 134;
                case 137 -> seed = 100;
                case 138 -> seed = 230;
                case 139 -> seed = 252;
                case 140 -> seed = 91;
                case 141 -> seed = 105;
                case 142 -> seed = 156;
                case 143 -> seed = 79;
                case 144 -> seed = 179;
                case 145 -> seed = 11;
                case 146 -> seed = 232;
                case 147 -> seed = 204;
                case 148 -> seed = 46;
                case 149 -> seed = 167;
                case 150 -> seed = 58;
                case 151 -> seed = 87;
                case 152 -> seed = 183;
                case 153 -> seed = 205;
                case 154 -> seed = 195;
                case 155 -> seed = 18;
                case 156 -> seed = 219;
                case 157 -> seed = 116;
                case 158 -> seed = 0;
                case 159 -> seed = 209;
                case 160 -> seed = 140;
                case 161 -> seed = 236;
                case 162 -> seed = 182;
                case 163 -> seed = 78;
                case 164 -> seed = 92;
                case 165 -> seed = 36;
                case 166 -> seed = 63;
                case 167 -> seed = 114;
                case 168 -> seed = 26;
                case 169 -> seed = 123;
                case 170 -> seed = 120;
                case 171 -> seed = 210;
                case 172 -> seed = 224;
                case 173 -> seed = 76;
                case 174 -> seed = 10;
                case 175 -> seed = 255;
                case 176 -> seed = 97;
                case 177 -> seed = 71;
                case 178 -> seed = 155;
                case 179 -> seed = 143;
                case 180 -> seed = 169;
                case 181 -> seed = 189;
                case 182 -> seed = 154;
                case 183 -> seed = 39;
                case 184 -> seed = 108;
                case 185 -> seed = 171;
                case 186 -> seed = 9;
                case 187 -> seed = 200;
                case 188 -> seed = 98;
                case 189 -> seed = 214;
                case 190 -> seed = 201;
                case 191 -> seed = 59;
                case 192 -> seed = 223;
                case 193 -> seed = 246;
                case 194 -> seed = 88;
                case 195 -> seed = 245;
                case 196 -> seed = 251;
                case 197 -> seed = 163;
                case 198 -> seed = 233;
                case 199 -> seed = 202;
                case 200 -> seed = 175;
                case 201 -> seed = 2;
                case 202 -> seed = 53;
                case 203 -> seed = 27;
                case 204 -> seed = 19;
                case 205 -> seed = 220;
                case 206 -> seed = 93;
                case 207 -> seed = 221;
                case 208 -> seed = 181;
                case 209 -> seed = 184;
                case 210 -> seed = 208;
                case 211 -> seed = 244;
                case 212 -> seed = 112;
                case 213 -> seed = 229;
                case 214 -> seed = 142;
                case 215 -> seed = 250;
                case 216 -> seed = 104;
                case 217 -> seed = 176;
                case 218 -> seed = 89;
                case 219 -> seed = 99;
                case 220 -> seed = 130;
                case 221 -> seed = 60;
                case 222 -> seed = 25;
                case 223 -> seed = 174;
                case 224 -> seed = 77;
                case 225 -> seed = 69;
                case 226 -> seed = 161;
                case 227 -> seed = 51;
                case 228 -> seed = 43;
                case 229 -> seed = 106;
                case 230 -> seed = 90;
                case 231 -> seed = 82;
                case 232 -> seed = 162;
                case 233 -> seed = 207;
                case 234 -> seed = 32;
                case 235 -> seed = 218;
                case 236 -> seed = 37;
                case 237 -> seed = 16;
                case 238 -> seed = 42;
                case 239 -> seed = 7;
                case 240 -> seed = 45;
                case 241 -> seed = 216;
                case 242 -> seed = 113;
                case 243 -> seed = 109;
                case 244 -> seed = 124;
                case 245 -> seed = 95;
                case 246 -> seed = 74;
                case 247 -> seed = 160;
                case 248 -> seed = 84;
                case 249 -> seed = 15;
                case 250 -> seed = 83;
                case 251 -> seed = 168;
                case 252 -> seed = 228;
                case 253 -> seed = 191;
                case 254 -> seed = 238;
                default -> seed = 35;
            }

            int base = seed;
            // The even-position key is the low byte of key minus the seed, wrapped into 0..255.
            // For example, a low byte of 10 with a seed of 30 gives -20, which becomes 236.
            int evenKey = (key & 255) - base;
            if (evenKey < 0) {
                evenKey += 256;
            }

            // The odd-position key is the same calculation on bits 8 to 15 of key.
            int oddKey = ((key & '\uffff') >>> 8) - base;
            if (oddKey < 0) {
                oddKey += 256;
            }

            // Even and odd positions each carry their own running key. After every char, that key
            // is rotated right by 3 within 8 bits and XORed with the char just decoded, so each
            // output depends on all earlier chars of the same parity.
            for (int pos = 0; pos < chars.length; ++pos) {
                if (pos % 2 == 0) {
                    chars[pos] = (char) (chars[pos] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 255;
                } else {
                    chars[pos] = (char) (chars[pos] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 255;
                }
            }

            // Interning lets equal decoded strings share one instance. The equals comparison on
            // the origin does not depend on this.
            decryptedStrings[slot] = (new String(chars)).intern();
        }

        return decryptedStrings[slot];
    }

    static {
        // Fixed at 10 slots, so the two blobs together may hold at most 10 chunks before decoded
        // overflows.
        String[] decoded = new String[10];
        int decodedCount = 0;
        String blob = "";
        int blobLength = blob.length();
        int chunkLength = 9;
        // Starts at -1 because each pass of the loop first advances offset. The first chunk thus
        // begins at 0 with a preset length of 9, and later chunks skip the char that holds their
        // length.
        int offset = -1;
        int mask = 64;
        boolean secondBlob = false;

        // Each blob holds length-prefixed chunks that are XOR-decoded in place
        while (blobLength > 0) {
            offset++;
            char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                // XORs each char with the blob's mask combined with a constant that repeats every
                // 7 positions. The do-while touches index 0 before checking, so every chunk must
                // be at least one char long.
                chars[pos] = (char) (chars[pos] ^ (mask ^ (pos % 7 == 0 ? 33 : (pos % 7 == 1 ? 75 : (pos % 7 == 2 ? 34 : (pos % 7 == 3 ? 70 : (pos % 7 == 4 ? 80 : (pos % 7 == 5 ? 58 : 72))))))));
                pos++;
            } while (pos < chars.length);

            decoded[decodedCount++] = (new String(chars)).intern();
            offset += chunkLength;
            // After a chunk, the char at the new offset gives the next chunk's length. The next
            // pass steps past that length char before reading.
            if (offset < blobLength) {
                chunkLength = blob.charAt(offset);
                continue;
            }

            // The second blob is the last one. Reaching its end ends the loop.
            if (secondBlob) {
                break;
            }

            // Switches to the second blob with its own first chunk length of 12 and mask of 16,
            // and resets offset so reading starts at its first char.
            blob = "";
            blobLength = blob.length();
            chunkLength = 12;
            offset = -1;
            mask = 16;
            secondBlob = true;
        }

        // The loaded chunks become the strings decode reads, and a fresh cache of the same size
        // starts out all null.
        encryptedStrings = decoded;
        decryptedStrings = new String[10];
    }

    /**
     * T is inferred at the call site as an unchecked type, so the cast lets any throwable, checked
     * or not, propagate undeclared. The method never returns, and its RuntimeException return type
     * lets callers write "throw rethrow(x)" so the compiler accepts the path.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

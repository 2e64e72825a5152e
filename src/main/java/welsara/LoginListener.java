/*
 * Screens players joining a Bukkit server against active punishments. During asynchronous
 * pre-login, processPreLogin borrows one database connection and checks an IP ban, then an active
 * account ban, then a range ban. When one applies it refuses the login with a kick message,
 * optionally notifies staff, and records the login; the connection is closed in a finally block.
 * Later, on the synchronous login event at MONITOR priority, players who were let in and hold none
 * of three permissions go to the ban manager's join check. A static string table, decoded per
 * entry on first use and cached, supplies the log, permission and placeholder strings.
 */
package welsara;

import java.net.InetAddress;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerLoginEvent;

/**
 * Every module is fetched once in the constructor and reused for every login event, from whichever
 * thread fires it.
 */
public final class LoginListener implements ListenerModule {
    protected final transient BanManager banManager;
    protected final transient Settings settings;
    /**
     * Source of database connections. processPreLogin borrows one per login and also passes its
     * sender's name to the range-ban lookup.
     */
    protected final transient ConnectionSource storage;
    private final transient Plugin2 plugin;

    /**
     * Looks up each module from the given plugin. A NullPointerException raised while fetching the
     * connection source goes through wrapNpe, which returns it unchanged, and is rethrown, so
     * construction fails.
     */
    public LoginListener(Plugin2 instance) {
        plugin = instance;
        banManager = instance.getModule(BanManager.class);
        settings = instance.getModule(Settings.class);

        try {
            storage = instance.getModule(ConnectionSource.class);
        } catch (final NullPointerException e) {
            throw wrapNpe(e);
        }
    }

    /**
     * Runs at LOW priority on the asynchronous pre-login thread, so handlers at later priorities
     * see any refusal made here. It times processPreLogin with nanoTime and, at debug level 1,
     * logs the elapsed milliseconds; for example 2,500,000 ns gives 2500000 / 1000.0 / 1000.0 =
     * 2.5 ms. If processPreLogin throws, nothing is logged.
     */
    @EventHandler(priority = EventPriority.LOW)
    public final void onAsyncPreLogin(final AsyncPlayerPreLoginEvent event) {
        final long start = System.nanoTime();
        processPreLogin(event);

        if (settings.isDebugLevel(1)) {
            final double tookMs = (System.nanoTime() - start) / 1000.0 / 1000.0;
            settings.debug(decodeString(-17555, -18332) + NumberFormats.formatPrimary(tookMs) + decodeString(-17560, -22217));
        }
    }

    /**
     * MONITOR runs after every other priority, so the result tested here is final. Logins already
     * refused are skipped.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public final void onPlayerLogin(final PlayerLoginEvent event) {

        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return;
        }

        final Player player = event.getPlayer();

        // Holding any one of the three permissions exempts the player from the join check.
        if (player.hasPermission(decodeString(-17556, -24009)) || player.hasPermission(decodeString(-17557, -24601)) || player.hasPermission(decodeString(-17565, -4804))) {
            return;
        }

        // Passes the name, the UUID as a string and the textual form of the login address.
        banManager.checkJoin(player.getName(), player.getUniqueId().toString(), event.getAddress().getHostAddress());
    }

    /**
     * Shared by the account-ban and range-ban paths. It refuses with KICK_BANNED and the ban
     * manager's kick message, using the database clock from con rather than the local clock. When
     * notifyOnBan is set, it also builds the join notice and sends it to staff with the final flag
     * true.
     */
    private final void kickBanned(final AsyncPlayerPreLoginEvent event, final String uuid, final String name, final String ip, final Punishment ban, final DatabaseConnection con) {
        final long now = con.getTime();

        event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, banManager.kickMessage(ban, name, uuid, ip, now, con));

        if (settings.config.notifyOnBan) {
            // The placeholder in BANNED_JOIN_NOTIFY is replaced with the player's name before the
            // ban details are formatted in.
            final String banMsg = banManager.formatMessage(ban, MessageKey.BANNED_JOIN_NOTIFY.replace(decodeString(-17554, 4203), name), now, con);
            final String silentBroadcast = banManager.formatBroadcast(name, name, uuid, ip, banMsg, con);
            banManager.notifyStaff(uuid, silentBroadcast, true);
        }
    }

    /**
     * Decides whether a pre-login is refused, in a fixed order: an IP ban first; otherwise an
     * active account ban, unless the ban manager reports it handled; otherwise a range ban. The
     * silent flag records whether this method refused the login and is passed to recordLogin. Any
     * Throwable, checked or not, is rethrown unchanged through sneakyThrow, so callers see the
     * original exception.
     */
    private final void processPreLogin(final AsyncPlayerPreLoginEvent event) {
        try {
            // A login that another handler has already refused is left alone: nothing is looked up
            // or recorded.
            if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
                return;
            }

            final BanManager banManager = this.banManager;
            final Settings settings = this.settings;

            final String name = event.getName();
            final UUID uuid = event.getUniqueId();

            // A missing UUID aborts with a NullPointerException naming the player, which escapes
            // through the catch below.
            if (uuid == null) {
                throw new NullPointerException(decodeString(-17567, 29734) + name + "");
            }

            final InetAddress address = event.getAddress();
            final String addr;

            // A missing address is logged as a warning. The checks still run, and the null address
            // is handed as is to findActive, findIpBan, kickBanned and recordLogin.
            if (address == null) {
                plugin.getLogger().warning(decodeString(-17559, -14025) + name + "");
                addr = null;
            } else {
                addr = address.getHostAddress();
            }

            // One connection serves every lookup below. The finally block closes it on every exit,
            // including the early return for handled bans and any exception.
            final DatabaseConnection con = storage.getConnection();
            try {
                final String uuidStr = uuid.toString();
                // Looks for an active punishment with the BAN flag matching the UUID string or the
                // address; null means none was found.
                final Punishment ban = con.findActive(uuidStr, addr, Flags.BAN, null);

                boolean silent = false;

                // At debug level 4, logs the ban found and whether it is non-null.
                if (settings.isDebugLevel(4)) {
                    settings.debug(decodeString(-17558, -24069) + ban + decodeString(-17568, -15235) + (ban != null) + ')');
                }

                // The IP-ban lookup runs whether or not an account ban exists. A non-null result
                // is substituted into the IPBAN_KICK message and, with notifyOnBan, into the staff
                // notice along with the player's name.
                final String ipban = banManager.findIpBan(addr);
                if (ipban != null) {
                    event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, MessageKey.IPBAN_KICK.replace(decodeString(-17553, -15230), ipban).toString());
                    if (settings.config.notifyOnBan) {
                        banManager.notifyStaff(uuidStr, MessageFormatter.replace(MessageKey.IPBAN_NOTIFY.replace(decodeString(-17553, -15230), ipban), decodeString(-17554, 4203), name), true);
                    }
                    silent = true;
                }

                // Once an IP ban has refused the login, account and range bans are not consulted,
                // so this method sends staff at most one notice per login.
                if (!silent) {
                    if (ban != null) {
                        // When the ban manager reports the ban as handled, the method returns
                        // without kicking and without calling recordLogin.
                        if (banManager.isHandled(con, ban, name)) {
                            return;
                        }
                        kickBanned(event, uuidStr, name, addr, ban, con);
                        silent = true;
                    } else {
                        // The range-ban lookup runs only when no account ban was found.
                        final Punishment rangeban = banManager.findRangeBan(con, name, uuidStr, storage.getSender().getName());

                        if (rangeban != null) {
                            kickBanned(event, uuidStr, name, addr, rangeban, con);
                            silent = true;
                        }
                    }
                }

                // Reached for logins left allowed and for logins refused above. silent is true
                // exactly when this method refused the login.
                banManager.recordLogin(name, addr, uuidStr, silent);
            } finally {
                if (con != null) {
                    con.close();
                }
            }
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Decrypts an entry of the string table and caches the result.
    private static final String decodeString(int key, int salt) {
        // The key is XORed with a fixed mask and its low 16 bits pick the table slot. The salt is
        // used only for decoding and the cache is keyed by slot alone, so a later call with
        // another salt gets the first cached result.
        int tableIndex = (key ^ 0xFFFFBB69) & 0xFFFF;
        // Missing or empty entries yield the empty string and are never cached, so they are
        // checked again on each call.
        if (stringTable[tableIndex] == null || stringTable[tableIndex].isEmpty()) return "";

        if (internCache[tableIndex] == null) {
            char[] chars = stringTable[tableIndex].toCharArray();
            // The low byte of the first encoded char picks a per-entry offset k from the switch
            // below. Bytes 0 to 254 each have their own case, and 255 falls to the default.
            int eSalt = chars[0] & 0xFF;
            int k;
            switch(eSalt) {
                case 0: k = 215; break;
                case 1: k = 61; break;
                case 2: k = 100; break;
                case 3: k = 201; break;
                case 4: k = 135; break;
                case 5: k = 130; break;
                case 6: k = 210; break;
                case 7: k = 72; break;
                case 8: k = 77; break;
                case 9: k = 98; break;
                case 10: k = 30; break;
                case 11: k = 152; break;
                case 12: k = 60; break;
                case 13: k = 85; break;
                case 14: k = 252; break;
                case 15: k = 216; break;
                case 16: k = 120; break;
                case 17: k = 220; break;
                case 18: k = 202; break;
                case 19: k = 244; break;
                case 20: k = 69; break;
                case 21: k = 169; break;
                case 22: k = 14; break;
                case 23: k = 124; break;
                case 24: k = 255; break;
                case 25: k = 66; break;
                case 26: k = 110; break;
                case 27: k = 16; break;
                case 28: k = 126; break;
                case 29: k = 174; break;
                case 30: k = 63; break;
                case 31: k = 42; break;
                case 32: k = 142; break;
                case 33: k = 32; break;
                case 34: k = 204; break;
                case 35: k = 90; break;
                case 36: k = 78; break;
                case 37: k = 177; break;
                case 38: k = 134; break;
                case 39: k = 183; break;
                case 40: k = 7; break;
                case 41: k = 208; break;
                case 42: k = 92; break;
                case 43: k = 123; break;
                case 44: k = 20; break;
                case 45: k = 197; break;
                case 46: k = 119; break;
                case 47: k = 36; break;
                case 48: k = 93; break;
                case 49: k = 114; break;
                case 50: k = 179; break;
                case 51: k = 248; break;
                case 52: k = 35; break;
                case 53: k = 88; break;
                case 54: k = 200; break;
                case 55: k = 188; break;
                case 56: k = 149; break;
                case 57: k = 213; break;
                case 58: k = 235; break;
                case 59: k = 196; break;
                case 60: k = 154; break;
                case 61: k = 178; break;
                case 62: k = 95; break;
                case 63: k = 225; break;
                case 64: k = 138; break;
                case 65: k = 243; break;
                case 66: k = 131; break;
                case 67: k = 73; break;
                case 68: k = 139; break;
                case 69: k = 25; break;
                case 70: k = 185; break;
                case 71: k = 44; break;
                case 72: k = 2; break;
                case 73: k = 226; break;
                case 74: k = 206; break;
                case 75: k = 224; break;
                case 76: k = 140; break;
                case 77: k = 39; break;
                case 78: k = 24; break;
                case 79: k = 38; break;
                case 80: k = 198; break;
                case 81: k = 147; break;
                case 82: k = 18; break;
                case 83: k = 91; break;
                case 84: k = 108; break;
                case 85: k = 236; break;
                case 86: k = 250; break;
                case 87: k = 71; break;
                case 88: k = 160; break;
                case 89: k = 162; break;
                case 90: k = 28; break;
                case 91: k = 239; break;
                case 92: k = 22; break;
                case 93: k = 205; break;
                case 94: k = 161; break;
                case 95: k = 254; break;
                case 96: k = 234; break;
                case 97: k = 237; break;
                case 98: k = 81; break;
                case 99: k = 112; break;
                case 100: k = 214; break;
                case 101: k = 199; break;
                case 102: k = 136; break;
                case 103: k = 8; break;
                case 104: k = 187; break;
                case 105: k = 223; break;
                case 106: k = 80; break;
                case 107: k = 238; break;
                case 108: k = 207; break;
                case 109: k = 26; break;
                case 110: k = 176; break;
                case 111: k = 118; break;
                case 112: k = 148; break;
                case 113: k = 56; break;
                case 114: k = 65; break;
                case 115: k = 172; break;
                case 116: k = 125; break;
                case 117: k = 218; break;
                case 118: k = 158; break;
                case 119: k = 82; break;
                case 120: k = 168; break;
                case 121: k = 68; break;
                case 122: k = 1; break;
                case 123: k = 59; break;
                case 124: k = 23; break;
                case 125: k = 165; break;
                case 126: k = 157; break;
                case 127: k = 127; break;
                case 128: k = 106; break;
                case 129: k = 76; break;
                case 130: k = 182; break;
                case 131: k = 87; break;
                case 132: k = 128; break;
                case 133: k = 221; break;
                case 134: k = 241; break;
                case 135: k = 186; break;
                case 136: k = 219; break;
                case 137: k = 232; break;
                case 138: k = 43; break;
                case 139: k = 171; break;
                case 140: k = 170; break;
                case 141: k = 79; break;
                case 142: k = 145; break;
                case 143: k = 231; break;
                case 144: k = 109; break;
                case 145: k = 150; break;
                case 146: k = 227; break;
                case 147: k = 133; break;
                case 148: k = 17; break;
                case 149: k = 191; break;
                case 150: k = 3; break;
                case 151: k = 31; break;
                case 152: k = 40; break;
                case 153: k = 75; break;
                case 154: k = 6; break;
                case 155: k = 64; break;
                case 156: k = 129; break;
                case 157: k = 246; break;
                case 158: k = 173; break;
                case 159: k = 195; break;
                case 160: k = 84; break;
                case 161: k = 229; break;
                case 162: k = 249; break;
                case 163: k = 121; break;
                case 164: k = 184; break;
                case 165: k = 96; break;
                case 166: k = 194; break;
                case 167: k = 137; break;
                case 168: k = 132; break;
                case 169: k = 113; break;
                case 170: k = 233; break;
                case 171: k = 94; break;
                case 172: k = 115; break;
                case 173: k = 55; break;
                case 174: k = 5; break;
                case 175: k = 86; break;
                case 176: k = 217; break;
                case 177: k = 153; break;
                case 178: k = 242; break;
                case 179: k = 180; break;
                case 180: k = 46; break;
                case 181: k = 50; break;
                case 182: k = 211; break;
                case 183: k = 58; break;
                case 184: k = 163; break;
                case 185: k = 122; break;
                case 186: k = 89; break;
                case 187: k = 51; break;
                case 188: k = 144; break;
                case 189: k = 146; break;
                case 190: k = 54; break;
                case 191: k = 247; break;
                case 192: k = 189; break;
                case 193: k = 111; break;
                case 194: k = 107; break;
                case 195: k = 192; break;
                case 196: k = 212; break;
                case 197: k = 116; break;
                case 198: k = 47; break;
                case 199: k = 190; break;
                case 200: k = 11; break;
                case 201: k = 102; break;
                case 202: k = 13; break;
                case 203: k = 143; break;
                case 204: k = 10; break;
                case 205: k = 37; break;
                case 206: k = 70; break;
                case 207: k = 253; break;
                case 208: k = 104; break;
                case 209: k = 156; break;
                case 210: k = 52; break;
                case 211: k = 97; break;
                case 212: k = 9; break;
                case 213: k = 230; break;
                case 214: k = 4; break;
                case 215: k = 48; break;
                case 216: k = 228; break;
                case 217: k = 181; break;
                case 218: k = 33; break;
                case 219: k = 164; break;
                case 220: k = 101; break;
                case 221: k = 34; break;
                case 222: k = 57; break;
                case 223: k = 117; break;
                case 224: k = 83; break;
                case 225: k = 175; break;
                case 226: k = 240; break;
                case 227: k = 99; break;
                case 228: k = 155; break;
                case 229: k = 251; break;
                case 230: k = 151; break;
                case 231: k = 19; break;
                case 232: k = 203; break;
                case 233: k = 62; break;
                case 234: k = 12; break;
                case 235: k = 222; break;
                case 236: k = 0; break;
                case 237: k = 159; break;
                case 238: k = 45; break;
                case 239: k = 193; break;
                case 240: k = 103; break;
                case 241: k = 29; break;
                case 242: k = 53; break;
                case 243: k = 167; break;
                case 244: k = 105; break;
                case 245: k = 15; break;
                case 246: k = 49; break;
                case 247: k = 27; break;
                case 248: k = 141; break;
                case 249: k = 41; break;
                case 250: k = 245; break;
                case 251: k = 74; break;
                case 252: k = 166; break;
                case 253: k = 209; break;
                case 254: k = 67; break;
                default: k = 21;
            }

            // Two starting keys come from the salt's low byte and second byte, each minus k and
            // wrapped into 0 to 255. For example, a low byte of 10 with k of 30 gives 10 - 30 +
            // 256 = 236.
            int evenKey = (salt & 0xFF) - k;
            if (evenKey < 0) evenKey += 256;
            int oddKey = ((salt & 0xFFFF) >>> 8) - k;
            if (oddKey < 0) oddKey += 256;

            // Even and odd positions are decoded with separate rolling keys. After each XOR, the
            // key is rotated right by 3 within 8 bits and mixed with the decoded char, so each
            // char depends on all earlier chars of the same parity and an entry must be decoded
            // from its start.
            for (int i = 0; i < chars.length; i++) {
                if ((i % 2) == 0) {
                    chars[i] ^= evenKey;
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xFF;
                } else {
                    chars[i] ^= oddKey;
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xFF;
                }
            }

            // Interned and stored, so later calls for this slot return the same instance without
            // decoding again.
            internCache[tableIndex] = new String(chars).intern();
        }
        return internCache[tableIndex];
    }

    private static final NullPointerException wrapNpe(NullPointerException e) {
        return e;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The unchecked cast lets any Throwable be thrown from a method that declares only T. The
        // RuntimeException return type lets callers write throw sneakyThrow(t), though the method
        // never returns.
        throw (T) thrown;
    }

	/**
	 * Encoded entries, filled once by the static initializer and indexed by the slot that
	 * decodeString derives from its key.
	 */
	private static final transient String[] stringTable;
	/**
	 * Decoded strings, indexed like stringTable; each slot stays null until first requested.
	 */
	private static final transient String[] internCache;

	protected static transient String buffer = "";

	// Decrypts the string table from its two encoded blobs of length-prefixed chunks.
	static {
		// Holds up to 11 entries, in the order their chunks are decoded.
		final String[] table = new String[11];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '/';
		int pos = -1;
		int key = 110;
		boolean secondBlob = false;

		// Each pass copies the chunk of chunkLength chars that follows the current length char and
		// XORs each char with key ^ mask. The mask cycles through seven values by position, so
		// position 8 uses the mask for 8 % 7 = 1, which is 25, combined with the key. The decoded
		// chunk is then interned and stored.
		while (encodedLength > 0) {
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int q = 0;
			do {
				int mask;
				switch (q % 7) {
					case 0: mask = 27; break;
					case 1: mask = 25; break;
					case 2: mask = 113; break;
					case 3: mask = 117; break;
					case 4: mask = 127; break;
					case 5: mask = 74; break;
					default: mask = 97;
				}
				chars[q] = (char) (chars[q] ^ (key ^ mask));
				q++;
			} while (q < chars.length);
			table[count++] = new String(chars).intern();

			// The char right after a chunk gives the length of the next chunk in the same blob.
			if ((pos += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			// When the first blob is used up, the state resets for the second blob with its own
			// first length, start position and key. After the second blob the loop ends.
			if (secondBlob) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\t';
			pos = -1;
			key = 88;
			secondBlob = true;
		}

		stringTable = table;
		// The cache is sized to match the table, so each slot can be filled on first request.
		internCache = new String[11];
	}

}

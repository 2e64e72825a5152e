/*
 * Blocks or filters player chat and commands on a Bukkit server, based on a global chat lock and
 * per-player mutes held by the BanManager module. The chat handler runs at LOWEST priority and the
 * command handler at LOW. Both look up a mute by UUID and IP through getPlayerIp and send any
 * block through blockChat or blockCommand. Those cancel the event, report through recordBlocked
 * when a punishment exists, and overwrite the message. Permission, log and replacement text comes
 * from decryptString, which decodes slots of a static table built in the static initializer and
 * caches each result; a separate static int state drives getToken.
 */
package welsara;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * Listener registered through the ListenerModule contract; the handlers read chatLocked, players
 * and findMute from the BanManager and the command lists from the Settings config on every event,
 * so changes there take effect without rebuilding this object.
 */
public final class CallCounter implements ListenerModule {

    /**
     * Owning plugin, used for module lookup, logging and turning a Player into a message sender.
     */
    protected final transient Plugin2 plugin;
    protected final transient Settings settings;
    /**
     * Source of the chat-lock flag, the set of UUIDs hidden from chat, mute lookups and mute
     * notices.
     */
    protected final transient BanManager punishments;

    protected static transient String buffer = "";

    /**
     * Both modules are fetched once here, so they must already be registered with the plugin when
     * this listener is constructed.
     */
    public CallCounter(Plugin2 plugin) {
        this.plugin = plugin;
        this.punishments = plugin.getModule(BanManager.class);
        this.settings = plugin.getModule(Settings.class);
    }

    /**
     * Returns the textual host address of the player's connection, or null when either the socket
     * address or its InetAddress is null; a null player throws instead.
     */
    public static final String getPlayerIp(Player player) {
        if (player == null) {
            throw new NullPointerException(decryptString(-28470, 19781));
        }
        InetSocketAddress address = player.getAddress();
        if(null == address) {
            return null;
        }
        InetAddress inetAddress = address.getAddress();
        if(null == inetAddress) {
            return null;
        }
        return inetAddress.getHostAddress();
    }

    /**
     * Runs first among chat listeners and skips events another listener already cancelled. A chat
     * lock blocks players lacking both exempt permissions, a mute blocks the sender, and otherwise
     * recipients in the hidden-UUID set are removed for senders without the bypass permissions.
     */
    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public final void onPlayerChat(AsyncPlayerChatEvent event) {
        if (event == null) {
            throw new NullPointerException(decryptString(-28472, 14384));
        }
        BanManager punishments = this.punishments;

        Player player = event.getPlayer();
        // A lock-blocked player gets the CHAT_BLOCKED message, and blockChat is given a null
        // punishment, so no mute notice is recorded for this case.
        if (punishments.chatLocked) {
            if (!player.hasPermission(decryptString(-28467, 31873))) {
                if(!player.hasPermission(decryptString(-28471, 28505))) {
                    BaseCommand.sendMessage(plugin.getOrCreateSender(player), MessageKey.CHAT_BLOCKED);
                    blockChat(event, player, null);
                    return;
                }
            }
        }

        // A missing IP is only logged; the mute lookup below still runs with a null IP, so
        // UUID-based mutes keep working.
        String ip = getPlayerIp(player);
        if(null == ip) {
            plugin.getLogger().warning(decryptString(-28478, -26778) + player.getName() + decryptString(-28465, -3313) + event.getClass().getSimpleName());
        }

        // A non-null result means the sender is muted, and the message is cancelled with that
        // punishment recorded.
        Punishment mute = punishments.findMute(player.getUniqueId(), ip);

        if(mute != null) {
            blockChat(event, player, mute);
            return;
        }

        // Filtering applies only when the sender has neither permission; either one lets the
        // message reach every recipient.
        if(!(player.hasPermission(decryptString(-28467, 31873)) || player.hasPermission(decryptString(-28469, -6119)))) {
            Set mutedUuids = punishments.players;
            // An empty set returns early, so the recipient set is never iterated or touched.
            if(mutedUuids.isEmpty()) {
                return;
            }

            Set<Player> recipients = event.getRecipients();
            // Removal goes through the iterator, because removing from the set directly while
            // looping would fail on the next step.
            try {
                Iterator<Player> players = recipients.iterator();
                while(players.hasNext()) {
                    Player p = players.next();
                    // The sender is kept even if their own UUID is in the set, so they still see
                    // their own message.
                    if (p == player) {
                        continue;
                    }
                    if(mutedUuids.contains(p.getUniqueId())) {
                        players.remove();
                    }
                }
            } catch (UnsupportedOperationException ignored) {
                // the recipient set may not be modifiable
            }
        }
    }

    /**
     * Runs after the LOWEST chat stage and also skips cancelled events; only players who are
     * muted, or any player while chat is locked, reach the command checks.
     */
    @EventHandler(priority=EventPriority.LOW, ignoreCancelled=true)
    public final void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        if (event == null) {
            throw new NullPointerException(decryptString(-28472, 14384));
        }
        Player player = event.getPlayer();
        String ip = getPlayerIp(player);
        if(ip == null) {
            plugin.getLogger().warning(decryptString(-28478, -26778) + player.getName() + decryptString(-28465, -3313) + event.getClass().getSimpleName());
        }

        Punishment mute = punishments.findMute(player.getUniqueId(), ip);
        // With no lock and no mute the command passes untouched, before any config is read.
        if(!(punishments.chatLocked || mute != null)) {
            return;
        }

        // Takes the text before the first space, including the leading slash, e.g. "/msg Bob hi"
        // gives "/msg".
        String command = event.getMessage().split(" ")[0];
        ChatSettings config = settings.config;
        if(config.blockMarkedCommands) {
            if(command.contains("")) {
                blockCommand(event, player, mute);
                return;
            }
        }
        // From here the whole message is compared in lower case, e.g. "/MSG Bob hi" becomes "/msg
        // bob hi" and matches the prefix "/msg"; prefixes stored with upper-case letters can never
        // match.
        command = event.getMessage().toLowerCase();

        // A mute takes precedence: when the player is both muted and under a chat lock, only the
        // muted prefix list is consulted.
        String[] prefixes = mute != null ? config.mutedCommandPrefixes : config.lockedCommandPrefixes;
        for(String prefix : prefixes) {
            if(command.startsWith(prefix)) {
                blockCommand(event, player, mute);
                return;
            }
        }

        // Exact whole-message matching, so an entry "/me" blocks "/me" alone but not "/me waves";
        // this list applies only to muted players, never to a lock alone.
        if(mute != null) {
            for(String blocked : config.mutedCommands) {
                if(command.equals(blocked)) {
                    blockCommand(event, player, mute);
                    return;
                }
            }
        }
    }

    /**
     * Cancels the chat event, records the attempt when a punishment is given, empties the
     * recipient set where it can be changed, and replaces the message text.
     */
    private final void blockChat(AsyncPlayerChatEvent event, Player player, Punishment punishment) {
        if (event == null) {
            throw new NullPointerException(decryptString(-28472, 14384));
        }
        if (player == null) {
            throw new NullPointerException(decryptString(-28470, 19781));
        }
        event.setCancelled(true);

        if(null != punishment) {
            // This must run before the message is replaced below, because it reads the player's
            // original text from the event.
            recordBlocked(player, event.getMessage(), punishment);
        }

        // Clearing recipients keeps the message from other players even if a later listener
        // un-cancels the event; an unmodifiable set is left as it is.
        try {
            event.getRecipients().clear();
        } catch (UnsupportedOperationException ignored) {
            // the recipient set may not be modifiable
        }
        event.setMessage(decryptString(-28468, 7091));
    }

    /**
     * Same steps as blockChat for commands, without a recipient set; the cancelled event stops the
     * command from running.
     */
    private final void blockCommand(PlayerCommandPreprocessEvent event, Player player, Punishment punishment) {
        if (event == null) {
            throw new NullPointerException(decryptString(-28472, 14384));
        }
        if (player == null) {
            throw new NullPointerException(decryptString(-28470, 19781));
        }
        event.setCancelled(true);
        // Reads the original command text, so it has to stay ahead of setMessage.
        if(null != punishment) {
            recordBlocked(player, event.getMessage(), punishment);
        }

        event.setMessage(decryptString(-28477, -23713));
    }

    /**
     * Passes the player's sender wrapper, the blocked text and the punishment to the BanManager's
     * mute notice; both player and punishment must be non-null.
     */
    private final void recordBlocked(Player player, String message, Punishment punishment) {
        if (player == null) {
            throw new NullPointerException(decryptString(-28470, 19781));
        }
        if (punishment == null) {
            throw new NullPointerException(decryptString(-28466, -31639));
        }

        punishments.sendMuteNotice(plugin.getOrCreateSender(player), message, punishment);
    }

    /**
     * Shared by every instance; the static initializer sets it to zero, so getToken yields 73
     * until setState stores a non-zero value.
     */
    private static transient int state;

    /**
     * Update the shared state value.
     *
     * @param state The state to set.
     */
    public static final void setState(final int state) {
        CallCounter.state = state;
    }

    /**
     * Retrieve the shared state value.
     *
     * @return The current state.
     */
    public static final int getState() {
        return state;
    }

    /**
     * Returns 73 while the shared state is zero, otherwise 0.
     */
    public static final int getToken() {
        // Only zero counts; any other value, negative ones included, gives 0.
        if (getState() == 0) {
            return 73;
        }
        return 0;
    }

    /**
     * Ten slots filled by the static initializer; decryptString treats a null or empty slot as
     * having no text.
     */
    private static final transient String[] encryptedStrings;

    static {
        // Each decoded chunk goes into the next slot, so the two inputs together may supply at
        // most ten chunks.
        final String[] array = new String[10];
        int count = 0;
        setState(0);
        String input = "";
        int length = "".length();
        // Starting length of the first chunk; after each chunk, the character that follows gives
        // the next chunk's length.
        char c = '\u001a';
        int position = -1;
        // Per-input key, mixed with the position mask for every character of the current chunk.
        int key = 70;
        boolean secondPart = false;
        // two packed inputs, each split into length-prefixed chunks
        while (length > 0) {
            position++;
            final char[] charArray = input.substring(position, position + c).toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask cycles with period 7 over a chunk's positions; e.g. position 8 gives 8
                // % 7 = 1, mask 21, and with key 70 the character is XORed with 70 ^ 21 = 83.
                switch (i % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                charArray[i] = (char) (charArray[i] ^ (key ^ mask));
                i++;
            } while (i < charArray.length);
            // Interning makes equal decoded chunks share one String instance.
            array[count++] = new String(charArray).intern();
            // Skips past the chunk; if input remains, the character at the new position is read as
            // the next chunk's length.
            position += c;
            if (position < length) {
                c = input.charAt(position);
                continue;
            }
            // After the second input is used up, the loop ends instead of starting over.
            if (secondPart) {
                break;
            }
            // Switches to the second input with a starting chunk length of 30 and key 123;
            // position -1 is raised to 0 at the top of the loop.
            input = "";
            length = "".length();
            c = '\u001e';
            position = -1;
            key = 123;
            secondPart = true;
        }
        encryptedStrings = array;
        // The cache matches the table's size, so any index valid for one is valid for the other.
        decryptedStrings = new String[10];
    }
    
    private static final RuntimeException passThrough(final RuntimeException ex) {
        return ex;
    }
    
    /**
     * Maps id to a table slot, returns "" for a null or empty slot, and otherwise decodes the slot
     * once with the 16-bit key and caches the result. A later call for the same slot returns the
     * cached text whatever key it passes.
     */
    private static final String decryptString(final int id, final int key) {
        // E.g. id -28470 is 0xFFFF90CA; XOR with 0xFFFF90CB gives 1, so slot 1 is used, and -28472
        // gives slot 3.
        final int index = (id ^ 0xFFFF90CB) & 0xFFFF;
        if (CallCounter.encryptedStrings[index] == null || CallCounter.encryptedStrings[index].isEmpty()) return "";
        if (CallCounter.decryptedStrings[index] == null) {
            final char[] charArray = CallCounter.encryptedStrings[index].toCharArray();
            final int base;
            // The low byte of the first stored character picks a base from a 256-entry table;
            // default covers the value 255.
            switch (charArray[0] & 0xFF) {
                case 0: base = 86; break;
                case 1: base = 81; break;
                case 2: base = 26; break;
                case 3: base = 85; break;
                case 4: base = 205; break;
                case 5: base = 100; break;
                case 6: base = 20; break;
                case 7: base = 72; break;
                case 8: base = 216; break;
                case 9: base = 184; break;
                case 10: base = 154; break;
                case 11: base = 120; break;
                case 12: base = 93; break;
                case 13: base = 233; break;
                case 14: base = 78; break;
                case 15: base = 84; break;
                case 16: base = 124; break;
                case 17: base = 239; break;
                case 18: base = 188; break;
                case 19: base = 136; break;
                case 20: base = 33; break;
                case 21: base = 8; break;
                case 22: base = 219; break;
                case 23: base = 29; break;
                case 24: base = 189; break;
                case 25: base = 145; break;
                case 26: base = 90; break;
                case 27: base = 77; break;
                case 28: base = 185; break;
                case 29: base = 130; break;
                case 30: base = 125; break;
                case 31: base = 10; break;
                case 32: base = 203; break;
                case 33: base = 249; break;
                case 34: base = 69; break;
                case 35: base = 192; break;
                case 36: base = 159; break;
                case 37: base = 201; break;
                case 38: base = 244; break;
                case 39: base = 238; break;
                case 40: base = 141; break;
                case 41: base = 207; break;
                case 42: base = 147; break;
                case 43: base = 14; break;
                case 44: base = 91; break;
                case 45: base = 213; break;
                case 46: base = 5; break;
                case 47: base = 95; break;
                case 48: base = 232; break;
                case 49: base = 190; break;
                case 50: base = 127; break;
                case 51: base = 171; break;
                case 52: base = 52; break;
                case 53: base = 155; break;
                case 54: base = 53; break;
                case 55: base = 121; break;
                case 56: base = 105; break;
                case 57: base = 42; break;
                case 58: base = 92; break;
                case 59: base = 6; break;
                case 60: base = 241; break;
                case 61: base = 15; break;
                case 62: base = 149; break;
                case 63: base = 158; break;
                case 64: base = 44; break;
                case 65: base = 153; break;
                case 66: base = 59; break;
                case 67: base = 87; break;
                case 68: base = 45; break;
                case 69: base = 64; break;
                case 70: base = 221; break;
                case 71: base = 36; break;
                case 72: base = 40; break;
                case 73: base = 196; break;
                case 74: base = 235; break;
                case 75: base = 224; break;
                case 76: base = 177; break;
                case 77: base = 217; break;
                case 78: base = 214; break;
                case 79: base = 254; break;
                case 80: base = 168; break;
                case 81: base = 197; break;
                case 82: base = 129; break;
                case 83: base = 237; break;
                case 84: base = 102; break;
                case 85: base = 144; break;
                case 86: base = 186; break;
                case 87: base = 107; break;
                case 88: base = 22; break;
                case 89: base = 150; break;
                case 90: base = 123; break;
                case 91: base = 200; break;
                case 92: base = 218; break;
                case 93: base = 58; break;
                case 94: base = 252; break;
                case 95: base = 11; break;
                case 96: base = 222; break;
                case 97: base = 142; break;
                case 98: base = 74; break;
                case 99: base = 118; break;
                case 100: base = 209; break;
                case 101: base = 242; break;
                case 102: base = 182; break;
                case 103: base = 16; break;
                case 104: base = 162; break;
                case 105: base = 132; break;
                case 106: base = 193; break;
                case 107: base = 110; break;
                case 108: base = 46; break;
                case 109: base = 21; break;
                case 110: base = 206; break;
                case 111: base = 248; break;
                case 112: base = 1; break;
                case 113: base = 156; break;
                case 114: base = 62; break;
                case 115: base = 0; break;
                case 116: base = 234; break;
                case 117: base = 12; break;
                case 118: base = 101; break;
                case 119: base = 140; break;
                case 120: base = 65; break;
                case 121: base = 98; break;
                case 122: base = 31; break;
                case 123: base = 68; break;
                case 124: base = 70; break;
                case 125: base = 181; break;
                case 126: base = 30; break;
                case 127: base = 212; break;
                case 128: base = 163; break;
                case 129: base = 88; break;
                case 130: base = 50; break;
                case 131: base = 4; break;
                case 132: base = 119; break;
                case 133: base = 176; break;
                case 134: base = 34; break;
                case 135: base = 164; break;
                case 136: base = 57; break;
                case 137: base = 19; break;
                case 138: base = 28; break;
                case 139: base = 47; break;
                case 140: base = 112; break;
                case 141: base = 126; break;
                case 142: base = 79; break;
                case 143: base = 116; break;
                case 144: base = 109; break;
                case 145: base = 230; break;
                case 146: base = 220; break;
                case 147: base = 131; break;
                case 148: base = 97; break;
                case 149: base = 89; break;
                case 150: base = 173; break;
                case 151: base = 227; break;
                case 152: base = 24; break;
                case 153: base = 215; break;
                case 154: base = 108; break;
                case 155: base = 223; break;
                case 156: base = 151; break;
                case 157: base = 9; break;
                case 158: base = 167; break;
                case 159: base = 83; break;
                case 160: base = 2; break;
                case 161: base = 39; break;
                case 162: base = 172; break;
                case 163: base = 187; break;
                case 164: base = 61; break;
                case 165: base = 251; break;
                case 166: base = 3; break;
                case 167: base = 179; break;
                case 168: base = 169; break;
                case 169: base = 161; break;
                case 170: base = 236; break;
                case 171: base = 48; break;
                case 172: base = 106; break;
                case 173: base = 63; break;
                case 174: base = 165; break;
                case 175: base = 104; break;
                case 176: base = 143; break;
                case 177: base = 229; break;
                case 178: base = 246; break;
                case 179: base = 228; break;
                case 180: base = 114; break;
                case 181: base = 73; break;
                case 182: base = 135; break;
                case 183: base = 23; break;
                case 184: base = 191; break;
                case 185: base = 231; break;
                case 186: base = 38; break;
                case 187: base = 25; break;
                case 188: base = 75; break;
                case 189: base = 160; break;
                case 190: base = 152; break;
                case 191: base = 175; break;
                case 192: base = 183; break;
                case 193: base = 56; break;
                case 194: base = 55; break;
                case 195: base = 99; break;
                case 196: base = 43; break;
                case 197: base = 117; break;
                case 198: base = 51; break;
                case 199: base = 133; break;
                case 200: base = 178; break;
                case 201: base = 113; break;
                case 202: base = 80; break;
                case 203: base = 13; break;
                case 204: base = 180; break;
                case 205: base = 174; break;
                case 206: base = 170; break;
                case 207: base = 226; break;
                case 208: base = 103; break;
                case 209: base = 198; break;
                case 210: base = 166; break;
                case 211: base = 66; break;
                case 212: base = 128; break;
                case 213: base = 240; break;
                case 214: base = 243; break;
                case 215: base = 194; break;
                case 216: base = 41; break;
                case 217: base = 139; break;
                case 218: base = 76; break;
                case 219: base = 199; break;
                case 220: base = 32; break;
                case 221: base = 111; break;
                case 222: base = 35; break;
                case 223: base = 96; break;
                case 224: base = 146; break;
                case 225: base = 7; break;
                case 226: base = 115; break;
                case 227: base = 138; break;
                case 228: base = 37; break;
                case 229: base = 157; break;
                case 230: base = 27; break;
                case 231: base = 82; break;
                case 232: base = 202; break;
                case 233: base = 134; break;
                case 234: base = 204; break;
                case 235: base = 208; break;
                case 236: base = 94; break;
                case 237: base = 148; break;
                case 238: base = 247; break;
                case 239: base = 17; break;
                case 240: base = 122; break;
                case 241: base = 245; break;
                case 242: base = 210; break;
                case 243: base = 225; break;
                case 244: base = 49; break;
                case 245: base = 67; break;
                case 246: base = 253; break;
                case 247: base = 71; break;
                case 248: base = 60; break;
                case 249: base = 137; break;
                case 250: base = 195; break;
                case 251: base = 211; break;
                case 252: base = 255; break;
                case 253: base = 54; break;
                case 254: base = 18; break;
                default: base = 250; break;
            }
            // The key's low byte minus the base, wrapped into 0..255; e.g. key 19781 is 0x4D45,
            // low byte 69, and with base 86 this gives 69 - 86 + 256 = 239.
            int evenKey = (key & 0xFF) - base;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The same is done with the key's second byte (77 for key 19781) to get the key for
            // odd positions.
            int oddKey = ((key & 0xFFFF) >>> 8) - base;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions each keep their own running key. After each XOR that key is
            // rotated right 3 bits within a byte and mixed with the decoded character, e.g. 239
            // rotates to 253, so every character depends on the earlier ones of the same parity.
            for (int i = 0; i < charArray.length; ++i) {
                if (i % 2 == 0) {
                    charArray[i] ^= (char)evenKey;
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ charArray[i]) & 0xFF;
                }
                else {
                    charArray[i] ^= (char)oddKey;
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ charArray[i]) & 0xFF;
                }
            }
            // The decoded text is cached, so the table slot is decoded at most once per successful
            // call chain, and later lookups skip the loop.
            CallCounter.decryptedStrings[index] = new String(charArray).intern();
        }
        return CallCounter.decryptedStrings[index];
    }
    
    /**
     * Assigned in the static initializer alongside the table; entries stay null until
     * decryptString first decodes that slot.
     */
    private static final transient String[] decryptedStrings;
}

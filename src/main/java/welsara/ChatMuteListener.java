/*
 * Blocks chat on a BungeeCord proxy for players who are muted or who are covered by a global chat
 * lock. onChat first decides whether the lock applies: the BanManager flag must be set and the
 * player must hold neither bypass permission. If the lock applies, the lock rules run; if not, the
 * player's mute is looked up. In both cases plain chat is cancelled, and commands are cancelled
 * only when ChatSettings lists them. cancelAndForward cancels the event and, only for a mute,
 * passes the original message and punishment to notifyMuted, which asks BanManager to send the
 * mute notice. Permission names and an exception message come from decodeString, which decodes
 * entries of a static table filled in the static initializer and caches each result the first time
 * it is used.
 */
package welsara;

import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.event.EventHandler;

/**
 * Keeps no per-player state of its own: the lock flag and mute records live in BanManager, and the
 * command lists live in the Settings config, which is re-read on every chat event.
 */
public final class ChatMuteListener
implements ProxyListener {
    /**
     * Used only to wrap a connection or player into a command sender through getOrCreateSender, so
     * that messages and mute notices can be sent to it.
     */
    private final transient Plugin2 plugin;
    /**
     * Holder whose config field is read fresh inside onChat, so a config object swapped into it
     * takes effect from the next chat message without rebuilding this listener.
     */
    private final transient Settings settings;
    /**
     * Looked up once in the constructor and used for three things: the chatLocked flag, mute
     * lookups by UUID and address, and sending mute notices.
     */
    private final transient BanManager banManager;
    /**
     * Table of encoded entries built by the static initializer; decodeString indexes it with slots
     * 0 to 2, and an empty or null slot makes decodeString return an empty string.
     */
    private static final transient String[] strings;
    /**
     * Same length as strings and filled lazily: once a slot is non-null, decodeString returns it
     * without decoding again.
     */
    private static final transient String[] decodedCache;
    protected static transient String sharedText = "";

    /**
     * The modules are fetched once here, so the listener keeps whatever BanManager and Settings
     * instances the plugin holds at construction time.
     */
    public ChatMuteListener(Plugin2 plugin) {
        this.plugin = plugin;
        this.banManager = plugin.getModule(BanManager.class);
        this.settings = plugin.getModule(Settings.class);
    }

    /**
     * In BungeeCord lower priorities run first, and -68 is below EventPriority.LOWEST (-64), so
     * this handler sees chat before listeners registered at any named priority and can cancel it
     * before they act.
     */
    @EventHandler(priority=-68)
    public final void onChat(ChatEvent event) {
        // When this returns non-null, the cancelled-event check, the permission bypass and the
        // mute lookup are all skipped, and the message is sent down the lock path below.
        GuardFlag[] guardFlags = RuntimeGuard.flags();
        if (guardFlags == null && event.isCancelled()) {
            return;
        }
        // Only a ProxiedPlayer sender is handled while the flags are null; any other kind of
        // connection falls through without the event being touched.
        Connection connection = event.getSender();
        if (guardFlags != null || connection instanceof ProxiedPlayer) {
            ProxiedPlayer proxiedPlayer = (ProxiedPlayer)connection;
            BanManager banManager = this.banManager;
            String message = event.getMessage();
            // the chat lock applies only to players holding neither bypass permission
            boolean locked = banManager.chatLocked;
            // The permission check runs only when the lock flag is set, so an unlocked server
            // makes no permission lookups on each message.
            if (guardFlags == null && locked) {
                locked = !proxiedPlayer.hasPermission(ChatMuteListener.decodeString(28596, 28714))
                        && !proxiedPlayer.hasPermission(ChatMuteListener.decodeString(28598, -3543));
            }
            // Reached when no lock applies to this player, either because the flag is off or
            // because the player holds a bypass permission. A locked player never reaches this
            // mute check, so that player gets the lock notice and never the mute notice.
            if (guardFlags == null && !locked) {
                // The mute is matched by the player's UUID together with the textual IP of the
                // connection. A null result means no active mute, and the message passes
                // untouched.
                Punishment punishment = banManager.findMute(proxiedPlayer.getUniqueId(), proxiedPlayer.getAddress().getAddress().getHostAddress());
                if (punishment == null) {
                    return;
                }
                // plain chat from a muted player is always blocked
                if (message.length() <= 0 || message.charAt(0) != '/') {
                    this.cancelAndForward(event, proxiedPlayer, punishment);
                    return;
                }
                // Takes the first space-separated word with its case kept, e.g. "/Msg Bob hi"
                // gives "/Msg". A bare "/" yields "/" because split returns the whole string when
                // there is no space.
                String command = message.split(" ")[0];
                ChatSettings config = this.settings.config;
                // With blockMarkedCommands enabled, the test on the first word cancels the command
                // before either command list is consulted.
                if (config.blockMarkedCommands && command.contains("")) {
                    this.cancelAndForward(event, proxiedPlayer, punishment);
                    return;
                }
                // Both lists are compared against this lower-cased copy, so list entries have to
                // be stored in lower case to ever match.
                String lowerMessage = message.toLowerCase();
                // Matching is a plain prefix test with no word boundary: the entry "/msg" blocks
                // "/msg Bob hi" and also "/msgall". The first matching entry cancels the event and
                // sends the mute notice.
                for (String entry : config.mutedCommandPrefixes) {
                    if (!lowerMessage.startsWith(entry)) continue;
                    this.cancelAndForward(event, proxiedPlayer, punishment);
                    return;
                }
                // Compared against the whole lowered message, arguments included: the entry "/me"
                // blocks a bare "/me" but lets "/me waves" through unless a prefix entry catches
                // it.
                for (String entry : config.mutedCommands) {
                    if (!lowerMessage.equals(entry)) continue;
                    this.cancelAndForward(event, proxiedPlayer, punishment);
                    return;
                }
                // A muted player's command that matches no rule is allowed through.
                return;
            }
            // chat is locked for this player: plain chat is blocked with a notice
            if (guardFlags != null || message.length() <= 0 || message.charAt(0) != '/') {
                // The CHAT_BLOCKED notice goes out before the cancel. A null punishment is passed
                // so that cancelAndForward cancels without sending a mute notice.
                BaseCommand.sendMessage(this.plugin.getOrCreateSender(connection), MessageKey.CHAT_BLOCKED);
                this.cancelAndForward(event, proxiedPlayer, null);
                // With null flags, blocked plain chat ends here. With non-null flags, execution
                // goes on to the command checks for the same message.
                if (guardFlags == null) {
                    return;
                }
            }
            // Same first-word extraction as in the mute path, this time applied to a player under
            // the lock.
            String command = message.split(" ")[0];
            ChatSettings config = this.settings.config;
            // With non-null flags this branch fires whenever blockMarkedCommands is set. Otherwise
            // the same first-word test as in the mute path applies.
            if (config.blockMarkedCommands && (guardFlags != null || command.contains(""))) {
                BaseCommand.sendMessage(this.plugin.getOrCreateSender(connection), MessageKey.CHAT_BLOCKED);
                this.cancelAndForward(event, proxiedPlayer, null);
                return;
            }
            // The lock path checks only a prefix list and has no exact-match list, so a locked
            // player's command passes unless one of these prefixes matches.
            String lowerMessage = message.toLowerCase();
            for (String entry : config.lockedCommandPrefixes) {
                // With non-null flags the prefix list is not consulted at all.
                if (guardFlags != null) break;
                if (!lowerMessage.startsWith(entry)) continue;
                // Uses the same prefix rule as the mute path: no word boundary, and entries must
                // be lower case.
                BaseCommand.sendMessage(this.plugin.getOrCreateSender(connection), MessageKey.CHAT_BLOCKED);
                this.cancelAndForward(event, proxiedPlayer, null);
                return;
            }
        }
    }

    /**
     * Every block in onChat ends here. The event is always cancelled, and the mute notice is sent
     * only when a punishment is supplied.
     */
    private final void cancelAndForward(ChatEvent chatEvent, ProxiedPlayer proxiedPlayer, Punishment punishment) {
        chatEvent.setCancelled(true);
        // A null punishment marks a lock block, whose CHAT_BLOCKED message the caller has already
        // sent.
        if (punishment == null) return;
        this.notifyMuted(proxiedPlayer, chatEvent.getMessage(), punishment);
    }

    /**
     * Sends the mute notice through BanManager. The message passed in is the original, un-lowered
     * text the player typed.
     */
    private final void notifyMuted(ProxiedPlayer proxiedPlayer, String message, Punishment punishment) {
        // With non-null flags no notice is sent, although the event has already been cancelled by
        // the caller.
        if (RuntimeGuard.flags() != null) return;
        // The message for this exception is taken from table slot 1, because 28599 ^ 28598 is 1.
        if (punishment == null) throw new NullPointerException(ChatMuteListener.decodeString(28599, -1164));
        this.banManager.sendMuteNotice(this.plugin.getOrCreateSender(proxiedPlayer), message, punishment);
    }

    /**
     * Returns the given exception as it is, without throwing it.
     */
    private static final NullPointerException rethrow(NullPointerException nullPointerException) {
        return nullPointerException;
    }

    static {
        // Three slots, matching the size of decodedCache and the indices 0 to 2 that decodeString
        // derives from its ids.
        String[] decoded = new String[3];
        int count = 0;
        // Layout of the packed text: the first chunk has the fixed length 24 from chunkLength.
        // After each chunk comes one character that gives the length of the next chunk.
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0018';
        // Starts at -1 because the loop increments before reading, so the first chunk begins at
        // offset 0.
        int offset = -1;
        while (packedLength > 0) {
            ++offset;
            // The loop works on a copy of the chunk's characters, which is turned back into a
            // string after decoding.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int length = chars.length;
            int position = 0;
            // a chunk of at most one character is decoded before its length is checked
            boolean checkLength = length > 1;
            while (!checkLength || position < length) {
                int key;
                // The key cycles with period 7 over the position inside the chunk and restarts at
                // 0 for each new chunk.
                switch (position % 7) {
                    case 0: {
                        key = 106;
                        break;
                    }
                    case 1: {
                        key = 28;
                        break;
                    }
                    case 2: {
                        key = 111;
                        break;
                    }
                    case 3: {
                        key = 74;
                        break;
                    }
                    case 4: {
                        key = 43;
                        break;
                    }
                    case 5: {
                        key = 99;
                        break;
                    }
                    default: {
                        key = 69;
                    }
                }
                // XOR is its own inverse, so applying the same position-based key a second time
                // would give back the packed characters.
                chars[position] = (char)(chars[position] ^ (115 ^ key));
                ++position;
                checkLength = true;
            }
            // Each chunk fills the next slot in order, so the order of chunks decides which index
            // decodeString later reads.
            decoded[count++] = new String(chars).intern();
            // Worked example: the first chunk covers characters 0 to 23, offset then becomes 24,
            // character 24 gives the next chunk's length, and the increment at the top of the loop
            // starts that chunk at 25.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        // Both arrays are assigned once here and are only read afterwards, apart from the lazy
        // cache writes in decodeString.
        strings = decoded;
        decodedCache = new String[3];
    }

    /**
     * Maps an id to a table slot and decodes that slot with the 16-bit key, caching the result.
     * Callers here pass id 28596 (slot 2), 28598 (slot 0) and 28599 (slot 1).
     */
    private static final String decodeString(int id, int key) {
        // Worked example: 28596 ^ 28598 is 2 and 28599 ^ 28598 is 1. The mask keeps the index
        // within 16 bits, and an id that gives an index of 3 or more would fall outside the
        // three-slot tables.
        int index = (id ^ 28598) & 65535;
        // A missing or empty entry returns an empty string without caching anything, so the
        // hasPermission checks above would receive that empty string.
        if (strings[index] == null || strings[index].isEmpty()) return "";
        // The key matters only on the first call for a slot. Later calls return the cached text
        // whatever key they pass.
        if (decodedCache[index] == null) {
            char[] chars = strings[index].toCharArray();
            int seed;
            // The seed is chosen from a fixed 256-entry table by the low byte of the entry's first
            // character; default covers byte 255.
            switch (chars[0] & 255) {
                case 0: {
                    seed = 81;
                    break;
                }
                case 1: {
                    seed = 3;
                    break;
                }
                case 2: {
                    seed = 183;
                    break;
                }
                case 3: {
                    seed = 190;
                    break;
                }
                case 4: {
                    seed = 108;
                    break;
                }
                case 5: {
                    seed = 192;
                    break;
                }
                case 6: {
                    seed = 191;
                    break;
                }
                case 7: {
                    seed = 207;
                    break;
                }
                case 8: {
                    seed = 213;
                    break;
                }
                case 9: {
                    seed = 172;
                    break;
                }
                case 10: {
                    seed = 239;
                    break;
                }
                case 11: {
                    seed = 217;
                    break;
                }
                case 12: {
                    seed = 196;
                    break;
                }
                case 13: {
                    seed = 42;
                    break;
                }
                case 14: {
                    seed = 67;
                    break;
                }
                case 15: {
                    seed = 19;
                    break;
                }
                case 16: {
                    seed = 52;
                    break;
                }
                case 17: {
                    seed = 68;
                    break;
                }
                case 18: {
                    seed = 80;
                    break;
                }
                case 19: {
                    seed = 170;
                    break;
                }
                case 20: {
                    seed = 8;
                    break;
                }
                case 21: {
                    seed = 198;
                    break;
                }
                case 22: {
                    seed = 176;
                    break;
                }
                case 23: {
                    seed = 102;
                    break;
                }
                case 24: {
                    seed = 248;
                    break;
                }
                case 25: {
                    seed = 187;
                    break;
                }
                case 26: {
                    seed = 64;
                    break;
                }
                case 27: {
                    seed = 98;
                    break;
                }
                case 28: {
                    seed = 234;
                    break;
                }
                case 29: {
                    seed = 78;
                    break;
                }
                case 30: {
                    seed = 139;
                    break;
                }
                case 31: {
                    seed = 215;
                    break;
                }
                case 32: {
                    seed = 62;
                    break;
                }
                case 33: {
                    seed = 205;
                    break;
                }
                case 34: {
                    seed = 51;
                    break;
                }
                case 35: {
                    seed = 140;
                    break;
                }
                case 36: {
                    seed = 171;
                    break;
                }
                case 37: {
                    seed = 17;
                    break;
                }
                case 38: {
                    seed = 246;
                    break;
                }
                case 39: {
                    seed = 223;
                    break;
                }
                case 40: {
                    seed = 66;
                    break;
                }
                case 41: {
                    seed = 161;
                    break;
                }
                case 42: {
                    seed = 142;
                    break;
                }
                case 43: {
                    seed = 48;
                    break;
                }
                case 44: {
                    seed = 155;
                    break;
                }
                case 45: {
                    seed = 194;
                    break;
                }
                case 46: {
                    seed = 127;
                    break;
                }
                case 47: {
                    seed = 228;
                    break;
                }
                case 48: {
                    seed = 232;
                    break;
                }
                case 49: {
                    seed = 61;
                    break;
                }
                case 50: {
                    seed = 189;
                    break;
                }
                case 51: {
                    seed = 41;
                    break;
                }
                case 52: {
                    seed = 123;
                    break;
                }
                case 53: {
                    seed = 21;
                    break;
                }
                case 54: {
                    seed = 216;
                    break;
                }
                case 55: {
                    seed = 5;
                    break;
                }
                case 56: {
                    seed = 146;
                    break;
                }
                case 57: {
                    seed = 70;
                    break;
                }
                case 58: {
                    seed = 94;
                    break;
                }
                case 59: {
                    seed = 106;
                    break;
                }
                case 60: {
                    seed = 59;
                    break;
                }
                case 61: {
                    seed = 79;
                    break;
                }
                case 62: {
                    seed = 122;
                    break;
                }
                case 63: {
                    seed = 133;
                    break;
                }
                case 64: {
                    seed = 124;
                    break;
                }
                case 65: {
                    seed = 253;
                    break;
                }
                case 66: {
                    seed = 73;
                    break;
                }
                case 67: {
                    seed = 99;
                    break;
                }
                case 68: {
                    seed = 29;
                    break;
                }
                case 69: {
                    seed = 71;
                    break;
                }
                case 70: {
                    seed = 233;
                    break;
                }
                case 71: {
                    seed = 105;
                    break;
                }
                case 72: {
                    seed = 77;
                    break;
                }
                case 73: {
                    seed = 134;
                    break;
                }
                case 74: {
                    seed = 125;
                    break;
                }
                case 75: {
                    seed = 244;
                    break;
                }
                case 76: {
                    seed = 221;
                    break;
                }
                case 77: {
                    seed = 206;
                    break;
                }
                case 78: {
                    seed = 243;
                    break;
                }
                case 79: {
                    seed = 178;
                    break;
                }
                case 80: {
                    seed = 227;
                    break;
                }
                case 81: {
                    seed = 83;
                    break;
                }
                case 82: {
                    seed = 156;
                    break;
                }
                case 83: {
                    seed = 39;
                    break;
                }
                case 84: {
                    seed = 74;
                    break;
                }
                case 85: {
                    seed = 97;
                    break;
                }
                case 86: {
                    seed = 135;
                    break;
                }
                case 87: {
                    seed = 121;
                    break;
                }
                case 88: {
                    seed = 43;
                    break;
                }
                case 89: {
                    seed = 154;
                    break;
                }
                case 90: {
                    seed = 255;
                    break;
                }
                case 91: {
                    seed = 53;
                    break;
                }
                case 92: {
                    seed = 245;
                    break;
                }
                case 93: {
                    seed = 54;
                    break;
                }
                case 94: {
                    seed = 141;
                    break;
                }
                case 95: {
                    seed = 92;
                    break;
                }
                case 96: {
                    seed = 148;
                    break;
                }
                case 97: {
                    seed = 93;
                    break;
                }
                case 98: {
                    seed = 58;
                    break;
                }
                case 99: {
                    seed = 181;
                    break;
                }
                case 100: {
                    seed = 104;
                    break;
                }
                case 101: {
                    seed = 38;
                    break;
                }
                case 102: {
                    seed = 84;
                    break;
                }
                case 103: {
                    seed = 85;
                    break;
                }
                case 104: {
                    seed = 88;
                    break;
                }
                case 105: {
                    seed = 174;
                    break;
                }
                case 106: {
                    seed = 40;
                    break;
                }
                case 107: {
                    seed = 9;
                    break;
                }
                case 108: {
                    seed = 241;
                    break;
                }
                case 109: {
                    seed = 18;
                    break;
                }
                case 110: {
                    seed = 13;
                    break;
                }
                case 111: {
                    seed = 130;
                    break;
                }
                case 112: {
                    seed = 20;
                    break;
                }
                case 113: {
                    seed = 1;
                    break;
                }
                case 114: {
                    seed = 115;
                    break;
                }
                case 115: {
                    seed = 72;
                    break;
                }
                case 116: {
                    seed = 112;
                    break;
                }
                case 117: {
                    seed = 50;
                    break;
                }
                case 118: {
                    seed = 211;
                    break;
                }
                case 119: {
                    seed = 96;
                    break;
                }
                case 120: {
                    seed = 114;
                    break;
                }
                case 121: {
                    seed = 240;
                    break;
                }
                case 122: {
                    seed = 11;
                    break;
                }
                case 123: {
                    seed = 2;
                    break;
                }
                case 124: {
                    seed = 209;
                    break;
                }
                case 125: {
                    seed = 107;
                    break;
                }
                case 126: {
                    seed = 120;
                    break;
                }
                case 127: {
                    seed = 173;
                    break;
                }
                case 128: {
                    seed = 12;
                    break;
                }
                case 129: {
                    seed = 82;
                    break;
                }
                case 130: {
                    seed = 201;
                    break;
                }
                case 131: {
                    seed = 247;
                    break;
                }
                case 132: {
                    seed = 153;
                    break;
                }
                case 133: {
                    seed = 116;
                    break;
                }
                case 134: {
                    seed = 110;
                    break;
                }
                case 135: {
                    seed = 236;
                    break;
                }
                case 136: {
                    seed = 75;
                    break;
                }
                case 137: {
                    seed = 55;
                    break;
                }
                case 138: {
                    seed = 226;
                    break;
                }
                case 139: {
                    seed = 251;
                    break;
                }
                case 140: {
                    seed = 163;
                    break;
                }
                case 141: {
                    seed = 33;
                    break;
                }
                case 142: {
                    seed = 182;
                    break;
                }
                case 143: {
                    seed = 214;
                    break;
                }
                case 144: {
                    seed = 197;
                    break;
                }
                case 145: {
                    seed = 126;
                    break;
                }
                case 146: {
                    seed = 47;
                    break;
                }
                case 147: {
                    seed = 109;
                    break;
                }
                case 148: {
                    seed = 237;
                    break;
                }
                case 149: {
                    seed = 7;
                    break;
                }
                case 150: {
                    seed = 208;
                    break;
                }
                case 151: {
                    seed = 95;
                    break;
                }
                case 152: {
                    seed = 28;
                    break;
                }
                case 153: {
                    seed = 254;
                    break;
                }
                case 154: {
                    seed = 184;
                    break;
                }
                case 155: {
                    seed = 152;
                    break;
                }
                case 156: {
                    seed = 23;
                    break;
                }
                case 157: {
                    seed = 149;
                    break;
                }
                case 158: {
                    seed = 167;
                    break;
                }
                case 159: {
                    seed = 150;
                    break;
                }
                case 160: {
                    seed = 49;
                    break;
                }
                case 161: {
                    seed = 10;
                    break;
                }
                case 162: {
                    seed = 132;
                    break;
                }
                case 163: {
                    seed = 204;
                    break;
                }
                case 164: {
                    seed = 210;
                    break;
                }
                case 165: {
                    seed = 177;
                    break;
                }
                case 166: {
                    seed = 91;
                    break;
                }
                case 167: {
                    seed = 22;
                    break;
                }
                case 168: {
                    seed = 159;
                    break;
                }
                case 169: {
                    seed = 25;
                    break;
                }
                case 170: {
                    seed = 138;
                    break;
                }
                case 171: {
                    seed = 46;
                    break;
                }
                case 172: {
                    seed = 230;
                    break;
                }
                case 173: {
                    seed = 225;
                    break;
                }
                case 174: {
                    seed = 166;
                    break;
                }
                case 175: {
                    seed = 24;
                    break;
                }
                case 176: {
                    seed = 175;
                    break;
                }
                case 177: {
                    seed = 252;
                    break;
                }
                case 178: {
                    seed = 14;
                    break;
                }
                case 179: {
                    seed = 118;
                    break;
                }
                case 180: {
                    seed = 186;
                    break;
                }
                case 181: {
                    seed = 203;
                    break;
                }
                case 182: {
                    seed = 169;
                    break;
                }
                case 183: {
                    seed = 199;
                    break;
                }
                case 184: {
                    seed = 193;
                    break;
                }
                case 185: {
                    seed = 87;
                    break;
                }
                case 186: {
                    seed = 16;
                    break;
                }
                case 187: {
                    seed = 157;
                    break;
                }
                case 188: {
                    seed = 65;
                    break;
                }
                case 189: {
                    seed = 145;
                    break;
                }
                case 190: {
                    seed = 164;
                    break;
                }
                case 191: {
                    seed = 103;
                    break;
                }
                case 192: {
                    seed = 89;
                    break;
                }
                case 193: {
                    seed = 222;
                    break;
                }
                case 194: {
                    seed = 56;
                    break;
                }
                case 195: {
                    seed = 30;
                    break;
                }
                case 196: {
                    seed = 238;
                    break;
                }
                case 197: {
                    seed = 250;
                    break;
                }
                case 198: {
                    seed = 162;
                    break;
                }
                case 199: {
                    seed = 63;
                    break;
                }
                case 200: {
                    seed = 188;
                    break;
                }
                case 201: {
                    seed = 143;
                    break;
                }
                case 202: {
                    seed = 26;
                    break;
                }
                case 203: {
                    seed = 144;
                    break;
                }
                case 204: {
                    seed = 202;
                    break;
                }
                case 205: {
                    seed = 249;
                    break;
                }
                case 206: {
                    seed = 15;
                    break;
                }
                case 207: {
                    seed = 160;
                    break;
                }
                case 208: {
                    seed = 27;
                    break;
                }
                case 209: {
                    seed = 37;
                    break;
                }
                case 210: {
                    seed = 128;
                    break;
                }
                case 211: {
                    seed = 212;
                    break;
                }
                case 212: {
                    seed = 57;
                    break;
                }
                case 213: {
                    seed = 117;
                    break;
                }
                case 214: {
                    seed = 242;
                    break;
                }
                case 215: {
                    seed = 235;
                    break;
                }
                case 216: {
                    seed = 32;
                    break;
                }
                case 217: {
                    seed = 111;
                    break;
                }
                case 218: {
                    seed = 76;
                    break;
                }
                case 219: {
                    seed = 185;
                    break;
                }
                case 220: {
                    seed = 131;
                    break;
                }
                case 221: {
                    seed = 229;
                    break;
                }
                case 222: {
                    seed = 6;
                    break;
                }
                case 223: {
                    seed = 0;
                    break;
                }
                case 224: {
                    seed = 168;
                    break;
                }
                case 225: {
                    seed = 34;
                    break;
                }
                case 226: {
                    seed = 231;
                    break;
                }
                case 227: {
                    seed = 220;
                    break;
                }
                case 228: {
                    seed = 158;
                    break;
                }
                case 229: {
                    seed = 151;
                    break;
                }
                case 230: {
                    seed = 60;
                    break;
                }
                case 231: {
                    seed = 147;
                    break;
                }
                case 232: {
                    seed = 90;
                    break;
                }
                case 233: {
                    seed = 129;
                    break;
                }
                case 234: {
                    seed = 218;
                    break;
                }
                case 235: {
                    seed = 180;
                    break;
                }
                case 236: {
                    seed = 36;
                    break;
                }
                case 237: {
                    seed = 45;
                    break;
                }
                case 238: {
                    seed = 69;
                    break;
                }
                case 239: {
                    seed = 165;
                    break;
                }
                case 240: {
                    seed = 86;
                    break;
                }
                case 241: {
                    seed = 195;
                    break;
                }
                case 242: {
                    seed = 35;
                    break;
                }
                case 243: {
                    seed = 224;
                    break;
                }
                case 244: {
                    seed = 219;
                    break;
                }
                case 245: {
                    seed = 44;
                    break;
                }
                case 246: {
                    seed = 101;
                    break;
                }
                case 247: {
                    seed = 137;
                    break;
                }
                case 248: {
                    seed = 179;
                    break;
                }
                case 249: {
                    seed = 100;
                    break;
                }
                case 250: {
                    seed = 113;
                    break;
                }
                case 251: {
                    seed = 119;
                    break;
                }
                case 252: {
                    seed = 200;
                    break;
                }
                case 253: {
                    seed = 4;
                    break;
                }
                case 254: {
                    seed = 136;
                    break;
                }
                default: {
                    seed = 31;
                }
            }
            // The low byte of the key minus the seed, wrapped into 0 to 255. For key 28714 the low
            // byte is 42, so a seed of 50 gives 42 - 50 = -8, which becomes 248.
            int evenKey = (key & 255) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // Bits 8 to 15 of the key minus the seed, wrapped the same way. The mask to 16 bits
            // first turns a negative key such as -3543 into 61993, whose bits 8 to 15 give 242.
            int oddKey = ((key & 65535) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use two separate key streams, and each stream is updated from
            // the character it just decoded, so characters must be processed strictly in order
            // from index 0.
            for (int i = 0; i < chars.length; ++i) {
                if (i % 2 == 0) {
                    chars[i] = (char)(chars[i] ^ evenKey);
                    // Because evenKey stays within 0 to 255, the shift-or followed by the mask is
                    // an 8-bit rotate right by 3; the decoded character is then XORed in and the
                    // result trimmed back to a byte.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 255;
                    continue;
                }
                chars[i] = (char)(chars[i] ^ oddKey);
                // The odd stream updates the same way as the even stream, driven by the characters
                // at odd positions.
                oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 255;
            }
            // The decoded text is interned and stored, so every later call for this slot returns
            // this same string instance.
            ChatMuteListener.decodedCache[index] = new String(chars).intern();
        }
        // Reached both right after decoding and on every cached call.
        return decodedCache[index];
    }

}

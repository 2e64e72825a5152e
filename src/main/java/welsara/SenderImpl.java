/*
 * Wraps a BungeeCord CommandSender for the bans plugin. The sender is held only through a
 * WeakReference, so the methods that act on it fetch it first and do nothing or fall back once it
 * has been collected. Name, UUID and address are captured once in the constructor and stay
 * available after that. Player-only actions are gated on the proxiedPlayer value fixed at
 * construction, and many branches also depend on flags read from Environment2.
 */
package welsara;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.UUID;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;

final class SenderImpl implements CommandSender2 {
    private final transient BansPlugin plugin;
    /**
     * Held weakly so this wrapper does not keep a departed sender reachable; isOnline reports
     * whether the referent still exists.
     */
    private final transient WeakReference senderRef;
    private final transient UUID uuid;
    private final transient String address;
    private final transient String name;
    private final transient boolean proxiedPlayer;
    /**
     * Message for the NullPointerException thrown by kick, assigned once by the static
     * initializer.
     */
    private static final transient String nullMessage;
    protected static transient String emptyText = "";
    protected static transient String fallbackText = "";

    public SenderImpl(BansPlugin plugin, CommandSender sender) {
        boolean enabled = Environment2.primaryFlag();
        this.plugin = plugin;
        senderRef = new WeakReference(sender);
        // The player check depends on the primary flag. The UUID cast on the next line is reached
        // whenever the flag is false or the sender is a player.
        proxiedPlayer = enabled && sender instanceof ProxiedPlayer;
        this.uuid = !enabled || proxiedPlayer ? ((ProxiedPlayer)sender).getUniqueId() : null;
        this.address = this.resolveAddress(sender);
        this.name = sender.getName();
        // When the plugin state is non-zero, the primary flag is set to the inverse of the value
        // read above.
        if (BansPlugin.getState() != 0) {
            Environment2.setFlag(!enabled);
        }

    }

    @Override
    public final void dispatchCommand(String cmd) {
        boolean enabled = Environment2.primaryFlag();
        CommandSender sender = (CommandSender)this.senderRef.get();
        // Commands go through the proxy's plugin manager only when the flag is set and the sender
        // is still referenced.
        if (enabled && sender != null) {
            this.plugin.getProxy().getPluginManager().dispatchCommand(sender, cmd);
        }

    }

    @Override
    public final String getDisplayName() {
        boolean enabled = Environment2.secondaryFlag();
        CommandSender sender = (CommandSender)this.senderRef.get();

        // Falls back to the name captured at construction once the sender is gone. A live player's
        // proxy display name is used only when the secondary flag is false.
        return sender == null ? this.name : (!enabled && this.isPlayer() ? ((ProxiedPlayer)sender).getDisplayName() : this.getName());
    }

    @Override
    public final Object getSender() {
        return this.senderRef.get();
    }

    @Override
    public final String getAddress() {
        return this.address;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final String getServerName() {
        boolean enabled = Environment2.secondaryFlag();
        CommandSender sender = (CommandSender)this.senderRef.get();

        if (sender == null) {
            return null;
        } else {
            if (this.isPlayer()) {
                Server srv = ((ProxiedPlayer)sender).getServer();
                return !enabled && srv == null ? null : srv.getInfo().getName();
            } else {
                return null;
            }
        }
    }

    @Override
    public final UUID getUuid() {
        return this.uuid;
    }

    @Override
    public final boolean hasPermission(String permission) {
        boolean enabled = Environment2.secondaryFlag();
        Object target = permission;
        // When the secondary flag is false, a null permission is granted outright; otherwise the
        // check runs on the referenced sender, and it fails if that sender has been collected.
        if (!enabled) {
            if (permission == null) {
                return true;
            }

            target = this.senderRef.get();
        }

        CommandSender sender = (CommandSender)target;
        if (!enabled && sender == null) {
            return false;
        } else {
            return sender.hasPermission(permission);
        }
    }

    @Override
    public final boolean isConsole() {
        boolean enabled = Environment2.primaryFlag();
        // Console means the player value differs from the primary flag, so with the flag set a
        // non-player counts as console.
        return this.proxiedPlayer != enabled;
    }

    @Override
    public final boolean isOnline() {
        return this.senderRef.get() != null;
    }

    @Override
    public final boolean isPlayer() {
        return this.proxiedPlayer;
    }

    @Override
    public final void kick(String reason) {
        boolean enabled = Environment2.primaryFlag();
        Object target = reason;
        // With the primary flag set, a null reason throws using nullMessage before the sender is
        // fetched.
        if (enabled) {
            if (reason == null) {
                throw new NullPointerException(nullMessage);
            }

            target = this.senderRef.get();
        }

        CommandSender sender = (CommandSender)target;
        if (sender != null) {
            if (this.isPlayer()) {
                ((ProxiedPlayer)sender).disconnect(new TextComponent(reason));
            }

        }
    }

    @Override
    public final void sendMessage(String message) {
        CommandSender sender = (CommandSender)this.senderRef.get();
        boolean enabled = Environment2.secondaryFlag();
        // TextComponent.fromLegacyText converts legacy colour codes in the message into
        // components.
        if (!enabled && sender == null) {
            return;
        }

        sender.sendMessage(TextComponent.fromLegacyText(message));
    }

    @Override
    public final void sendPluginMessage(String channel, byte... data) {
        CommandSender sender = (CommandSender)this.senderRef.get();
        if (sender != null) {
            if (this.isPlayer()) {
                ((ProxiedPlayer)sender).sendData(channel, data);
            }

        }
    }

    private final String resolveAddress(CommandSender sender) {
        boolean enabled = Environment2.primaryFlag();
        // Yields a player's remote IP as text. When the primary flag is set, it returns null at
        // any step that is missing.
        if (enabled && !(sender instanceof ProxiedPlayer)) {
            return null;
        }

        InetSocketAddress socketAddr = ((ProxiedPlayer)sender).getAddress();
        if (enabled && socketAddr == null) {
            return null;
        }

        InetAddress addr = socketAddr.getAddress();
        return enabled && addr == null ? null : addr.getHostAddress();
    }

    static {
        // Decodes the message used when a disconnect reason is missing
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int limit = length;
        char[] buffer = chars;
        // Each character is XORed in place with the seed and a mask chosen by its index modulo 7.
        int seed = 90;
        int phase;
        // A one-character input starts in the transform phase. Longer input starts at the bound
        // check, which switches to phase 0 while characters remain.
        if (length == 1) {
            phase = 0;
        } else {
            phase = 1;
        }

        while (true) {
            if (phase == 0) {
                int currentSeed = seed;
                char[] current = buffer;
                int position = index;

                while (true) {
                    char[] target = current;
                    int targetPosition = position;
                    int mixSeed = currentSeed;
                    char value = current[position];
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 15;
                            break;
                        case 1:
                            mask = 35;
                            break;
                        case 2:
                            mask = 88;
                            break;
                        case 3:
                            mask = 103;
                            break;
                        case 4:
                            mask = 11;
                            break;
                        case 5:
                            mask = 64;
                            break;
                        default:
                            mask = 33;
                            break;
                    }

                    target[targetPosition] = (char)(value ^ (mixSeed ^ mask));
                    ++index;
                    // The seed is never zero, so the inner loop always ends after one character
                    // and control returns to the bound check.
                    if (seed != 0) {
                        break;
                    }

                    currentSeed = seed;
                    current = buffer;
                    position = seed;
                }

                phase = 1;
                continue;
            }

            int end = limit;
            limit = end;
            if (end <= index) {
                // Once index reaches the length, the transformed buffer becomes the interned
                // message.
                nullMessage = (new String(buffer)).intern();
                break;
            }

            phase = 0;
        }
    }
}

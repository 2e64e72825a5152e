/*
 * Wraps a Bukkit CommandSender behind the CommandSender2 interface and holds it through a
 * WeakReference, so the wrapper alone does not keep the sender reachable. Name, UUID, IP address
 * and the player and console flags are captured once in the constructor, so getName, getUuid,
 * getAddress, isPlayer and isConsole keep answering after the sender is collected.
 * dispatchCommand, sendMessage, kick, hasPermission and isOnline look up the live sender on each
 * call. Most of those methods also read WelsaRaPlugin.getModuleCache first and handle a missing
 * sender differently depending on whether that cache is null.
 */
package welsara;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

final class CommandSenderImpl implements CommandSender2
{
    private final transient WelsaRaPlugin plugin;
    /**
     * get() returns null once the sender has been garbage collected, so every live lookup below
     * starts from a possibly null referent.
     */
    private final transient WeakReference senderRef;
    /**
     * Set only for Player senders; null for every other kind.
     */
    private final transient UUID uuid;
    private final transient String senderName;
    /**
     * Textual IP of a player's connection, captured at construction; null for non-players when the
     * module cache is non-null.
     */
    private final transient String address;
    private final transient boolean player;
    private final transient boolean console;
    protected static transient String keyA;
    protected static transient String keyB;
    
    public CommandSenderImpl(final WelsaRaPlugin plugin, final CommandSender sender) {
        final BasePlugin[] array = WelsaRaPlugin.getModuleCache();
        this.plugin = plugin;
        boolean console;
        try {
            this.senderRef = new WeakReference(sender);
            this.player = (sender instanceof Player);
            // console starts as a copy of player and keeps that value when the module cache is
            // null; the branch below recomputes it only when the cache is non-null.
            console = this.player;
            // a console sender that is not a player
            if (array != null) {
                // For example, a Player gives !true && ... = false, and a ConsoleCommandSender
                // that is not a Player gives !false && true = true.
                console = !console && (sender instanceof ConsoleCommandSender);
            }
        }
        catch (IllegalArgumentException cause) {
            Diagnostics.report();
            throw rethrow(cause);
        }
        final UUID uuid;
        try {
            this.console = console;
            if (this.player) {
                uuid = ((Player)sender).getUniqueId();
            }
            else {
                uuid = null;
            }
        }
        catch (IllegalArgumentException ex) {
            Diagnostics.report();
            throw rethrow(ex);
        }
        try {
            this.uuid = uuid;
            // This calls the private getAddress(CommandSender) overload, which resolves the IP
            // from the live sender now, not the public getter that reads the stored field.
            this.address = this.getAddress(sender);
            this.senderName = sender.getName();
            // When BasePlugin.getToken() is non-null, the shared module cache is replaced with a
            // new three-slot array. That makes the cache non-null for every later call in this
            // class, which switches them onto their cache-present branches.
            if (BasePlugin.getToken() != null) {
                WelsaRaPlugin.setModuleCache(new BasePlugin[3]);
            }
        }
        catch (IllegalArgumentException ex) {
            Diagnostics.report();
            throw rethrow(ex);
        }
    }
    
    @Override
    public final void dispatchCommand(final String s) {
        final BasePlugin[] array = WelsaRaPlugin.getModuleCache();
        final CommandSender sender = (CommandSender) this.senderRef.get();
        try {
            // Nothing is dispatched when the module cache is null or the sender has been
            // collected. Otherwise the server runs the command as that sender.
            if (array == null) {
                return;
            }
            if (sender == null) {
                return;
            }
        }
        catch (IllegalArgumentException cause) {
            Diagnostics.report();
            throw rethrow(cause);
        }
        this.plugin.getServer().dispatchCommand(sender, s);
    }
    
    @Override
    public final String getDisplayName() {
        final CommandSender commandSender = (CommandSender) this.senderRef.get();
        final BasePlugin[] array = WelsaRaPlugin.getModuleCache();
        try {
            // Once the sender has been collected, the name captured at construction is returned. A
            // live player's Bukkit display name is used only when the module cache is non-null;
            // otherwise the captured name is returned.
            if (commandSender == null) {
                return this.senderName;
            }
        }
        catch (IllegalArgumentException cause) {
            Diagnostics.report();
            throw rethrow(cause);
        }
        CommandSenderImpl commandSenderImpl;
        try {
            commandSenderImpl = this;
            if (array == null) {
                return commandSenderImpl.getName();
            }
            if (!commandSenderImpl.player) {
                return commandSenderImpl.getName();
            }
        }
        catch (IllegalArgumentException ex) {
            Diagnostics.report();
            throw rethrow(ex);
        }
        try {
            return ((Player)commandSender).getDisplayName();
        }
        catch (IllegalArgumentException cause2) {
            Diagnostics.report();
            throw rethrow(cause2);
        }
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
        return this.senderName;
    }
    
    @Override
    public final String getServerName() {
        return null;
    }
    
    @Override
    public final UUID getUuid() {
        return this.uuid;
    }
    
    @Override
    public final boolean hasPermission(final String name) {
        final BasePlugin[] array = WelsaRaPlugin.getModuleCache();
        try {
            // With a non-null cache, a null permission name is granted without consulting the
            // sender.
            if (array != null && name == null) {
                return true;
            }
        }
        catch (IllegalArgumentException cause) {
            Diagnostics.report();
            throw rethrow(cause);
        }
        final CommandSender sender = (CommandSender) this.senderRef.get();
        try {
            // In both branches a collected sender is denied, and a live sender is asked through
            // Bukkit's own permission check.
            if (array == null) {
                return sender != null && sender.hasPermission(name);
            }
            if (sender == null) {
                return false;
            }
            return sender.hasPermission(name);
        }
        catch (IllegalArgumentException ex) {
            Diagnostics.report();
            throw rethrow(ex);
        }
    }
    
    @Override
    public final boolean isConsole() {
        return this.console;
    }
    
    @Override
    public final boolean isOnline() {
        final BasePlugin[] array = WelsaRaPlugin.getModuleCache();
        final CommandSender commandSender = (CommandSender) this.senderRef.get();
        try {
            // Only players can report online. With a non-null cache, a collected player reports
            // false, and non-players fall through to false in every case.
            if (this.player) {
                if (array == null) {
                    return ((Player)commandSender).isOnline();
                }
                if (commandSender != null && ((Player)commandSender).isOnline()) {
                    return true;
                }
            }
        }
        catch (IllegalArgumentException cause) {
            Diagnostics.report();
            throw rethrow(cause);
        }
        return false;
    }
    
    @Override
    public final boolean isPlayer() {
        return this.player;
    }
    
    @Override
    public final void kick(final String kickMessage) {
        final BasePlugin[] array = WelsaRaPlugin.getModuleCache();
        final CommandSender referent = (CommandSender) this.senderRef.get();
        try {
            if (referent == null) {
                return;
            }
        }
        catch (IllegalArgumentException cause) {
            Diagnostics.report();
            throw rethrow(cause);
        }
        // Non-player senders are never kicked; the call silently does nothing for them.
        if (this.player) {
            final Player player = (Player)referent;
            try {
                // The kick happens inline only when the module cache is non-null and the caller is
                // already on the server's primary thread. With a null cache, the kick is scheduled
                // through runSync even on the primary thread.
                if (array != null && this.plugin.getServer().isPrimaryThread()) {
                    player.kickPlayer(kickMessage);
                    return;
                }
            }
            catch (IllegalArgumentException ex) {
                Diagnostics.report();
                throw rethrow(ex);
            }
            // off the main thread the kick is handed to the server thread
            this.plugin.runSync(new KickTask(this, player, kickMessage));
        }
    }
    
    @Override
    public final void sendMessage(final String s) {
        final BasePlugin[] array = WelsaRaPlugin.getModuleCache();
        final CommandSender sender = (CommandSender) this.senderRef.get();
        try {
            // With a non-null cache, a collected sender makes this a no-op.
            if (array != null && sender == null) {
                return;
            }
        }
        catch (IllegalArgumentException cause) {
            Diagnostics.report();
            throw rethrow(cause);
        }
        sender.sendMessage(s);
    }
    
    @Override
    public final void sendPluginMessage(final String s, final byte... array) {
        final CommandSender referent = (CommandSender) this.senderRef.get();
        try {
            if (referent == null) {
                return;
            }
        }
        catch (IllegalArgumentException cause) {
            Diagnostics.report();
            throw rethrow(cause);
        }
        try {
            // Plugin messages go out only for players, on the given channel, with this plugin as
            // the source; other senders are skipped without an error.
            if (this.player) {
                ((Player)referent).sendPluginMessage(this.plugin, s, array);
            }
        }
        catch (IllegalArgumentException ex) {
            Diagnostics.report();
            throw rethrow(ex);
        }
    }
    
    /**
     * Follows Player to InetSocketAddress to InetAddress and returns the host address as text, for
     * example a dotted IPv4 string. With a non-null module cache, any missing step, including a
     * sender that is not a Player, yields null.
     */
    private final String getAddress(final CommandSender commandSender) {
        final BasePlugin[] array = WelsaRaPlugin.getModuleCache();
        if (array != null && !(commandSender instanceof Player)) {
            return null;
        }
        final InetSocketAddress address = ((Player)commandSender).getAddress();
        if (array != null && address == null) {
            return null;
        }
        final InetAddress inetAddress = address.getAddress();
        if (array != null && inetAddress == null) {
            return null;
        }
        return inetAddress.getHostAddress();
    }
    
    static {
        keyA = "";
        keyB = "";
    }
    
    /**
     * Returns the same exception so callers can write throw rethrow(ex) and keep its original
     * stack trace.
     */
    private static final IllegalArgumentException rethrow(final IllegalArgumentException ex) {
        return ex;
    }
}

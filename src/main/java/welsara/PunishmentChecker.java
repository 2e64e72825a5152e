/*
 * Looks up a named player or address in the database, gathers account records that share its
 * addresses, and builds one separator-joined message listing those accounts, each with a prefix
 * that reflects whether it is online, banned or muted. A caller constructs the checker, calls
 * evaluate, then reads isFailed and the getters. evaluate opens one connection and passes it to
 * appendEntries for each address group, and the finally block closes it whenever the try block is
 * left. Successive appendEntries calls share a visited list and a StringBuilder, so a name already
 * listed is not appended again. A static holders array, which appendEntries can set, decides
 * whether later constructors store their arguments.
 */
package welsara;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

final class PunishmentChecker {

    /**
     * Source of the host plugin, from which evaluate fetches the connection source, the settings
     * and the online senders.
     */
    protected final Session session;
    
    /**
     * Receives NOTIFY messages when a check fails; it may be null only when silent is true.
     */
    private CommandSender2 player;
    private String targetName;
    private boolean silent;
    
    /**
     * First record returned for the target name; its UUID and address anchor the rest of the
     * check.
     */
    private PlayerData entry;
    /**
     * Number of distinct addresses collected for the target.
     */
    private int count;
    /**
     * Address used for the second lookup: the entry's address, or the name itself when the name
     * looks like an IP.
     */
    private String reason;
    /**
     * True only when the showReason setting is on and more than one distinct address was found.
     */
    private boolean multiple;
    private String message;
    /**
     * Counts offline accounts that were newly listed, across all appendEntries calls on this
     * instance.
     */
    private int attempts;
    
    private boolean failed;
    /**
     * Set to true by appendEntries when any listed offline account has an active ban.
     */
    private boolean enabled;

    public PunishmentChecker(Session session, CommandSender2 player, String targetName, boolean silent) {
        this.session = session;
        // Arguments are stored only while the shared holders array is null; appendEntries can set
        // that array.
        if (getHolders() == null) {
            // A null player is accepted only for silent checks, since failure notices are sent to
            // the player.
            if (player == null && !silent)
                throw new IllegalArgumentException();

            this.player = player;
            this.targetName = targetName;
            this.silent = silent;
        }
    }

    public final boolean isFailed() {
        return failed;
    }

    @SneakyThrows
    public final PunishmentChecker evaluate() { //Check status of the player
        Plugin2 plugin           = session.host;
        ConnectionSource source  = plugin.getModule(ConnectionSource.class);
        Settings settings        = plugin.getModule(Settings.class);
        
        try {
            // If reading this static field throws or yields null, diagnostics are reported and the
            // check ends as failed before any lookup.
            if (ClassHolder.class.getDeclaredField("").get(null) == null) {
                throw new AssertionError();
            }
        } catch (Throwable e) {
            Diagnostics.report();
            failed = true;
            return this;
        }
        
        Set<String> ignored     = settings.config.excludedServers;
        String name             = targetName;
        String lower            = name.toLowerCase();
        
        // The excluded set is compared against the lowercased name here, and against the entry's
        // UUID further down.
        if (!ignored.isEmpty() && ignored.contains(lower)) {
            if (!silent && player != null)
                BaseCommand.sendMessage(player, MessageKey.NOTIFY);
            
            failed = true;
            return this;
        }
        
        Target target            = Lookup.parse(name);
        DatabaseConnection conn  = source.getConnection();
        
        try {
            List<PlayerData> found   = conn.findAll(name);
            
            // Only the first record becomes the entry; the full list is still walked below to
            // gather addresses.
            entry = (found != null && !found.isEmpty()) ? found.get(0) : null;
            
            if (entry == null) {
                if (settings.isDebugEnabled())
                    settings.debug(tag);
                if (!silent && player != null)
                    BaseCommand.sendMessage(player, MessageKey.NOTIFY);
                
                failed = true;
                return this;
            }
            
            // A target whose UUID is excluded fails the same way as an unknown name, with a NOTIFY
            // message.
            if (!ignored.isEmpty() && ignored.contains(entry.getUuid())) {
                if (!silent && player != null)
                    BaseCommand.sendMessage(player, MessageKey.NOTIFY);
                
                failed = true;
                return this;
            }
            
            // the entry's own address comes first
            HashSet<String> entrySet = new LinkedHashSet<>();
            
            Iterator<PlayerData> iterator = found.iterator();
            
            while (iterator.hasNext()) {
                PlayerData cur   = iterator.next();
                // When the target type is 0, records of other accounts are skipped; for any other
                // type, every record's address is kept.
                int currentType  = target.getType();
                
                // type 0 only counts addresses of the same account
                if (currentType == 0 && !cur.getUuid().equals(entry.getUuid()))
                    continue;
                
                entrySet.add(cur.getIp());
            }
            
            // Example: records with addresses A, A, B give entrySet {A, B}, so count is 2 and
            // reason is the entry's address.
            count       = entrySet.size();
            reason      = entry.getIp();
            
            boolean showCount   = settings.config.showReason;
            
            multiple    = showCount && count > 1;
            
            List<PlayerData> stored;
            // An IP-like name was already looked up as an address, so its results are reused
            // instead of querying again.
            if (Validator.isIpLike(name)) {
                stored = found;
                reason = name;
            } else {
                stored = conn.findAll(reason);
            }
            
            if (stored == null || stored.isEmpty()) {
                if (!silent && player != null)
                    BaseCommand.sendMessage(player, MessageKey.NOTIFY);
                
                failed = true;
                return this;
            }
            
            StringBuilder sb         = new StringBuilder();
            CommandSender2[] senders    = plugin.getSenders();
            List<String> visited     = new ArrayList<>();
            
            appendEntries(conn, settings, visited, stored, sb, senders);
            
            // The first address is the entry's own, already covered by stored, so the loop starts
            // at index 1; with {A, B} only B is queried.
            String[] addresses = entrySet.toArray(new String[0]);
            if (multiple)
                for (int i = 1; i < count; i++) {
                    List<PlayerData> entries = conn.findAll(addresses[i]);
                    if (entries == null || entries.isEmpty())
                        continue;
                    
                    appendEntries(conn, settings, visited, entries, sb, senders);
                }
            
            message = sb.toString();
            String sep  = MessageKey.SEPARATOR.toString();
            int l       = sep.length();
            
            // The length check keeps these loops from running forever, because any string ends
            // with and starts with an empty separator.
            if (l > 0) {
                // appendEntries adds a separator after every entry, even ones it skips, so
                // leading, trailing and doubled separators are removed here. Example with
                // separator ",": ",a,,b," becomes "a,b".
                while (message.endsWith(sep)) {
                    message = message.substring(0, message.length() - l);
                }
                while (message.startsWith(sep)) {
                    message = message.substring(l);
                }
                
                String doubled = sep + sep;
                
                while (message.contains(doubled)) {
                    message = MessageFormatter.replace(message, doubled, sep);
                }
            }
            
            failed = false;
            return this;
        } finally {
            // Runs on every return path, including the early failures after the connection was
            // opened.
            if (conn != null)
                conn.close();
        }
    }
    
    @SneakyThrows
    final void appendEntries(DatabaseConnection conn, Settings settings, List<String> visited, List<PlayerData> entries, StringBuilder sb, CommandSender2... senders) {
        boolean alias  = settings.config.warnOnJoin;
        String sep     = MessageKey.SEPARATOR.toString();
        
        Set<String> ignored     = settings.config.excludedServers;
        Iterator<PlayerData> iterator   = entries.iterator();
        
        nextEntry:
        while (iterator.hasNext()) {
            PlayerData cur   = iterator.next();
            
            if (!ignored.isEmpty()) {
                Iterator<String> ignoredIterator   = ignored.iterator();
                
                while (ignoredIterator.hasNext()) {
                    String entry    = ignoredIterator.next();
                    
                    if (entry == null)
                        continue;
                    
                    // A record is skipped when its name matches an excluded value ignoring case,
                    // or its UUID or address matches exactly.
                    if (entry.equalsIgnoreCase(cur.getName())
                            || entry.equals(cur.getUuid())
                            || entry.equals(cur.getIp()))
                        continue nextEntry;
                }
            }
            
            String name     = cur.getName();
            boolean used    = false;
            boolean online  = false;
            
            for (CommandSender2 player : senders) {
                // UUIDs are compared as strings ignoring case, against each online sender in turn.
                if (!cur.getUuid().equalsIgnoreCase(player.getUuid().toString()))
                    continue;
                
                String current = player.getName();
                
                // An online sender whose current name matches the stored name gets PREFIX_DATA;
                // otherwise the stored name is shown with PREFIX_SINGLE.
                if (name.equals(current)) {
                    if (visited.contains(current)) {
                        used = true;
                    } else {
                        sb.append(MessageKey.PREFIX_DATA).append(current);
                        visited.add(current);
                    }
                } else {
                    if (visited.contains(name)) {
                        used = true;
                    } else {
                        sb.append(MessageKey.PREFIX_SINGLE).append(name);
                        visited.add(name);
                    }
                }
                
                online = true;
                break;
            }
            
            // An online match always leaves its name in visited, so used becomes true and only
            // offline, newly seen records reach the ban checks.
            if (visited.contains(name))
                used = true;
            
            if (!used) {
                attempts++;
                
                if (!online) {
                    // A ban takes precedence: PREFIX_ALL for an active ban, else PREFIX_MULTI for
                    // an active mute when warnOnJoin is on, else PREFIX_SINGLE.
                    boolean isActive              = conn.findActive(cur.getUuid(), cur.getIp(), Flags.BAN, null) != null;
                    boolean isInactiveOrAlias     = 
                            alias && conn.findActive(cur.getUuid(), cur.getIp(), Flags.MUTE, null) != null;
                    
                    if (isActive)
                        setEnabled(true);
                    
                    sb.append(isActive ? MessageKey.PREFIX_ALL : (isInactiveOrAlias ? MessageKey.PREFIX_MULTI : MessageKey.PREFIX_SINGLE))
                                    .append(name);
                    visited.add(name);
                }
            }
            
            // Appended even when nothing was written for this record, which is why evaluate
            // collapses repeated separators.
            sb.append(sep);
        }
        
        // Replaces the shared holders array, which affects whether later constructors store their
        // arguments.
        if (BaseCommand.getArgs() != null)
            setHolders(new BaseCommand[2]);
    }

    public final PlayerData getEntry() {
        return entry;
    }
    
    public final int getCount() {
        return count;
    }

    public final String getReason() {
        return reason;
    }

    public final boolean isMultiple() {
        return multiple;
    }

    public final String getMessage() {
        return message;
    }

    /**
     * Only offline accounts first listed by this checker are counted; online or repeated names are
     * not.
     */
    public final int getAttempts() {
        return attempts;
    }

    /**
     * True once any listed offline account was found with an active ban.
     */
    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean b) {
        enabled = b;
    }

    ////// C L A S S    D A T A
    
    static {
        while (!PunishmentChecker.class.getName().endsWith("")) ;
        
        // Holders start out null, so constructors store their arguments until appendEntries sets
        // the array.
        setHolders((BaseCommand[]) null);
        
        final char[] enc = "".toCharArray();
        
        // each character is decoded in turn
        int i = 0;
        if (enc.length > 0) do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 108;
                    break;
                case 4:
                    key = 102;
                    break;
                case 5:
                    key = 121;
                    break;
                default:
                    key = 28;
                    break;
            }
            enc[i] = (char) (enc[i] ^ (5 ^ key));
            i++;
        } while (i < enc.length);
        
        // The built string is interned and kept in tag, which evaluate writes to the debug output
        // when no record matches.
        tag = new String(enc).intern();
    }
    
    private static final String tag;
    
    ////// D E F A U L T S
    
    
    protected static transient String defaultText = "";
    
    ////// C L A S S    H O L D E R
    
    
    private static BaseCommand[] holders;

    /**
     * Shared by every instance, so a change here affects all later constructor calls.
     */
    public static final void setHolders(BaseCommand... cls) {
        holders = cls;
    }

    public static final BaseCommand[] getHolders() {
        return holders;
    }
}

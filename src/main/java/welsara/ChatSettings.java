/*
 * Reads the plugin's configuration once, in the constructor, into a large set of transient fields
 * that other code reads afterward. The configuration keys and most default values come from
 * decryptString, which decodes entries of a static string table built in the class initializer and
 * caches each result by index. List settings pass through getStringList, and command lists are
 * normalized by appendSpaces and toLowerCaseAll, which rewrite their arrays in place. Besides
 * reading values, the constructor pushes the chosen driver into the ConnectionSource module, sets
 * the shared GlobalOptions.threshold, and loads or writes a persistent server id in a file in the
 * data folder, updating the Settings module's firstRun flag.
 */
package welsara;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Holds settings with package access only; the final fields are assigned exactly once in the
 * constructor, so picking up changed configuration for them means building a new instance.
 */
final class ChatSettings {

    /**
     * Holds the persistent id: the value read back from the data file when it is exactly 32
     * characters long, otherwise the freshly generated one that was written to that file.
     */
    protected final transient String serverUuid;
    /**
     * Comes from configuration, but is replaced by the default string whenever
     * ValueCheck.isInvalid rejects the configured value.
     */
    protected final transient String instanceId;
    protected final transient String tablePrefix;
    protected final transient boolean debugMode;
    /**
     * Not final, unlike most fields here; stores the lowercased driver after the prefix rewrite in
     * the constructor, the same value passed to ConnectionSource.
     */
    protected transient String driver;
    protected final transient String dbType;
    protected final transient String username;
    protected final transient String password;
    protected final transient String host;
    protected final transient String port;
    protected final transient String databaseName;
    protected final transient String jdbcParams;
    /**
     * Either the configured list or the built-in defaults; the constructor's first-entry rule
     * picks between them.
     */
    protected final transient String[] hostNames;
    protected final transient int poolMinSize;
    protected final transient int poolMaxSize;
    protected final transient long connectionTimeout;
    protected final transient long idleTimeout;
    protected final transient String tableCharset;
    protected final transient String collation;
    protected final transient boolean useSsl;
    protected final transient boolean autoReconnect;
    protected final transient boolean useUnicode;
    /**
     * Lowercased entries, each ending in a space after appendSpaces.
     */
    protected final transient String[] mutedCommandPrefixes;
    /**
     * Same entries as mutedCommandPrefixes, lowercased but without the added space.
     */
    protected final transient String[] mutedCommands;
    protected final transient String[] lockedCommandPrefixes;
    protected final transient boolean blockMarkedCommands;
    protected final transient String engine;
    protected final transient String[] ignoredNames;
    protected final transient boolean purgeOnStart;
    protected final transient boolean checkUpdates;
    protected final transient boolean broadcastChanges;
    protected final transient boolean logSql;
    protected final transient int retryCount;
    protected final transient boolean notifyOnBan;
    protected final transient boolean silentMode;
    protected final transient boolean cacheEnabled;
    /**
     * Not final, so it can be changed after construction, unlike the fields around it.
     */
    protected transient boolean enabledFlag;
    protected final transient String serverName;
    protected final transient String[] banPermissions;
    protected final transient String[] mutePermissions;
    protected final transient boolean ipBanEnabled;
    protected final transient String[] kickPermissions;
    protected final transient String[] exemptNames;
    protected final transient String broadcastFormat;
    protected final transient String kickFormat;
    protected final transient boolean kickOnBan;
    protected final transient String banFormat;
    protected final transient boolean showReason;
    protected final transient String unbanFormat;
    protected final transient String consoleName;
    protected final transient String defaultReason;
    protected final transient String staffName;
    protected final transient String serverPrefix;
    /**
     * Raw Set of lowercased server names; duplicates that differ only in case collapse into one
     * entry.
     */
    protected final transient Set excludedServers;
    protected final transient int purgeAfterDays;
    protected final transient boolean hideIp;
    protected final transient boolean historyEnabled;
    protected final transient boolean compressHistory;
    protected final transient int threadCount;
    protected final transient boolean warnOnJoin;
    protected final transient boolean announceUnban;
    protected final transient int batchSize;
    protected final transient boolean strictMatching;
    /**
     * Not final, like pollInterval and enabledFlag, so its value may differ from the configured
     * one after construction.
     */
    protected transient boolean reconnectOnFail;
    protected final transient boolean logToFile;
    protected transient int pollInterval;
    protected final transient boolean mutePlayers;
    protected final transient boolean muteChat;
    protected final transient String[] localServers;
    protected final transient int socketTimeout;
    protected final transient boolean verboseLogging;
    protected final transient boolean warnOnBan;
    protected final transient long cacheLifetime;
    protected final transient long eventPeriod;
    protected final transient int maxRetries;
    protected final transient boolean eventsEnabled;
    protected final transient boolean allowPermBans;
    protected final transient boolean allowMutes;
    protected final transient boolean allowKicks;
    protected final transient boolean allowWarns;
    protected final transient boolean allowIpBans;
    protected final transient boolean showBanTime;
    protected final transient boolean useCache;
    protected final transient String[] blockedNames;
    protected final transient int chunkSize;
    protected final transient boolean autoCleanup;
    protected final transient boolean autoMigrate;

    /**
     * Reads every value from the plugin's config file and uses Settings for debug output and the
     * firstRun flag; order matters where later steps use earlier results, as with the driver, the
     * command arrays and the server id.
     */
    public ChatSettings(Plugin2 options) {
        Settings mod = options.getModule(Settings.class);
        AbstractResource config = options.getConfigFile();
        
        this.autoMigrate = config.getBoolean(decryptString(32171, -20293), false);
        this.pollInterval = config.getInt(decryptString(32224, 30123), 0);
        this.debugMode = config.getBoolean(decryptString(32149, -21986), false);
        
        // Lowercased before the prefix test, so the test ignores case; a value starting with the
        // decoded prefix is replaced entirely by another decoded name.
        String driver = config.getString(decryptString(32145, -26306), decryptString(32186, 28033)).toLowerCase();
        if (driver.startsWith(decryptString(32151, -20492))) {
            driver = decryptString(32248, -1744);
        }
        this.driver = driver;
        
        String backend = config.getString(decryptString(32170, 7560), decryptString(32143, -12453));
        // The normalized driver goes to ConnectionSource here, so the connection module sees the
        // same value stored in this.driver.
        options.getModule(ConnectionSource.class).setDriver(driver);
        this.dbType = backend;
        
        // Credentials default to the empty string rather than null.
        this.username = config.getString(decryptString(32129, -9877), "");
        this.password = config.getString(decryptString(32198, 7186), "");
        this.host = config.getString(decryptString(32188, -16856), decryptString(32133, -23952));
        this.port = config.getString(decryptString(32225, -15006), decryptString(32150, 27919));
        this.databaseName = config.getString(decryptString(32176, 30937), decryptString(32251, -465));
        this.jdbcParams = config.getString(decryptString(32161, 32481), decryptString(32181, -19220));
        
        String[] defaultHosts = new String[]{
            decryptString(32253, -27329), decryptString(32185, -32188),
            decryptString(32138, 10202), decryptString(32174, 14158),
            decryptString(32231, 9214), decryptString(32148, 16406)
        };
        // Passing defaultHosts as the varargs array means an absent key returns that very array
        // object, which the identity check below relies on.
        String[] cfgHosts = getStringList(config, decryptString(32243, 15607), defaultHosts);
        // The configured list is only used when it starts with the first default entry
        if (cfgHosts.length <= 0 || !cfgHosts[0].equals(decryptString(32253, -27329))) {
            cfgHosts = defaultHosts;
        }
        this.hostNames = cfgHosts;
        // Reference comparison: true when the defaults were substituted, because the key was
        // absent or the configured list failed the first-entry check; a configured list equal in
        // content to the defaults is a different array and logs nothing.
        if (cfgHosts == defaultHosts) {
            mod.debug(decryptString(32233, -5421));
        }
        
        this.poolMinSize = config.getInt(decryptString(32134, 19322), 2);
        this.poolMaxSize = config.getInt(decryptString(32194, -15031), 10);
        // The second argument is 30 seconds converted to milliseconds, 30,000; the parsed result
        // is cast to long.
        this.connectionTimeout = (long) DurationParser.parse(
            config.getString(decryptString(32227, -11316), decryptString(32166, -16737)),
            TimeUnit.SECONDS.toMillis(30L)
        );
        // Same pattern with one minute, 60,000 milliseconds.
        this.idleTimeout = (long) DurationParser.parse(
            config.getString(decryptString(32228, 17537), decryptString(32214, -19158)),
            TimeUnit.MINUTES.toMillis(1L)
        );
        this.tableCharset = config.getString(decryptString(32206, 13806), decryptString(32163, -30225));
        this.collation = config.getString(decryptString(32010, -25340), decryptString(32215, 25679));
        this.useSsl = config.getBoolean(decryptString(32217, -5691), true);
        this.autoReconnect = config.getBoolean(decryptString(32241, -2131), false);
        this.useUnicode = config.getBoolean(decryptString(32236, 9457), true);
        
        // Four decoded defaults apply only when the key is absent; a configured list replaces them
        // entirely.
        String[] commands = getStringList(config, decryptString(32201, -9273),
            decryptString(32202, 26550), decryptString(32140, 3804),
            decryptString(32172, -7643), decryptString(32164, 23155));
        // The clone is taken before appendSpaces, which rewrites commands in place; without it
        // both fields would share the spaced array. Strings are immutable, so a shallow clone is
        // enough.
        String[] exactCommands = commands.clone();
        // Example: an entry "Tell" becomes "tell ", while "tell " stays as it is.
        appendSpaces(commands);
        // The guard skips building the Arrays.toString text when debug output is off; the logged
        // array already carries the added spaces.
        if (mod.isDebugEnabled()) {
            mod.debug(decryptString(32195, 32137) + Arrays.toString(commands));
        }
        // The exact forms need their own lowercasing, since appendSpaces only lowercased the other
        // array.
        toLowerCaseAll(exactCommands);
        this.mutedCommandPrefixes = commands;
        this.mutedCommands = exactCommands;
        
        // Reuses the variable for a second list whose defaults are the first two muted defaults;
        // this call returns a new array, so the muted arrays stored above are untouched.
        commands = getStringList(config, decryptString(32160, -25924),
            decryptString(32202, 26550), decryptString(32140, 3804));
        appendSpaces(commands);
        this.lockedCommandPrefixes = commands;
        
        this.blockMarkedCommands = config.getBoolean(decryptString(32205, 28969), true);
        this.engine = config.getString(decryptString(32254, -24661), decryptString(32246, -7231));
        
        // No defaults are passed, so an absent key yields an empty array.
        String[] ignored = getStringList(config, decryptString(32153, -16313));
        this.ignoredNames = ignored;
        
        this.purgeOnStart = config.getBoolean(decryptString(32144, 18180), false);
        // getFlag takes no default, unlike the getBoolean calls around it.
        this.checkUpdates = config.getFlag(decryptString(32183, 7508));
        this.broadcastChanges = config.getBoolean(decryptString(32011, -32055), true);
        this.logSql = config.getBoolean(decryptString(32154, -26217), true);
        this.retryCount = config.getInt(decryptString(32221, 21738), 3);
        this.notifyOnBan = config.getBoolean(decryptString(32173, -4937), true);
        this.silentMode = config.getBoolean(decryptString(32212, 29778), false);
        this.cacheEnabled = config.getBoolean(decryptString(32178, 17663), true);
        this.enabledFlag = config.getBoolean(decryptString(32232, 6887), true);
        this.serverName = config.getString(decryptString(32179, 18550), decryptString(32135, 26218));
        
        // perms is reused for four lists; each getStringList call yields a distinct array, so
        // these fields do not alias one another.
        String[] perms = getStringList(config, decryptString(32168, 23100));
        this.banPermissions = perms;
        perms = getStringList(config, decryptString(32165, 24336));
        this.mutePermissions = perms;
        this.ipBanEnabled = config.getBoolean(decryptString(32131, -26485), false);
        perms = getStringList(config, decryptString(32196, -1339), decryptString(32189, -21958));
        this.kickPermissions = perms;
        perms = getStringList(config, decryptString(32182, 29783), decryptString(32132, 17646),
            decryptString(32238, 1700), decryptString(32180, -20856), decryptString(32157, -8177),
            decryptString(32142, -1089));
        this.exemptNames = perms;
        
        this.broadcastFormat = config.getString(decryptString(32156, -21934), decryptString(32146, -30255));
        this.kickFormat = config.getString(decryptString(32136, -5610), decryptString(32208, 15049));
        this.kickOnBan = config.getBoolean(decryptString(32239, 11025), true);
        this.banFormat = config.getString(decryptString(32155, 26593), decryptString(32187, -16378));
        this.showReason = config.getBoolean(decryptString(32237, 32489), true);
        this.unbanFormat = config.getString(decryptString(32218, 25159), decryptString(32143, -12453));
        this.staffName = config.getString(decryptString(32216, -2742), "");
        this.defaultReason = config.getString(decryptString(32167, 23724), "");
        this.consoleName = config.getString(decryptString(32209, -4112), decryptString(32208, 15049));
        this.serverPrefix = config.getString(decryptString(32234, -18883), decryptString(32210, -3867));
        
        // Entries are lowercased in place before going into the set; for example "Lobby" and
        // "LOBBY" both become "lobby" and end up as one element.
        perms = getStringList(config, decryptString(32152, 25286));
        for (int i = 0; i < perms.length; i++) {
            perms[i] = perms[i].toLowerCase();
        }
        this.excludedServers = new HashSet(Arrays.asList(perms));
        
        this.purgeAfterDays = config.getInt(decryptString(32192, -27444), 30);
        this.hideIp = config.getBoolean(decryptString(32169, -27254), false);
        this.historyEnabled = config.getBoolean(decryptString(32130, -16983), false);
        this.compressHistory = config.getBoolean(decryptString(32203, -30457), false);
        this.threadCount = config.getInt(decryptString(32191, -2507), 1);
        this.warnOnJoin = config.getBoolean(decryptString(32211, -3996), false);
        this.announceUnban = config.getBoolean(decryptString(32255, -3269), true);
        this.batchSize = config.getInt(decryptString(32159, 4102), 5);
        this.strictMatching = config.getBoolean(decryptString(32197, 28303), false);
        this.reconnectOnFail = config.getBoolean(decryptString(32222, 16097), true);
        this.logToFile = config.getBoolean(decryptString(32141, 1321), true);
        this.mutePlayers = config.getBoolean(decryptString(32244, -6099), false);
        this.muteChat = config.getBoolean(decryptString(32220, -31258), false);
        
        String[] localSrv = getStringList(config, decryptString(32177, 18803),
            decryptString(32245, -25922));
        this.localServers = localSrv;
        this.socketTimeout = config.getInt(decryptString(32162, 18505), 12000);
        this.verboseLogging = config.getBoolean(decryptString(32219, -2034), false);
        // Writes a static field shared beyond this instance, so constructing ChatSettings changes
        // GlobalOptions for all code reading it; the default is 6.
        GlobalOptions.threshold = config.getInt(decryptString(32250, -28646), 6);
        this.warnOnBan = config.getBoolean(decryptString(32213, 7809), false);
        // The parse argument here is 0.0, a double, unlike the millisecond values used for the
        // timeouts above.
        this.cacheLifetime = (long) DurationParser.parse(
            config.getString(decryptString(32128, 21676), decryptString(32223, 21953)), 0.0D);
        
        // The default here is the same decoded string that replaces an invalid value below, so an
        // absent key and a rejected value end with the same instanceId.
        String uuid = config.getString(decryptString(32193, 22614), decryptString(32133, -23952));
        if (ValueCheck.isInvalid(uuid)) {
            // The rejected value is logged between two decoded fragments before it is replaced.
            mod.debug(decryptString(32158, 30743) + uuid + decryptString(32207, 22834));
            uuid = decryptString(32133, -23952);
        }
        this.instanceId = uuid;
        // A fresh random id is made on every construction; it is kept only when the data file has
        // no acceptable stored id.
        uuid = UUID.randomUUID().toString().replace("", "");
        
        File dataFile = new File(options.getDataFolder(), decryptString(32147, -22714));
        try {
            // A missing file or a missing/malformed stored id causes the id to be (re)written
            boolean needUpdate = !dataFile.exists();
            // needUpdate was captured before loadFile so it reflects whether the file existed at
            // startup.
            AbstractResource data = options.loadFile(dataFile);
            String stored = data.getString(decryptString(32200, 698), null);
            // Only a non-null value of exactly 32 characters is reused; a 31- or 36-character
            // value, for example, leaves the generated id in place and forces a rewrite.
            if (stored != null && stored.length() == 32) {
                uuid = stored;
                mod.debug(100, decryptString(32247, -2161));
            } else {
                needUpdate = true;
            }
            if (needUpdate) {
                // Writes under the same key that was just read, then calls reset on the loaded
                // resource.
                data.set(decryptString(32200, 698), (Object) uuid);
                data.reset();
            } else {
                // firstRun is cleared only when a stored id was reused from an existing file;
                // after a rewrite it keeps whatever value Settings already held.
                mod.firstRun = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mod.firstRun = false;
        }
        
        Settings module = mod;
        // Logs the chosen id only when Settings reports debug level 10.
        if (module.isDebugLevel(10)) {
            module = mod;
            module.debug(decryptString(32184, -11989) + uuid + "");
        }
        // Assigned after the file handling, so it holds the stored id or the generated one, never
        // the instanceId value.
        this.serverUuid = uuid;
        
        this.tablePrefix = config.getString(decryptString(32240, 10084), "");
        this.eventPeriod = config.getLong(decryptString(32175, 8637), 20L);
        this.maxRetries = config.getInt(decryptString(32229, 29449), 5);
        this.eventsEnabled = config.getBoolean(decryptString(32204, -22276), true);
        this.allowPermBans = config.getBoolean(decryptString(32252, -11975), true);
        this.allowMutes = config.getBoolean(decryptString(32137, 18552), true);
        this.allowKicks = config.getBoolean(decryptString(32190, 20563), false);
        this.allowWarns = config.getBoolean(decryptString(32249, -19318), true);
        this.allowIpBans = config.getBoolean(decryptString(32242, 1307), false);
        this.showBanTime = config.getBoolean(decryptString(32230, -18194), true);
        this.useCache = config.getBoolean(decryptString(32235, 30510), true);
        // No defaults, so an absent key gives an empty array.
        this.blockedNames = getStringList(config, decryptString(32226, 12975));
        this.chunkSize = config.getInt(decryptString(32139, 8683), 32);
        this.autoCleanup = config.getBoolean(decryptString(32199, -31217), true);
    }

    /**
     * Returns defaultValue itself, not a copy, when the key is absent, and an empty array when no
     * defaults were passed. Otherwise the configured list is copied into a new String array; an
     * element that is not a String makes toArray throw ArrayStoreException. Callers in this class
     * mutate the result in place, which touches no shared array because each call gets a fresh
     * varargs array or a fresh copy.
     */
    public static final String[] getStringList(Resource config, String key, String... defaultValue) {
        if (!config.hasEntry(key)) {
            return defaultValue;
        }
        List list = config.getList(key);
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Lowercases each element and adds a trailing space only when there is none, writing back into
     * the same array; a null element throws NullPointerException.
     */
    private static final void appendSpaces(String... strings) {
        for (int i = 0; i < strings.length; i++) {
            String _string = strings[i].toLowerCase();
            if (!_string.endsWith(" ")) {
                _string += ' ';
            }
            strings[i] = _string;
        }
    }

    /**
     * Lowercases in place with String.toLowerCase(), which follows the default locale.
     */
    private static final void toLowerCaseAll(String... strings) {
        for (int i = 0; i < strings.length; i++) {
            strings[i] = strings[i].toLowerCase();
        }
    }

    // OBFUSCATION PRIMITIVES
    private static final String[] stringTable;
    /**
     * Decoded strings indexed like stringTable and filled lazily by decryptString; the key is only
     * the index from sA, so later calls with the same sA get the first result whatever sB they
     * pass.
     */
    private static final String[] decryptCache;
    
    static {
        while (!ChatSettings.class.getName().endsWith("")) ;
        // Fixed capacity of 130 slots; decryptCache has the same size, so an index valid in one is
        // valid in the other.
        String[] buf = new String[130];
        int idx = 0;
        String p = "";
        int pL = "".length();
        // c is the current segment length, i the read position in p, kA the blob key, and op marks
        // whether the second blob has started, -1 before and 0 after.
        int c = 24;
        int i = -1;
        int kA = 86;
        int op = -1;
        
        // Each segment is prefixed by its length; the first blob uses key 86, the second key 36
        i++;
        String o = pL > 0 ? p.substring(i, i + c) : "";
        // Runs while the current blob has characters; each pass decodes one segment into the next
        // free slot.
        while (pL > 0) {
            char[] arr = o.toCharArray();
            int j = 0;
            do {
                // Each character is XORed with kA combined with one of seven constants picked by
                // its position modulo 7, so positions 0 and 7 use the same constant.
                arr[j] = (char) (arr[j] ^ (kA ^ ((j % 7 == 0) ? 66 :
                        (j % 7 == 1) ? 64 :
                                (j % 7 == 2) ? 92 :
                                        (j % 7 == 3) ? 120 :
                                                (j % 7 == 4) ? 62 :
                                                        (j % 7 == 5) ? 76 : 77)));
                j++;
            } while (j < arr.length);
            // Interned so equal decoded strings share one instance.
            buf[idx++] = new String(arr).intern();
            // After a segment, the next character holds the length of the following one; when the
            // blob is used up, the first time switches to the second blob and the second time ends
            // the loop.
            if ((i += c) < pL) {
                c = p.charAt(i);
            } else if (op == 0) {
                break;
            } else {
                p = "";
                pL = "".length();
                c = 25;
                i = -1;
                kA = 36;
                op = 0;
            }
            // Steps past the length character and takes the next segment of c characters.
            i++;
            o = p.substring(i, i + c);
        }
        stringTable = buf;
        decryptCache = new String[130];
    }

    /**
     * Maps sA to a table index, then decodes that entry with two byte keys taken from sB and
     * caches the result. Example index: an sA of 0x7d8a gives (0x7d8a ^ 0x7d8b) & 0xffff = 1; an
     * index of 130 or more throws ArrayIndexOutOfBoundsException.
     */
    private static final String decryptString(int sA, int sB) {
        int sC = (sA ^ 0x7d8b) & 0xffff;
        // A missing or empty table entry returns "" without touching the cache.
        if (stringTable[sC] == null || stringTable[sC].isEmpty()) return "";
        if (decryptCache[sC] == null) {
            char[] buf = stringTable[sC].toCharArray();
            int seed;
            // The low byte of the first character selects a seed from a fixed table; byte values 0
            // to 254 each have their own case and 255 falls to the default.
            switch (buf[0] & 0xff) {
                case 0: seed = 227; break;
                case 1: seed = 243; break;
                case 2: seed = 174; break;
                case 3: seed = 11; break;
                case 4: seed = 204; break;
                case 5: seed = 202; break;
                case 6: seed = 179; break;
                case 7: seed = 20; break;
                case 8: seed = 233; break;
                case 9: seed = 238; break;
                case 10: seed = 15; break;
                case 11: seed = 175; break;
                case 12: seed = 6; break;
                case 13: seed = 14; break;
                case 14: seed = 226; break;
                case 15: seed = 40; break;
                case 16: seed = 27; break;
                case 17: seed = 107; break;
                case 18: seed = 29; break;
                case 19: seed = 66; break;
                case 20: seed = 196; break;
                case 21: seed = 111; break;
                case 22: seed = 138; break;
                case 23: seed = 201; break;
                case 24: seed = 71; break;
                case 25: seed = 172; break;
                case 26: seed = 57; break;
                case 27: seed = 206; break;
                case 28: seed = 141; break;
                case 29: seed = 248; break;
                case 30: seed = 80; break;
                case 31: seed = 156; break;
                case 32: seed = 101; break;
                case 33: seed = 64; break;
                case 34: seed = 245; break;
                case 35: seed = 0; break;
                case 36: seed = 162; break;
                case 37: seed = 136; break;
                case 38: seed = 123; break;
                case 39: seed = 37; break;
                case 40: seed = 242; break;
                case 41: seed = 216; break;
                case 42: seed = 218; break;
                case 43: seed = 79; break;
                case 44: seed = 93; break;
                case 45: seed = 244; break;
                case 46: seed = 217; break;
                case 47: seed = 157; break;
                case 48: seed = 76; break;
                case 49: seed = 249; break;
                case 50: seed = 116; break;
                case 51: seed = 181; break;
                case 52: seed = 99; break;
                case 53: seed = 237; break;
                case 54: seed = 58; break;
                case 55: seed = 52; break;
                case 56: seed = 35; break;
                case 57: seed = 213; break;
                case 58: seed = 144; break;
                case 59: seed = 197; break;
                case 60: seed = 188; break;
                case 61: seed = 212; break;
                case 62: seed = 200; break;
                case 63: seed = 255; break;
                case 64: seed = 83; break;
                case 65: seed = 154; break;
                case 66: seed = 190; break;
                case 67: seed = 152; break;
                case 68: seed = 235; break;
                case 69: seed = 133; break;
                case 70: seed = 193; break;
                case 71: seed = 82; break;
                case 72: seed = 70; break;
                case 73: seed = 117; break;
                case 74: seed = 169; break;
                case 75: seed = 1; break;
                case 76: seed = 2; break;
                case 77: seed = 195; break;
                case 78: seed = 32; break;
                case 79: seed = 180; break;
                case 80: seed = 54; break;
                case 81: seed = 88; break;
                case 82: seed = 56; break;
                case 83: seed = 51; break;
                case 84: seed = 121; break;
                case 85: seed = 109; break;
                case 86: seed = 28; break;
                case 87: seed = 42; break;
                case 88: seed = 187; break;
                case 89: seed = 230; break;
                case 90: seed = 135; break;
                case 91: seed = 140; break;
                case 92: seed = 62; break;
                case 93: seed = 10; break;
                case 94: seed = 130; break;
                case 95: seed = 120; break;
                case 96: seed = 38; break;
                case 97: seed = 12; break;
                case 98: seed = 210; break;
                case 99: seed = 110; break;
                case 100: seed = 224; break;
                case 101: seed = 96; break;
                case 102: seed = 113; break;
                case 103: seed = 155; break;
                case 104: seed = 48; break;
                case 105: seed = 220; break;
                case 106: seed = 148; break;
                case 107: seed = 19; break;
                case 108: seed = 205; break;
                case 109: seed = 90; break;
                case 110: seed = 89; break;
                case 111: seed = 241; break;
                case 112: seed = 9; break;
                case 113: seed = 215; break;
                case 114: seed = 194; break;
                case 115: seed = 240; break;
                case 116: seed = 232; break;
                case 117: seed = 246; break;
                case 118: seed = 108; break;
                case 119: seed = 122; break;
                case 120: seed = 41; break;
                case 121: seed = 114; break;
                case 122: seed = 53; break;
                case 123: seed = 95; break;
                case 124: seed = 129; break;
                case 125: seed = 254; break;
                case 126: seed = 164; break;
                case 127: seed = 60; break;
                case 128: seed = 100; break;
                case 129: seed = 63; break;
                case 130: seed = 94; break;
                case 131: seed = 87; break;
                case 132: seed = 160; break;
                case 133: seed = 21; break;
                case 134: seed = 228; break;
                case 135: seed = 105; break;
                case 136: seed = 142; break;
                case 137: seed = 24; break;
                case 138: seed = 25; break;
                case 139: seed = 253; break;
                case 140: seed = 208; break;
                case 141: seed = 126; break;
                case 142: seed = 8; break;
                case 143: seed = 23; break;
                case 144: seed = 91; break;
                case 145: seed = 207; break;
                case 146: seed = 125; break;
                case 147: seed = 26; break;
                case 148: seed = 127; break;
                case 149: seed = 34; break;
                case 150: seed = 74; break;
                case 151: seed = 17; break;
                case 152: seed = 81; break;
                case 153: seed = 192; break;
                case 154: seed = 165; break;
                case 155: seed = 67; break;
                case 156: seed = 30; break;
                case 157: seed = 178; break;
                case 158: seed = 198; break;
                case 159: seed = 118; break;
                case 160: seed = 102; break;
                case 161: seed = 229; break;
                case 162: seed = 191; break;
                case 163: seed = 177; break;
                case 164: seed = 236; break;
                case 165: seed = 16; break;
                case 166: seed = 161; break;
                case 167: seed = 103; break;
                case 168: seed = 75; break;
                case 169: seed = 5; break;
                case 170: seed = 84; break;
                case 171: seed = 167; break;
                case 172: seed = 106; break;
                case 173: seed = 72; break;
                case 174: seed = 4; break;
                case 175: seed = 143; break;
                case 176: seed = 50; break;
                case 177: seed = 251; break;
                case 178: seed = 78; break;
                case 179: seed = 124; break;
                case 180: seed = 222; break;
                case 181: seed = 171; break;
                case 182: seed = 85; break;
                case 183: seed = 68; break;
                case 184: seed = 44; break;
                case 185: seed = 158; break;
                case 186: seed = 86; break;
                case 187: seed = 147; break;
                case 188: seed = 168; break;
                case 189: seed = 59; break;
                case 190: seed = 173; break;
                case 191: seed = 36; break;
                case 192: seed = 185; break;
                case 193: seed = 69; break;
                case 194: seed = 77; break;
                case 195: seed = 49; break;
                case 196: seed = 203; break;
                case 197: seed = 65; break;
                case 198: seed = 92; break;
                case 199: seed = 219; break;
                case 200: seed = 31; break;
                case 201: seed = 189; break;
                case 202: seed = 199; break;
                case 203: seed = 13; break;
                case 204: seed = 3; break;
                case 205: seed = 104; break;
                case 206: seed = 214; break;
                case 207: seed = 22; break;
                case 208: seed = 176; break;
                case 209: seed = 132; break;
                case 210: seed = 43; break;
                case 211: seed = 209; break;
                case 212: seed = 137; break;
                case 213: seed = 112; break;
                case 214: seed = 250; break;
                case 215: seed = 128; break;
                case 216: seed = 153; break;
                case 217: seed = 55; break;
                case 218: seed = 46; break;
                case 219: seed = 33; break;
                case 220: seed = 39; break;
                case 221: seed = 131; break;
                case 222: seed = 252; break;
                case 223: seed = 166; break;
                case 224: seed = 247; break;
                case 225: seed = 97; break;
                case 226: seed = 134; break;
                case 227: seed = 61; break;
                case 228: seed = 184; break;
                case 229: seed = 186; break;
                case 230: seed = 45; break;
                case 231: seed = 170; break;
                case 232: seed = 73; break;
                case 233: seed = 150; break;
                case 234: seed = 18; break;
                case 235: seed = 163; break;
                case 236: seed = 221; break;
                case 237: seed = 239; break;
                case 238: seed = 234; break;
                case 239: seed = 231; break;
                case 240: seed = 182; break;
                case 241: seed = 149; break;
                case 242: seed = 225; break;
                case 243: seed = 139; break;
                case 244: seed = 115; break;
                case 245: seed = 145; break;
                case 246: seed = 211; break;
                case 247: seed = 146; break;
                case 248: seed = 223; break;
                case 249: seed = 159; break;
                case 250: seed = 151; break;
                case 251: seed = 47; break;
                case 252: seed = 183; break;
                case 253: seed = 119; break;
                case 254: seed = 7; break;
                default: seed = 98; break;
            }
            // Low byte of sB minus the seed, wrapped into 0..255. Example: low byte 10 with seed
            // 20 gives -10, then 246.
            int kA = (sB & 0xff) - seed;
            if (kA < 0) {
                kA += 256;
            }
            // High byte of the low 16 bits of sB, wrapped the same way; for sB 0x1234 this byte is
            // 0x12, that is 18, before the seed is subtracted.
            int kB = ((sB & 0xffff) >>> 8) - seed;
            if (kB < 0) {
                kB += 256;
            }
            for (int i = 0; i < buf.length; i++) {
                // Even positions use the kA chain and odd positions the kB chain, so the two keys
                // evolve independently.
                if (i % 2 == 0) {
                    buf[i] = (char) (buf[i] ^ kA);
                    // The next key is the decoded character XOR the previous key rotated right by
                    // three bits within a byte; for kA 9 the rotation gives 33. Because decoded
                    // characters feed the key, one wrong character corrupts the rest of that
                    // chain.
                    kA = (buf[i] ^ ((kA >>> 3 | kA << 5) & 0xff)) & 0xff;
                } else {
                    buf[i] = (char) (buf[i] ^ kB);
                    kB = (buf[i] ^ ((kB >>> 3 | kB << 5) & 0xff)) & 0xff;
                }
            }
            // Interned and stored so later calls return the same instance without decoding again.
            decryptCache[sC] = new String(buf).intern();
        }
        return decryptCache[sC];
    }
}

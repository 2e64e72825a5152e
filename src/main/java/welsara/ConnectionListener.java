package welsara;

import java.util.UUID;

import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.event.ServerConnectedEvent;
import net.md_5.bungee.api.plugin.Cancellable;
import net.md_5.bungee.event.EventHandler;

public final class ConnectionListener implements ProxyListener {
	protected final transient BanManager banManager;
	protected final transient Settings settings;
	protected final transient ConnectionSource source;
	protected final transient Plugin2 plugin;
	
	public ConnectionListener(final Plugin2 p) {
		this.plugin = p;
		this.banManager = p.getModule(BanManager.class);
		this.settings = p.getModule(Settings.class);
		this.source = p.getModule(ConnectionSource.class);
		if(getKeys() != null) {
			setKeys(new SessionKey[5]);
		}
	}
	
	@EventHandler
	public final void onLogin(LoginEvent event) {
		if(event.isCancelled()) return;
		event.registerIntent(SessionKey.pluginOf(plugin));
		plugin.runOnExecutor(new LoginTask(this, event));
	}
	
	@EventHandler
	public final void onPostLogin(final PostLoginEvent evt) {
		ProxiedPlayer p = evt.getPlayer();
		String username = p.getName();
		String uuid = p.getUniqueId().toString();
		String address = p.getAddress().getAddress().getHostAddress();
		if(address == null) {
			throw new NullPointerException(decryptString(-1321, 8983));
		}
		
		if(p.hasPermission(decryptString(-1327, -14956)) || p.hasPermission(decryptString(-1325, 20134)) || p.hasPermission(decryptString(-1328, -10469))) {
			return;
		}
		
		banManager.checkJoin(username, uuid, address);
	}
	
	@EventHandler
	public final void onServerConnected(ServerConnectedEvent event) {
		ProxiedPlayer p = event.getPlayer();
		final String[] hiddenServers = settings.config.localServers;
		String server;
		{
			ServerInfo srv = event.getServer().getInfo();
			server = srv.getName();
			for(String str : hiddenServers) {
				if(server.equalsIgnoreCase(str)) {
					return;
				}
			}
			server = p.getName();
		}
		String uuid = p.getUniqueId().toString();
		String address = p.getAddress().getAddress().getHostAddress();
		plugin.runOnExecutor(new HistoryRecord(source, server, uuid, address));
	}
	
	@EventHandler
	public final void onServerConnect(ServerConnectEvent event) {
		final SessionKey[] currentKeys = getKeys();
		ServerInfo target = event.getTarget();
		
		final DatabaseConnection db = source.getConnection();
		
		try {
			ProxiedPlayer p = event.getPlayer();
			String username = p.getName();
			String uuid = p.getUniqueId().toString();
			String address = p.getAddress().getAddress().getHostAddress();
			Punishment banFromReconnect = db.findActive(uuid, address, Flags.BAN, target.getName());
			boolean cancelled = false;
			if(settings.isDebugLevel(4)) {
				settings.debug(decryptString(-1315, 22983) + banFromReconnect + decryptString(-1324, 7952) + (banFromReconnect != null) + ')');
			}
			if(banFromReconnect != null) {
				if(banManager.isHandled(db, banFromReconnect, username)) {
					return;
				}
				handleLoginResult(event, uuid, username, address, banFromReconnect, db);
				cancelled = true;
			}
			if(!cancelled) {
				Punishment pun = banManager.findRangeBan(db, username, uuid, target.getName());
				if(pun != null) {
					handleLoginResult(event, uuid, username, address, pun, db);
				}
			}
		}finally{
			if(db != null) db.close();
		}
		if(currentKeys != null) {
			setKeys(new SessionKey[3]);
		}
	}
	
	private static final void cancelLogin(Cancellable evt, final String reason) {
		evt.setCancelled(true);
		if(evt instanceof LoginEvent) ((LoginEvent)evt).setCancelReason(reason);
	}
	
	private final void handleLoginResult(final Cancellable evt, final String uuid, final String username, final String address, final Punishment pun, final DatabaseConnection db) {
		final long loginTime = db.getTime();
		
		cancelLogin(evt, banManager.kickMessage(pun, username, uuid, address, loginTime, db));
		
		if(settings.config.notifyOnBan) {
			String notification = banManager.formatBroadcast(username, username, uuid, address, banManager.formatMessage(pun, MessageKey.BANNED_JOIN_NOTIFY.replace(decryptString(-1313, 5696), username), loginTime, db), db);
			banManager.notifyStaff(uuid, notification, true);
		}
	}
	
	final void handleConnect(LoginEvent event) {
		if(event.isCancelled()) return;
		DatabaseConnection db = source.getConnection();
		try {
			PendingConnection p = event.getConnection();
			ServerInfo target = SessionKey.findTarget(this.plugin, p);
			if(target == null) {
				throw new AssertionError(decryptString(-1322, -17265));
			}
			if(settings.isDebugEnabled()) {
				settings.debug(decryptString(-1323, -9315) + target.getName() + decryptString(-1314, 21563) + target.getAddress().getAddress().getHostAddress());
			}
			
			String username = p.getName();
			UUID u = p.getUniqueId();
			String address = p.getAddress().getAddress().getHostAddress();
			
			if(username == null || u == null) return;
			
			String uuid = u.toString();
			
			Punishment banFromReconnect = db.findActive(uuid, address, Flags.BAN, target.getName());
			boolean cancelled = false;
			if(settings.isDebugLevel(4)) {
				settings.debug(decryptString(-1315, 22983) + banFromReconnect + decryptString(-1324, 7952) + (banFromReconnect != null) + ')');
			}
			
			String reason = banManager.findIpBan(address);
			if(reason != null) {
				cancelLogin(event, MessageKey.IPBAN_KICK.replace(decryptString(-1326, -29449), reason).toString());
				if(settings.config.notifyOnBan) {
					banManager.notifyStaff(uuid, MessageFormatter.replace(MessageKey.IPBAN_NOTIFY.replace(decryptString(-1326, -29449), reason), decryptString(-1313, 5696), username), true);
				}
				cancelled = true;
			} else if(banFromReconnect != null) {
				if(banManager.isHandled(db, banFromReconnect, username)) {
					return;
				}
				handleLoginResult(event, uuid, username, address, banFromReconnect, db);
				cancelled = true;
			}
			if(!cancelled) {
				Punishment pun = banManager.findRangeBan(db, username, uuid, target.getName());
				if(pun != null) {
					handleLoginResult(event, uuid, username, address, pun, db);
					cancelled = true;
				}
			}
			banManager.recordLogin(username, address, uuid, cancelled);
		}finally{
			if(db != null) db.close();
		}
	}
	
	private static transient SessionKey[] keys;
	
	public static final void setKeys(final SessionKey... keys) {
		ConnectionListener.keys = keys;
	}
	
	public static final SessionKey[] getKeys() {
		return keys;
	}
	
	private static final transient String[] stringTable;
	private static final transient String[] stringCache;
	protected static transient String defaultText = "";
	
	// Decodes the string table: the first data block is XORed with 33, the second with 78.
	static {
		final String[] table = new String[11];
		int i = 0;
		
while (!ConnectionListener.class.getName().startsWith("")) { }
ConnectionListener.setKeys(((SessionKey[])null));
String data = "";
int length = "".length();
char partLength = '\u0002';
int pos = -1;
decode: while (length > 0) {
int key = 33;
pos++;
String part = data.substring(pos, pos + partLength);
int stage = -1;
while (true) {
final char[] chars = part.toCharArray();
int j = 0;
do {
int mask;
switch (j % 7) {
case 0: mask = 110; break;
case 1: mask = 126; break;
case 2: mask = 61; break;
case 3: mask = 29; break;
case 4: mask = 88; break;
case 5: mask = 119; break;
default: mask = 36; break;
}
chars[j] = (char) (chars[j] ^ (key ^ mask));
j++;
} while (j < chars.length);
table[i++] = new String(chars).intern();
if (stage == 0) {
if ((pos += partLength) >= length) {
break decode;
}
partLength = data.charAt(pos);
} else {
if ((pos += partLength) < length) {
partLength = data.charAt(pos);
continue decode;
}
data = "";
length = "".length();
partLength = '\u0003';
pos = -1;
}
key = 78;
pos++;
part = data.substring(pos, pos + partLength);
stage = 0;
}
}

stringTable = table;
stringCache = new String[11];

while (ConnectionListener.class.getName().length() << 11 != 0x5800
&& (ConnectionListener.class.getModifiers() & 8) != 0
&& (ConnectionListener.class.getModifiers() & 4096) != 0) { }
	}
	
	// Decodes a string table entry on first use and caches it.
	private static final String decryptString(final int key, final int seed) {
final int index = (key ^ 0xfffffad7) & 0xFFFF;
if (stringTable[index] == null || stringTable[index].isEmpty()) return "";
if(stringCache[index] == null) {
final char[] chars = stringTable[index].toCharArray();
int keyByte = 0;
switch(chars[0] & 0xFF) {
case 0: keyByte = 1; break;
case 1: keyByte = 129; break;
case 2: keyByte = 249; break;
case 3: keyByte = 221; break;
case 4: keyByte = 228; break;
case 5: keyByte = 113; break;
case 6: keyByte = 39; break;
case 7: keyByte = 227; break;
case 8: keyByte = 189; break;
case 9: keyByte = 60; break;
case 10: keyByte = 121; break;
case 11: keyByte = 10; break;
case 12: keyByte = 85; break;
case 13: keyByte = 167; break;
case 14: keyByte = 163; break;
case 15: keyByte = 24; break;
case 16: keyByte = 49; break;
case 17: keyByte = 177; break;
case 18: keyByte = 93; break;
case 19: keyByte = 59; break;
case 20: keyByte = 131; break;
case 21: keyByte = 20; break;
case 22: keyByte = 3; break;
case 23: keyByte = 251; break;
case 24: keyByte = 95; break;
case 25: keyByte = 2; break;
case 26: keyByte = 69; break;
case 27: keyByte = 35; break;
case 28: keyByte = 224; break;
case 29: keyByte = 205; break;
case 30: keyByte = 66; break;
case 31: keyByte = 156; break;
case 32: keyByte = 70; break;
case 33: keyByte = 138; break;
case 34: keyByte = 127; break;
case 35: keyByte = 196; break;
case 36: keyByte = 38; break;
case 37: keyByte = 255; break;
case 38: keyByte = 214; break;
case 39: keyByte = 107; break;
case 40: keyByte = 149; break;
case 41: keyByte = 212; break;
case 42: keyByte = 103; break;
case 43: keyByte = 73; break;
case 44: keyByte = 75; break;
case 45: keyByte = 231; break;
case 46: keyByte = 230; break;
case 47: keyByte = 81; break;
case 48: keyByte = 202; break;
case 49: keyByte = 41; break;
case 50: keyByte = 169; break;
case 51: keyByte = 132; break;
case 52: keyByte = 43; break;
case 53: keyByte = 235; break;
case 54: keyByte = 229; break;
case 55: keyByte = 137; break;
case 56: keyByte = 4; break;
case 57: keyByte = 27; break;
case 58: keyByte = 246; break;
case 59: keyByte = 162; break;
case 60: keyByte = 253; break;
case 61: keyByte = 8; break;
case 62: keyByte = 31; break;
case 63: keyByte = 143; break;
case 64: keyByte = 186; break;
case 65: keyByte = 180; break;
case 66: keyByte = 216; break;
case 67: keyByte = 97; break;
case 68: keyByte = 250; break;
case 69: keyByte = 80; break;
case 70: keyByte = 110; break;
case 71: keyByte = 58; break;
case 72: keyByte = 139; break;
case 73: keyByte = 29; break;
case 74: keyByte = 128; break;
case 75: keyByte = 209; break;
case 76: keyByte = 36; break;
case 77: keyByte = 14; break;
case 78: keyByte = 88; break;
case 79: keyByte = 213; break;
case 80: keyByte = 210; break;
case 81: keyByte = 192; break;
case 82: keyByte = 25; break;
case 83: keyByte = 42; break;
case 84: keyByte = 122; break;
case 85: keyByte = 101; break;
case 86: keyByte = 119; break;
case 87: keyByte = 83; break;
case 88: keyByte = 22; break;
case 89: keyByte = 207; break;
case 90: keyByte = 198; break;
case 91: keyByte = 64; break;
case 92: keyByte = 130; break;
case 93: keyByte = 145; break;
case 94: keyByte = 0; break;
case 95: keyByte = 185; break;
case 96: keyByte = 84; break;
case 97: keyByte = 13; break;
case 98: keyByte = 218; break;
case 99: keyByte = 51; break;
case 100: keyByte = 56; break;
case 101: keyByte = 21; break;
case 102: keyByte = 219; break;
case 103: keyByte = 37; break;
case 104: keyByte = 157; break;
case 105: keyByte = 120; break;
case 106: keyByte = 98; break;
case 107: keyByte = 46; break;
case 108: keyByte = 126; break;
case 109: keyByte = 158; break;
case 110: keyByte = 16; break;
case 111: keyByte = 89; break;
case 112: keyByte = 5; break;
case 113: keyByte = 195; break;
case 114: keyByte = 12; break;
case 115: keyByte = 55; break;
case 116: keyByte = 44; break;
case 117: keyByte = 111; break;
case 118: keyByte = 17; break;
case 119: keyByte = 244; break;
case 120: keyByte = 7; break;
case 121: keyByte = 148; break;
case 122: keyByte = 197; break;
case 123: keyByte = 124; break;
case 124: keyByte = 105; break;
case 125: keyByte = 153; break;
case 126: keyByte = 47; break;
case 127: keyByte = 71; break;
case 128: keyByte = 79; break;
case 129: keyByte = 247; break;
case 130: keyByte = 40; break;
case 131: keyByte = 53; break;
case 132: keyByte = 76; break;
case 133: keyByte = 57; break;
case 134: keyByte = 144; break;
case 135: keyByte = 165; break;
case 136: keyByte = 142; break;
case 137: keyByte = 123; break;
case 138: keyByte = 187; break;
case 139: keyByte = 112; break;
case 140: keyByte = 238; break;
case 141: keyByte = 248; break;
case 142: keyByte = 100; break;
case 143: keyByte = 104; break;
case 144: keyByte = 194; break;
case 145: keyByte = 48; break;
case 146: keyByte = 134; break;
case 147: keyByte = 254; break;
case 148: keyByte = 168; break;
case 149: keyByte = 232; break;
case 150: keyByte = 99; break;
case 151: keyByte = 136; break;
case 152: keyByte = 96; break;
case 153: keyByte = 166; break;
case 154: keyByte = 245; break;
case 155: keyByte = 182; break;
case 156: keyByte = 82; break;
case 157: keyByte = 125; break;
case 158: keyByte = 160; break;
case 159: keyByte = 146; break;
case 160: keyByte = 179; break;
case 161: keyByte = 65; break;
case 162: keyByte = 72; break;
case 163: keyByte = 181; break;
case 164: keyByte = 199; break;
case 165: keyByte = 92; break;
case 166: keyByte = 170; break;
case 167: keyByte = 164; break;
case 168: keyByte = 87; break;
case 169: keyByte = 135; break;
case 170: keyByte = 52; break;
case 171: keyByte = 117; break;
case 172: keyByte = 19; break;
case 173: keyByte = 86; break;
case 174: keyByte = 243; break;
case 175: keyByte = 141; break;
case 176: keyByte = 173; break;
case 177: keyByte = 161; break;
case 178: keyByte = 68; break;
case 179: keyByte = 151; break;
case 180: keyByte = 26; break;
case 181: keyByte = 28; break;
case 182: keyByte = 190; break;
case 183: keyByte = 239; break;
case 184: keyByte = 15; break;
case 185: keyByte = 94; break;
case 186: keyByte = 155; break;
case 187: keyByte = 34; break;
case 188: keyByte = 116; break;
case 189: keyByte = 184; break;
case 190: keyByte = 63; break;
case 191: keyByte = 252; break;
case 192: keyByte = 33; break;
case 193: keyByte = 152; break;
case 194: keyByte = 211; break;
case 195: keyByte = 208; break;
case 196: keyByte = 215; break;
case 197: keyByte = 201; break;
case 198: keyByte = 133; break;
case 199: keyByte = 234; break;
case 200: keyByte = 61; break;
case 201: keyByte = 188; break;
case 202: keyByte = 220; break;
case 203: keyByte = 225; break;
case 204: keyByte = 45; break;
case 205: keyByte = 6; break;
case 206: keyByte = 237; break;
case 207: keyByte = 54; break;
case 208: keyByte = 91; break;
case 209: keyByte = 242; break;
case 210: keyByte = 9; break;
case 211: keyByte = 203; break;
case 212: keyByte = 223; break;
case 213: keyByte = 171; break;
case 214: keyByte = 178; break;
case 215: keyByte = 102; break;
case 216: keyByte = 226; break;
case 217: keyByte = 222; break;
case 218: keyByte = 236; break;
case 219: keyByte = 147; break;
case 220: keyByte = 77; break;
case 221: keyByte = 159; break;
case 222: keyByte = 109; break;
case 223: keyByte = 154; break;
case 224: keyByte = 172; break;
case 225: keyByte = 174; break;
case 226: keyByte = 140; break;
case 227: keyByte = 191; break;
case 228: keyByte = 150; break;
case 229: keyByte = 62; break;
case 230: keyByte = 204; break;
case 231: keyByte = 74; break;
case 232: keyByte = 115; break;
case 233: keyByte = 217; break;
case 234: keyByte = 23; break;
case 235: keyByte = 30; break;
case 236: keyByte = 176; break;
case 237: keyByte = 106; break;
case 238: keyByte = 200; break;
case 239: keyByte = 206; break;
case 240: keyByte = 240; break;
case 241: keyByte = 11; break;
case 242: keyByte = 114; break;
case 243: keyByte = 18; break;
case 244: keyByte = 233; break;
case 245: keyByte = 67; break;
case 246: keyByte = 50; break;
case 247: keyByte = 32; break;
case 248: keyByte = 241; break;
case 249: keyByte = 108; break;
case 250: keyByte = 175; break;
case 251: keyByte = 78; break;
case 252: keyByte = 118; break;
case 253: keyByte = 90; break;
case 254: keyByte = 183; break;
default: keyByte = 193; break;
}
int evenKey = (seed & 0xFF) - keyByte;
if(evenKey < 0) evenKey += 256;
int oddKey = ((seed & 0xFFFF) >>> 8) - keyByte;
if(oddKey < 0) oddKey += 256;
for(int pos = 0; pos < chars.length; pos++) {
if(pos % 2 == 0) {
chars[pos] ^= evenKey;
evenKey = ((evenKey >>> 3) | (evenKey << 5)) ^ chars[pos];
evenKey &= 0xFF;
} else {
chars[pos] ^= oddKey;
oddKey = ((oddKey >>> 3) | (oddKey << 5)) ^ chars[pos];
oddKey &= 0xFF;
}
}
stringCache[index] = new String(chars).intern();
}
return stringCache[index];
	}
}

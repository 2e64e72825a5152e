package welsara;

import java.io.Reader;
import java.io.StringReader;
import java.util.List;
import java.util.Map;

import javassist.runtime.DotClass;

final class JsonCodec {

	// Decodes the packed string table and checks that the class is still in its package
	static {
		Class<?> self;
		do {
			try {
				self = Class.forName("welsara.JsonCodec");
			}
			catch (ClassNotFoundException e) {
				throw DotClass.fail(e);
			}
		} while (!self.getSimpleName().endsWith(""));
		String[] decoded = new String[11];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char chunkLength = '\u0002';
		setKey("");
		int pos = -1;
		while (blobLength > 0) {
			pos++;
			char[] chunk = blob.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 15;
						break;
					case 1:
						mask = 114;
						break;
					case 2:
						mask = 46;
						break;
					case 3:
						mask = 82;
						break;
					case 4:
						mask = 12;
						break;
					case 5:
						mask = 53;
						break;
					default:
						mask = 20;
						break;
				}
				chunk[index] = (char) (chunk[index] ^ (98 ^ mask));
			} while (++index < chunk.length);
			decoded[count++] = new String(chunk).intern();
			if ((pos += chunkLength) >= blobLength) {
				break;
			}
			chunkLength = blob.charAt(pos);
		}
		String secondBlob = "";
		int secondBlobLength = "".length();
		char secondChunkLength = '\u0002';
		int secondPos = -1;
		while (secondBlobLength > 0) {
			secondPos++;
			char[] chunk = secondBlob.substring(secondPos, secondPos + secondChunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 15;
						break;
					case 1:
						mask = 114;
						break;
					case 2:
						mask = 46;
						break;
					case 3:
						mask = 82;
						break;
					case 4:
						mask = 12;
						break;
					case 5:
						mask = 53;
						break;
					default:
						mask = 20;
						break;
				}
				chunk[index] = (char) (chunk[index] ^ (47 ^ mask));
			} while (++index < chunk.length);
			decoded[count++] = new String(chunk).intern();
			if ((secondPos += secondChunkLength) >= secondBlobLength) {
				break;
			}
			secondChunkLength = secondBlob.charAt(secondPos);
		}
		strings = decoded;
		cache = new String[11];
		Class<?> check;
		do {
			Class<?> named;
			try {
				named = Class.forName("welsara.JsonCodec");
			}
			catch (ClassNotFoundException e) {
				throw DotClass.fail(e);
			}
			if (named.getName().startsWith("welsara.")) {
				break;
			}
			try {
				check = Class.forName("welsara.JsonCodec");
			}
			catch (ClassNotFoundException e) {
				throw DotClass.fail(e);
			}
		} while ((check.getModifiers() & 1) == 0);
	}

	public static final Object parseReader(Reader reader) {
		try {
			JsonParser parser = new JsonParser();
			return parser.parse(reader);
		}
		catch (Exception e) {
			Diagnostics.report();
			return null;
		}
	}

	public static final Object parseString(String text) {
		int stringId = 31375;
		int key = 15485;
		StringReader reader = new StringReader(text);
		try {
			Object parsed = parseReader(reader);
			if (JsonObject.getNames() == null) {
				JsonCodec.setKey(decodeString(stringId, key));
			}
			return parsed;
		}
		catch (ArrayIndexOutOfBoundsException e) {
			Diagnostics.report();
			throw JsonCodec.passThrough(e);
		}
	}

	private static final ArrayIndexOutOfBoundsException passThrough(ArrayIndexOutOfBoundsException e) {
		return e;
	}

	public static final String serialize(Object value) {
		int stringId = 31373;
		int key = 14623;
		try {
			if (JsonCodec.getKey() != null && (value == null)) {
				return decodeString(stringId, key);
			}
			if (JsonCodec.getKey() != null && (value instanceof String)) {
				return "" + escapeJson((String) value) + "";
			}
			if (JsonCodec.getKey() != null && (value instanceof Double)) {
				if (JsonCodec.getKey() != null && (((Double) value).isInfinite() || ((Double) value).isNaN())) {
					return decodeString(stringId, key);
				}
				return value.toString();
			}
			if (JsonCodec.getKey() != null && (value instanceof Float)) {
				if (JsonCodec.getKey() != null && (((Float) value).isInfinite() || ((Float) value).isNaN())) {
					return decodeString(stringId, key);
				}
				return value.toString();
			}
			if (JsonCodec.getKey() != null && (value instanceof Number)) {
				return value.toString();
			}
			if (JsonCodec.getKey() != null && (value instanceof Boolean)) {
				return value.toString();
			}
			if (JsonCodec.getKey() != null && (value instanceof JsonAware)) {
				return ((JsonAware) value).toJson();
			}
			if (JsonCodec.getKey() != null && (value instanceof Map)) {
				return JsonObject.toJsonString((Map) value);
			}
			if (JsonCodec.getKey() != null && (value instanceof List)) {
				return ListSerializer.toJsonString((List) value);
			}
			return value.toString();
		}
		catch (ArrayIndexOutOfBoundsException e) {
			Diagnostics.report();
			throw JsonCodec.passThrough(e);
		}
	}

	public static final String escapeJson(String text) {
		try {
			if (text == null) {
				return null;
			}
		}
		catch (ArrayIndexOutOfBoundsException e) {
			Diagnostics.report();
			throw JsonCodec.passThrough(e);
		}
		StringBuffer buffer = new StringBuffer();
		appendEscaped(text, buffer);
		return buffer.toString();
	}

	static final void appendEscaped(String text, StringBuffer buffer) {
		int index = 0;
		while (index < text.length()) {
			char ch = text.charAt(index);
			try {
				switch (ch) {
					case '/': {
						int stringId = 31374;
						int key = 28260;
						try {
							buffer.append(decodeString(stringId, key));
						}
						catch (ArrayIndexOutOfBoundsException e1) {
							Diagnostics.report();
							throw JsonCodec.passThrough(e1);
						}
						break;
					}
					case '\b': {
						int stringId = 31370;
						int key = 16595;
						try {
							buffer.append(decodeString(stringId, key));
						}
						catch (ArrayIndexOutOfBoundsException e2) {
							Diagnostics.report();
							throw JsonCodec.passThrough(e2);
						}
						break;
					}
					case '\f': {
						int stringId = 31368;
						int key = 28652;
						try {
							buffer.append(decodeString(stringId, key));
						}
						catch (ArrayIndexOutOfBoundsException e3) {
							Diagnostics.report();
							throw JsonCodec.passThrough(e3);
						}
						break;
					}
					case '\n': {
						int stringId = 31364;
						int key = 27919;
						try {
							buffer.append(decodeString(stringId, key));
						}
						catch (ArrayIndexOutOfBoundsException e4) {
							Diagnostics.report();
							throw JsonCodec.passThrough(e4);
						}
						break;
					}
					case '\r': {
						int stringId = 31367;
						int key = 7477;
						try {
							buffer.append(decodeString(stringId, key));
						}
						catch (ArrayIndexOutOfBoundsException e5) {
							Diagnostics.report();
							throw JsonCodec.passThrough(e5);
						}
						break;
					}
					case '\\': {
						int stringId = 31369;
						int key = -353;
						try {
							buffer.append(decodeString(stringId, key));
						}
						catch (ArrayIndexOutOfBoundsException e6) {
							Diagnostics.report();
							throw JsonCodec.passThrough(e6);
						}
						break;
					}
					case '\"': {
						int stringId = 31372;
						int key = -17704;
						try {
							buffer.append(decodeString(stringId, key));
						}
						catch (ArrayIndexOutOfBoundsException e7) {
							Diagnostics.report();
							throw JsonCodec.passThrough(e7);
						}
						break;
					}
					case '\t': {
						int stringId = 31371;
						int key = -7265;
						try {
							buffer.append(decodeString(stringId, key));
						}
						catch (ArrayIndexOutOfBoundsException e8) {
							Diagnostics.report();
							throw JsonCodec.passThrough(e8);
						}
						break;
					}
					default: {
						// Control characters and the 0x2000-0x20FF block are written as padded hex escapes
						if ((ch >= 0 && ch <= 31) || (ch >= 127 && ch <= 159) || (ch >= 8192 && ch <= 8447)) {
							String hex = Integer.toHexString(ch);
							int stringId = 31366;
							int key = 8184;
							buffer.append(decodeString(stringId, key));
							int padding = 0;
							while (padding < 4 - hex.length()) {
								buffer.append('0');
								++padding;
							}
							buffer.append(hex.toUpperCase());
						}
						else {
							buffer.append(ch);
						}
					}
				}
				++index;
			}
			catch (ArrayIndexOutOfBoundsException e10) {
				Diagnostics.report();
				throw JsonCodec.passThrough(e10);
			}
		}
	}

	private static transient String key;

	// Decodes an entry of the string table once and caches it
	private static final String decodeString(int key, int decoder) {
		key = (key ^ 31374) & 65535;
		if (strings[key] == null || strings[key].isEmpty()) return "";
		if (cache[key] == null) {
			char[] characters = strings[key].toCharArray();
			int seed;
			switch (characters[0] & 255) {
				case 0: seed = 194; break;
				case 1: seed = 120; break;
				case 2: seed = 238; break;
				case 3: seed = 253; break;
				case 4: seed = 21; break;
				case 5: seed = 206; break;
				case 6: seed = 111; break;
				case 7: seed = 178; break;
				case 8: seed = 90; break;
				case 9: seed = 210; break;
				case 10: seed = 239; break;
				case 11: seed = 212; break;
				case 12: seed = 10; break;
				case 13: seed = 229; break;
				case 14: seed = 106; break;
				case 15: seed = 7; break;
				case 16: seed = 24; break;
				case 17: seed = 173; break;
				case 18: seed = 215; break;
				case 19: seed = 237; break;
				case 20: seed = 233; break;
				case 21: seed = 171; break;
				case 22: seed = 86; break;
				case 23: seed = 234; break;
				case 24: seed = 74; break;
				case 25: seed = 127; break;
				case 26: seed = 1; break;
				case 27: seed = 222; break;
				case 28: seed = 117; break;
				case 29: seed = 50; break;
				case 30: seed = 202; break;
				case 31: seed = 218; break;
				case 32: seed = 12; break;
				case 33: seed = 6; break;
				case 34: seed = 216; break;
				case 35: seed = 84; break;
				case 36: seed = 129; break;
				case 37: seed = 85; break;
				case 38: seed = 64; break;
				case 39: seed = 251; break;
				case 40: seed = 17; break;
				case 41: seed = 119; break;
				case 42: seed = 124; break;
				case 43: seed = 152; break;
				case 44: seed = 245; break;
				case 45: seed = 14; break;
				case 46: seed = 132; break;
				case 47: seed = 201; break;
				case 48: seed = 22; break;
				case 49: seed = 47; break;
				case 50: seed = 252; break;
				case 51: seed = 230; break;
				case 52: seed = 224; break;
				case 53: seed = 196; break;
				case 54: seed = 45; break;
				case 55: seed = 150; break;
				case 56: seed = 77; break;
				case 57: seed = 3; break;
				case 58: seed = 235; break;
				case 59: seed = 59; break;
				case 60: seed = 187; break;
				case 61: seed = 137; break;
				case 62: seed = 199; break;
				case 63: seed = 46; break;
				case 64: seed = 208; break;
				case 65: seed = 87; break;
				case 66: seed = 153; break;
				case 67: seed = 18; break;
				case 68: seed = 29; break;
				case 69: seed = 134; break;
				case 70: seed = 35; break;
				case 71: seed = 228; break;
				case 72: seed = 94; break;
				case 73: seed = 96; break;
				case 74: seed = 175; break;
				case 75: seed = 236; break;
				case 76: seed = 88; break;
				case 77: seed = 125; break;
				case 78: seed = 192; break;
				case 79: seed = 98; break;
				case 80: seed = 225; break;
				case 81: seed = 52; break;
				case 82: seed = 240; break;
				case 83: seed = 250; break;
				case 84: seed = 149; break;
				case 85: seed = 121; break;
				case 86: seed = 246; break;
				case 87: seed = 65; break;
				case 88: seed = 155; break;
				case 89: seed = 185; break;
				case 90: seed = 108; break;
				case 91: seed = 151; break;
				case 92: seed = 190; break;
				case 93: seed = 189; break;
				case 94: seed = 55; break;
				case 95: seed = 139; break;
				case 96: seed = 205; break;
				case 97: seed = 133; break;
				case 98: seed = 181; break;
				case 99: seed = 80; break;
				case 100: seed = 89; break;
				case 101: seed = 161; break;
				case 102: seed = 62; break;
				case 103: seed = 49; break;
				case 104: seed = 38; break;
				case 105: seed = 36; break;
				case 106: seed = 227; break;
				case 107: seed = 247; break;
				case 108: seed = 200; break;
				case 109: seed = 48; break;
				case 110: seed = 165; break;
				case 111: seed = 211; break;
				case 112: seed = 110; break;
				case 113: seed = 54; break;
				case 114: seed = 143; break;
				case 115: seed = 28; break;
				case 116: seed = 92; break;
				case 117: seed = 118; break;
				case 118: seed = 107; break;
				case 119: seed = 56; break;
				case 120: seed = 82; break;
				case 121: seed = 8; break;
				case 122: seed = 42; break;
				case 123: seed = 20; break;
				case 124: seed = 79; break;
				case 125: seed = 5; break;
				case 126: seed = 146; break;
				case 127: seed = 226; break;
				case 128: seed = 241; break;
				case 129: seed = 61; break;
				case 130: seed = 136; break;
				case 131: seed = 176; break;
				case 132: seed = 58; break;
				case 133: seed = 243; break;
				case 134: seed = 37; break;
				case 135: seed = 144; break;
				case 136: seed = 76; break;
				case 137: seed = 34; break;
				case 138: seed = 57; break;
				case 139: seed = 112; break;
				case 140: seed = 174; break;
				case 141: seed = 63; break;
				case 142: seed = 4; break;
				case 143: seed = 214; break;
				case 144: seed = 168; break;
				case 145: seed = 162; break;
				case 146: seed = 123; break;
				case 147: seed = 41; break;
				case 148: seed = 53; break;
				case 149: seed = 115; break;
				case 150: seed = 255; break;
				case 151: seed = 67; break;
				case 152: seed = 166; break;
				case 153: seed = 207; break;
				case 154: seed = 70; break;
				case 155: seed = 93; break;
				case 156: seed = 51; break;
				case 157: seed = 13; break;
				case 158: seed = 122; break;
				case 159: seed = 179; break;
				case 160: seed = 81; break;
				case 161: seed = 23; break;
				case 162: seed = 160; break;
				case 163: seed = 193; break;
				case 164: seed = 177; break;
				case 165: seed = 145; break;
				case 166: seed = 248; break;
				case 167: seed = 97; break;
				case 168: seed = 204; break;
				case 169: seed = 135; break;
				case 170: seed = 186; break;
				case 171: seed = 105; break;
				case 172: seed = 163; break;
				case 173: seed = 172; break;
				case 174: seed = 72; break;
				case 175: seed = 116; break;
				case 176: seed = 126; break;
				case 177: seed = 11; break;
				case 178: seed = 182; break;
				case 179: seed = 103; break;
				case 180: seed = 219; break;
				case 181: seed = 39; break;
				case 182: seed = 141; break;
				case 183: seed = 109; break;
				case 184: seed = 147; break;
				case 185: seed = 254; break;
				case 186: seed = 40; break;
				case 187: seed = 0; break;
				case 188: seed = 183; break;
				case 189: seed = 27; break;
				case 190: seed = 195; break;
				case 191: seed = 180; break;
				case 192: seed = 169; break;
				case 193: seed = 242; break;
				case 194: seed = 26; break;
				case 195: seed = 33; break;
				case 196: seed = 113; break;
				case 197: seed = 221; break;
				case 198: seed = 44; break;
				case 199: seed = 75; break;
				case 200: seed = 101; break;
				case 201: seed = 217; break;
				case 202: seed = 32; break;
				case 203: seed = 249; break;
				case 204: seed = 142; break;
				case 205: seed = 91; break;
				case 206: seed = 164; break;
				case 207: seed = 158; break;
				case 208: seed = 198; break;
				case 209: seed = 100; break;
				case 210: seed = 60; break;
				case 211: seed = 131; break;
				case 212: seed = 138; break;
				case 213: seed = 66; break;
				case 214: seed = 9; break;
				case 215: seed = 114; break;
				case 216: seed = 99; break;
				case 217: seed = 104; break;
				case 218: seed = 157; break;
				case 219: seed = 95; break;
				case 220: seed = 220; break;
				case 221: seed = 68; break;
				case 222: seed = 231; break;
				case 223: seed = 167; break;
				case 224: seed = 69; break;
				case 225: seed = 223; break;
				case 226: seed = 232; break;
				case 227: seed = 2; break;
				case 228: seed = 156; break;
				case 229: seed = 43; break;
				case 230: seed = 30; break;
				case 231: seed = 244; break;
				case 232: seed = 25; break;
				case 233: seed = 128; break;
				case 234: seed = 184; break;
				case 235: seed = 83; break;
				case 236: seed = 140; break;
				case 237: seed = 197; break;
				case 238: seed = 78; break;
				case 239: seed = 213; break;
				case 240: seed = 31; break;
				case 241: seed = 170; break;
				case 242: seed = 71; break;
				case 243: seed = 73; break;
				case 244: seed = 191; break;
				case 245: seed = 102; break;
				case 246: seed = 148; break;
				case 247: seed = 15; break;
				case 248: seed = 203; break;
				case 249: seed = 209; break;
				case 250: seed = 154; break;
				case 251: seed = 188; break;
				case 252: seed = 19; break;
				case 253: seed = 130; break;
				case 254: seed = 16; break;
				default: seed = 159; break;
			}
			int skip = (decoder & 255) - seed;
			if (skip < 0) {
				skip += 256;
			}
			int offset = ((decoder & 65535) >>> 8) - seed;
			if (offset < 0) {
				offset += 256;
			}
			for (int i = 0; i < characters.length; i++) {
				if (i % 2 == 0) {
					characters[i] ^= skip;
					skip = ((skip >>> 3 | skip << 5) ^ characters[i]) & 255;
				} else {
					characters[i] ^= offset;
					offset = ((offset >>> 3 | offset << 5) ^ characters[i]) & 255;
				}
			}
			cache[key] = new String(characters).intern();
		}
		return cache[key];
	}

	//Cache for decoded strings
	private static final transient String[] cache;

	private static final transient String[] strings;

	protected static transient String prefix;

	protected static transient String suffix;

	public static final void setKey(String value) {
		JsonCodec.key = value;
	}

	public static final String getKey() {
		return key;
	}

	static {
		prefix = "";
		suffix = "";
	}
}

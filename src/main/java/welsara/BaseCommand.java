package welsara;

import java.util.regex.Pattern;

@Marker
abstract class BaseCommand implements Entry2 {

    protected static final transient Pattern pattern;
    protected static final transient Pattern altPattern;

    private final transient String name;
    protected final transient Plugin2 host;
    private static final transient Lock lock;

    protected static transient String prefix = "";
    protected static transient String suffix = "";

    public BaseCommand(String name, Plugin2 host) {
        this.name = name;
        this.host = host;
    }

    public static final String stringify(CommandSender2 sender) {
        return sender.isPlayer() ? sender.getUuid().toString() : sender.getName();
    }

    public static final String join(Object[] objects, String delimiter, int start, int end) {
        if (objects == null)
            throw new NullPointerException(decrypt(-14683, -18693));

        if (delimiter == null)
            delimiter = "";

        int size = end - start;

        if (size <= 0)
            return "";

        int length = (objects[start] == null ? 16 : objects[start].toString().length()) + delimiter.length();
        StringBuilder result = new StringBuilder(size * length);

        for (int i = start; i < end; i++) {
            if (i > start)
                result.append(delimiter);
            if (objects[i] != null)
                result.append(objects[i]);
        }

        return result.toString();
    }

    public static final String join(Object[] objects, String delimiter) {
        if (objects == null)
            throw new NullPointerException(decrypt(-14683, -18693));

        return join(objects, delimiter, 0, objects.length);
    }

    public static final void sendMessage(CommandSender2 sender, CharSequence text) {
        if (sender == null)
            throw new NullPointerException(decrypt(-14657, 8367));
        if (text == null)
            throw new NullPointerException(decrypt(-14677, -20418));
        if (text.length() == 0)
            return;

        String string = text.toString();
        if (string.length() > 4096)
            string = string.substring(0, 4096);

        sender.sendMessage(string);
    }

    public final void fail(CharSequence message) {
        if (message == null)
            throw new NullPointerException(decrypt(-14664, 13967));
        throw new CommandException(message);
    }

    @Override
    public final String getName() {
        return name;
    }

    public String getDescription() {
        return decrypt(-14673, -20138) + getName();
    }

    public final PlayerData lookup(DatabaseConnection connection, String arg) {
        PlayerData data = connection.getPlayerData(arg);
        if (data != null)
            return data;
        else
            throw lock;
    }

    public boolean isEnabled() {
        return true;
    }

    public final CommandSender2 findSender(String name) {
        if (name == null)
            throw new NullPointerException(decrypt(-14658, 10860));

        Plugin2 host = this.host;
        boolean ignoreCase = host.getModule(Settings.class).config.strictMatching;

        if (ignoreCase)
            name = name.toLowerCase();

        // an exact match wins; otherwise the last sender whose name starts with the input
        CommandSender2 result = null;
        for (CommandSender2 sender : host.getSenders()) {
            final String senderName = sender.getName();
            if (ignoreCase && senderName.toLowerCase().startsWith(name))
                result = sender;
            if (senderName.equalsIgnoreCase(name))
                return sender;
        }

        return result;
    }

    static final String[] appendEntry(String string, String[] array) {
        final int length = array.length;
        String[] result = new String[length + 1];
        System.arraycopy(array, 0, result, 0, length);

        boolean silent = string.startsWith(decrypt(-14679, -9809));
        if (silent)
            string = string.substring(4);

        if (string.equals(decrypt(-14674, -5763)))
            result[length] = decrypt(-14686, 18408);
        else if (string.equals(decrypt(-14684, -5647)))
            result[length] = decrypt(-14687, 10297);
        else if (string.equals(decrypt(-14682, -8700)))
            result[length] = decrypt(-14675, -18821);
        else if (string.equals(decrypt(-14676, 8120)))
            result[length] = decrypt(-14660, -12067);
        else if (string.equals(decrypt(-14659, -11669)))
            result[length] = decrypt(-14685, -15535);
        else if (string.equals(decrypt(-14680, -14433)))
            result[length] = decrypt(-14678, 11546);
        else if (string.equals(decrypt(-14681, -4738)))
            result[length] = decrypt(-14662, 3585);
        else
            result[length] = "";

        if (silent)
            result[length] = result[length] + "";

        return result;
    }

    final void send(CommandSender2 sender, String... arguments) {
        try {
            execute(sender, arguments);
        } catch (CommandException e) {
			Diagnostics.report();
            sendMessage(sender, e.getText().toString());
        } catch (Exception e) {
			Diagnostics.report();
			sendMessage(sender, MessageKey.COMMAND_ERROR);
            e.printStackTrace();
        }
    }

    private static transient String[] args;

    public static final void setArgs(String... args) {
        BaseCommand.args = args;
    }

    public static final String[] getArgs() {
        return args;
    }

    private static final NullPointerException passThrough(final NullPointerException e) {
        return e;
    }

    private static final String[] encodedStrings;
    private static final String[] decodedCache;

    // decodes the string table entry selected by id, keyed by key, and caches the result
    private static final String decrypt(int id, int key) {

        final int hash = (id ^ -14674) & 65535;
        if (encodedStrings[hash] == null || encodedStrings[hash].isEmpty()) return "";

        if (decodedCache[hash] == null) {
            final char[] input = encodedStrings[hash].toCharArray();

            int initialKey;
            switch (input[0] & 255) {
                case 0: { initialKey = 19; break; }
                case 1: { initialKey = 159; break; }
                case 2: { initialKey = 57; break; }
                case 3: { initialKey = 23; break; }
                case 4: { initialKey = 193; break; }
                case 5: { initialKey = 76; break; }
                case 6: { initialKey = 178; break; }
                case 7: { initialKey = 109; break; }
                case 8: { initialKey = 186; break; }
                case 9: { initialKey = 29; break; }
                case 10: { initialKey = 205; break; }
                case 11: { initialKey = 238; break; }
                case 12: { initialKey = 96; break; }
                case 13: { initialKey = 244; break; }
                case 14: { initialKey = 140; break; }
                case 15: { initialKey = 201; break; }
                case 16: { initialKey = 1; break; }
                case 17: { initialKey = 75; break; }
                case 18: { initialKey = 51; break; }
                case 19: { initialKey = 64; break; }
                case 20: { initialKey = 226; break; }
                case 21: { initialKey = 59; break; }
                case 22: { initialKey = 157; break; }
                case 23: { initialKey = 255; break; }
                case 24: { initialKey = 91; break; }
                case 25: { initialKey = 237; break; }
                case 26: { initialKey = 22; break; }
                case 27: { initialKey = 62; break; }
                case 28: { initialKey = 141; break; }
                case 29: { initialKey = 77; break; }
                case 30: { initialKey = 155; break; }
                case 31: { initialKey = 213; break; }
                case 32: { initialKey = 37; break; }
                case 33: { initialKey = 79; break; }
                case 34: { initialKey = 242; break; }
                case 35: { initialKey = 175; break; }
                case 36: { initialKey = 135; break; }
                case 37: { initialKey = 196; break; }
                case 38: { initialKey = 90; break; }
                case 39: { initialKey = 115; break; }
                case 40: { initialKey = 105; break; }
                case 41: { initialKey = 85; break; }
                case 42: { initialKey = 11; break; }
                case 43: { initialKey = 88; break; }
                case 44: { initialKey = 126; break; }
                case 45: { initialKey = 69; break; }
                case 46: { initialKey = 54; break; }
                case 47: { initialKey = 171; break; }
                case 48: { initialKey = 195; break; }
                case 49: { initialKey = 0; break; }
                case 50: { initialKey = 84; break; }
                case 51: { initialKey = 13; break; }
                case 52: { initialKey = 70; break; }
                case 53: { initialKey = 240; break; }
                case 54: { initialKey = 56; break; }
                case 55: { initialKey = 20; break; }
                case 56: { initialKey = 93; break; }
                case 57: { initialKey = 224; break; }
                case 58: { initialKey = 45; break; }
                case 59: { initialKey = 229; break; }
                case 60: { initialKey = 235; break; }
                case 61: { initialKey = 99; break; }
                case 62: { initialKey = 74; break; }
                case 63: { initialKey = 4; break; }
                case 64: { initialKey = 208; break; }
                case 65: { initialKey = 50; break; }
                case 66: { initialKey = 230; break; }
                case 67: { initialKey = 26; break; }
                case 68: { initialKey = 81; break; }
                case 69: { initialKey = 111; break; }
                case 70: { initialKey = 131; break; }
                case 71: { initialKey = 241; break; }
                case 72: { initialKey = 7; break; }
                case 73: { initialKey = 250; break; }
                case 74: { initialKey = 167; break; }
                case 75: { initialKey = 163; break; }
                case 76: { initialKey = 65; break; }
                case 77: { initialKey = 83; break; }
                case 78: { initialKey = 156; break; }
                case 79: { initialKey = 28; break; }
                case 80: { initialKey = 44; break; }
                case 81: { initialKey = 112; break; }
                case 82: { initialKey = 104; break; }
                case 83: { initialKey = 219; break; }
                case 84: { initialKey = 2; break; }
                case 85: { initialKey = 170; break; }
                case 86: { initialKey = 185; break; }
                case 87: { initialKey = 142; break; }
                case 88: { initialKey = 143; break; }
                case 89: { initialKey = 164; break; }
                case 90: { initialKey = 16; break; }
                case 91: { initialKey = 133; break; }
                case 92: { initialKey = 101; break; }
                case 93: { initialKey = 187; break; }
                case 94: { initialKey = 27; break; }
                case 95: { initialKey = 202; break; }
                case 96: { initialKey = 36; break; }
                case 97: { initialKey = 136; break; }
                case 98: { initialKey = 47; break; }
                case 99: { initialKey = 153; break; }
                case 100: { initialKey = 67; break; }
                case 101: { initialKey = 225; break; }
                case 102: { initialKey = 228; break; }
                case 103: { initialKey = 86; break; }
                case 104: { initialKey = 221; break; }
                case 105: { initialKey = 98; break; }
                case 106: { initialKey = 55; break; }
                case 107: { initialKey = 30; break; }
                case 108: { initialKey = 132; break; }
                case 109: { initialKey = 80; break; }
                case 110: { initialKey = 165; break; }
                case 111: { initialKey = 43; break; }
                case 112: { initialKey = 52; break; }
                case 113: { initialKey = 209; break; }
                case 114: { initialKey = 53; break; }
                case 115: { initialKey = 9; break; }
                case 116: { initialKey = 48; break; }
                case 117: { initialKey = 119; break; }
                case 118: { initialKey = 166; break; }
                case 119: { initialKey = 144; break; }
                case 120: { initialKey = 239; break; }
                case 121: { initialKey = 113; break; }
                case 122: { initialKey = 252; break; }
                case 123: { initialKey = 231; break; }
                case 124: { initialKey = 82; break; }
                case 125: { initialKey = 194; break; }
                case 126: { initialKey = 58; break; }
                case 127: { initialKey = 103; break; }
                case 128: { initialKey = 222; break; }
                case 129: { initialKey = 147; break; }
                case 130: { initialKey = 189; break; }
                case 131: { initialKey = 137; break; }
                case 132: { initialKey = 210; break; }
                case 133: { initialKey = 199; break; }
                case 134: { initialKey = 63; break; }
                case 135: { initialKey = 120; break; }
                case 136: { initialKey = 125; break; }
                case 137: { initialKey = 15; break; }
                case 138: { initialKey = 216; break; }
                case 139: { initialKey = 145; break; }
                case 140: { initialKey = 71; break; }
                case 141: { initialKey = 169; break; }
                case 142: { initialKey = 160; break; }
                case 143: { initialKey = 92; break; }
                case 144: { initialKey = 134; break; }
                case 145: { initialKey = 218; break; }
                case 146: { initialKey = 190; break; }
                case 147: { initialKey = 181; break; }
                case 148: { initialKey = 114; break; }
                case 149: { initialKey = 227; break; }
                case 150: { initialKey = 146; break; }
                case 151: { initialKey = 233; break; }
                case 152: { initialKey = 8; break; }
                case 153: { initialKey = 174; break; }
                case 154: { initialKey = 17; break; }
                case 155: { initialKey = 247; break; }
                case 156: { initialKey = 21; break; }
                case 157: { initialKey = 46; break; }
                case 158: { initialKey = 223; break; }
                case 159: { initialKey = 6; break; }
                case 160: { initialKey = 108; break; }
                case 161: { initialKey = 251; break; }
                case 162: { initialKey = 220; break; }
                case 163: { initialKey = 180; break; }
                case 164: { initialKey = 191; break; }
                case 165: { initialKey = 215; break; }
                case 166: { initialKey = 246; break; }
                case 167: { initialKey = 97; break; }
                case 168: { initialKey = 248; break; }
                case 169: { initialKey = 121; break; }
                case 170: { initialKey = 204; break; }
                case 171: { initialKey = 148; break; }
                case 172: { initialKey = 188; break; }
                case 173: { initialKey = 207; break; }
                case 174: { initialKey = 122; break; }
                case 175: { initialKey = 12; break; }
                case 176: { initialKey = 253; break; }
                case 177: { initialKey = 38; break; }
                case 178: { initialKey = 183; break; }
                case 179: { initialKey = 100; break; }
                case 180: { initialKey = 33; break; }
                case 181: { initialKey = 162; break; }
                case 182: { initialKey = 184; break; }
                case 183: { initialKey = 177; break; }
                case 184: { initialKey = 3; break; }
                case 185: { initialKey = 243; break; }
                case 186: { initialKey = 116; break; }
                case 187: { initialKey = 203; break; }
                case 188: { initialKey = 35; break; }
                case 189: { initialKey = 14; break; }
                case 190: { initialKey = 149; break; }
                case 191: { initialKey = 197; break; }
                case 192: { initialKey = 32; break; }
                case 193: { initialKey = 214; break; }
                case 194: { initialKey = 129; break; }
                case 195: { initialKey = 68; break; }
                case 196: { initialKey = 41; break; }
                case 197: { initialKey = 192; break; }
                case 198: { initialKey = 117; break; }
                case 199: { initialKey = 200; break; }
                case 200: { initialKey = 94; break; }
                case 201: { initialKey = 127; break; }
                case 202: { initialKey = 61; break; }
                case 203: { initialKey = 245; break; }
                case 204: { initialKey = 39; break; }
                case 205: { initialKey = 128; break; }
                case 206: { initialKey = 236; break; }
                case 207: { initialKey = 182; break; }
                case 208: { initialKey = 40; break; }
                case 209: { initialKey = 5; break; }
                case 210: { initialKey = 110; break; }
                case 211: { initialKey = 151; break; }
                case 212: { initialKey = 118; break; }
                case 213: { initialKey = 72; break; }
                case 214: { initialKey = 66; break; }
                case 215: { initialKey = 138; break; }
                case 216: { initialKey = 31; break; }
                case 217: { initialKey = 172; break; }
                case 218: { initialKey = 206; break; }
                case 219: { initialKey = 24; break; }
                case 220: { initialKey = 217; break; }
                case 221: { initialKey = 124; break; }
                case 222: { initialKey = 168; break; }
                case 223: { initialKey = 161; break; }
                case 224: { initialKey = 154; break; }
                case 225: { initialKey = 212; break; }
                case 226: { initialKey = 102; break; }
                case 227: { initialKey = 42; break; }
                case 228: { initialKey = 73; break; }
                case 229: { initialKey = 60; break; }
                case 230: { initialKey = 249; break; }
                case 231: { initialKey = 10; break; }
                case 232: { initialKey = 25; break; }
                case 233: { initialKey = 18; break; }
                case 234: { initialKey = 78; break; }
                case 235: { initialKey = 139; break; }
                case 236: { initialKey = 254; break; }
                case 237: { initialKey = 95; break; }
                case 238: { initialKey = 176; break; }
                case 239: { initialKey = 150; break; }
                case 240: { initialKey = 198; break; }
                case 241: { initialKey = 87; break; }
                case 242: { initialKey = 107; break; }
                case 243: { initialKey = 152; break; }
                case 244: { initialKey = 179; break; }
                case 245: { initialKey = 130; break; }
                case 246: { initialKey = 173; break; }
                case 247: { initialKey = 49; break; }
                case 248: { initialKey = 34; break; }
                case 249: { initialKey = 158; break; }
                case 250: { initialKey = 89; break; }
                case 251: { initialKey = 123; break; }
                case 252: { initialKey = 232; break; }
                case 253: { initialKey = 106; break; }
                case 254: { initialKey = 234; break; }
                default: { initialKey = 211; } break;
            }

            int keyByte = initialKey;
            int oddKey = ((key & 65535) >>> 8) - keyByte;
            if (oddKey < 0) {
                oddKey += 256;
            }
            int evenKey = (key & 255) - keyByte;
            if (evenKey < 0) {
                evenKey += 256;
            }

            for (int i = 0; i < input.length; i++) {

                int newKey;

                if (i % 2 == 0) {
                    newKey = evenKey;
                    input[i] = (char) (input[i] ^ newKey);
                    evenKey = ((input[i] ^ ((evenKey << 5) | (evenKey >>> 3))) & 255);
                } else {
                    newKey = oddKey;
                    input[i] = (char) (input[i] ^ newKey);
                    oddKey = ((input[i] ^ ((oddKey << 5) | (oddKey >>> 3))) & 255);
                }

            }

            decodedCache[hash] = new String(input).intern();
        }

        return decodedCache[hash];

    }

    static {

        // the string table is stored in two blocks of length-prefixed parts, each XOR-masked with its own key
        String[] encoded = new String[23];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0005';
        setArgs((String[]) null);
        int position = -1;
        int key = 30;
        boolean secondBlock = false;

        while (dataLength > 0) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int ch = 0;
            do {
                int alpha;
                switch (ch % 7) {
                    case 0:
                        alpha = 93;
                        break;
                    case 1:
                        alpha = 73;
                        break;
                    case 2:
                        alpha = 36;
                        break;
                    case 3:
                        alpha = 85;
                        break;
                    case 4:
                        alpha = 113;
                        break;
                    case 5:
                        alpha = 22;
                        break;
                    default:
                        alpha = 123;
                        break;
                }
                chars[ch] = (char) (chars[ch] ^ (key ^ alpha));
                ch++;
            } while (ch < chars.length);

            encoded[count++] = new String(chars).intern();

            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                if (!secondBlock)
                    key = 30;
                continue;
            }

            if (secondBlock)
                break;

            data = "";
            dataLength = "".length();
            partLength = '\u0006';
            position = -1;
            key = 41;
            secondBlock = true;
        }

        encodedStrings = encoded;
        decodedCache = new String[23];
        pattern = Pattern.compile(decrypt(-14661, -25707));
        altPattern = Pattern.compile(decrypt(-14688, -12341));
        lock = new Lock();

    }

}

package welsara;

import java.util.List;
import java.util.UUID;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;

final class BukkitHelper {

    private static final transient String[] encodedStrings;

    private static final transient String[] decodedStrings;

    protected static transient String defaultText = "";

    protected static transient String fallbackText = "";

    private static transient int[] tokens;

    static {
        String[] strings = new String[4];
        int count = 0;
        setTokens((int[]) null);
        String blob = "";
        int length = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        int key = 92;
        boolean secondBlob = false;
        while (length > 0) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            // each chunk is XOR-masked with the blob key and a rolling 7-entry table
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 51;
                        break;
                    case 4:
                        mask = 71;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 122;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += chunkLength) < length) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            length = "".length();
            chunkLength = '=';
            pos = -1;
            key = 101;
            secondBlob = true;
        }

        encodedStrings = strings;
        decodedStrings = new String[4];
    }

    public static final Plugin asPlugin(Plugin2 plugin) {
        return (Plugin) plugin;
    }

    public static final boolean hasPermission(Plugin2 plugin, final String group, final UUID uuid, final String permission, final Object permissionProvider, final Settings settings) {
        final Permission vaultPermission = group.startsWith("") ? null : (Permission) permissionProvider;

        if (vaultPermission == null) {
            return false;
        }

        OfflinePlayer offlinePlayer = asPlugin(plugin).getServer().getOfflinePlayer(uuid);

        try {
            List<World> worlds = asPlugin(plugin).getServer().getWorlds();

            if (worlds.isEmpty()) {
                return false;
            }

            String worldName = settings.config.serverName;
            if (worldName.equals(decodeString(8789, 19403))) {
                worldName = worlds.get(0).getName();
            }

            if (vaultPermission.hasGroupSupport()) {
                String[] gs = vaultPermission.getPlayerGroups(worldName, offlinePlayer);
                for (String g : settings.config.banPermissions) {
                    for (String ge : gs) {
                        if (g.equalsIgnoreCase(ge)) {
                            return true;
                        }
                    }
                }
            }

            if (vaultPermission.playerHas(worldName, offlinePlayer, decodeString(8788, -27981))) {
                return true;
            }
            if (vaultPermission.playerHas(worldName, offlinePlayer, decodeString(8790, -9395) + permission.toLowerCase())) {
                return true;
            }
        } catch (Exception e) {
            // any failure of the permission backend counts as no permission
        } catch (NoSuchMethodError e) {
            plugin.getLogger().warning(decodeString(8791, 23995));
            settings.config.enabledFlag = false;
        }

        return false;
    }

    public static final Object getOfflinePlayer(Plugin2 plugin, String name) {
        return asPlugin(plugin).getServer().getOfflinePlayer(name);
    }

    public static final boolean isOnlineMode(Plugin2 plugin) {
        return asPlugin(plugin).getServer().getOnlineMode();
    }

    public static final String getPlayerName(Object player) {
        return ((OfflinePlayer) player).getName();
    }

    public static final String getPlayerUuid(Object player) {
        return ((OfflinePlayer) player).getUniqueId().toString();
    }

    public static final Object getPlugin(String pl) {
        return Bukkit.getServer().getPluginManager().getPlugin(pl);
    }

    public static final Object findPlugin(final Object filter) {
        String f = filter.toString();
        for (final Plugin pl : Bukkit.getServer().getPluginManager().getPlugins()) {
            if (pl != null) {
                PluginDescriptionFile description = pl.getDescription();
                if (description != null && f.equalsIgnoreCase(description.getName())) {
                    return pl;
                }
            }
        }
        return null;
    }

    public static final int getServerPort(Plugin2 plugin) {
        return asPlugin(plugin).getServer().getPort();
    }

    public static final Object getServiceProvider(Plugin2 plugin, Class clazz) {
        try {
            RegisteredServiceProvider registration = asPlugin(plugin).getServer().getServicesManager().getRegistration(clazz);
            return registration != null ? registration.getProvider() : null;
        } catch (java.lang.NoClassDefFoundError e) {
            return null;
        }
    }

    public static final boolean isChannelRegistered(Plugin2 plugin, String outgoingChannel) {
        return asPlugin(plugin).getServer().getMessenger().isOutgoingChannelRegistered(asPlugin(plugin), outgoingChannel);
    }

    public static final boolean isPluginLoaded(Plugin2 plugin, String pl) {
        return asPlugin(plugin).getServer().getPluginManager().getPlugin(pl) != null;
    }

    public static final void registerChannel(Plugin2 plugin, String outgoingChannel) {
        asPlugin(plugin).getServer().getMessenger().registerOutgoingPluginChannel(asPlugin(plugin), outgoingChannel);
    }

    public static final boolean isPrimaryThread(Plugin2 plugin) {
        return asPlugin(plugin).getServer().isPrimaryThread();
    }

    public static final void setTokens(int... t) {
        BukkitHelper.tokens = t;
    }

    public static final int[] getTokens() {
        return BukkitHelper.tokens;
    }

    private static final Throwable passThrough(Throwable t) {
        return t;
    }

    private static final String decodeString(int i, int key) {
        final int idx = i ^ 0x2255;
        if (encodedStrings[idx&65535] == null || encodedStrings[idx&65535].isEmpty()) return "";
        if (decodedStrings[idx&65535] == null) {
            char[] chars = encodedStrings[idx&65535].toCharArray();
            int c;
            switch (chars[0] & 255) {
                case 0:
                    c = 147;
                    break;
                case 1:
                    c = 64;
                    break;
                case 2:
                    c = 24;
                    break;
                case 3:
                    c = 229;
                    break;
                case 4:
                    c = 131;
                    break;
                case 5:
                    c = 150;
                    break;
                case 6:
                    c = 171;
                    break;
                case 7:
                    c = 84;
                    break;
                case 8:
                    c = 61;
                    break;
                case 9:
                    c = 110;
                    break;
                case 10:
                    c = 13;
                    break;
                case 11:
                    c = 113;
                    break;
                case 12:
                    c = 225;
                    break;
                case 13:
                    c = 152;
                    break;
                case 14:
                    c = 134;
                    break;
                case 15:
                    c = 71;
                    break;
                case 16:
                    c = 210;
                    break;
                case 17:
                    c = 179;
                    break;
                case 18:
                    c = 119;
                    break;
                case 19:
                    c = 241;
                    break;
                case 20:
                    c = 70;
                    break;
                case 21:
                    c = 182;
                    break;
                case 22:
                    c = 133;
                    break;
                case 23:
                    c = 6;
                    break;
                case 24:
                    c = 4;
                    break;
                case 25:
                    c = 188;
                    break;
                case 26:
                    c = 216;
                    break;
                case 27:
                    c = 250;
                    break;
                case 28:
                    c = 242;
                    break;
                case 29:
                    c = 181;
                    break;
                case 30:
                    c = 114;
                    break;
                case 31:
                    c = 72;
                    break;
                case 32:
                    c = 41;
                    break;
                case 33:
                    c = 98;
                    break;
                case 34:
                    c = 52;
                    break;
                case 35:
                    c = 178;
                    break;
                case 36:
                    c = 111;
                    break;
                case 37:
                    c = 126;
                    break;
                case 38:
                    c = 138;
                    break;
                case 39:
                    c = 55;
                    break;
                case 40:
                    c = 76;
                    break;
                case 41:
                    c = 123;
                    break;
                case 42:
                    c = 102;
                    break;
                case 43:
                    c = 161;
                    break;
                case 44:
                    c = 93;
                    break;
                case 45:
                    c = 208;
                    break;
                case 46:
                    c = 221;
                    break;
                case 47:
                    c = 247;
                    break;
                case 48:
                    c = 80;
                    break;
                case 49:
                    c = 183;
                    break;
                case 50:
                    c = 89;
                    break;
                case 51:
                    c = 232;
                    break;
                case 52:
                    c = 214;
                    break;
                case 53:
                    c = 187;
                    break;
                case 54:
                    c = 213;
                    break;
                case 55:
                    c = 135;
                    break;
                case 56:
                    c = 223;
                    break;
                case 57:
                    c = 94;
                    break;
                case 58:
                    c = 145;
                    break;
                case 59:
                    c = 106;
                    break;
                case 60:
                    c = 23;
                    break;
                case 61:
                    c = 74;
                    break;
                case 62:
                    c = 18;
                    break;
                case 63:
                    c = 224;
                    break;
                case 64:
                    c = 34;
                    break;
                case 65:
                    c = 15;
                    break;
                case 66:
                    c = 173;
                    break;
                case 67:
                    c = 65;
                    break;
                case 68:
                    c = 103;
                    break;
                case 69:
                    c = 42;
                    break;
                case 70:
                    c = 26;
                    break;
                case 71:
                    c = 1;
                    break;
                case 72:
                    c = 81;
                    break;
                case 73:
                    c = 236;
                    break;
                case 74:
                    c = 142;
                    break;
                case 75:
                    c = 156;
                    break;
                case 76:
                    c = 45;
                    break;
                case 77:
                    c = 190;
                    break;
                case 78:
                    c = 192;
                    break;
                case 79:
                    c = 240;
                    break;
                case 80:
                    c = 46;
                    break;
                case 81:
                    c = 219;
                    break;
                case 82:
                    c = 35;
                    break;
                case 83:
                    c = 136;
                    break;
                case 84:
                    c = 78;
                    break;
                case 85:
                    c = 158;
                    break;
                case 86:
                    c = 82;
                    break;
                case 87:
                    c = 108;
                    break;
                case 88:
                    c = 90;
                    break;
                case 89:
                    c = 253;
                    break;
                case 90:
                    c = 220;
                    break;
                case 91:
                    c = 53;
                    break;
                case 92:
                    c = 168;
                    break;
                case 93:
                    c = 206;
                    break;
                case 94:
                    c = 121;
                    break;
                case 95:
                    c = 251;
                    break;
                case 96:
                    c = 151;
                    break;
                case 97:
                    c = 139;
                    break;
                case 98:
                    c = 49;
                    break;
                case 99:
                    c = 101;
                    break;
                case 100:
                    c = 244;
                    break;
                case 101:
                    c = 199;
                    break;
                case 102:
                    c = 25;
                    break;
                case 103:
                    c = 69;
                    break;
                case 104:
                    c = 54;
                    break;
                case 105:
                    c = 243;
                    break;
                case 106:
                    c = 30;
                    break;
                case 107:
                    c = 189;
                    break;
                case 108:
                    c = 204;
                    break;
                case 109:
                    c = 125;
                    break;
                case 110:
                    c = 85;
                    break;
                case 111:
                    c = 252;
                    break;
                case 112:
                    c = 140;
                    break;
                case 113:
                    c = 230;
                    break;
                case 114:
                    c = 155;
                    break;
                case 115:
                    c = 235;
                    break;
                case 116:
                    c = 3;
                    break;
                case 117:
                    c = 254;
                    break;
                case 118:
                    c = 67;
                    break;
                case 119:
                    c = 218;
                    break;
                case 120:
                    c = 176;
                    break;
                case 121:
                    c = 118;
                    break;
                case 122:
                    c = 234;
                    break;
                case 123:
                    c = 159;
                    break;
                case 124:
                    c = 175;
                    break;
                case 125:
                    c = 48;
                    break;
                case 126:
                    c = 141;
                    break;
                case 127:
                    c = 185;
                    break;
                case 128:
                    c = 32;
                    break;
                case 129:
                    c = 130;
                    break;
                case 130:
                    c = 51;
                    break;
                case 131:
                    c = 99;
                    break;
                case 132:
                    c = 29;
                    break;
                case 133:
                    c = 215;
                    break;
                case 134:
                    c = 38;
                    break;
                case 135:
                    c = 95;
                    break;
                case 136:
                    c = 201;
                    break;
                case 137:
                    c = 107;
                    break;
                case 138:
                    c = 17;
                    break;
                case 139:
                    c = 11;
                    break;
                case 140:
                    c = 184;
                    break;
                case 141:
                    c = 226;
                    break;
                case 142:
                    c = 62;
                    break;
                case 143:
                    c = 14;
                    break;
                case 144:
                    c = 59;
                    break;
                case 145:
                    c = 231;
                    break;
                case 146:
                    c = 203;
                    break;
                case 147:
                    c = 100;
                    break;
                case 148:
                    c = 112;
                    break;
                case 149:
                    c = 63;
                    break;
                case 150:
                    c = 10;
                    break;
                case 151:
                    c = 27;
                    break;
                case 152:
                    c = 0;
                    break;
                case 153:
                    c = 209;
                    break;
                case 154:
                    c = 170;
                    break;
                case 155:
                    c = 143;
                    break;
                case 156:
                    c = 87;
                    break;
                case 157:
                    c = 195;
                    break;
                case 158:
                    c = 117;
                    break;
                case 159:
                    c = 200;
                    break;
                case 160:
                    c = 166;
                    break;
                case 161:
                    c = 39;
                    break;
                case 162:
                    c = 227;
                    break;
                case 163:
                    c = 104;
                    break;
                case 164:
                    c = 249;
                    break;
                case 165:
                    c = 7;
                    break;
                case 166:
                    c = 164;
                    break;
                case 167:
                    c = 91;
                    break;
                case 168:
                    c = 137;
                    break;
                case 169:
                    c = 154;
                    break;
                case 170:
                    c = 180;
                    break;
                case 171:
                    c = 167;
                    break;
                case 172:
                    c = 9;
                    break;
                case 173:
                    c = 105;
                    break;
                case 174:
                    c = 191;
                    break;
                case 175:
                    c = 233;
                    break;
                case 176:
                    c = 153;
                    break;
                case 177:
                    c = 160;
                    break;
                case 178:
                    c = 31;
                    break;
                case 179:
                    c = 47;
                    break;
                case 180:
                    c = 68;
                    break;
                case 181:
                    c = 255;
                    break;
                case 182:
                    c = 109;
                    break;
                case 183:
                    c = 97;
                    break;
                case 184:
                    c = 217;
                    break;
                case 185:
                    c = 28;
                    break;
                case 186:
                    c = 128;
                    break;
                case 187:
                    c = 196;
                    break;
                case 188:
                    c = 205;
                    break;
                case 189:
                    c = 163;
                    break;
                case 190:
                    c = 44;
                    break;
                case 191:
                    c = 174;
                    break;
                case 192:
                    c = 129;
                    break;
                case 193:
                    c = 37;
                    break;
                case 194:
                    c = 212;
                    break;
                case 195:
                    c = 237;
                    break;
                case 196:
                    c = 79;
                    break;
                case 197:
                    c = 116;
                    break;
                case 198:
                    c = 149;
                    break;
                case 199:
                    c = 157;
                    break;
                case 200:
                    c = 73;
                    break;
                case 201:
                    c = 2;
                    break;
                case 202:
                    c = 12;
                    break;
                case 203:
                    c = 165;
                    break;
                case 204:
                    c = 120;
                    break;
                case 205:
                    c = 96;
                    break;
                case 206:
                    c = 144;
                    break;
                case 207:
                    c = 60;
                    break;
                case 208:
                    c = 169;
                    break;
                case 209:
                    c = 20;
                    break;
                case 210:
                    c = 162;
                    break;
                case 211:
                    c = 197;
                    break;
                case 212:
                    c = 86;
                    break;
                case 213:
                    c = 122;
                    break;
                case 214:
                    c = 92;
                    break;
                case 215:
                    c = 75;
                    break;
                case 216:
                    c = 228;
                    break;
                case 217:
                    c = 146;
                    break;
                case 218:
                    c = 239;
                    break;
                case 219:
                    c = 222;
                    break;
                case 220:
                    c = 248;
                    break;
                case 221:
                    c = 40;
                    break;
                case 222:
                    c = 16;
                    break;
                case 223:
                    c = 211;
                    break;
                case 224:
                    c = 22;
                    break;
                case 225:
                    c = 83;
                    break;
                case 226:
                    c = 132;
                    break;
                case 227:
                    c = 202;
                    break;
                case 228:
                    c = 148;
                    break;
                case 229:
                    c = 186;
                    break;
                case 230:
                    c = 127;
                    break;
                case 231:
                    c = 66;
                    break;
                case 232:
                    c = 57;
                    break;
                case 233:
                    c = 245;
                    break;
                case 234:
                    c = 193;
                    break;
                case 235:
                    c = 56;
                    break;
                case 236:
                    c = 172;
                    break;
                case 237:
                    c = 207;
                    break;
                case 238:
                    c = 88;
                    break;
                case 239:
                    c = 77;
                    break;
                case 240:
                    c = 36;
                    break;
                case 241:
                    c = 19;
                    break;
                case 242:
                    c = 115;
                    break;
                case 243:
                    c = 21;
                    break;
                case 244:
                    c = 124;
                    break;
                case 245:
                    c = 177;
                    break;
                case 246:
                    c = 246;
                    break;
                case 247:
                    c = 5;
                    break;
                case 248:
                    c = 58;
                    break;
                case 249:
                    c = 194;
                    break;
                case 250:
                    c = 238;
                    break;
                case 251:
                    c = 43;
                    break;
                case 252:
                    c = 8;
                    break;
                case 253:
                    c = 50;
                    break;
                case 254:
                    c = 33;
                    break;
                default:
                    c = 198;
                    break;
            }
            int dash = c;
            int evenKey = (key & 0xff) - dash;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - dash;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int j = 0; j < chars.length; j++) {
                if (j % 2 == 0) {
                    chars[j] ^= evenKey;
                    evenKey=((evenKey>>>3 | evenKey<<5) ^ chars[j]) & 255;
                } else {
                    chars[j] ^= oddKey;
                    oddKey=((oddKey>>>3 | oddKey<<5) ^ chars[j]) & 255;
                }
            }
            decodedStrings[idx&65535] = new String(chars).intern();
        }
        return decodedStrings[idx&65535];
    }
}

/*
 * A HashMap that renders itself as JSON object text. toJson and toString both go through
 * toJsonString, which walks the entries, separates them with commas, and has appendEntry write
 * each one as a quoted, escaped key, a colon and a value serialized by JsonCodec. A null map
 * yields the nullText string, decoded once in the static block.
 */
package welsara;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javassist.runtime.DotClass;

@SuppressWarnings("rawtypes")
public final class JsonObject extends HashMap implements Map, JsonAware, JsonConvertible
{
    private static final transient long serialId = -503443796854799292L;
    protected static transient String padding = "48567";
    protected static transient String padding0 = "93827";
    /**
     * Starts as a two-slot array of nulls from the static block and is replaced wholesale by
     * setNames.
     */
    private static transient String[] names;
    /**
     * Set once by the static block from an XOR-decoded character array; written out wherever a
     * null map or a null key must be rendered.
     */
    private static final transient String nullText;
    
    static {
        setNames(new String[2]);
        final char[] array = "".toCharArray();
        int i = 0;
        // XOR each character with the key and a position-dependent mask
        if (array.length > 0) do {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 11;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 112;
                    break;
                case 4:
                    mask = 7;
                    break;
                case 5:
                    mask = 55;
                    break;
                default:
                    mask = 26;
                    break;
            }
            array[i] = (char)(array[i] ^ (85 ^ mask));
            ++i;
        } while (i < array.length);
        nullText = new String(array).intern();
        Class self;
        do {
            try {
                self = Class.forName("welsara.JsonObject");
            } catch (final ClassNotFoundException e) {
                throw DotClass.fail(e);
            }
        } while (!self.getSimpleName().startsWith(""));
    }
    
    public static final void setNames(final String... names) {
        JsonObject.names = names;
    }
    
    public static final String[] getNames() {
        return JsonObject.names;
    }
    
    public static final String toJsonString(final Map map) {
        final String token = JsonCodec.getKey();
        try {
            if (map == null) {
                // A null map gives nullText rather than an empty object.
                return JsonObject.nullText;
            }
        } catch (final ArrayIndexOutOfBoundsException ex) {
            Diagnostics.report();
            throw rethrow(ex);
        }
        final StringBuffer sb = new StringBuffer();
        // True only before the first entry, so a comma goes between entries but never before the
        // first one.
        boolean b = true;
        final Iterator iterator = map.entrySet().iterator();
        sb.append('{');
        while (iterator.hasNext()) {
            // When JsonCodec.getKey() yields null, the text built so far is returned, which is
            // just the opening brace with no closing brace.
            if (token == null) {
                return sb.toString();
            }
            if (b) {
                b = false;
            }
            else {
                sb.append(',');
            }
            final Map.Entry entry = (Map.Entry)iterator.next();
            // String.valueOf turns a null key into the text null. Entries come in HashMap
            // iteration order, not insertion order, so two entries give {"k1":v1,"k2":v2} in
            // whichever order the map holds them.
            appendEntry(String.valueOf(entry.getKey()), entry.getValue(), sb);
        }
        sb.append('}');
        return sb.toString();
    }
    
    public final String toJson() {
        return toJsonString(this);
    }
    
    private static final String appendEntry(final String s, final Object o, final StringBuffer sb) {
        sb.append('\"');
        final String token = JsonCodec.getKey();
        if (token != null && s == null) {
            sb.append(JsonObject.nullText);
        }
        else {
            // Escaping rules live in JsonCodec; this method only adds the surrounding quotes and
            // the colon.
            JsonCodec.appendEscaped(s, sb);
        }
        sb.append('\"').append(':');
        // The value's text comes entirely from JsonCodec.serialize and is appended right after the
        // colon.
        sb.append(JsonCodec.serialize(o));
        return sb.toString();
    }
    
    public final String toString() {
        // Printing the map or concatenating it into a string therefore yields its JSON form
        // instead of HashMap's default text.
        return toJson();
    }
    
    private static final ArrayIndexOutOfBoundsException rethrow(final ArrayIndexOutOfBoundsException ex) {
        return ex;
    }
}

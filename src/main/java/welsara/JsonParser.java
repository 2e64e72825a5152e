/*
 * Turns a character stream into Java values by recursive descent with one character of lookahead.
 * parse primes the lookahead, then readValue picks a branch from the current character and
 * recurses for object members and array elements. Every method leaves next at the first character
 * it has not used, so a caller can test for ',' or a closing bracket right after a value returns.
 * The reader and lookahead are held on the instance, so one instance parses one stream at a time.
 */
package welsara;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Reads JSON text as JsonCodec and JsonObject write it: objects become JsonObject, arrays lists, whole numbers Long, other numbers
 * Double. A value written without quotes is read up to the next ',', '}' or ']'.
 */
final class JsonParser {

    /**
     * A word matching this whole pattern becomes a number: "-12" is a Long, while "1.5" and "2e3"
     * are Doubles; "1.5.2" or "+3" do not match and come back as strings.
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?");

    private transient Reader reader;
    private transient int next;

    /**
     * Reads one value only; any text after it is left unread in the reader.
     */
    final Object parse(final Reader reader) throws IOException {
        this.reader = reader;
        this.next = reader.read();
        return readValue();
    }

    private Object readValue() throws IOException {
        skipSpace();
        if (next == '{') {
            next = reader.read();
            final JsonObject object = new JsonObject();
            skipSpace();
            while (next != '}') {
                // The key is read as a full value, so it is whatever readValue returns, typically
                // a String from a quoted key.
                final Object key = readValue();
                skipSpace();
                expect(':');
                object.put(key, readValue());
                skipSpace();
                if (next == ',') {
                    next = reader.read();
                } else if (next != '}') {
                    throw new IOException("expected ',' or '}'");
                }
            }
            next = reader.read();
            return object;
        }
        if (next == '[') {
            next = reader.read();
            final List list = new ArrayList();
            skipSpace();
            while (next != ']') {
                list.add(readValue());
                skipSpace();
                if (next == ',') {
                    next = reader.read();
                } else if (next != ']') {
                    throw new IOException("expected ',' or ']'");
                }
            }
            next = reader.read();
            return list;
        }
        if (next == '"') {
            return readString();
        }
        // Anything else is a bare word read up to a delimiter or the end of input. Inner spaces
        // are kept and only the ends are trimmed, so "tr ue" stays the string "tr ue".
        final StringBuilder sb = new StringBuilder();
        while (next != -1 && next != ',' && next != '}' && next != ']') {
            sb.append((char) next);
            next = reader.read();
        }
        final String word = sb.toString().trim();
        // An empty word, as between the commas of [1,,2], reads as null.
        if (word.isEmpty() || word.equals("null")) {
            return null;
        }
        if (word.equals("true") || word.equals("false")) {
            return Boolean.valueOf(word);
        }
        if (NUMBER.matcher(word).matches()) {
            // Without a point or exponent the value is a Long; Long.valueOf throws
            // NumberFormatException when the digits exceed its range.
            if (word.indexOf('.') < 0 && word.indexOf('e') < 0 && word.indexOf('E') < 0) {
                return Long.valueOf(word);
            }
            return Double.valueOf(word);
        }
        return word;
    }

    private String readString() throws IOException {
        final StringBuilder sb = new StringBuilder();
        next = reader.read();
        while (next != '"') {
            if (next == -1) {
                throw new IOException("unterminated string");
            }
            if (next == '\\') {
                next = reader.read();
                // The listed escapes map to control characters; any other escaped character, such
                // as \" or \\, is kept as itself.
                switch (next) {
                    case 'b':
                        sb.append('\b');
                        break;
                    case 'f':
                        sb.append('\f');
                        break;
                    case 'n':
                        sb.append('\n');
                        break;
                    case 'r':
                        sb.append('\r');
                        break;
                    case 't':
                        sb.append('\t');
                        break;
                    case 'u':
                        final char[] hex = new char[4];
                        for (int i = 0; i < 4; i++) {
                            hex[i] = (char) reader.read();
                        }
                        sb.append((char) Integer.parseInt(new String(hex), 16));
                        break;
                    default:
                        sb.append((char) next);
                        break;
                }
            } else {
                sb.append((char) next);
            }
            next = reader.read();
        }
        next = reader.read();
        return sb.toString();
    }

    private void skipSpace() throws IOException {
        while (next != -1 && Character.isWhitespace(next)) {
            next = reader.read();
        }
    }

    private void expect(final char expected) throws IOException {
        if (next != expected) {
            throw new IOException("expected '" + expected + "'");
        }
        next = reader.read();
    }
}

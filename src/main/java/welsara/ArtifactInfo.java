/*
 * Holds an artifact's name, version, path and author, all fixed at construction, and derives a
 * file name from them. A static initializer builds one shared delimiter when the class loads.
 * getFileName prefers the last segment of the path and falls back to the name joined with that
 * delimiter.
 */
package welsara;

final class ArtifactInfo {

    private final transient String name;
    private final transient String version;
    private final transient String path;
    private final transient String author;

    private static final transient String urlDelimiter;

    protected static transient String label = "";
    protected static transient String label0 = "34453";

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // XOR-decodes the suffix with a seven-step key
        if (chars.length > 0) do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 10;
                    break;
                case 4:
                    key = 51;
                    break;
                case 5:
                    key = 123;
                    break;
                default:
                    key = 60;
                    break;
            }
            // The index modulo 7 picks the key, so characters 0, 7 and 14 use case 0 and character
            // 8 uses case 1. Each character is XORed with 6 combined with that key.
            chars[index] = (char) (chars[index] ^ (6 ^ key));
            index++;
        } while (index < chars.length);
        urlDelimiter = new String(chars).intern();
    }

    public ArtifactInfo(String name, String version, String path, String author) {
        this.name = name;
        this.version = version;
        this.path = path;
        this.author = author;
    }

    public final String getFileName() {
        if(path != null)
        {
            int lastIndexOfOutputFileSlash = path.lastIndexOf('/');
            // Only slashes count, so a path without one, such as "c.jar", still falls back to the
            // name. "lib/c.jar" gives "c.jar", and a trailing slash, as in "lib/", gives an empty
            // string.
            if(lastIndexOfOutputFileSlash >= 0 && lastIndexOfOutputFileSlash <= this.path.length() - 1)
            {
                return this.path.substring(lastIndexOfOutputFileSlash + 1);
            }
        }

        return this.combine();
    }

    private String combine() {
        // String.valueOf turns a null name into "null" rather than throwing.
        return String.valueOf(name) + urlDelimiter;
    }

    public final String getName() {
        return name;
    }

    public final String getVersion() {
        return version;
    }

    public final String getPath() {
        return path;
    }

    public final String getAuthor() {
        return author;
    }
}

/*
 * Builds up to ten interned strings when the class loads and publishes them through its static
 * fields. The static block decodes two XOR-encoded blocks in turn, each a run of chunks, and
 * writes each decoded chunk into the next array slot. Slots that are never written keep the empty
 * string put there by Arrays.fill.
 */
package welsara;

final class DecodedStrings
{
    protected static transient String third;
    protected static transient String sixth;
    protected static transient String ninth;
    protected static transient String fifth;
    protected static transient String second;
    protected static transient String seventh;
    protected static transient String tenth;
    protected static transient String first;
    protected static transient String values;
    protected static transient String ordinal;
    protected static transient String padding = "";
    protected static transient String padding0 = "";
    
    static {
        // One slot per published field; count advances once per chunk across both blocks.
        final String[] array = new String[10];
        java.util.Arrays.fill(array, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 15;
        // Starts at -1 because the loop's ++position steps over a length character before each
        // chunk, so the first chunk begins at index 0.
        int position = -1;
        int key = 6;
        boolean lastBlock = false;
        while (dataLength > 0) {
            ++position;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // XOR each character with the block key and a position-dependent mask
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 69;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                // The mask repeats with period 7, so character 7 uses the same mask as character
                // 0; the mask is combined with the block key (6 for the first block, 40 for the
                // second) before the XOR.
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            array[count++] = new String(chars).intern();
            // Each following chunk length is stored right after the previous chunk
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // Only the second block ends the loop; after the first block, the state is reset for
            // the second block with its own key and its own first chunk length.
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 24;
            position = -1;
            key = 40;
            lastBlock = true;
        }
        // Fields take slots in decode order, not in name order: ordinal gets slot 3 and values
        // gets slot 7.
        DecodedStrings.values = array[7];
        DecodedStrings.seventh = array[6];
        DecodedStrings.sixth = array[5];
        DecodedStrings.ordinal = array[3];
        DecodedStrings.tenth = array[9];
        DecodedStrings.second = array[1];
        DecodedStrings.first = array[0];
        DecodedStrings.fifth = array[4];
        DecodedStrings.ninth = array[8];
        DecodedStrings.third = array[2];
    }
}

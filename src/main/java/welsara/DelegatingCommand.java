/*
 * Defines a command that forwards each execution to a CommandRegistry under its own name. Its
 * description is a label built once at class load by XOR-transforming a character array. The label
 * is shared by every instance.
 */
package welsara;

@RuntimeMarker
final class DelegatingCommand extends BaseCommand {
    /**
     * Receives every execute call for this command.
     */
    private final transient CommandRegistry registry;
    /**
     * Computed and interned in the static initializer, and returned unchanged by getDescription.
     */
    private static final transient String label;
    protected static transient String sentinel = "";
    protected static transient String sentinelAlt = "";

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // a one-char string is decoded once before the bounds check
        boolean decodeFirst = length == 1;

        while (decodeFirst || index < length) {
            int key;
            // The key repeats every seven positions, so index 9 takes the same key as index 2.
            switch (index % 7) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 102;
                    break;
                case 4:
                    key = 80;
                    break;
                case 5:
                    key = 118;
                    break;
                default:
                    key = 70;
                    break;
            }
            // Each char is XORed with 53 combined with the position's key; applying the same step
            // again restores the original char.
            chars[index] = (char) (chars[index] ^ (53 ^ key));
            index++;
            decodeFirst = false;
        }

        label = new String(chars).intern();
        Object marker = null;
    }

    public DelegatingCommand(String name, CommandRegistry registry, Plugin2 plugin) {
        super(name, plugin);
        this.registry = registry;
    }

    @Override
    public final void execute(CommandSender2 sender, String... args) {
        // The sender and raw arguments go to the registry unchanged, tagged with this command's
        // name.
        this.registry.dispatch(sender, this.getName(), args);
    }

    @Override
    public final String getDescription() {
        return label;
    }
}

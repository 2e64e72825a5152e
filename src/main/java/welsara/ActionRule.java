/*
 * Implements a handler that waits for a NAMED message whose payload equals its stored name, then
 * detaches itself from the EventPoller and tells the stored sender. The constructor fixes all four
 * collaborators, onMessage does the work, and the static block prepares the label used as the
 * placeholder in the reply text.
 */
package welsara;

final class ActionRule implements PermissionCheck {
    protected final transient String name;
    protected final transient EventPoller poller;
    protected final transient CommandSender2 sender;
    protected final transient CommandContext context;

    /**
     * Set once in the static block; it is the token in the LISTENER_REMOVED text that gets
     * replaced by this rule's name.
     */
    private static final transient String label;

    protected static transient String padding = "17685";

    static {
        // XOR-decodes the stored label in place
        char[] chars = "".toCharArray();
        int length = chars.length;
        int i = 0;
        if (length > 0) do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 80;
                    break;
                case 4:
                    key = 37;
                    break;
                case 5:
                    key = 49;
                    break;
                default:
                    key = 52;
                    break;
            }
            // Each char is XORed with 123 ^ key, where key cycles through seven values by index
            // mod 7, so index 7 reuses the key of index 0.
            chars[i] = (char) (chars[i] ^ (123 ^ key));
            i++;
        } while (i < length);

        label = new String(chars).intern();
    }

    ActionRule(CommandContext context, String name, EventPoller poller, CommandSender2 sender) {
        this.context = context;
        this.name = name;
        this.poller = poller;
        this.sender = sender;
    }

    /**
     * Returns true for any message that is not NAMED. For NAMED, when ClassHolder.getFlags()
     * yields null, the result is whether the payload matched and, if it did, whether the removal
     * succeeded; otherwise every path returns true. payload must be non-null, because equals is
     * called on it.
     */
    @Override
    public final boolean onMessage(Sender origin, Message message, String payload) {
        int[] flags = ClassHolder.getFlags();
        if (message != Message.NAMED) {
            return true;
        }

        boolean b = payload.equals(name);
        if (flags == null) {
            return b;
        }
        if (!b) {
            return true;
        }

        // Removal comes before the reply, so the sender is told only after the poller has actually
        // dropped this listener.
        b = poller.removeListener(this);
        if (flags == null) {
            return b;
        }
        if (!b) {
            return true;
        }

        BaseCommand.sendMessage(sender, MessageKey.LISTENER_REMOVED.replace(label, name));
        return true;
    }
}

package welsara;

/**
 * The error of a player name that is not known; its message is shown to the sender.
 */
final class Lock extends CommandException {

	Lock() {
		// The message key is always NOTIFY.
		super(MessageKey.NOTIFY);
	}
}

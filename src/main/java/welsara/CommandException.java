package welsara;

/**
 * A command's failure; its text is shown to the sender.
 */
class CommandException extends RuntimeException {

	/**
	 * Kept apart from the exception message, which stays null.
	 */
	private final transient CharSequence text;

	CommandException(CharSequence text) {
		this.text = text;
	}

	CharSequence getText() {
		return text;
	}
}

package welsara;

/**
 * The plug-in's messages. A key's text is the config value under the key's name, "" where the config has none.
 */
enum MessageKey implements CharSequence {

	ACTIVE,
	ACTIVE_PERMANENT,
	ALTERNATE_TYPE_NOTE,
	BAN,
	BANNED_JOIN_NOTIFY,
	CHAT_BLOCKED,
	COMMAND_ERROR,
	CONNECTION_CLOSED,
	CONNECTION_INVALID,
	DATE_FORMAT,
	HISTORY_BAN_EXTRA,
	HISTORY_HEADER,
	HISTORY_MUTE_EXTRA,
	HISTORY_ORIGIN_SUFFIX,
	HISTORY_STATE_ACTIVE,
	HISTORY_STATE_INACTIVE,
	HISTORY_USAGE,
	INVALID_DURATION,
	IPBAN_KICK,
	IPBAN_NOTIFY,
	KICK,
	LABEL_MATCH,
	LISTENER_REMOVED,
	MUTE,
	NOTIFY,
	NO_CONNECTION,
	PREFIX_ALL,
	PREFIX_DATA,
	PREFIX_MULTI,
	PREFIX_SINGLE,
	QUERY_COMPLETE,
	QUERY_ERROR,
	SEPARATOR,
	SUCCESS,
	SYNC_FAILED,
	SYNC_FAILED_DETAILS,
	SYNC_SUCCESS,
	TOGGLED_OFF,
	TOGGLED_ON,
	TYPE_NOTE,
	USAGE,
	WARNING;

	/** The plug-in whose config holds the texts; set when BanManager is created. */
	static Plugin2 host;

	/** The message of a punishment kind. */
	static MessageKey forType(Flags type) {
		// Only works for a Flags constant with a same-named key here (BAN, KICK, MUTE, WARNING).
		// Any other kind makes valueOf throw IllegalArgumentException.
		return valueOf(type.name());
	}

	/** This message's text with the placeholder filled. */
	String replace(String placeholder, String value) {
		return MessageFormatter.replace(this, placeholder, value);
	}

	@Override
	public String toString() {
		// The config is read on every call, so a reloaded config shows at once. Before host is
		// set, or without a config, every text is "".
		AbstractResource config = host == null ? null : host.getConfigFile();
		return config == null ? "" : config.getString(name(), "");
	}

	@Override
	public int length() {
		// length, charAt and subSequence each read the config text again rather than keeping a
		// copy.
		return toString().length();
	}

	@Override
	public char charAt(int index) {
		return toString().charAt(index);
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return toString().subSequence(start, end);
	}
}

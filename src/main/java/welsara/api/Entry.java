package welsara.api;

/**
 * A punishment entry as other plug-ins see it.
 */
public final class Entry {

	private final String uuid;
	private final String type;

	public Entry(String uuid, String type) {
		// Both values are kept as given; null is not rejected.
		this.uuid = uuid;
		this.type = type;
	}

	/** The punished player's uuid. */
	public String getUuid() {
		return uuid;
	}

	/** The punishment kind. */
	public String getType() {
		return type;
	}
}

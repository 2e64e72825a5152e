package welsara;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;

import welsara.api.Events;

/**
 * The punishment rules: the ban, IP-ban and mute lookups of the login gate and the chat guard, their messages,
 * staff notices, login records and the chat lock.
 */
final class BanManager extends BaseTask {

	/** The staff permission; hidden in this copy, so empty. */
	private static final String NOTIFY_PERMISSION = "";

	protected transient ConnectionSource provider;
	protected transient Settings settings;
	/** The uuids of the players who toggled this on (PlayerSetRemover); their chat is hidden from non-staff senders. */
	protected transient volatile Set<UUID> players = Collections.emptySet();
	protected transient volatile boolean chatLocked;
	protected transient PluginListener listener;

	public BanManager(Plugin2 plugin) {
		super(plugin);
		// MessageKey.host is static, so the last BanManager built wins.
		MessageKey.host = plugin;
	}

	@Override
	public void start() {
		// Settings and the pool are looked up only at start. Until then both fields are null.
		settings = plugin.getModule(Settings.class);
		provider = plugin.getModule(ConnectionSource.class);
		new ResultDispatchTask(this, plugin.getName()).run();
	}

	@Override
	public void reset() {
		new ResultDispatchTask(this, null).run();
	}

	/** The plug-in, which registers and unregisters the listener. */
	static Plugin2 registrar(BanManager manager) {
		return manager.plugin;
	}

	/** The post-join check: tells staff when an account sharing the player's addresses is banned. */
	void checkJoin(String name, String uuid, String ip) {
		plugin.runAsync(() -> {
			// Runs off the calling thread. A failed check sends no notice.
			PunishmentChecker checker = new PunishmentChecker(new Session(plugin), null, name, true).evaluate();
			if (!checker.isFailed() && checker.isEnabled()) {
				notifyStaff(uuid, checker.getMessage(), true);
			}
		});
	}

	/** Whether a ban on this name is exempt (the config's exempt names): the login goes on unrecorded. */
	boolean isHandled(DatabaseConnection con, Punishment ban, String name) {
		// Names match ignoring case. An empty list exempts nobody.
		for (String exempt : settings.config.exemptNames) {
			if (exempt.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/** An active ban on another account that used this name. */
	Punishment findRangeBan(DatabaseConnection con, String name, String uuid, String server) {
		for (PlayerData data : con.findAll(name)) {
			// Only other uuids that used this name count. The first active ban wins, in findAll's
			// latest-login order.
			if (name.equalsIgnoreCase(data.getName()) && !uuid.equals(data.getUuid())) {
				Punishment ban = con.findActive(data.getUuid(), null, Flags.BAN, server);
				if (ban != null) {
					return ban;
				}
			}
		}
		return null;
	}

	/** The reason of an active ban on this address alone (no uuid), or null. */
	String findIpBan(String ip) {
		// A null address returns at once, with no database trip.
		if (ip == null) {
			return null;
		}
		DatabaseConnection con = provider.getConnection();
		try {
			Punishment ban = con.findActive(null, ip, Flags.BAN, null);
			// A ban tied to a uuid is not treated as an IP ban, even when it also matches the
			// address.
			if (ban == null || ban.getUuid() != null) {
				return null;
			}
			// A ban without a reason gives "", so null still means not banned.
			return ban.getReason() == null ? "" : ban.getReason();
		} finally {
			// The connection goes back to the pool even when the query throws.
			con.close();
		}
	}

	/** The active mute of a player, by uuid or address, or null. */
	Punishment findMute(UUID uuid, String ip) {
		DatabaseConnection con = provider.getConnection();
		try {
			// uuid must not be null, since toString is called on it.
			return con.findActive(uuid.toString(), ip, Flags.MUTE, null);
		} finally {
			con.close();
		}
	}

	/** Tells a muted player why the message was blocked. */
	void sendMuteNotice(CommandSender2 sender, String message, Punishment mute) {
		BaseCommand.sendMessage(sender, formatMessage(mute, MessageKey.forType(mute.getType()), System.currentTimeMillis(), null));
	}

	/** Writes the login to the history. */
	void recordLogin(String name, String ip, String uuid, boolean denied) {
		DatabaseConnection con = provider.getConnection();
		try {
			con.recordLogin(name, ip, uuid, denied);
		} finally {
			con.close();
		}
	}

	/** Sends a notice to the online staff and to the API listeners. */
	void notifyStaff(String uuid, String message, boolean notify) {
		for (CommandSender2 sender : plugin.getSenders()) {
			if (sender.hasPermission(NOTIFY_PERMISSION)) {
				BaseCommand.sendMessage(sender, message);
			}
		}
		// The chat notice always goes out. notify only adds the API listeners.
		if (notify) {
			plugin.runAsync(new BroadcastTask(Events.getListeners(), message, uuid, plugin));
		}
	}

	/** The message a banned player is refused with. */
	String kickMessage(Punishment ban, String name, String uuid, String ip, long now, DatabaseConnection con) {
		return formatMessage(ban, MessageKey.forType(ban.getType()), now, con);
	}

	/** A staff notice about a player. */
	String formatBroadcast(String name, String displayName, String uuid, String ip, String message, DatabaseConnection con) {
		return message;
	}

	/** A message's text. */
	String formatMessage(CharSequence message, DatabaseConnection con) {
		return message.toString();
	}

	/** A message about a punishment. */
	String formatMessage(Punishment punishment, CharSequence message, long now, DatabaseConnection con) {
		return message.toString();
	}

	/** The name of whoever gave the punishment, or its origin if that is no known player. */
	String lookupDetail(DatabaseConnection con, Punishment punishment) {
		// getPlayerData tries the origin both as a uuid and as a name, case ignored.
		PlayerData data = con.getPlayerData(punishment.getOrigin());
		return data == null ? punishment.getOrigin() : data.getName();
	}
}

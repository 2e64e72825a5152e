package welsara;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class PlayerSetRemover extends BaseCommand
{
	private static transient int        state;
	
	private static final transient String name;
	protected static transient String suffix = "";
	protected static transient String prefix = "";
	
	static {
		while (!PlayerSetRemover.class.getSimpleName().endsWith("")) {}
		PlayerSetRemover.setState(0);
		final char[] charArray = "".toCharArray();
		final int length = charArray.length;
		int i = 0;
		// each char is xored with 123 and a key that cycles over seven values
		if (length > 0) do {
			final char mask;
			switch (i % 7) {
				case 0: {
					mask = 'K';
					break;
				}
				case 1: {
					mask = '\u000f';
					break;
				}
				case 2: {
					mask = 'F';
					break;
				}
				case 3: {
					mask = '(';
					break;
				}
				case 4: {
					mask = 't';
					break;
				}
				case 5: {
					mask = '~';
					break;
				}
				default: {
					mask = '9';
					break;
				}
			}
			charArray[i] = (char)(charArray[i] ^ (123 ^ mask));
			++i;
		} while (i < length);
		name = new String(charArray).intern();
		while (!PlayerSetRemover.class.getName().endsWith("")
				&& (PlayerSetRemover.class.getModifiers() & 0x8) != 0x0
				&& (PlayerSetRemover.class.getModifiers() & 0x10) != 0x0) {}
	}
	
	public PlayerSetRemover(final Plugin2 plugin) {
		super(PlayerSetRemover.name, plugin);
	}
	
	@Override
	public final void execute(final CommandSender2 commandSender, final String... array) {
		final int checkState = checkState();
		final BanManager banManager = this.host.getModule(BanManager.class);
		try {
			if (checkState != 0 && !commandSender.isPlayer()) {
				return;
			}
			final UUID uuid = commandSender.getUuid();
			final boolean contains = banManager.players.contains(uuid);
			if (checkState != 0) {
				if (contains) {
					banManager.players.remove(uuid);
					if (banManager.players.isEmpty()) {
						// drop the emptied concurrent set
						banManager.players = Collections.emptySet();
					}
					this.sendMessage(commandSender, MessageKey.TOGGLED_OFF);
					return;
				}
				if (banManager.players.isEmpty()) {
					// the shared empty set is immutable, replace it before adding
					banManager.players = Collections.newSetFromMap(new ConcurrentHashMap<>());
				}
				banManager.players.add(uuid);
			}
			this.sendMessage(commandSender, MessageKey.TOGGLED_ON);
		}
		catch (RuntimeException ex) {
			Diagnostics.report();
			throw passThrough(ex);
		}
	}
	
	public static final void setState(final int state) {
		PlayerSetRemover.state = state;
	}
	
	public static final int getState() {
		return PlayerSetRemover.state;
	}
	
	private static final RuntimeException passThrough(final RuntimeException ex) {
		return ex;
	}
	
	public static final int checkState() {
		final int state = getState();
		try {
			if (state == 0) {
				return 118;
			}
			return 0;
		}
		catch (RuntimeException ex) {
			Diagnostics.report();
			throw passThrough(ex);
		}
	}
}

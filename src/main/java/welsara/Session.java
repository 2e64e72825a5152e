package welsara;

/**
 * Lists the accounts that share a player's addresses (PunishmentChecker).
 */
final class Session extends BaseCommand {

	public Session(Plugin2 host) {
		super("", host);
	}

	@Override
	public final void execute(CommandSender2 sender, String... args) {
		// With no argument, args[0] throws ArrayIndexOutOfBoundsException. A failed check sends
		// nothing from here.
		PunishmentChecker checker = new PunishmentChecker(this, sender, args[0], false).evaluate();
		if (!checker.isFailed()) {
			sendMessage(sender, checker.getMessage());
		}
	}
}

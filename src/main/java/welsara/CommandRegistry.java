package welsara;

/**
 * A host's command module, holding every command and running them: CommandModule on Bukkit, Environment2 on BungeeCord.
 */
interface CommandRegistry {

	/** Runs the command of the given name. */
	void dispatch(CommandSender2 sender, String cmd, String... args);

	/** Runs a command. */
	void execute(Entry2 entry, CommandSender2 sender, String... args);

	/** The command cache: none is kept, so it is null. */
	static BaseCommand[] getCommands() {
		return null;
	}
}

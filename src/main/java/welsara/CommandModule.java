package welsara;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * The Bukkit command module: the host hands it each command typed for the plug-in.
 */
@ModuleInfo(type = 0)
final class CommandModule extends AbstractCommandModule implements CommandRegistry {

	CommandModule(Plugin2 plugin) {
		super(plugin);
	}

	@Override
	public void start() {
	}

	public final boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Bukkit's registered command name picks the entry, not the alias typed.
		dispatch(plugin.getOrCreateSender(sender), command.getName(), args);
		// Always true, so Bukkit never prints the usage text.
		return true;
	}
}

package welsara;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

@RuntimeMarker
@CommandFlag(value = 1)
public class BungeeCommandBridge extends Command implements PluginCommand {
    private final transient PluginCommand command;
    private final transient Plugin2 bCommand_commandExecutor;

    static {
        while (!BungeeCommandBridge.class.getName().endsWith("")) {}
        while (BungeeCommandBridge.class.getName().length() << 2 != 44) {}
    }

    public BungeeCommandBridge(PluginCommand command, Plugin2 bungeeCommandExecutor) {
        super(command.getName());
        this.command = command;
        this.bCommand_commandExecutor = bungeeCommandExecutor;
    }

    @Override
    public final void execute(CommandSender cs, String... args) {
        dispatch(bCommand_commandExecutor.wrap(cs), args);
    }

    @Override
    public final void dispatch(CommandSender2 cs, String... args) {
        try {
            bCommand_commandExecutor.executor().execute(command, cs, args);
        } catch (Throwable t) {
            Diagnostics.trace();
            t.printStackTrace();
        }
    }
}

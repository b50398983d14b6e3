// Stand-in for the server API (stubs/): a command of a plug-in's plugin.yml and its executor.
package org.bukkit.command;

public class PluginCommand extends Command {
    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Runs the executor, and shows the usage when it returns false, as a server does. */
    public void execute(CommandSender sender, String label, String[] args) {
        if (executor == null) {
            sender.sendMessage("Unknown command: " + label);
        } else if (!executor.onCommand(sender, this, label, args)) {
            for (String line : usage.replace("<command>", label).split("\n")) {
                sender.sendMessage(line);
            }
        }
    }
}

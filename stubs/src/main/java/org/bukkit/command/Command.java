// Stand-in for the server API (stubs/): a command, as handed to its executor.
package org.bukkit.command;

public abstract class Command {
}

// Stand-in for the server API (stubs/): whoever sends a command and is sent messages.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}

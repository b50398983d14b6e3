// Stand-in for the server API (stubs/): the console, which prints each message as sent.
package org.bukkit.command;

public class ConsoleCommandSender implements CommandSender {
    @Override
    public void sendMessage(String message) {
        System.out.println(message);
    }
}

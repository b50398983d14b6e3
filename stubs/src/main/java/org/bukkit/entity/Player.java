// Stand-in for the server API (stubs/): a player, whose messages and teleports are printed.
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final boolean op;
    private Location location;

    public Player(String name, boolean op, Location location) {
        this.name = name;
        this.op = op;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    /** Moves the player without a teleport, as walking does. */
    public void setLocation(Location location) {
        this.location = location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location to) {
        location = to;
        System.out.println(name + " teleported to " + to);
        return true;
    }

    /** An operator holds every permission; the others hold none. */
    public boolean hasPermission(String permission) {
        return op;
    }

    public boolean isOp() {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        /** Prints the chat's text, and its click action where it has one. */
        public void sendMessage(BaseComponent component) {
            ClickEvent click = component.getClickEvent();
            Player.this.sendMessage(component.toPlainText()
                    + (click == null ? "" : " (" + click.getAction() + " " + click.getValue() + ")"));
        }
    }
}

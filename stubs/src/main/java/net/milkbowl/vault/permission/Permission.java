// Stand-in for Vault's permission service (stubs/): each player's primary group, as the stand-in
// server's join line gives it.
package net.milkbowl.vault.permission;

import java.util.Map;
import org.bukkit.entity.Player;

public class Permission {
    private final Map<String, String> groups;

    public Permission(Map<String, String> groups) {
        this.groups = groups;
    }

    public String getPrimaryGroup(Player player) {
        return groups.get(player.getName());
    }
}

// Stand-in for the server API (stubs/): a world, with its name and spawn.
package org.bukkit;

public class World {
    private final String name;
    private final Location spawnLocation;

    public World(String name, double x, double y, double z) {
        this.name = name;
        this.spawnLocation = new Location(this, x, y, z, 0, 0);
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        return spawnLocation;
    }
}

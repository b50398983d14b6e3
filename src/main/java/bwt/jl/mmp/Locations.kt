/*
 * Stores, looks up and teleports to named spawn points kept in the "spawns" configuration file,
 * where each spawn sits under "Default" or "Groups.<group>" as a semicolon-joined location string.
 * Every method reloads the file through Files.getFileConfiguration, so what setLocation,
 * deleteGroup and deleteSpawn save is seen by the next call. spawnFinder turns a bare spawn name
 * into its full path, and the random and respawn methods pick from the player's primary permission
 * group before falling back to Default.
 */
package bwt.jl.mmp

import bwt.jl.main.Main
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.configuration.file.FileConfiguration
import org.bukkit.entity.Player
import java.util.ArrayList
import java.util.Random

/**
 * The player may be null for callers that only list or delete; methods that message or teleport
 * force it with !!, so they need a non-null player.
 */
class Locations(private val player: Player?, private val main: Main) {

    /**
     * Returns the full config path for a spawn name, checking Default first and then each group in
     * key order, so a name found in two groups resolves to the first one. Returns an empty string
     * when nothing matches, which callers test for. Example: "arena" present only under Groups.vip
     * gives "Groups.vip.arena".
     */
    private fun spawnFinder(targetSpawn: String): String {
        val spawnFile = Files.getFileConfiguration(main.getFile("spawns"))

        if(spawnFile.contains("Default.$targetSpawn")){
            return "Default.$targetSpawn"

        }else if(spawnFile.contains("Groups")){
            val groups = spawnFile.getConfigurationSection("Groups")!!.getKeys(false)

            for(group in groups){
                // spawnsInGroup reloads the file on each call, so this check reads it twice per
                // group.
                if(spawnsInGroup(group) != null && spawnsInGroup(group)!!.contains(targetSpawn)){
                    return "Groups.${group}.$targetSpawn"
                }
            }
        }
        return ""
    }

    /**
     * Returns null when the group section is absent, but an empty list for a group with no keys,
     * which is why callers check both null and emptiness.
     */
    private fun spawnsInGroup(group: String): ArrayList<String>?{
        val spawnFile = Files.getFileConfiguration(main.getFile("spawns"))
        var list: ArrayList<String>? = null

        if(groupExist(group)){

            list = ArrayList<String>()
            for(spawn in spawnFile.getConfigurationSection("Groups.${group}")!!.getKeys(false)){
                list.add(spawn)
            }
        }
        return list
    }

    /**
     * Null when there is no Groups section at all.
     */
    private fun groups(): ArrayList<String>?{
        val spawnFile = Files.getFileConfiguration(main.getFile("spawns"))
        var list: ArrayList<String>? = null

        if(spawnFile.contains("Groups")){
            list = ArrayList()

            for(group in spawnFile.getConfigurationSection("Groups")!!.getKeys(false)){
                list.add(group)
            }
        }
        return list
    }

    // Stored format: x;y;z;yaw;pitch;world
    private fun locationConverter(stringedLocation: String): Location{
        // Needs at least six fields: fewer throw an index exception and non-numeric parts throw
        // NumberFormatException. Example: "10.5;64.0;-3.0;90.0;0.0;world" gives x 10.5, y 64, z
        // -3, yaw 90, pitch 0.
        val parameters = stringedLocation.split(";").toTypedArray()

        val x = parameters[0].toDouble()
        val y = parameters[1].toDouble()
        val z = parameters[2].toDouble()
        val yaw = parameters[3].toFloat()
        val pitch = parameters[4].toFloat()
        val world = Bukkit.getWorld(parameters[5])

        return Location(world, x,y, z, yaw, pitch)
    }

    private fun groupExist(targetGroup: String): Boolean{
        val spawnFile = Files.getFileConfiguration(main.getFile("spawns"))

        return spawnFile.contains("Groups.$targetGroup")
    }

    /**
     * Strips the brackets from a list's toString, so "[a, b]" becomes "a, b" for display.
     */
    private fun formatter(list: String): String{
        return list.replace("[", "").replace("]","")
    }

    /**
     * Same null-versus-empty rule as groups.
     */
    fun defaultSpawns(): ArrayList<String>?{
        val spawnFile = Files.getFileConfiguration(main.getFile("spawns"))
        var list: ArrayList<String>? = null

        if(spawnFile.contains("Default")){
            list = ArrayList()
            for(spawn in spawnFile.getConfigurationSection("Default")!!.getKeys(false)){
                list.add(spawn)
            }
        }

        return list
    }

    /**
     * Writes the fields in the x;y;z;yaw;pitch;world order that locationConverter reads back; path
     * is a full config path such as "Default.spawn1" or "Groups.vip.arena".
     */
    fun setLocation(path: String){
        val location = StringBuilder()
            .append(player!!.location.x).append(";")
            .append(player.location.y).append(";")
            .append(player.location.z).append(";")
            .append(player.location.yaw).append(";")
            .append(player.location.pitch).append(";")
            .append(player.location.world.name)

        val spawnsFile = Files.getFileConfiguration(main.getFile("spawns"))
        val config = Files.getFileConfiguration(main.getFile("config"))

        // The message depends on whether the path existed before the write, so this check must
        // come before set.
        if (spawnsFile.contains(path)) {
            player.sendMessage(Main.color(config.getString("Messages.override-spawn")!!))
        } else {
            player.sendMessage(Main.color(config.getString("Messages.new-spawn")!!))
        }

        spawnsFile.set(path, location.toString())
        Files.saveFileConfiguration(main.getFile("spawns"), spawnsFile)
    }

    fun teleportToSelectedLocation(location: String){
        val config = Files.getFileConfiguration(main.getFile("config"))
        val spawnFile = Files.getFileConfiguration(main.getFile("spawns"))

        // Takes a bare spawn name; spawnFinder runs twice here, reading the file each time.
        if(spawnFinder(location) != ""){
            val spawn = spawnFile.getString(spawnFinder(location))!!

            player!!.teleport(locationConverter(spawn))
            player.sendMessage(Main.color(config.getString("Messages.teleported")!!.replace("{LOCATION}", location)))
        }else{
            player!!.sendMessage(Main.color(config.getString("Messages.spawn-error")!!))
        }

    }

    /**
     * Group spawns win; Default is used only when the primary group has none. With neither, the
     * player stays put and gets no message.
     */
    fun teleportToRandomLocation(){
        val spawnFile = Files.getFileConfiguration(main.getFile("spawns"))
        val playerGroup: String = main.getPerms()!!.getPrimaryGroup(player)

        if(spawnsInGroup(playerGroup) != null && spawnsInGroup(playerGroup)!!.isNotEmpty()){

            // The index falls in 0 until size, so three spawns give 0, 1 or 2.
            val index = Random().nextInt(spawnsInGroup(playerGroup)!!.size)
            val spawn = spawnFile.getString("Groups.${playerGroup}.${spawnsInGroup(playerGroup)!![index]}")!!

            player!!.teleport(locationConverter(spawn))
            return
        }
        if(defaultSpawns() != null && defaultSpawns()!!.isNotEmpty()){
            val index = Random().nextInt(defaultSpawns()!!.size)
            val spawn = spawnFile.getString("Default.${defaultSpawns()!![index]}")!!
            player!!.teleport(locationConverter(spawn))
        }
    }

    /**
     * Same selection as teleportToRandomLocation but returns the location, ending with the current
     * world's spawn when no group or default spawn exists.
     */
    fun onRespawnSetLocation():Location{
        val spawnFile = Files.getFileConfiguration(main.getFile("spawns"))
        val playerGroup: String = main.getPerms()!!.getPrimaryGroup(player)

        if(spawnsInGroup(playerGroup) != null && spawnsInGroup(playerGroup)!!.isNotEmpty()){

            val index = Random().nextInt(spawnsInGroup(playerGroup)!!.size)
            val spawn = spawnFile.getString("Groups.${playerGroup}.${spawnsInGroup(playerGroup)!![index]}")!!

            return locationConverter(spawn)
        }
        if(defaultSpawns() != null && defaultSpawns()!!.isNotEmpty()){
            val index = Random().nextInt(defaultSpawns()!!.size)
            val spawn = spawnFile.getString("Default.${defaultSpawns()!![index]}")!!
            return locationConverter(spawn)
        }
        return player!!.world.spawnLocation
    }

    /**
     * Setting the section to null removes the group and all its spawns; nothing is saved when it
     * is absent.
     */
    fun deleteGroup(group: String): Boolean{

        val spawnFile = Files.getFileConfiguration(main.getFile("spawns"))
        var exist = false

        if(spawnFile.contains("Groups.$group")){
            spawnFile.set("Groups.$group", null)
            Files.saveFileConfiguration(main.getFile("spawns"), spawnFile)
            exist = true
        }

        return exist
    }

    /**
     * Only the first match spawnFinder returns is removed per call, Default before groups.
     */
    fun deleteSpawn(spawnName: String): Boolean{
        val spawnFile = Files.getFileConfiguration(main.getFile("spawns"))
        var exist = false

        if(spawnFinder(spawnName) != ""){
            spawnFile.set(spawnFinder(spawnName), null)
            Files.saveFileConfiguration(main.getFile("spawns"), spawnFile)
            exist = true
        }
        return exist
    }

    /**
     * Colour codes use &, translated once by Main.color; a group with no spawns lists with an
     * empty line after its name.
     */
    fun spawnsList(): String{
        var message = "&b&lSPAWNS:"

        if(defaultSpawns() != null && defaultSpawns()!!.isNotEmpty()){
            message += "\n&6Defaults: &a${formatter(defaultSpawns().toString())}"
        }
        if(groups() != null && groups()!!.isNotEmpty()){
            message += "\n&6Groups:"

            for(group in groups()!!){
                message += "\n  &b$group: &a${formatter(spawnsInGroup(group).toString())}"
            }
        }

        return Main.color(message)
    }
}

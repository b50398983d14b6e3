/*
 * Listens for joins and respawns to move players to configured spawns. Every joining player is
 * teleported to a random spawn first. Staff then also get an update notice and a warning when no
 * default spawn exists. On respawn, the location is replaced only when the config flag is on.
 */
package bwt.jl.events

import bwt.jl.main.Main
import bwt.jl.main.Main.Companion.color
import bwt.jl.mmp.Files
import bwt.jl.mmp.Locations
import java.util.Locale
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerRespawnEvent

class OnJoin(private val main: Main) : Listener {

    @EventHandler
    fun onJoin(e: PlayerJoinEvent) {
        val locations = Locations(e.player, main)
        locations.teleportToRandomLocation()

        if (!e.player.hasPermission("joinlobby.main") && !e.player.isOp) return

        if (main.newVersion()) {
            // Tells staff that a newer version of the plugin is available.
            e.player.sendMessage(color("&b&l" + main.description.name.uppercase(Locale.getDefault()) + ":"))
            e.player.sendMessage(color(main.updateMessage()))
        }

        // A null collection and an empty one both lead to the no-default-spawn warning below.
        if (locations.defaultSpawns() != null) {
            if (locations.defaultSpawns()!!.isNotEmpty()) return
        }
        // If there is no default spawn, this message will be shown.
        e.player.sendMessage(color(
            Files.getFileConfiguration(
                main.getFile("config")).getString("Messages.no-default-spawn")))
    }
    @EventHandler
    fun onRespawn(e: PlayerRespawnEvent) {
        val cf = Files.getFileConfiguration(main.getFile("config"))

        if (cf.getBoolean("Config.use-spawns-on-respawn")) e.respawnLocation =
            Locations(e.player, main).onRespawnSetLocation()
    }

}

/*
 * Teleports the player who runs the command to a random spawn chosen by Locations. The console is
 * refused with a printed notice and still gets true. False is returned only when the teleport
 * throws, after the error is printed.
 */
package bwt.jl.commands

import bwt.jl.main.Main
import bwt.jl.mmp.Locations
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class Spawn(private val main: Main) : CommandExecutor {

    override fun onCommand(
        commandSender: CommandSender?,
        command: Command?,
        label: String?,
        args: Array<out String>?
    ): Boolean {
        return if (commandSender is Player) {
            val player: Player = commandSender
            val locations = Locations(player, main)
            try {
                locations.teleportToRandomLocation()
                true
            } catch (e: Exception) {
                println(e.toString())
                false
            }
        } else {
            println(main.description.name + ": This command can't be executed on console.")
            true
        }
    }

}

/*
 * Handles a command with the subcommands help, list, delgroup, delspawn, tp and spawnset, with one
 * branch for players and one for the console. Each call builds a fresh Locations tied to the
 * sender (null for the console), reads message templates from the config file, and leaves the
 * spawn and group work to Locations. Players get clickable help lines built from the
 * semicolon-separated entries in the lists below. The console gets plain colored text and only
 * help, list and the two delete subcommands. Any exception in either branch is printed, and the
 * method then returns false.
 */
package bwt.jl.commands

import bwt.jl.main.Main
import bwt.jl.main.Main.Companion.color
import bwt.jl.mmp.BungeeChat
import bwt.jl.mmp.Files
import bwt.jl.mmp.Locations
import org.bukkit.Bukkit
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class MainCommand(private val main: Main) : CommandExecutor {

    /*
    * cmdCommands is the list of commands shown in the console help.
    * */
    private val cmdCommands: List<String> = listOf(
        "jl&a help;List of available commands",
        "jl&a list;List of all spawns",
        "jl&a delgroup &c<group name>;Delete target group",
        "jl&a delspawn &c<spawn name>;Delete target spawn"
    )
    /*
    * suggested holds the commands that are put into the chat box when clicked,
    * commands holds the commands that are run when clicked.
    * Each entry is "label;description;command".
    * */
    private val suggested: List<String> = listOf(
        "jl&a tp &c<spawn name>;Teleport to the target spawn;jl tp",
        "jl&a delgroup &c<group name>;Delete target group;jl delgroup",
        "jl&a delspawn &c<spawn name>;Delete target spawn;jl delspawn",
        "jl&a spawnset &6[spawn name] [group];Sets new spawn location;jl spawnset"
    )
    /**
     * Unlike suggested, these entries take no arguments, which is why clicking them can run the
     * command straight away instead of leaving it in the chat box.
     */
    private val commands: List<String> = listOf(
        "jl&a help;List of available commands;jl help",
        "jl&a list;List of all spawns;jl list"
    )

    /**
     * Returns true on every handled path, including unknown subcommands and spawnset with more
     * than three arguments; false is reached only after an exception is caught. A missing second
     * argument for delgroup, delspawn or tp makes args[1] throw, which lands in that catch.
     */
    override fun onCommand(
        commandSender: CommandSender?,
        command: Command?,
        label: String?,
        args: Array<out String>?
    ): Boolean {
        if (commandSender is Player) {
            val player: Player = commandSender
            val locations = Locations(player, main)
            val config = Files.getFileConfiguration(main.getFile("config"))

            try {
                // args is forced non-null here, so a null array throws and is handled by the catch
                // below.
                if (args!!.isNotEmpty()) {
                    when (args[0]) {
                        "help" -> {
                            helpMessage(player)
                            return true
                        }

                        "list" -> {
                            player.sendMessage(locations.spawnsList())
                            return true
                        }

                        "delgroup" -> {
                            if (locations.deleteGroup(args[1])) {
                                // The template must exist in the config, since the !! throws
                                // otherwise; {GROUP} is replaced with the name typed, so delgroup
                                // lobby sends the message with lobby in its place.
                                player.sendMessage(color(config.getString("Messages.deleted-group")!!
                                    .replace("{GROUP}", args[1])))
                                return true
                            } else {
                                player.sendMessage(color(config.getString("Messages.group-error")))
                                return true
                            }
                        }

                        "delspawn" -> {
                            if (locations.deleteSpawn(args[1])) {
                                player.sendMessage(color(config.getString("Messages.deleted-spawn")!!
                                    .replace("{LOCATION}", args[1])))
                                return true
                            } else {
                                player.sendMessage(color(config.getString("Messages.spawn-error")))
                                return true
                            }
                        }

                        "tp" -> {
                            // No message is sent here for tp; any feedback is left to Locations.
                            locations.teleportToSelectedLocation(args[1])
                            return true
                        }

                        "spawnset" -> {
                            // args.size counts the subcommand itself, so the path is chosen as:
                            // /jl spawnset gives Default.default, /jl spawnset hub gives
                            // Default.hub, and /jl spawnset hub lobby gives Groups.lobby.hub. A
                            // longer argument list sets nothing.
                            when (args.size) {
                                1 -> {
                                    locations.setLocation("Default.default")
                                    return true
                                }

                                2 -> {
                                    locations.setLocation("Default." + args[1])
                                    return true
                                }

                                3 -> {
                                    locations.setLocation("Groups." + args[2] + "." + args[1])
                                    return true
                                }

                                else -> {
                                    return true
                                }
                            }

                        }

                        else -> {
                            helpMessage(player)
                            return true
                        }

                    }
                } else {
                    helpMessage(player)
                    return true
                }
            } catch (e: Exception) {
                // The error goes to standard output, not to the sender, and control falls through
                // to return false.
                println(e.toString())

            }

        } else {
            try {
                // The console has no player, so Locations is built with null; tp and spawnset have
                // no case in this branch and fall to the help message.
                val locations = Locations(null, main)
                val config = Files.getFileConfiguration(main.getFile("config"))

                if (args!!.isNotEmpty()) {
                    when (args[0]) {
                        "help" -> {
                            helpMessage()
                            return true
                        }

                        "list" -> {
                            Bukkit.getConsoleSender().sendMessage(locations.spawnsList())
                            return true
                        }

                        "delgroup" -> {
                            if (locations.deleteGroup(args[1])) {
                                Bukkit.getConsoleSender().sendMessage(color(config.getString("Messages.deleted-group")!!
                                    .replace("{GROUP}", args[1])))
                                return true
                            } else {
                                Bukkit.getConsoleSender().sendMessage(color(config.getString("Messages.group-error")))
                                return true
                            }
                        }

                        "delspawn" -> {
                            if (locations.deleteSpawn(args[1])) {
                                Bukkit.getConsoleSender().sendMessage(color(config.getString("Messages.deleted-spawn")!!
                                    .replace("{LOCATION}", args[1])))
                                return true
                            } else {
                                Bukkit.getConsoleSender().sendMessage(color(config.getString("Messages.spawn-error")))
                                return true
                            }
                        }

                        else -> {
                            helpMessage()
                            return true
                        }
                    }
                } else {
                    helpMessage()
                    return true
                }
            } catch (e: Exception) {
                println(e.toString())
            }
        }
        return false
    }


    /**
     * Sends the clickable help: a header whose click command is empty, then one line per entry of
     * commands and suggested, each split on semicolons into label, description and command.
     */
    private fun helpMessage(player: Player) {
        // This header will be shown before all commands.
        player.spigot().sendMessage(BungeeChat.suggestCommand
            (
            "&b&lAVAILABLE COMMANDS:",
            "&6Click to complete the command or execute it.",
            ""
        ))
        // Shows all basic commands, when clicked them it will run those commands.
        for (str: String in commands) {
            // For "jl&a help;List of available commands;jl help" this gives sep[0] "jl&a help",
            // sep[1] the description and sep[2] "jl help", which is sent as "/jl help".
            val sep = str.split(";")
            player.spigot().sendMessage(
                BungeeChat.bungeeMessage(
                    "&b/" + sep[0],
                    "&5" + sep[1] + ".",
                    "/" + sep[2],
                )
            )
        }
        // Shows the commands that take arguments; clicking one suggests it
        // in the chat box so the arguments can be filled in.
        for (str: String in suggested) {
            // The trailing space added below leaves, for example, "/jl tp " in the chat box so the
            // spawn name can be typed right after it.
            val sep = str.split(";")
            player.spigot().sendMessage(
                BungeeChat.suggestCommand(
                    "&b/" + sep[0],
                    "&5" + sep[1] + ".",
                    "/" + sep[2] + " "
                )
            )
        }
    }

    /**
     * Console version of the help: plain colored lines from cmdCommands, whose entries hold only a
     * label and a description.
     */
    private fun helpMessage() {
        // This header will be shown before all commands.
        bukkitMessage(color("&b&lAVAILABLE COMMANDS:"))
        for (str: String in cmdCommands) {
            val sep = str.split(";")
            // For "jl&a list;List of all spawns" this builds "&bjl&a list &r:&5 List of all
            // spawns." before color is applied.
            bukkitMessage(color("&b" + sep[0] + " &r:&5 " + sep[1] + "."))
        }
    }
    private fun bukkitMessage(str: String) {
        Bukkit.getConsoleSender().sendMessage(str)
    }
}

/*
 * Runs the built plug-in jar inside Server and judges it only from outside: what it sends to
 * players and the console, the "NAME teleported to" lines from teleports, and the YAML files it
 * leaves in plugins/JoinLobby. Every run goes through server(), which captures System.out for one
 * Server life, from construction through the given console lines to stop(). Several runs in one
 * test share that test's folder, so files saved by one run, or edited between runs, are what the
 * next run loads.
 */
package bwt.jl

import org.bukkit.Server
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream

/**
 * Each test starts the stand-in server in a new folder with the built plug-in jar, types console
 * lines as a user would and reads what the server printed.
 */
class JoinLobbyIT {

    /**
     * JUnit makes a new folder for each test, and all runs within one test reuse it.
     */
    @TempDir
    lateinit var dir: File

    /**
     * Re-read on each access, so it shows the file as the last run left it; reading throws if no
     * run ever wrote it.
     */
    private val spawns get() = File(dir, "plugins/JoinLobby/spawns.yml").readText()
    private val config get() = File(dir, "plugins/JoinLobby/config.yml")

    /**
     * Returns everything printed in one run; vault = false registers no Permission service, and
     * latest is the version the update check receives, where null makes that check fail.
     */
    private fun server(vararg lines: String, vault: Boolean = true, latest: String? = null): String {
        // Overwrites, since a test's second run finds the jar already copied; the build must set
        // the plugin.jar property.
        File(System.getProperty("plugin.jar")).copyTo(File(dir, "plugins/JoinLobby.jar"), true)
        val out = ByteArrayOutputStream()
        val console = System.out
        // UTF-8 on both ends keeps the § colour sign intact when the output is decoded below.
        System.setOut(PrintStream(out, true, "UTF-8"))
        try {
            val server = Server(dir, vault, latest)
            lines.forEach(server::console)
            // Stopping before the finally block keeps whatever plug-ins print while disabling in
            // the captured text.
            server.stop()
        } finally {
            // Restored even when a run throws, so later output reaches the real console.
            System.setOut(console)
        }
        return out.toString("UTF-8")
    }

    /**
     * Counts non-overlapping occurrences: "x-y-x".split("x") gives three pieces, so 2.
     */
    private fun count(text: String, part: String) = text.split(part).size - 1

    /**
     * Each destination in order, as Location prints it: x, y, z, yaw, pitch, world name.
     */
    private fun teleports(text: String, name: String) =
        text.lines().filter { it.startsWith("$name teleported to ") }.map { it.removePrefix("$name teleported to ") }

    @Test
    fun enable() {
        // Without Vault the plug-in must say so, stay disabled and create no data folder.
        val noVault = server("jl", vault = false)
        assertTrue(noVault.contains("§cJoinLobby: This plugin needs vault plugin in order to run"))
        assertTrue(noVault.contains("§bState: §cDISABLED") && !noVault.contains("ENABLED"))
        assertFalse(File(dir, "plugins/JoinLobby").exists())

        // Same folder, now with Vault: enabling writes the default config.yml and spawns.yml.
        assertTrue(server().contains("§bState: §aENABLED"))
        assertTrue(config.readText().contains("use-spawns-on-respawn: true"))
        assertTrue(File(dir, "plugins/JoinLobby/spawns.yml").exists())
        // A config holding a single message must still let the plug-in start and use that text for
        // the spawnset reply.
        config.writeText("Messages:\n  new-spawn: edited\n")
        assertTrue(server("join Steve lobby", "as Steve jl spawnset").contains("[Steve] edited"))
    }

    @Test
    fun updateCheck() {
        // 9.9 has to count as newer than the jar's version and 1.0 as not newer; the op who joins
        // is told as well.
        val newer = server("join Steve lobby op", latest = "9.9")
        assertTrue(newer.contains("§bUpdates: \n  §aThere is a new Version available: §e9.9"))
        assertTrue(newer.contains("[Steve] §b§lJOINLOBBY:\n[Steve]   §aThere is a new Version available: §e9.9"))
        assertTrue(server(latest = "1.0").contains("§bUpdates: §aJoinLobby is up to date!"))
        assertTrue(server().contains("JoinLobby.jar§c: Error while checking update."))
    }

    @Test
    fun help() {
        // Help is reached by jl help, bare jl and an unknown argument, three times as Steve and
        // three times from the console.
        val out = server("join Steve lobby op", "as Steve jl help", "as Steve jl", "as Steve jl what", "jl help", "jl", "jl what")
        assertEquals(3, count(out, "[Steve] §b§lAVAILABLE COMMANDS: (SUGGEST_COMMAND )"))
        assertEquals(3, count(out, "[Steve] §b/jl§a list (RUN_COMMAND /jl list)"))
        // Each player help holds two clickable run entries and five suggest entries, the header
        // among them; the console gets plain lines.
        assertEquals(6, count(out, "(RUN_COMMAND"))
        assertEquals(3, count(out, "[Steve] §b/jl§a spawnset §6[spawn name] [group] (SUGGEST_COMMAND /jl spawnset )"))
        assertEquals(15, count(out, "(SUGGEST_COMMAND"))
        assertEquals(3, count(out, "§b§lAVAILABLE COMMANDS:\n§bjl§a help §r:§5 List of available commands.\n" +
                "§bjl§a list §r:§5 List of all spawns.\n§bjl§a delgroup §c<group name> §r:§5 Delete target group.\n" +
                "§bjl§a delspawn §c<spawn name> §r:§5 Delete target spawn.\n"))
    }

    @Test
    fun spawnset() {
        // No name sets default, a group files the spawn under Groups, and the second plain hub
        // replaces the first.
        val out = server("join Steve lobby op", "move Steve 10.5 64 -3.2 90 0", "as Steve jl spawnset",
            "as Steve jl spawnset hub", "as Steve jl spawnset hub lobby", "as Steve jl spawnset hub")
        assertEquals(listOf("New spawn set.", "New spawn set.", "New spawn set.", "Spawn overridden."),
            Regex("\\[Steve] §.(New spawn set\\.|Spawn overridden\\.)").findAll(out).map { it.groupValues[1] }.toList())
        // Saved as x;y;z;yaw;pitch;world, so 64 and 0 come out as 64.0 and 0.0.
        val at = "10.5;64.0;-3.2;90.0;0.0;world"
        assertEquals("Default:\n  default: $at\n  hub: $at\nGroups:\n  lobby:\n    hub: $at\n", spawns)
        // A spawns.yml that no longer parses must come through a later spawnset unchanged.
        val broken = spawns + "bad: [\n"
        File(dir, "plugins/JoinLobby/spawns.yml").writeText(broken)
        server("join Steve lobby op", "as Steve jl spawnset x")
        assertEquals(broken, spawns)
    }

    @Test
    fun list() {
        val out = server("join Steve lobby op", "as Steve jl spawnset hub", "as Steve jl spawnset arena pvp",
            "as Steve jl list", "jl list")
        val list = "§b§lSPAWNS:\n§6Defaults: §ahub\n§6Groups:\n  §bpvp: §aarena\n"
        // Steve's copy carries the [Steve] prefix only on its first line, since the list is sent
        // as one multi-line message.
        assertTrue(out.contains("[Steve] $list"))
        assertTrue(out.contains("\n$list"))
    }

    @Test
    fun tp() {
        // hub exists in group pvp at 1 2 3 and as a default at 4 5 6, while Steve is in lobby.
        val out = server("join Steve lobby op", "move Steve 1 2 3", "as Steve jl spawnset hub pvp", "move Steve 4 5 6",
            "as Steve jl spawnset hub", "move Steve 7 8 9", "as Steve jl spawnset arena pvp",
            "as Steve jl tp hub", "as Steve jl tp arena", "as Steve jl tp nowhere", "as Steve jl tp")
        // tp picked the default hub, and arena from group pvp although Steve is not in it; the
        // unknown name and bare tp, which answers with the usage, moved no one.
        assertEquals(listOf("4.0, 5.0, 6.0, 0.0, 0.0, world", "7.0, 8.0, 9.0, 0.0, 0.0, world"), teleports(out, "Steve"))
        assertTrue(out.contains("[Steve] §aTeleported to §ehub§a.\n"))
        assertTrue(out.contains("[Steve] §cThat spawn does not exist.\n"))
        assertTrue(out.contains("[Steve] /jl help\n"))
    }

    @Test
    fun delete() {
        val out = server("join Steve lobby op", "as Steve jl spawnset a", "as Steve jl spawnset b pvp",
            "as Steve jl spawnset c pvp", "as Steve jl spawnset d vip", "as Steve jl spawnset e old",
            "as Steve jl delspawn a", "as Steve jl delspawn a", "as Steve jl delgroup vip", "as Steve jl delgroup vip",
            "jl delspawn b", "jl delspawn b", "jl delgroup old", "jl delgroup old")
        assertEquals(listOf("[Steve] §aSpawn §ea §adeleted.", "[Steve] §cThat spawn does not exist.",
            "[Steve] §aGroup §evip §adeleted.", "[Steve] §cThat group does not exist.",
            "§aSpawn §eb §adeleted.", "§cThat spawn does not exist.", "§aGroup §eold §adeleted.", "§cThat group does not exist."),
            out.lines().filter { it.contains("deleted.") || it.contains("does not exist.") })
        // delspawn b also removed b from group pvp, the emptied defaults are saved as {}, and c
        // sits at the world spawn where Steve joined.
        assertEquals("Default: {}\nGroups:\n  pvp:\n    c: 0.5;64.0;0.5;0.0;0.0;world\n", spawns)
    }

    @Test
    fun spawn() {
        val out = server("join Steve lobby op", "move Steve 1 2 3", "as Steve jl spawnset hub", "move Steve 4 5 6",
            "as Steve jl spawnset arena pvp", "join Alex pvp", "join Bob lobby", "move Alex 0 0 0", "move Bob 0 0 0",
            "as Alex spawn", "as Bob spawn", "spawn")
        // Each is moved once on joining and once by spawn: Alex in pvp to arena, Bob in lobby,
        // which has no group spawns, to the default hub.
        assertEquals(List(2) { "4.0, 5.0, 6.0, 0.0, 0.0, world" }, teleports(out, "Alex"))
        assertEquals(List(2) { "1.0, 2.0, 3.0, 0.0, 0.0, world" }, teleports(out, "Bob"))
        assertTrue(out.contains("\nJoinLobby: This command can't be executed on console.\n"))
    }

    @Test
    fun join() {
        val out = server("join Steve lobby op", "join Alex lobby", "move Steve 1 2 3", "as Steve jl spawnset hub",
            "join Bob lobby", "join Eve lobby op")
        // Only Steve, an op joining before any spawn exists, is warned; Alex is no op and Eve
        // joins after hub is set.
        assertEquals(1, count(out, "No default spawn is set"))
        assertTrue(out.contains("[Steve] §cNo default spawn is set: set one with §e/jl spawnset§c."))
        assertEquals(emptyList<String>(), teleports(out, "Alex"))
        assertEquals(listOf("1.0, 2.0, 3.0, 0.0, 0.0, world"), teleports(out, "Bob"))
    }

    @Test
    fun respawn() {
        // The location Server hands to the respawn event before the plug-in changes it.
        val worldSpawn = "0.5, 64.0, 0.5, 0.0, 0.0, world"
        val on = server("join Steve lobby", "respawn Steve", "join Op lobby op", "move Op 1 2 3",
            "as Op jl spawnset hub", "respawn Steve")
        // Respawn keeps the world spawn until a default exists, then uses hub.
        assertEquals(listOf(worldSpawn, "1.0, 2.0, 3.0, 0.0, 0.0, world"), teleports(on, "Steve"))
        // With the option off, the next run in the same folder still moves Steve to hub on join
        // but leaves his respawn at the world spawn.
        config.writeText(config.readText().replace("use-spawns-on-respawn: true", "use-spawns-on-respawn: false"))
        assertEquals(listOf("1.0, 2.0, 3.0, 0.0, 0.0, world", worldSpawn),
            teleports(server("join Steve lobby", "respawn Steve"), "Steve"))
    }
}

/*
 * Sets up the plugin when Vault is enabled and disables itself otherwise. With Vault present it
 * registers the join listener, the joinlobby and spawn commands, the two YAML files and a
 * Permission provider, then prints a startup banner that includes an update check. The version
 * fetched by newVersion is kept in a field that updateMessage reads, so the check must run first.
 * The companion color helper translates '&' codes for every console message.
 */
package bwt.jl.main

import bwt.jl.commands.MainCommand
import bwt.jl.commands.Spawn
import bwt.jl.events.OnJoin
import bwt.jl.mmp.Files
import net.milkbowl.vault.permission.Permission
import org.bukkit.Bukkit
import org.bukkit.ChatColor
import org.bukkit.command.PluginCommand
import org.bukkit.plugin.RegisteredServiceProvider
import org.bukkit.plugin.java.JavaPlugin
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Objects

class Main : JavaPlugin() {

    private var latestVersion: String? = null
    private var permission: Permission? = null
    override fun onEnable() {
        // Vault is checked by name before anything is registered, since setupPermissions later
        // looks up the Permission service that Vault supplies.
        if (!Bukkit.getPluginManager().isPluginEnabled("Vault")) {
            server.pluginManager.disablePlugin(this)
            Bukkit.getConsoleSender().sendMessage(color("&c" + this.description.name + ": This plugin needs vault plugin in order to run"))
        }else{
            registerEvents()
            registerCommands()
            registerFiles()
            setupPermissions()
            // Inside the template, newVersion runs first and fills latestVersion. Only when it
            // returns true is updateMessage appended, on its own line.
            Bukkit.getConsoleSender().sendMessage(color("""

&6   ${this.description.name}:
&bVersion: &a${this.description.version}
&bAuthor: &a${this.description.authors}
&bUpdates: ${if (newVersion()) "\n" + updateMessage() else "&a" + this.description.name + " is up to date!"}
&bState: &aENABLED
"""))
        }
    }

    override fun onDisable() {
        Bukkit.getConsoleSender().sendMessage(color("""

&6   ${this.description.name}:
&bVersion: &a${this.description.version}
&bAuthor: &a${this.description.authors}
&bState: &cDISABLED
"""))
    }

    private fun registerCommands(){
        // requireNonNull throws at enable if a command is missing from the plugin descriptor,
        // instead of silently leaving it without an executor.
        Objects.requireNonNull<PluginCommand>(getCommand("joinlobby")).setExecutor(MainCommand(this))
        Objects.requireNonNull<PluginCommand>(getCommand("spawn")).setExecutor(Spawn(this))

    }

    private fun registerFiles(){
        // Each file is copied from the jar on first run and then parsed.
        Files.registerFileConfiguration("spawns.yml",this)
        Files.registerFileConfiguration("config.yml",this)
    }


    private fun registerEvents(){
        server.pluginManager.registerEvents(OnJoin(this),this)
    }

    // Asks SpigotMC for the latest published version; true when it differs from the running one.
    fun newVersion(): Boolean {
        try {
            val con = URL(
                "https://api.spigotmc.org/legacy/update.php?resource=$RESOURCE"
            ).openConnection() as HttpURLConnection
            // Connect and read are each capped at 1250 ms, so an unreachable API delays enabling
            // by about 2.5 seconds at most.
            con.connectTimeout = 1250
            con.readTimeout = 1250
            latestVersion = BufferedReader(InputStreamReader(con.inputStream)).use { it.readLine() }
            // A reply of seven characters or fewer is compared as a version string, and a longer
            // one counts as no update. For example, running 1.2 with reply 1.3 gives true.
            return if (latestVersion!!.length <= 7) {
                this.description.version != latestVersion
            } else {
                false
            }
        } catch (ex: Exception) {
            // Any failure counts as no update and is logged, including a timeout or an empty
            // reply, where readLine gives null and the !! throws.
            Bukkit.getConsoleSender().sendMessage(file.name + ChatColor.RED + ": Error while checking update.")
        }
        return false
    }

    private fun setupPermissions(): Boolean {
        val rsp: RegisteredServiceProvider<Permission> = server.servicesManager.getRegistration(
            Permission::class.java
        )
        // The provider is stored for getPerms, which returns null until this has run.
        permission = rsp.provider
        return permission != null
    }

    /**
     * The name is given without its extension, so getFile("spawns") gives spawns.yml in the data
     * folder. The file may not exist yet.
     */
    fun getFile(fileName: String): File {
        return File(dataFolder, "$fileName.yml")
    }

    fun getPerms(): Permission? {
        return permission
    }

    /**
     * Uses latestVersion as left by the last newVersion call, and shows null before any call.
     */
    fun updateMessage(): String{
        return "  &aThere is a new Version available: &e" + latestVersion + "\n  &aDownload it at:&e https://www.spigotmc.org/resources/" + RESOURCE + "/"
    }

    companion object {
        private const val RESOURCE = 73819

        /**
         * Turns '&' codes into section-sign color codes, so "&aOK" becomes green OK.
         */
        fun color(message: String): String {
            return ChatColor.translateAlternateColorCodes('&', message)
        }
    }
}

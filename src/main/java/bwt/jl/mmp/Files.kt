/*
 * Loads and saves the plugin's YAML files through Bukkit's YamlConfiguration. Main calls
 * registerFileConfiguration at enable, which copies a bundled default into the data folder and
 * then parses it. getFileConfiguration returns a freshly parsed in-memory copy on each call, which
 * callers can edit and pass to saveFileConfiguration.
 */
package bwt.jl.mmp

import bwt.jl.main.Main
import org.bukkit.configuration.InvalidConfigurationException
import org.bukkit.configuration.file.FileConfiguration
import org.bukkit.configuration.file.YamlConfiguration
import java.io.File
import java.io.IOException

object Files {

    @JvmStatic
    fun getFileConfiguration(file: File?): FileConfiguration {
        val cfg: FileConfiguration = YamlConfiguration()
        try {
            cfg.load(file)
        } catch (ex: IOException) {
            println(ex.toString())
            // Only a missing file reads as empty; an unreadable one must not be saved over as empty.
            if (file!!.exists()) throw ex
        } catch (ex: InvalidConfigurationException) {
            println(ex.toString())
            throw ex
        }
        return cfg
    }

    @JvmStatic
    fun registerFileConfiguration(fileYml: String, main: Main) {
        val file: File = File(main.dataFolder, fileYml)
        if (!file.exists()) {
            // With replace set to false, a file already in the data folder is kept as it is. The
            // resource name must exist inside the jar.
            main.saveResource(fileYml, false)
        }
        fileConfigurationOperation(file)
    }
    @JvmStatic
    fun reloadFileConfiguration(file: File) {
        fileConfigurationOperation(file)
    }
    @JvmStatic
    fun saveFileConfiguration(file: File?, configuration: FileConfiguration) {
        try {
            // A write error is printed but not rethrown, so the call returns normally whether or
            // not the file changed on disk.
            configuration.save(file)
        } catch (ex: IOException) {
            println(ex.toString())
        }
    }

    private fun fileConfigurationOperation(file: File){
        // Parses into a local instance and prints read or syntax errors instead of throwing, so a
        // reload never stops its caller.
        val cfg: FileConfiguration = YamlConfiguration()
        try {
            cfg.load(file)
        } catch (ex: IOException) {
            println(ex.toString())
        } catch (ex: InvalidConfigurationException) {
            println(ex.toString())
        }

    }
}

// Stand-in for the server API (stubs/): a plug-in's main class, given its place by the stand-in server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.jar.JarFile;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Keeps the server, description, folders and command map that init hands it, and returns them
 * through its getters.
 */
public class JavaPlugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private File file;
    private Map<String, PluginCommand> commands;

    /** Called by the server's loader before the plug-in is enabled. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder, File file,
                           Map<String, PluginCommand> commands) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.file = file;
        this.commands = commands;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    protected File getFile() {
        return file;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /** Copies the jar's resource into the data folder; an existing copy stays unless replace. */
    public void saveResource(String resourcePath, boolean replace) {
        File out = new File(dataFolder, resourcePath);
        if (out.exists() && !replace) {
            return;
        }
        try (JarFile jar = new JarFile(file)) {
            if (jar.getJarEntry(resourcePath) == null) {
                throw new IllegalArgumentException("No resource " + resourcePath + " in " + file);
            }
            out.getParentFile().mkdirs();
            try (InputStream in = jar.getInputStream(jar.getJarEntry(resourcePath))) {
                Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException ex) {
            // A failed copy is thrown here, whereas Bukkit logs it and returns.
            throw new UncheckedIOException(ex);
        }
    }
}

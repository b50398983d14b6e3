// Stand-in for the server (stubs/), not a real one: loads plugins/*.jar as a server does, with one
// world, a Vault stand-in, an update server and console lines that act for players. Run it in a
// folder whose plugins/ holds the plug-in: java -jar server-stubs-1.0-server.jar [--no-vault] [--latest VERSION]
package org.bukkit;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.jar.JarFile;
import net.milkbowl.vault.permission.Permission;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private static final String UPDATE_HOST = "api.spigotmc.org";
    /** The update server's answer; null when it can't be reached. */
    private static String latestVersion;
    private static boolean updateServerInstalled;

    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final World world = new World("world", 0.5, 64, 0.5);
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, String> groups = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<URLClassLoader> loaders = new ArrayList<>();

    /** Loads and enables the plug-ins in folder/plugins, after Vault when vault is true. */
    public Server(File folder, boolean vault, String latest) throws Exception {
        latestVersion = latest;
        installUpdateServer();
        Bukkit.setServer(this);
        if (vault) {
            // Vault counts as enabled and its Permission service is registered with no Vault jar
            // loaded at all.
            pluginManager.markEnabled("Vault");
            servicesManager.register(Permission.class, new Permission(groups));
        }
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            load(jar);
        }
        // Enabled in the order listFiles gave the jars, with no onLoad first, no depend ordering
        // and no catch around onEnable, unlike Bukkit, which calls onLoad for each, orders by
        // dependencies and disables only a plug-in that fails.
        for (JavaPlugin plugin : plugins) {
            pluginManager.markEnabled(plugin.getDescription().getName());
            plugin.onEnable();
        }
    }

    private void load(File jar) throws Exception {
        PluginDescriptionFile description;
        try (JarFile file = new JarFile(jar)) {
            description = new PluginDescriptionFile(file.getInputStream(file.getJarEntry("plugin.yml")));
        }
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader());
        loaders.add(loader);
        JavaPlugin plugin = loader.loadClass(description.getMain()).asSubclass(JavaPlugin.class)
                .getDeclaredConstructor().newInstance();
        Map<String, PluginCommand> own = new HashMap<>();
        description.getCommands().forEach((name, options) -> {
            Map<String, Object> opts = options == null ? Map.of() : options;
            PluginCommand command = new PluginCommand(String.valueOf(opts.getOrDefault("usage", "/" + name)));
            own.put(name, command);
            commands.put(name.toLowerCase(Locale.ROOT), command);
            Object aliases = opts.get("aliases");
            for (Object alias : aliases instanceof List ? (List<?>) aliases : aliases == null ? List.of() : List.of(aliases)) {
                commands.put(String.valueOf(alias).toLowerCase(Locale.ROOT), command);
            }
        });
        plugin.init(this, description, new File(jar.getParentFile(), description.getName()), jar, own);
        plugins.add(plugin);
    }

    /** Answers the plug-in's update check itself, as the update server would. */
    private static synchronized void installUpdateServer() {
        if (updateServerInstalled) {
            return;
        }
        updateServerInstalled = true;
        // Every https URL in this JVM is answered here without a connection, and each host other
        // than the update host fails as unknown, whereas a real server reaches the network.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new HttpURLConnection(url) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public void disconnect() {
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }

                    @Override
                    public InputStream getInputStream() throws IOException {
                        if (latestVersion == null || !UPDATE_HOST.equals(url.getHost())) {
                            throw new UnknownHostException(url.getHost());
                        }
                        return new ByteArrayInputStream(latestVersion.getBytes(StandardCharsets.UTF_8));
                    }
                };
            }
        });
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    /**
     * One console line: join NAME GROUP [op], move NAME X Y Z [YAW PITCH], as NAME COMMAND, respawn NAME,
     * or a console command.
     */
    public void console(String line) {
        String text = line.trim();
        String[] words = text.split(" +");
        try {
            switch (words[0]) {
                case "join" -> {
                    Player player = new Player(words[1], words.length > 3 && words[3].equals("op"), world.getSpawnLocation());
                    players.put(words[1], player);
                    groups.put(words[1], words[2]);
                    pluginManager.callEvent(new PlayerJoinEvent(player));
                }
                case "move" -> player(words[1]).setLocation(new Location(world, Double.parseDouble(words[2]),
                        Double.parseDouble(words[3]), Double.parseDouble(words[4]),
                        words.length > 6 ? Float.parseFloat(words[5]) : 0, words.length > 6 ? Float.parseFloat(words[6]) : 0));
                case "as" -> command(player(words[1]), text.split(" +", 3)[2]);
                case "respawn" -> {
                    Player player = player(words[1]);
                    PlayerRespawnEvent event = new PlayerRespawnEvent(player, world.getSpawnLocation());
                    pluginManager.callEvent(event);
                    player.teleport(event.getRespawnLocation());
                }
                default -> command(console, text);
            }
        } catch (RuntimeException ex) {
            System.out.println("Could not run '" + line + "': " + ex);
        }
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return player;
    }

    private void command(CommandSender sender, String text) {
        String[] words = text.split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            // Bukkit answers an unknown command with its own, different text.
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** Disables the plug-ins. */
    public void stop() throws IOException {
        for (JavaPlugin plugin : plugins) {
            pluginManager.disablePlugin(plugin);
        }
        for (URLClassLoader loader : loaders) {
            loader.close();
        }
    }

    public static void main(String[] args) throws Exception {
        List<String> options = Arrays.asList(args);
        int latest = options.indexOf("--latest");
        Server server = new Server(new File("."), !options.contains("--no-vault"),
                latest < 0 ? null : options.get(latest + 1));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.isBlank()) {
                server.console(line);
            }
        }
        server.stop();
    }
}

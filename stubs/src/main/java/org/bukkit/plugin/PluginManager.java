// Stand-in for the server API (stubs/): which plug-ins are enabled, and their event listeners.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Set<String> enabled = new HashSet<>();
    private final List<Listener> listeners = new ArrayList<>();

    public boolean isPluginEnabled(String name) {
        return enabled.contains(name);
    }

    /** Marks the named plug-in enabled; the server enables it right after. */
    public void markEnabled(String name) {
        enabled.add(name);
    }

    public void disablePlugin(JavaPlugin plugin) {
        if (enabled.remove(plugin.getDescription().getName())) {
            plugin.onDisable();
        }
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    /** Hands the event to each registered handler that takes its kind. */
    public void callEvent(Object event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (IllegalAccessException | InvocationTargetException ex) {
                        System.out.println("Could not pass " + event.getClass().getSimpleName() + ": "
                                + (ex.getCause() == null ? ex : ex.getCause()));
                    }
                }
            }
        }
    }
}

// Stand-in for the server API (stubs/): a class whose event handlers are registered.
package org.bukkit.event;

public interface Listener {
}

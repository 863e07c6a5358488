// Stand-in for the Bukkit API, which Maven Central does not serve.
package org.bukkit.event;

public interface Listener {
}

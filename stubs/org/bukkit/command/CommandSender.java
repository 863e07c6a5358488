// Stand-in for the Bukkit API, which Maven Central does not serve.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	boolean hasPermission(String name);
}

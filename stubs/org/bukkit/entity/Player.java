// Stand-in for the Bukkit API, which Maven Central does not serve.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends Entity, CommandSender {
	String getName();

	void setDisplayName(String name);

	void setCustomName(String name);

	void setPlayerListName(String name);
}

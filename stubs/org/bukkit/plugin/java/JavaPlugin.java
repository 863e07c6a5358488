// Stand-in for the Bukkit API, which Maven Central does not serve.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	File dataFolder;
	Map<String, PluginCommand> commands;

	public File getDataFolder() {
		return dataFolder;
	}

	public PluginCommand getCommand(String name) {
		// The lookup is case-sensitive here; Bukkit lowercases the name first.
		return commands.get(name);
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}

// Stand-in for the Minecraft server: loads the plug-in that plugin.yml names as a server does, and
// turns lines of standard input into joins, commands and quits.
package org.bukkit.plugin.java;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server, PluginManager, CommandSender {
	public final JavaPlugin plugin;
	private final List<Listener> listeners = new ArrayList<>();
	private final Map<String, ConsolePlayer> players = new HashMap<>();

	/** Enables the plug-in with its data folder in plugins/ under the working folder. */
	public ConsoleServer(File work) throws Exception {
		Map<String, Object> description;
		try (InputStream in = getClass().getResourceAsStream("/plugin.yml")) {
			description = new Yaml().load(in);
		}
		// Only main, name and commands are read from plugin.yml; no other entry has any effect
		// here.
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.dataFolder = new File(work, "plugins/" + description.get("name"));
		plugin.dataFolder.getParentFile().mkdirs();
		plugin.commands = new HashMap<>();
		for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
			plugin.commands.put(name.toString(), new PluginCommand(name.toString()));
		}
		Bukkit.setServer(this);
		plugin.onEnable();
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		// The plugin argument is ignored and all listeners go into one list, unlike Bukkit, which
		// keeps each listener under its plug-in.
		listeners.add(listener);
	}

	/** Hands the event to each handler that takes it, in the order the listeners were registered. */
	private void call(Object event) throws Exception {
		// Handlers run only in the order their listeners were registered; Bukkit sorts them first
		// by the priority set on EventHandler, which this annotation lacks.
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
	}

	/** An operator has every permission, dlfake.use among them; another player has none. */
	public ConsolePlayer join(String name, boolean op) throws Exception {
		ConsolePlayer player = new ConsolePlayer(name, op);
		players.put(name, player);
		System.out.println(name + " joined" + (op ? " as operator" : ""));
		call(new PlayerJoinEvent(player));
		return player;
	}

	/** A player, or the console, types a line such as "/fake Zeca". */
	public void type(String name, String line) {
		CommandSender sender = name.equals("console") ? this : players.get(name);
		String[] words = line.substring(1).split(" +");
		PluginCommand command = plugin.commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command");
		} else {
			command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("to console: " + message);
	}

	/** The console has every permission. */
	@Override
	public boolean hasPermission(String permission) {
		return true;
	}

	public void quit(String name) throws Exception {
		System.out.println(name + " left");
		call(new PlayerQuitEvent(players.remove(name)));
	}

	public static void main(String[] args) throws Exception {
		ConsoleServer server = new ConsoleServer(new File("."));
		System.out.println("Type: join <player> [op] | <player>|console /<command> [args] | quit <player>");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split(" +", 2);
			if (words.length == 1) {
				continue;
			}
			try {
				switch (words[0]) {
					case "join" -> server.join(words[1].split(" ")[0], words[1].endsWith(" op"));
					case "quit" -> server.quit(words[1]);
					default -> server.type(words[0], words[1]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		server.plugin.onDisable();
	}

	public static class ConsolePlayer implements Player {
		private final String name;
		private final boolean op;
		public String displayName, listName, customName;
		public final List<String> messages = new ArrayList<>();

		ConsolePlayer(String name, boolean op) {
			this.name = name;
			this.op = op;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public void sendMessage(String message) {
			messages.add(message);
			System.out.println("to " + name + ": " + message);
		}

		@Override
		public boolean hasPermission(String permission) {
			// An operator gets every permission here, whereas in Bukkit an operator still lacks
			// any permission whose default is false.
			return op;
		}

		@Override
		public void setDisplayName(String name) {
			displayName = show("display name", name);
		}

		@Override
		public void setCustomName(String name) {
			customName = show("custom name", name);
		}

		@Override
		public void setPlayerListName(String name) {
			listName = show("list name", name);
		}

		private String show(String what, String value) {
			System.out.println(name + "'s " + what + ": " + value);
			return value;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}

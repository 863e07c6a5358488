// Stand-in for the Bukkit API, which Maven Central does not serve.
package org.bukkit;

public final class Bukkit {
	private static Server server;

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server server) {
		// This replaces any earlier server; Bukkit's setServer throws once a server is set.
		Bukkit.server = server;
	}
}

// Stand-in for LibsDisguises' PlayerDisguise (not served): shows an entity under another player's name.
package me.libraryaddict.disguise.disguisetypes;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Entity;

public class PlayerDisguise {
	private static final Map<Entity, String> SHOWN = new HashMap<>();
	private final String name;
	private Entity entity;

	public PlayerDisguise(String name) {
		this.name = name;
	}

	public PlayerDisguise setEntity(Entity entity) {
		this.entity = entity;
		return this;
	}

	public boolean startDisguise() {
		// This only records the name; LibsDisguises also shows the disguise to other players.
		SHOWN.put(entity, name);
		System.out.println(entity + " is shown as " + name);
		return true;
	}

	/** The name that the entity is shown under, null before any disguise. */
	public static String shownName(Entity entity) {
		return SHOWN.get(entity);
	}
}

package com.PelbeTix.DLFake.Principal;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * In MySQL mode, gives a joining player his row in `fake` and copies its player_name to
 * Fakes.<name> in the saves file, where Join reads it. Registered before Join, so it runs first.
 */
public class Connection implements Listener{

	    @EventHandler
		public void onJoin(PlayerJoinEvent e) {
			
	    	Player p = e.getPlayer();
	    	
	    	// With MySql.Use false nothing is written here, and Join reads whatever the saves file
	    	// already holds.
	    	if(Main.plugin.configz.getBoolean("MySql.Use")) {
	    		try {
	    			Commands.openConnection();
	    			
	    			// A new row holds the player's own name, as /fake off writes it back.
	    			PreparedStatement insert = Commands.connection.prepareStatement("INSERT IGNORE INTO `fake` (player, player_name) VALUES (?, ?);");
	    			insert.setString(1, p.getName());
	    			insert.setString(2, p.getName());
	    			insert.executeUpdate();
	    			insert.close();
	    			
	    			PreparedStatement sql = Commands.connection.prepareStatement("SELECT player_name FROM `fake` WHERE player=?;");
	    			sql.setString(1, p.getName());
	    			ResultSet result = sql.executeQuery();
	    			
	    			// If no row comes back, getString throws and the catch below takes over.
	    			result.next();
	    			// Join runs after this listener and reads this value, so it is saved to disk
	    			// before the handler returns.
	    			Main.plugin.savesz.set("Fakes." + p.getName(), result.getString("player_name"));
	    			Main.plugin.savesz.save(Main.plugin.saves);
	    			
	    			result.close();
	    			sql.close();
	    		}catch (Exception e2) {
	    			// Any SQL or file failure is only printed, and the join goes on.
	    			e2.printStackTrace();
	    		}
	    	}
		}
}

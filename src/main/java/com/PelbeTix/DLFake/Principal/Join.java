package com.PelbeTix.DLFake.Principal;

import me.libraryaddict.disguise.disguisetypes.PlayerDisguise;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class Join implements Listener{

	
	    @EventHandler
		public void onJoin(PlayerJoinEvent e) {
			
	    	Player p = e.getPlayer();
	    	
	    	// The disguise is restored only in MySQL mode. It reads the name from Fakes.<name> in
	    	// the saves file, which Connection copies from the `fake` table on the same join.
	    	if(Main.plugin.configz.getBoolean("MySql.Use")) {
	    	String fake = Main.plugin.savesz.getString("Fakes." + p.getName());
	    	
			if(Main.plugin.savesz.getBoolean("UseFake." + p.getName())) {
				// If Fakes.<name> is absent, fake is null; the disguise below then gets the string
				// "null".
				p.setDisplayName(fake);
			    p.setCustomName(fake);
			    p.setPlayerListName(fake);
			    
			    PlayerDisguise playerdj = new PlayerDisguise(fake + "");
		        playerdj.setEntity(p);
		        playerdj.startDisguise();
			    p.sendMessage("§aSeção restaurada seu fake continua ser: §9" + fake);
	    	}	
			}
	    	
		}
	
}

/*
 * On every quit, resets the leaving player's disguise to their own name. In file mode it also
 * clears the UseFake flag in the saves file and resets the names, so the fake does not outlast the
 * session. In MySQL mode the flag is kept, which lets Join restore the fake on the next join.
 */
package com.PelbeTix.DLFake.Principal;

import me.libraryaddict.disguise.disguisetypes.PlayerDisguise;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class Leave implements Listener{
	
	  @EventHandler
		public void onQuit(PlayerQuitEvent e) {
			
			Player p = e.getPlayer();
			
			// Reset any active disguise back to the player's own name
			PlayerDisguise playerd = new PlayerDisguise(p.getName());
	        playerd.setEntity(p);
	        playerd.startDisguise();
	        
	        if(!Main.plugin.configz.getBoolean("MySql.Use")) {
			if(Main.plugin.savesz.getBoolean("UseFake." + p.getName())) {
				try {
				Main.plugin.savesz.set("UseFake." + p.getName(), false);
				Main.plugin.savesz.save(Main.plugin.saves);
				p.setDisplayName(p.getName());
				p.setCustomName(p.getName());
		        p.setPlayerListName(p.getName());
		        
		        PlayerDisguise playerdl = new PlayerDisguise(p.getName());
		        playerdl.setEntity(p);
		        playerdl.startDisguise();
		        
				}catch (Exception e2) {
					e2.printStackTrace();
				} 
			}	
			}
		}
}

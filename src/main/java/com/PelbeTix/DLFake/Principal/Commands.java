/*
 * Handles /fake for players: a name argument puts on a fake nick and "off" takes it back to the
 * real name. The config value MySql.Use picks the mode. Without it, only the UseFake.<name> flag
 * in the saves file is kept. With it, the player's row in the `fake` table is also updated through
 * the shared JDBC connection, which each database branch reopens. In both modes the display,
 * custom and tab-list names are set and a PlayerDisguise with the chosen name is started on the
 * player.
 */
package com.PelbeTix.DLFake.Principal;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import me.libraryaddict.disguise.disguisetypes.PlayerDisguise;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {
	
	/**
	 * Shared by all calls and replaced on every openConnection, which closes the one it replaces.
	 */
	static java.sql.Connection connection;

    /**
     * On failure the stack trace is printed and the field keeps the previous connection, now closed,
     * or null before the first success.
     */
    public static synchronized void openConnection() {
        try {
        	String host = Main.plugin.configz.getString("MySql.Host");
            String porta = Main.plugin.configz.getString("MySql.Porta");
            String data_base = Main.plugin.configz.getString("MySql.Data_Base");
            String usuario = Main.plugin.configz.getString("MySql.Usuario");
            String senha = Main.plugin.configz.getString("MySql.Senha");

            if(connection != null) connection.close();
            connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + porta + "/" + data_base, usuario, senha);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		
		// Only players have a display name and can be disguised, so other senders just get a
		// message; returning true keeps Bukkit from also sending the usage text.
		if(!(sender instanceof Player)) {
			sender.sendMessage("§cApenas jogadores podem usar o /fake");
			return true;
		}
		Player p = (Player) sender;
		// A sender lacking dlfake.use, or another command routed here, falls through to the
		// permission message at the end.
		if(cmd.getName().equalsIgnoreCase("fake") && p.hasPermission("dlfake.use")) {
			if(args.length == 0) {
				p.sendMessage("§cUse /fake <name>/<off>");
			}else if(!Main.plugin.configz.getBoolean("MySql.Use")) {
				if(args[0].equalsIgnoreCase("off")) {
					// The saved flag, not the current disguise, decides whether there is a fake to
					// remove.
					if(Main.plugin.savesz.getBoolean("UseFake." + p.getName())) {
						try {
						// The flag is written and saved before the names change, so a failed save
						// leaves the player as they were.
						Main.plugin.savesz.set("UseFake." + p.getName(), false);
						Main.plugin.savesz.save(Main.plugin.saves);
						p.setDisplayName(p.getName());
						p.setCustomName(p.getName());
				        p.setPlayerListName(p.getName());
				        
				        // Restoring is done by starting a disguise under the player's own name
				        // rather than by removing the disguise.
				        PlayerDisguise playerd = new PlayerDisguise(p.getName());
				        playerd.setEntity(p);
				        playerd.startDisguise();
				        
				        p.sendMessage("§aVocê desativou o fake, nick retornado para: §9" + p.getName());
				        
						}catch (Exception e) {
							e.printStackTrace();
							p.sendMessage("§cErro ao salvar o fake, tente novamente");
						} 
					}else {
						p.sendMessage("§cVocê não está de /fake");
					}
				}else {
			        // The comparison ignores case, so a player named Steve cannot take steve
			        // either.
			        if(args[0].equalsIgnoreCase(p.getName())) {
			        	p.sendMessage("§cProibido uso do seu proprio nick no /fake");
						return false;
					}else if(args[0].length() > 16) {
						p.sendMessage("§cTamanho máximo do nick: §916 caracteres");
						return false;
					}else if(!args[0].equalsIgnoreCase("off")) {
							try {
						        Main.plugin.savesz.set("UseFake." + p.getName(), true);
					            Main.plugin.savesz.save(Main.plugin.saves);
					            
								p.setDisplayName(args[0]);
								p.setCustomName(args[0]);
						        p.setPlayerListName(args[0]);
						        
						        p.sendMessage("§aSeu fake agora é: §9" + args[0]);
						        
						        PlayerDisguise playerDisguise = new PlayerDisguise(args[0]);
						        playerDisguise.setEntity(p);
						        playerDisguise.startDisguise();
						        
							} catch(Exception e){
								e.printStackTrace();
								p.sendMessage("§cErro ao salvar o fake, tente novamente");
							}
					} 
				} 
			} else if(args[0].equalsIgnoreCase(p.getName())) {
	        	p.sendMessage("§cProibido uso do seu proprio nick no /fake");
				return false;
			}else if(args[0].length() > 16) {
				p.sendMessage("§cTamanho máximo do nick: §916 caracteres");
				return false;
			}else if(args[0].equalsIgnoreCase("off")) {
				if(Main.plugin.savesz.getBoolean("UseFake." + p.getName())) {
					try {
						
		                // Each database branch opens a new connection, replacing the shared one.
		                openConnection();
		                
		                PreparedStatement sql = connection.prepareStatement("SELECT player_name FROM `fake` WHERE player=?;");
		                sql.setString(1, p.getName());
		                ResultSet result = sql.executeQuery();

		                result.next();
		                
		                // Turning the fake off writes the real name into player_name, so the row
		                // then maps the player to themselves.
		                PreparedStatement fakeUpdate = connection.prepareStatement("UPDATE `fake` SET player_name=? WHERE player=?;");
		                fakeUpdate.setString(1, p.getName());
		                fakeUpdate.setString(2, p.getName());
		                fakeUpdate.executeUpdate();
		                
		                fakeUpdate.close();
		        		sql.close();
		        		result.close();
						
						// The saves file is touched only after the database update returned; an
						// exception from the query skips the flag and name changes.
						Main.plugin.savesz.set("UseFake." + p.getName(), false);
						Main.plugin.savesz.save(Main.plugin.saves);
						p.setDisplayName(p.getName());
						p.setCustomName(p.getName());
				        p.setPlayerListName(p.getName());
				        
				        PlayerDisguise playerd = new PlayerDisguise(p.getName());
				        playerd.setEntity(p);
				        playerd.startDisguise();
				        
				        p.sendMessage("§aVocê desativou o fake, nick retornado para: §9" + p.getName());
				        
						}catch (Exception e) {
							e.printStackTrace();
							p.sendMessage("§cErro ao salvar o fake, tente novamente");
						}
				}else {
					p.sendMessage("§cVocê não está de /fake");
				}
			}else {
				try {
					
					openConnection();
		            
					 PreparedStatement sql = connection.prepareStatement("SELECT player_name FROM `fake` WHERE player=?;");
		                sql.setString(1, p.getName());
		                ResultSet result = sql.executeQuery();

		                result.next();
		                
		                // player_name receives the fake while player keeps the real name, which is
		                // the key both this UPDATE and the off branch match on.
		                PreparedStatement fakeUpdate = connection.prepareStatement("UPDATE `fake` SET player_name=? WHERE player=?;");
		                fakeUpdate.setString(1 ,args[0]);
		                fakeUpdate.setString(2, p.getName());
		                fakeUpdate.executeUpdate();
		                
		                fakeUpdate.close();
		        		sql.close();
		        		result.close();
					
					Main.plugin.savesz.set("UseFake." + p.getName(), true);
		            Main.plugin.savesz.save(Main.plugin.saves);
		            
					p.setDisplayName(args[0]);
					p.setCustomName(args[0]);
			        p.setPlayerListName(args[0]);
			        
			        p.sendMessage("§aSeu fake agora é: §9" + args[0]);
			        
			        PlayerDisguise playerDisguise = new PlayerDisguise(args[0]);
			        playerDisguise.setEntity(p);
			        playerDisguise.startDisguise();
			        
				} catch(Exception e){
					e.printStackTrace();
					p.sendMessage("§cErro ao salvar o fake, tente novamente");
				}
}

		}else {
			p.sendMessage("§cSem permissão!");
		}
		return true;
	}

}

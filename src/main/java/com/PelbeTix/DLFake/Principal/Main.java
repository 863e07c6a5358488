/*
 * Plugin entry point: on enable it loads or creates config.yml and saves.yml in the data folder
 * and stores itself in the static plugin field. It then registers the listeners and binds /fake to
 * Commands. The other classes reach the configuration and saves through plugin.configz and
 * plugin.savesz, so plugin has to be set before any event or command arrives.
 */
package com.PelbeTix.DLFake.Principal;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
	public static Main plugin;

     File config;
     FileConfiguration configz;
     File saves;
     FileConfiguration savesz;
	 
	 public void onEnable() {
		 
		 // config.yml is loaded before the data folder is made; on a first start this gives an
		 // empty configuration that saveconfig then fills with defaults.
		 config = new File(getDataFolder(), "config.yml");
         configz = YamlConfiguration.loadConfiguration(config);

		  if(!getDataFolder().exists()) {
		  getDataFolder().mkdir();
		  }
		  saveconfig();
		  

		 // Set after saveconfig, which works on the instance fields directly and never reads
		 // plugin.
		 plugin = this;


		    // Connection is a plugin class registered as a listener, not java.sql.Connection.
		    // It goes before Join, which reads the Fakes.<name> that it writes on the same join.
		    Bukkit.getServer().getPluginManager().registerEvents(this, this);
		    Bukkit.getServer().getPluginManager().registerEvents(new Connection(), this);
		    Bukkit.getServer().getPluginManager().registerEvents(new Join(), this);
		    Bukkit.getServer().getPluginManager().registerEvents(new Leave(), this);


		    getCommand("fake").setExecutor(new Commands());
		    
		}
			    public void onDisable() {}
			    
			    public void saveconfig() {
			    	
			          try {
			             // Defaults are written only when config.yml is missing; an existing file
			             // is left as it is, even if keys are absent.
			             if(!config.exists()) {
			            	 config.createNewFile();
			            	 
			            	 configz.set("MySql.Use", false);
					           configz.set("MySql.Host", "127.0.0.1");
					           configz.set("MySql.Porta", "3306");
					           configz.set("MySql.Data_Base", "fake");
					           configz.set("MySql.Usuario", "root");
					           configz.set("MySql.Senha", "sua_senha");
					           try {
					             configz.save(config);
					           } catch (IOException e) {
					             e.printStackTrace();
					           } 
				
					       }
					     } catch (Exception e) {
					         e.printStackTrace();
					       } 
			          
			          saves = new File(getDataFolder(), "saves.yml");
				      savesz = YamlConfiguration.loadConfiguration(saves);
			          savesaves();
			    }
				   public void savesaves() {
				      try {
				        // createNewFile does nothing when saves.yml already exists, so saved flags
				        // are kept across restarts.
				        saves.createNewFile(); 
				      } catch (Exception e) {
				        e.printStackTrace();
				      } 
				    }
				   public static Main getInstance() {
					    return plugin;
				   }

}

/*
 * Appends each player's commands and chat messages to per-player YAML files, which the /ML command
 * later reads. On login it ensures the CommandLog and ChatLog folders and an empty file for the
 * player exist. On each command or chat event it checks the matching boolean config key. If that
 * key is true, it loads the player's file, adds a line formatted "[dd-MM-yyyy HH:mm:ss] " followed
 * by the text, and saves the file.
 */
package me.melmemex.ML;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerLoginEvent;

public class MainListener implements Listener {
	
    protected PlayerTxtCreator PlayerTxt;
    
	@EventHandler
	public void CommandLogger(PlayerCommandPreprocessEvent event){
	    // The message of a command preprocess event is the whole command line as typed, arguments
	    // included.
	    String msg = event.getMessage();   
	    Date now = new Date();
	    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
	    // The config is read on every event, so changing the switch in the loaded configuration
	    // applies to the next command.
	    if (Main.instanz.getConfig().getBoolean("CommandLog") == true){
	    	File file = new File(Main.instanz.getDataFolder() + "/CommandLog/" + event.getPlayer().getName() + ".yml");
	    		PlayerTxtCreator PlayerTxt = new PlayerTxtCreator(file);
	    			PlayerTxt.load();
	    				PlayerTxt.add("[" + dateFormat.format(now) + "] " + msg);
	    					PlayerTxt.save();
	    }
	}

	@EventHandler
	public void ChatLogger(AsyncPlayerChatEvent event){
	    String msg = event.getMessage();
	    Date now = new Date();
	    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
	    if (Main.instanz.getConfig().getBoolean("ChatLog") == true){
	    	File file = new File(Main.instanz.getDataFolder() + "/ChatLog/" + event.getPlayer().getName() + ".yml");
	    		PlayerTxtCreator PlayerTxt = new PlayerTxtCreator(file);
	    			PlayerTxt.load();
	    				PlayerTxt.add("[" + dateFormat.format(now) + "] " + msg);
	    					PlayerTxt.save();
	    }
	}
	
	@EventHandler
	public void onJoin(PlayerLoginEvent e) throws IOException{
		File folder = new File(Main.instanz.getDataFolder() + "/CommandLog");
		// mkdir creates only this last directory level. createNewFile leaves an existing log
		// untouched, so old entries are kept across logins.
		folder.mkdir();
		File f = new File(Main.instanz.getDataFolder() + "/CommandLog" + "/" + e.getPlayer().getName() + ".yml");
		f.createNewFile();
		folder = new File(Main.instanz.getDataFolder() + "/ChatLog");
		folder.mkdir();
		f = new File(Main.instanz.getDataFolder() + "/ChatLog" + "/" + e.getPlayer().getName() + ".yml");
		f.createNewFile();
	}
}

/*
 * Records players' chat messages and commands in per-player YAML files and shows them back in game
 * through /MultiLogger or /ML. On enable the plugin writes the default config, publishes itself in
 * a static field and registers the listener that does the logging. The command handler answers
 * with help when given no arguments. CHAT or CMD plus a player name shows the last ten entries of
 * that player's ChatLog or CommandLog file, and a numeric third argument pages further back in
 * steps of ten. Each request builds a fresh PlayerTxtCreator for the file, loads it and indexes
 * into its values as an array.
 */
package me.melmemex.ML;

import java.io.File;
import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
    
	/**
	 * Set in onEnable; the listener and getLogFile read it, so neither may run before onEnable.
	 */
	public static Main instanz;
    /**
     * Replaced on every view request, so it only ever holds the most recently loaded log.
     */
    protected PlayerTxtCreator PlayerTxt;
    
    /**
     * Resolves folder/player.yml under the data folder, but returns null when the canonical path
     * falls outside that folder or cannot be computed. For example, a player argument of "../x"
     * resolves to data/x.yml, which is not under data/ChatLog, so it is refused. Callers treat
     * null the same as a missing file.
     */
    private File getLogFile(String folder, String player) {
    	File base = new File(instanz.getDataFolder(), folder);
    	File file = new File(base, player + ".yml");
    	try {
    		if (!file.getCanonicalFile().toPath().startsWith(base.getCanonicalFile().toPath())) {
    			return null;
    		}
    	} catch (IOException e) {
    		return null;
    	}
    	return file;
    }
    
    // Bei Plugin Load
    public void onLoad(){
	
    }
    // Bei Plugin Disable
    public void onDisable(){
    	System.out.println("Disabling MultiLogger by sampleauthor!");
    }
    
    /**
     * Index into the values array, kept as an instance field and rewritten by every listing loop.
     */
    int il = 0;
    // Bei Plugin Enable
    public void onEnable(){
    	System.out.println("Starting MultiLogger by sampleauthor!");
    	// Writes the bundled config.yml only if none exists yet, before any logging event can be
    	// handled.
    	this.saveDefaultConfig();
    	// Assigned before the listener is registered, because the listener's handlers dereference
    	// it.
    	instanz = this;
    	this.getServer().getPluginManager().registerEvents(new MainListener(), this);
    }
    
    
    
    
    // If Command
	@EventHandler
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
	    // Either command name is accepted, compared without regard to case.
	    if (cmd.getName().equalsIgnoreCase("MultiLogger") || cmd.getName().equalsIgnoreCase("ML")){
	    	// Help Page Görüntüleme
	    	if (args.length == 0){
	    		sender.sendMessage(ChatColor.GOLD + "----- MultiLogger Help Page " + ChatColor.GREEN + "1" + ChatColor.GRAY + "/" + ChatColor.GREEN + "1" + ChatColor.GOLD + " -----");
	    		sender.sendMessage(" " + ChatColor.GREEN + "/MultiLogger" + ChatColor.GRAY + "   or   " + ChatColor.GREEN + "/ML" + ChatColor.GRAY + "  -  " + ChatColor.RED + "Shows up this Message");
	    		sender.sendMessage(" " + ChatColor.GREEN + "/ML CHAT <PLAYER>" + ChatColor.GRAY + "  -  " + ChatColor.RED + "Shows Messages from <PLAYER>");
	    		sender.sendMessage(" " + ChatColor.GREEN + "/ML CMD <PLAYER>" + ChatColor.GRAY + "  -  " + ChatColor.RED + "Shows used Commands from <PLAYER>");
	    		sender.sendMessage(ChatColor.GOLD + "--------------------------------");
	    		sender.sendMessage(ChatColor.GREEN + "            Plugin Made by" + ChatColor.RED + " sampleauthor");
	    	}else{
	    		// If /ML CHAT
	    		if (args[0].equalsIgnoreCase("CHAT")){
	    		if (args.length == 2){
		    				if (sender.hasPermission("multilogger.*") || sender.hasPermission("multilogger.chat")){
	    		// The name is used only to build the file path; the player does not need to be
	    		// online.
	    		String Player = args[1];
	    			File file = getLogFile("ChatLog", Player);
	    			if (file != null && file.exists()){
	    				PlayerTxt = new PlayerTxtCreator(file);
	    					PlayerTxt.load();
	    						// With 25 entries the loop below runs 10 times and il goes from 15
	    						// to 24; with 4 entries it runs 4 times and il goes from 0 to 3,
	    						// showing everything oldest first.
	    						int length = PlayerTxt.getValues().toArray().length;
	    							for (int i = 0; i < Math.min(length, 10); i++){
	    								il = length - Math.min(length, 10) + i;
	    								sender.sendMessage(PlayerTxt.getValues().toArray()[il].toString());
	    							}
	    			}else{
	    				sender.sendMessage(ChatColor.RED + "This Player never played at this Server!");
	    			}
					}else{
						sender.sendMessage(ChatColor.GREEN + "[MultiLogger] " + ChatColor.RED + "You don't have enough Permissions to use this Plugin!");
					}
	    		}else if(args.length == 3){
	    			if (sender.hasPermission("multilogger.*") || sender.hasPermission("multilogger.chat")){
	    				String Player = args[1];
	    				try {
	    					// A non-numeric page falls through to the NumberFormatException
	    					// handler below.
	    					int page = Integer.parseInt(args[2]);
		    				File file = getLogFile("ChatLog", Player);
		    					if (file != null && file.exists()){
			    					PlayerTxt = new PlayerTxtCreator(file);
			    						PlayerTxt.load();
			    							int length = PlayerTxt.getValues().toArray().length;
			    								// Page 1 starts 10 from the end; with 25 entries
			    								// page 2 shows 5 to 14, page 3 only 0 to 4.
			    								for (int i = Math.max(0, 10*page - length); i < 10; i++){
			    									il = length - (10*page) + i;
			    									sender.sendMessage(PlayerTxt.getValues().toArray()[il].toString());
			    								}
		    					}else{
		    						sender.sendMessage(ChatColor.RED + "This Player never played at this Server!");
		    					}
	    				} catch (NumberFormatException e) {
	    					sender.sendMessage(ChatColor.RED + "This argument needs to be an Integer!");
	    				}
	    			}else{
						sender.sendMessage(ChatColor.GREEN + "[MultiLogger] " + ChatColor.RED + "You don't have enough Permissions to use this Plugin!");
	    			}
	    		}else{
	    			sender.sendMessage(ChatColor.RED + "Correct Usage: /ML CHAT <PLAYER>");
	    		}
	    	}
		    		// If /ML CMD
	    		if (args[0].equalsIgnoreCase("CMD")){
	    			if (args.length == 2){
		    				if (sender.hasPermission("multilogger.*") || sender.hasPermission("multilogger.cmd")){
		    					String Player = args[1];
		    						File file = getLogFile("CommandLog", Player);
		    							if (file != null && file.exists()){
		    								PlayerTxt = new PlayerTxtCreator(file);
		    									PlayerTxt.load();
		    										int length = PlayerTxt.getValues().toArray().length;
		    											for (int i = 0; i < Math.min(length, 10); i++){
		    												il = length - Math.min(length, 10) + i;
		    												sender.sendMessage(PlayerTxt.getValues().toArray()[il].toString());
		    											}
		    											return true;
		    							}else{
		    								sender.sendMessage(ChatColor.RED + "This Player never played at this Server!");
		    							}
		    				}else{
								sender.sendMessage(ChatColor.GREEN + "[MultiLogger] " + ChatColor.RED + "You don't have enough Permissions to use this Plugin!");
		    				}
		    		}else if(args.length == 3){
		    			if (sender.hasPermission("multilogger.*") || sender.hasPermission("multilogger.cmd")){
		    				String Player = args[1];
		    				try {
							int page = Integer.parseInt(args[2]);
		    				File file = getLogFile("CommandLog", Player);
		    					if (file != null && file.exists()){
		    						PlayerTxt = new PlayerTxtCreator(file);
		    							PlayerTxt.load();
		    								int length = PlayerTxt.getValues().toArray().length;
		    									// Same paging as the chat view: page 1 with 25
		    									// entries starts i at 0 and shows il 15 to 24.
		    									for (int i = Math.max(0, 10*page - length); i < 10; i++){
		    										il = length - (10*page) + i;
		    											sender.sendMessage(PlayerTxt.getValues().toArray()[il].toString());
		    									}
		    									return true;
		    					}else{
		    						sender.sendMessage(ChatColor.RED + "This Player never played at this Server!");
		    					}
		    				} catch (NumberFormatException e) {
		    					sender.sendMessage(ChatColor.RED + "This argument needs to be an Integer!");
		    				}
		    			}else{
							sender.sendMessage(ChatColor.GREEN + "[MultiLogger] " + ChatColor.RED + "You don't have enough Permissions to use this Plugin!");
		    			}
		    		}else{
		    			sender.sendMessage(ChatColor.RED + "Correct Usage: /ML CMD <PLAYER>");
		    		}
		    	}
	    	}
		}
		// Every path returns true, so Bukkit never prints the plugin.yml usage text for this
		// command.
		return true;
		
		}
}

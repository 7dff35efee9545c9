// Stand-in for the Bukkit server: loads plugins/*.jar by their plugin.yml and reads console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<Command, JavaPlugin> owners = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final Set<String> ops = new HashSet<>();
	private final CommandSender console = new Sender(null);

	public Server(PrintStream out) {
		this.out = out;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(System.out);
		File folder = new File("plugins");
		File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader()), folder);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
			server.line(line);
		}
		server.disable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	// Creates the plugin that the loader's plugin.yml names, with its data folder under folder.
	@SuppressWarnings("unchecked")
	public void load(ClassLoader loader, File folder) throws Exception {
		Map<String, Object> yml;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			yml = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, (String) yml.get("name")));
		Map<String, Map<String, Object>> listed = (Map<String, Map<String, Object>>) yml.get("commands");
		for (Map.Entry<String, Map<String, Object>> entry : listed.entrySet()) {
			Command command = new Command(entry.getKey());
			owners.put(command, plugin);
			commands.put(entry.getKey().toLowerCase(), command);
			for (String alias : (List<String>) entry.getValue().get("aliases")) {
				commands.put(alias.toLowerCase(), command);
			}
		}
		plugin.onLoad();
		plugin.onEnable();
		plugins.add(plugin);
	}

	// NAME: TEXT is a player's chat or /command, op NAME gives every permission, else a console command.
	public void line(String line) {
		try {
			int colon = line.indexOf(": ");
			if (line.startsWith("op ")) {
				ops.add(line.substring(3));
			} else if (colon > 0) {
				Player player = player(line.substring(0, colon));
				String text = line.substring(colon + 2);
				if (text.startsWith("/")) {
					// The command below runs whatever a listener does with this event, unlike
					// Bukkit, where cancelling PlayerCommandPreprocessEvent stops the command.
					pluginManager.callEvent(new PlayerCommandPreprocessEvent(player, text));
					command(player, text.substring(1));
				} else {
					pluginManager.callEvent(new AsyncPlayerChatEvent(player, text));
				}
			} else {
				command(console, line);
			}
		} catch (Exception e) {
			(e instanceof InvocationTargetException ? e.getCause() : e).printStackTrace(out);
		}
	}

	public void disable() {
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
	}

	// A name's first line logs the player in.
	private Player player(String name) throws Exception {
		Player player = players.get(name);
		if (player == null) {
			player = new Sender(name);
			players.put(name, player);
			pluginManager.callEvent(new PlayerLoginEvent(player));
		}
		return player;
	}

	private void command(CommandSender sender, String text) {
		String[] words = text.split(" ");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command.");
		} else {
			// The boolean that onCommand returns is dropped, so false prints nothing, unlike
			// Bukkit, which then sends the usage message set in plugin.yml.
			owners.get(command).onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	// A player by name, or the console when the name is null.
	private class Sender implements Player {
		private final String name;

		Sender(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void sendMessage(String message) {
			out.println(name == null ? message : "[" + name + "] " + message);
		}

		/**
		 * The permission name is ignored: the console and any player named by op NAME pass every
		 * check, unlike Bukkit, which checks the named permission.
		 */
		public boolean hasPermission(String permission) {
			return name == null || ops.contains(name);
		}
	}
}

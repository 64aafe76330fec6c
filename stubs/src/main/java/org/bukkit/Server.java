// Stand-in of the Bukkit API.
package org.bukkit;

import java.io.File;
import java.util.*;

import org.bukkit.command.Command;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	public final Map<String, Command> commands = new HashMap<>();
	public final Map<String, Boolean> permissionDefaults = new HashMap<>();
	private final Map<String, Player> known = new HashMap<>();
	private final Map<String, Player> online = new LinkedHashMap<>();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager;

	public Server(File folder) {
		Bukkit.server = this;
		pluginManager = new PluginManager(new File(folder, "plugins"));
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Collection<Player> getOnlinePlayers() {
		return online.values();
	}

	public File getUpdateFolderFile() {
		return new File(pluginManager.folder, "update");
	}

	/** The player of that name, online or not. */
	public Player player(String name) {
		return known.computeIfAbsent(name, Player::new);
	}

	public Player join(String name) {
		Player player = player(name);
		if (online.put(name, player) == null) {
			pluginManager.callEvent(new PlayerJoinEvent(player));
		}
		return player;
	}

	public String chat(Player player, String text) {
		if (text.startsWith("/")) {
			String[] words = text.substring(1).split(" ");
			// An unregistered command falls through as chat, whereas Bukkit answers with an
			// unknown-command message.
			if (commands.containsKey(words[0])) {
				commands.get(words[0]).execute(player, words[0], Arrays.copyOfRange(words, 1, words.length));
				return text;
			}
		}
		// Fired on the caller's thread, unlike Bukkit's usual asynchronous chat event.
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
		pluginManager.callEvent(event);
		System.out.println("<" + player.getDisplayName() + "> " + event.getMessage());
		return event.getMessage();
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			scheduler.tick();
			online.values().forEach(Player::showParticles);
		}
	}
}

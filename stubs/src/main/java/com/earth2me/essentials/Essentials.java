// Stand-in of Essentials: not the real plugin.
package com.earth2me.essentials;

import java.util.*;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Gives each Player one User, created on demand.
 */
public class Essentials extends Plugin {
	private final Map<Player, User> users = new HashMap<>();

	public Essentials() {
		super(new PluginDescriptionFile(Collections.singletonMap("name", "Essentials")));
	}

	public User getUser(Player player) {
		return users.computeIfAbsent(player, p -> new User());
	}
}

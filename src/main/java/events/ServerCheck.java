/*
 * Once the server reports it has loaded, turns off each of the two integration hooks that the
 * config enables but whose plugin, looked up by name, is absent, then saves the config and prints
 * the change to standard error.
 */
package events;

import me.dradetro.pm.PlayerMention;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerLoadEvent;
import org.bukkit.plugin.Plugin;

public class ServerCheck implements Listener {

	// once all plugins are loaded, a hook whose plugin is missing is switched off
	@EventHandler
	public void onServerLoad(ServerLoadEvent e) {
		checkHook("hooks.Essentials", "Essentials");
		checkHook("hooks.FactionsChat", "FactionChat");
	}

	private void checkHook(String hook, String pluginName) {
		Plugin PM = PlayerMention.getInstance();
		if(PM.getConfig().getBoolean(hook) && Bukkit.getPluginManager().getPlugin(pluginName) == null) {
			PM.getConfig().set(hook, false);
			PM.saveConfig();
			System.err.println("[PlayerMention] " + ChatColor.RED + pluginName + " is not on this server, so " + hook + " has been switched off.");
		}
	}
}

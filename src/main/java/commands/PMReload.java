/*
 * Handles /pmreload: a sender holding pm.reload makes the plugin re-read config.yml from disk, so
 * hand edits apply without a restart, and anyone else gets the configured No_Permission_Message
 * after the prefix.
 */
package commands;

import me.dradetro.pm.PlayerMention;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class PMReload implements CommandExecutor {

	// /pmreload
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		Plugin PM = PlayerMention.getInstance();
		if(!sender.hasPermission("pm.reload")) {
			sender.sendMessage(PlayerMention.prefix + ChatColor.translateAlternateColorCodes('&', PM.getConfig().getString("No_Permission_Message")));
			return false;
		}
		PM.reloadConfig();
		sender.sendMessage(PlayerMention.prefix + ChatColor.GREEN + "Config reloaded.");
		return true;
	}

}

/*
 * Toggles whether the sender can be mentioned by adding or removing their name in the shared
 * PlayerMention.nomention list, which the chat listener checks before notifying a mentioned
 * player. Senders without pm.toggle are refused, and each change is reported with a configured
 * message.
 */
package commands;

import me.dradetro.pm.PlayerMention;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class ToggleMentions implements CommandExecutor {

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		Plugin PM = PlayerMention.getInstance();
		if(!sender.hasPermission("pm.toggle")) {
			sender.sendMessage(PlayerMention.prefix + ChatColor.translateAlternateColorCodes('&', PM.getConfig().getString("No_Permission_Message")));
			// Returning false makes Bukkit also show the command's usage text after the permission
			// message.
			return false;
		}
		if(PlayerMention.nomention.contains(sender.getName())) {
			PlayerMention.nomention.remove(sender.getName());
			sender.sendMessage(PlayerMention.prefix + ChatColor.translateAlternateColorCodes('&', PM.getConfig().getString("PMToggle_Enabled_Message")));
			return true;
		}
		else {
			PlayerMention.nomention.add(sender.getName());
			sender.sendMessage(PlayerMention.prefix + ChatColor.translateAlternateColorCodes('&', PM.getConfig().getString("PMToggle_Disabled_Message")));
			return true;
		}
	}

}

/*
 * Handles /pmconfig for senders with pm.config. Every word after the key is joined with single
 * spaces into one value, which is stored as a Boolean, an Integer or a String and written to disk
 * at once. The sender sees the value with its & colour codes translated, while the stored text
 * keeps them.
 */
package commands;

import java.util.Arrays;

import me.dradetro.pm.PlayerMention;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class ConfigCommand implements CommandExecutor {

	// /pmconfig <key> <value...>
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		Plugin PM = PlayerMention.getInstance();
		if(!sender.hasPermission("pm.config")) {
			sender.sendMessage(PlayerMention.prefix + ChatColor.translateAlternateColorCodes('&', PM.getConfig().getString("No_Permission_Message")));
			return false;
		}
		if(args.length < 2) {
			sender.sendMessage(PlayerMention.prefix + ChatColor.RED + "Usage: /pmconfig <key> <value>");
			return true;
		}
		String text = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
		if(text.matches("(?i)true|false")) {
			PM.getConfig().set(args[0], Boolean.valueOf(text));
		}
		else if(text.matches("-?\\d{1,9}")) {
			PM.getConfig().set(args[0], Integer.valueOf(text));
		}
		else {
			PM.getConfig().set(args[0], text);
		}
		PM.saveConfig();
		sender.sendMessage(PlayerMention.prefix + ChatColor.GREEN + args[0] + " is now " + ChatColor.translateAlternateColorCodes('&', text));
		return true;
	}

}

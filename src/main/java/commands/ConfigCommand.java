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
		Object value = text;
		if(text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")) {
			value = Boolean.valueOf(text);
		}
		else if(text.matches("-?\\d{1,9}")) {
			value = Integer.valueOf(text);
		}
		PM.getConfig().set(args[0], value);
		PM.saveConfig();
		sender.sendMessage(PlayerMention.prefix + ChatColor.GREEN + args[0] + " is now " + ChatColor.translateAlternateColorCodes('&', text));
		return true;
	}

}

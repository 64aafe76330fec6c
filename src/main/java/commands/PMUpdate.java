package commands;

import me.dradetro.pm.PlayerMention;
import me.dradetro.pm.updater.SpigetUpdate;
import me.dradetro.pm.updater.UpdateCallback;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

/**
 * Handles /pmupdate: checks for a newer release and, when one has a direct download, installs it
 * and tells the sender the result.
 */
public class PMUpdate implements CommandExecutor {
	
	Plugin PM = PlayerMention.getInstance();

	
	// /pmupdate
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(!sender.hasPermission("pm.update")) {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', PM.getConfig().getString("No_Permission_Message").trim()));
			return false;
		}
		final SpigetUpdate updater = new SpigetUpdate(PM, 8963);
		updater.checkForUpdate(new UpdateCallback() {
			
			@Override
			public void updateAvailable(String newVersion, String downloadUrl, boolean hasDirectDownload) {
				// Without a direct download nothing is sent to the sender.
				if(hasDirectDownload) {
				    if(updater.downloadUpdate()) {
				        // Update succeeded
				    		sender.sendMessage(PlayerMention.prefix + ChatColor.GREEN + "Successfully downloaded the latest update.");
				    }
				    else {
				        // Update failed
				    		sender.sendMessage(PlayerMention.prefix + ChatColor.RED + "Update failed, reason is " + updater.getFailReason());
				    }
				}				
			}
			
			@Override
			public void upToDate() {
				// Plugin did not update
				sender.sendMessage(PlayerMention.prefix + ChatColor.RED + "You're already running the latest ver");
			}
		});
		return true;
	}
}

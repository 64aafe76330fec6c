/*
 * Main plugin class that notifies players when their name or @everyone appears in chat, and checks
 * for newer releases. onChat scans each message for online players' names and skips players who
 * opted out through nomention, the sender, vanished players, and every player when the sender is
 * not in public faction chat. For each remaining player it rewrites the name with the configured
 * prefix and sends a sound plus an optional message, title, action bar and particle sphere.
 * everyoneChat does the same for @everyone toward every online player when the sender holds
 * pm.everyone. onEnable runs the update check, registers listeners and commands, writes config
 * defaults and adjusts particle and sound settings on 1.8 servers.
 */
package me.dradetro.pm;

import com.earth2me.essentials.Essentials;

import commands.ConfigCommand;
import commands.PMReload;
import commands.PMUpdate;
import commands.ToggleMentions;

import events.ServerCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.regex.Matcher;

import me.dradetro.pm.updater.SpigetUpdate;
import me.dradetro.pm.updater.UpdateCallback;
import me.dradetro.pm.updater.VersionComparator;

import nz.co.lolnet.james137137.FactionChat.API.FactionChatAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

import utils.ActionBarAPI;
import utils.BStats;
import utils.TitleAPI;

public class PlayerMention extends JavaPlugin implements Listener {
	
	// essentials stuff
	static Essentials ess = (Essentials) Bukkit.getPluginManager().getPlugin("Essentials");
	
	/**
	 * Created while the plugin is constructed; onEnable adds two pie charts to it.
	 */
	BStats metrics = new BStats(this);
	
	// updater stuff
	SpigetUpdate updater = new SpigetUpdate(this, 8963);
	
	// plugin instance for reloads etc.
	private static PlayerMention instance;
	/**
	 * Bukkit constructs the plugin before onEnable, so the static instance is set before any
	 * command or listener calls getInstance.
	 */
	public PlayerMention() {
		PlayerMention.instance = this;
		}
	// plugin instance for reloads etc.
	public static PlayerMention getInstance() {
		return PlayerMention.instance;
	}
	
	// other utilities
	String message = getConfig().getString("Message");
	public static String nmsver;
	public static Plugin plugin;
	Player sender;
	Server server = getServer();
	ConsoleCommandSender console = server.getConsoleSender();

	int i;
	/**
	 * Written with section-sign colour codes, so it is sent as is without
	 * translateAlternateColorCodes; the commands prepend it to their replies.
	 */
	public static String prefix = "§f[§aPlayerMention§f] ";

	// action bar & cooldown
	ActionBarAPI bar = new ActionBarAPI();
	/**
	 * Players in their mention cooldown. onChat reads and adds to it on the asynchronous chat
	 * thread, while the removal task runs on the main thread, and Vector's synchronized methods
	 * cover both sides.
	 */
	Vector<Player> cooldown = new Vector<Player>();
	/**
	 * Names of players who turned mentions off with /togglementions; matched by exact getName, so
	 * the match is case-sensitive.
	 */
	public static ArrayList<String> nomention = new ArrayList<String>();
	
	
	// mention detection in chat
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e){
	  	// Only senders with pm.use can trigger mentions; without it the message passes through
	  	// unchanged.
	  	if(!(e.getPlayer().hasPermission("pm.use"))) {
		   return;  
		}
		
		String msg = e.getMessage().toLowerCase();
    		// Lowercased words split on single spaces, used only for matching; e.g. 'hey Steve?'
    		// gives [hey, steve?].
    		String[] split = msg.split(" ");
    
    		String replacement = ChatColor.translateAlternateColorCodes
    			('&', PlayerMention.getInstance().getConfig().getString("Prefix"));
        	// Keeps the original casing; each mentioned name is replaced in this copy, which
        	// becomes the chat text only when Prefix is not disabled.
        	String newMessage = e.getMessage();
        
        	// A sender still in cooldown can chat normally but triggers no mentions and no
        	// rewrite.
        	if(cooldown.contains(e.getPlayer())) {
        		return;
        		}
        	for(Player on : Bukkit.getServer().getOnlinePlayers()) {
          		
           		// A word counts as a mention when it equals the name alone, with a leading @, or
           		// with a trailing ., ! or ?; 'steve,' and '@steve!' do not match.
           		if(Arrays.asList(split).contains(on.getName().toLowerCase())
           			|| Arrays.asList(split).contains(on.getName().toLowerCase() + ".")
           			|| Arrays.asList(split).contains("@" + on.getName().toLowerCase()) 
           			|| Arrays.asList(split).contains(on.getName().toLowerCase()+"!") 
           			|| Arrays.asList(split).contains(on.getName().toLowerCase()+"?")) {
           			// Each continue here skips only this player.
           			if(nomention.contains(on.getName())) {
           				continue;
           			}
           			if(e.getPlayer().getName() == on.getName()) {
           				continue;
           				}
           			// With the Essentials hook on, vanished players are neither highlighted nor
           			// notified.
           			if(PlayerMention.getInstance().getConfig().getBoolean("hooks.Essentials")
               				&& ess.getUser(on).isVanished()) {
               			continue;
               			}
           			// With the FactionsChat hook on, mentions fire only when the sender's chat
           			// mode is PUBLIC; in any other mode every player is skipped.
           			if(PlayerMention.getInstance().getConfig().getBoolean("hooks.FactionsChat")
               				&& !"PUBLIC".equals(FactionChatAPI.getChatMode(e.getPlayer()))) {
               			continue;
               			}
             		// Case-insensitive replace of every occurrence of the name, also inside longer
             		// words. %player% and %nick% in the Prefix become the mentioned player's name
             		// and display name, and quoteReplacement keeps any $ or \ in the result
             		// literal.
             		newMessage = newMessage.replaceAll("(?i)" + on.getName(), Matcher.quoteReplacement(replacement.replaceAll("%player%", on.getName()).replace("%nick%", on.getDisplayName())));
             		// Senders without pm.bypass or pm.admin go into cooldown for Cooldown seconds,
             		// converted to ticks at 20 per second; e.g. Cooldown 3 schedules the removal
             		// 60 ticks later.
             		if(!e.getPlayer().hasPermission("pm.bypass") && !e.getPlayer().hasPermission("pm.admin")) {
             			cooldown.add(e.getPlayer());
             			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(
             					PlayerMention.getInstance(), new Runnable() {
             				public void run() {
             					cooldown.remove(e.getPlayer());
             				}
             				}, PlayerMention.getInstance().getConfig().getInt("Cooldown") * 20);
             			}
             		// Only players with pm.receive get the sound and effects; without it their
             		// name is still rewritten in chat.
             		if(on.hasPermission("pm.receive")) {
             			// Sound.valueOf throws IllegalArgumentException if the configured name is
             			// not a constant of this server's Sound enum, which is why onEnable
             			// rewrites the default names on 1.8.
             			on.playSound(on.getLocation(), Sound.valueOf(PlayerMention.getInstance().getConfig().getString("Sound")), 100.0F, 1.0f);
             			// Message, Title, ActionBar and Particle are each switched off by the
             			// value disabled, in any letter case.
             			if(!PlayerMention.getInstance().getConfig().getString("Message").equalsIgnoreCase("disabled")) {
                 				on.sendMessage(ChatColor.translateAlternateColorCodes('&', PlayerMention.getInstance().getConfig().getString("Message").replaceAll("%player%", e.getPlayer().getName()).replace("%nick%", e.getPlayer().getDisplayName())));
                 			}
             			if(!PlayerMention.getInstance().getConfig().getString("Title").equalsIgnoreCase("disabled")) {
                 				// Here %player% and %nick% refer to the sender, unlike in the chat
                 				// prefix, where they name the mentioned player.
                 				TitleAPI.sendFullTitle(on.getPlayer(), 0, 100, 20, ChatColor.translateAlternateColorCodes('&', PlayerMention.getInstance().getConfig().getString("Title")).replaceAll("%player%", e.getPlayer().getName()).replace("%nick%", e.getPlayer().getDisplayName()), ChatColor.translateAlternateColorCodes('&', PlayerMention.getInstance().getConfig().getString("SubTitle").replaceAll("%player%", e.getPlayer().getName()).replace("%nick%", e.getPlayer().getDisplayName())) );
                 	 		}
             			if(!PlayerMention.getInstance().getConfig().getString("ActionBar").equalsIgnoreCase("disabled")) {
                 				bar.sendActionBar(on.getPlayer(), ChatColor.translateAlternateColorCodes('&', PlayerMention.getInstance().getConfig().getString("ActionBar").replaceAll("%player%", e.getPlayer().getName()).replace("%nick%", e.getPlayer().getDisplayName())));
                 	 		}
             			if(!PlayerMention.getInstance().getConfig().getString("Particle").equalsIgnoreCase("disabled")) {
            			 		// Draws a ring moving over a sphere of radius 1.5, centred 1.5
            			 		// blocks above where the player stood when the task began;
            			 		// spawnParticle on the player shows it to that player only.
            			 		new BukkitRunnable() {
            			 	        double phi = 0;
            			 	        final Player p = on.getPlayer();
            			 	        Location loc = p.getLocation();
            			 	        @Override
            			 	        public void run() {
            			 	            // phi grows by pi/10 each tick, and cancelling once phi
            			 	            // passes 3pi ends the animation after about 30 ticks,
            			 	            // sweeping the ring from top to bottom, back up and down
            			 	            // again.
            			 	            phi = phi + Math.PI/10;
            			 	            // theta steps by pi/60 around the ring, giving about 120
            			 	            // points per tick at height 1.5cos(phi)+1.5 and radius
            			 	            // 1.5|sin(phi)|; e.g. at phi = pi/2 the ring is 1.5 wide
            			 	            // at height 1.5.
            			 	            for (double theta = 0; theta <= 2 * Math.PI; theta = theta + Math.PI/60) {
            			 	                double r = 1.5;
            			 	                double x = r * Math.cos(theta) * Math.sin(phi);
            			 	                double y = r * Math.cos(phi) + 1.5;
            			 	                double z = r * Math.sin(theta) * Math.sin(phi);
            			 	                // loc is shared across points and ticks, so each
            			 	                // offset is added and then subtracted to return it to
            			 	                // the centre.
            			 	                loc.add(x,y,z);
            			 	                // The particle name is looked up for every point, and
            			 	                // Particle.valueOf throws if the config holds an
            			 	                // unknown name.
            			 	                p.spawnParticle(Particle.valueOf(PlayerMention.getInstance().getConfig().getString("Particle")), loc, 0, 0.0, 0.0, 0.0, 1.0);
            			 	                loc.subtract(x,y,z);
            			 	            }
            			 	            if (phi > 3 * Math.PI)
            			 	                this.cancel();
            			 	        }
            				       }.runTaskTimer(this, 0, 1);
                 	 		}	
             			}
           		}	
           		// Runs after each player's check, so the chat text carries every replacement made
           		// so far; with Prefix disabled, names stay as typed.
           		if(!PlayerMention.getInstance().getConfig().getString("Prefix").equalsIgnoreCase("disabled")) {	
         			e.setMessage(newMessage);
 				}
        	}
   		
	}
	@EventHandler
	// Everyone Mode //
	public void everyoneChat(AsyncPlayerChatEvent e) {
	  	String newEveryoneMessage = e.getMessage();
	  	// Checked once, case-insensitively, against the original text.
	  	boolean mentionsEveryone = e.getMessage().toLowerCase().contains("@everyone");
	  	for(Player everyone : Bukkit.getServer().getOnlinePlayers()) {
	  		// In '@(?i)everyone' the flag follows the @, so '@Everyone' and '@EVERYONE' are also
	  		// replaced; colour codes in EveryonePrefix are translated only when the message is
	  		// set.
	  		newEveryoneMessage = newEveryoneMessage.replaceAll("@(?i)everyone",  Matcher.quoteReplacement(PlayerMention.getInstance().getConfig().getString("EveryonePrefix")));
	  		// Every online player, the sender included, is notified; without pm.everyone nothing
	  		// is sent and the text stays unchanged.
	  		if(mentionsEveryone && e.getPlayer().hasPermission("pm.everyone")) {
         			everyone.playSound(everyone.getLocation(), Sound.valueOf(PlayerMention.getInstance().getConfig().getString("EveryoneSound")), 100.0F, 1.0f);
         			if(!PlayerMention.getInstance().getConfig().getString("EveryoneMessage").equalsIgnoreCase("disabled")) {
             				everyone.sendMessage(ChatColor.translateAlternateColorCodes('&', PlayerMention.getInstance().getConfig().getString("EveryoneMessage").replaceAll("%player%", e.getPlayer().getName()).replace("%nick%", e.getPlayer().getDisplayName())));
             			}
         			if(!PlayerMention.getInstance().getConfig().getString("EveryoneTitle").equalsIgnoreCase("disabled")) {
             				TitleAPI.sendFullTitle(everyone.getPlayer(), 0, 100, 20, ChatColor.translateAlternateColorCodes('&', PlayerMention.getInstance().getConfig().getString("EveryoneTitle")).replaceAll("%player%", e.getPlayer().getName()).replace("%nick%", e.getPlayer().getDisplayName()), ChatColor.translateAlternateColorCodes('&', PlayerMention.getInstance().getConfig().getString("EveryoneSubTitle").replaceAll("%player%", e.getPlayer().getName()).replace("%nick%", e.getPlayer().getDisplayName())) );
             	 		}
         			if(!PlayerMention.getInstance().getConfig().getString("EveryoneActionBar").equalsIgnoreCase("disabled")) {
             				bar.sendActionBar(everyone.getPlayer(), ChatColor.translateAlternateColorCodes('&', PlayerMention.getInstance().getConfig().getString("EveryoneActionBar").replaceAll("%player%", e.getPlayer().getName()).replace("%nick%", e.getPlayer().getDisplayName())));
             	 		}
         			if(!PlayerMention.getInstance().getConfig().getString("EveryoneParticle").equalsIgnoreCase("disabled")) {
         				// Same sphere animation as in onChat, using EveryoneParticle.
         				new BukkitRunnable() {
        			 	        double phi = 0;
        			 	        final Player p = everyone.getPlayer();
        			 	        Location loc = p.getLocation();
        			 	        @Override
        			 	        public void run() {
        			 	            phi = phi + Math.PI/10;
        			 	            for (double theta = 0; theta <= 2 * Math.PI; theta = theta + Math.PI/60) {
        			 	                double r = 1.5;
        			 	                double x = r * Math.cos(theta) * Math.sin(phi);
        			 	                double y = r * Math.cos(phi) + 1.5;
        			 	                double z = r * Math.sin(theta) * Math.sin(phi);
        			 	                loc.add(x,y,z);
        			 	                p.spawnParticle(Particle.valueOf(PlayerMention.getInstance().getConfig().getString("EveryoneParticle")), loc, 0, 0.0, 0.0, 0.0, 1.0);
        			 	                loc.subtract(x,y,z);
        			 	            }
        			 	            if (phi > 3 * Math.PI)
        			 	                this.cancel();
        			 	        }
        				       }.runTaskTimer(this, 0, 1);
         	 		}
         			// Set once per notified player with the same text, so the result is the fully
         			// replaced message.
         			if(!PlayerMention.getInstance().getConfig().getString("EveryonePrefix").equalsIgnoreCase("disabled")) {
         			e.setMessage(ChatColor.translateAlternateColorCodes('&', newEveryoneMessage));
  	    		}
         		
	  		}
	  	}
	
	}
	// update notification for admins on join
	@EventHandler
	public void onJoin(final PlayerJoinEvent e) {
		// update-message is compared as text, so only a value reading true in any case enables the
		// notice, and only for operators or pm.admin holders.
		if(PlayerMention.getInstance().getConfig().getString("update-message").equalsIgnoreCase("true") && (e.getPlayer().isOp() || e.getPlayer().hasPermission("pm.admin"))) {
		// Waits 100 ticks, about five seconds at 20 ticks per second, after the join; the result
		// goes to the server's standard error stream, not to the joining player.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			@Override
			public void run() {
				updater.checkForUpdate(new UpdateCallback() {
			
				@Override
				public void updateAvailable(String newVersion, String downloadUrl, boolean hasDirectDownload) {
					// Plugin is outdated
					System.err.println("[PlayerMention] " + ChatColor.RED + "v"+newVersion+" is available for download. do /pmupdate to update.");
				}
				
				@Override
				public void upToDate() {
					// Plugin is up to date
					System.err.println("[PlayerMention] " + ChatColor.GREEN + "You're running the latest version");
				}
				});
			}
		}, 100L);
		}
	}
	@Override
	public void onEnable() {
		// Set before the first check so release versions are compared as semantic versions.
		updater.setVersionComparator(VersionComparator.SEM_VER);
		updater.checkForUpdate(new UpdateCallback() {
			
			@Override
			public void updateAvailable(String newVersion, String downloadUrl, boolean hasDirectDownload) {
				// With auto-update on, a release without a direct download also ends in the
				// failure message.
				if(PlayerMention.getInstance().getConfig().getBoolean("auto-update")) {
					if(hasDirectDownload && updater.downloadUpdate()) {
					        // Update succeeded
					        System.err.println("[PlayerMention] " + ChatColor.GREEN + "Successfully downloaded the latest update.");
					}
					else {
					    // No direct download available, or the download failed
					    System.err.println("[PlayerMention] " + ChatColor.RED + "Update failed, reason is " + updater.getFailReason());
					}
				}
				else {
					// Without auto-update the console only reports the new version.
					System.err.println("[PlayerMention] " + ChatColor.RED + "v"+newVersion+" is available for download. do /pmupdate to update.");
				}
			}
			
			@Override
			public void upToDate() {
				System.err.println("[PlayerMention] " + ChatColor.RED + "You're running the latest version");
			}
		});
		// Both pies report the raw config strings, so their values are whatever text the keys
		// hold.
		metrics.addCustomChart(new BStats.SimplePie("update_notifications") {
			
			@Override
			public String getValue() {
				return PlayerMention.getInstance().getConfig().getString("update-message");
			}
		});
		metrics.addCustomChart(new BStats.SimplePie("auto_updating") {
			
			@Override
			public String getValue() {
				return PlayerMention.getInstance().getConfig().getString("auto-update");
			}
		});
		// get nms version to check if 1.8 for particles
		nmsver = Bukkit.getServer().getClass().getPackage().getName(); nmsver = nmsver.substring(nmsver.lastIndexOf(".") + 1);
		PluginDescriptionFile pdfFile=this.getDescription();
		// Empty lines and separators frame the startup banner, whose text lines go to standard
		// error instead.
		console.sendMessage("");
		console.sendMessage(ChatColor.DARK_GRAY + "-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=--=-=-=-=-=-=-=-=-=-=-=-=-=-=-");
		console.sendMessage("");
		System.err.println(ChatColor.AQUA + "PlayerMention By PluginAuthor And CoAuthor Has Been Enabled!");
		console.sendMessage("");
		System.err.println(ChatColor.AQUA + "Version: " + pdfFile.getVersion());
		console.sendMessage("");
		System.err.println(ChatColor.GREEN + "My Website: https://plugin-author.example");
		console.sendMessage("");
		console.sendMessage(ChatColor.DARK_GRAY + "-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=--=-=-=-=-=-=-=-=-=-=-=-=-=-=-");
		console.sendMessage("");
	    // -=-=-=-=-=-=-=-=-=-=-=-=
		// Register Events+Commands
	    // -=-=-=-=-=-=-=-=-=-=-=-=
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		// copyDefaults followed by saveConfig writes any missing keys from the plugin's bundled
		// defaults into config.yml before the 1.8 checks read Sound and EveryoneSound.
		PlayerMention.getInstance().getConfig().options().copyDefaults(true);
		PlayerMention.getInstance().saveConfig();
		// nmsver holds the last package segment of the server class, e.g.
		// org.bukkit.craftbukkit.v1_8_R3 gives v1_8_R3, which matches this check.
		if(nmsver.startsWith("v1_8_")) {
			// Both particle keys are forced to disabled and saved, so the chat listeners never
			// start the particle task on 1.8.
			PlayerMention.getInstance().getConfig().set("Particle", "disabled");
			PlayerMention.getInstance().getConfig().set("EveryoneParticle", "disabled");
			PlayerMention.getInstance().saveConfig();
			System.err.println(ChatColor.RED + "Particles have been disabled for PlayerMention as you are running this plugin on a 1.8 server and particles are not supported for 1.8");
			// Only the default sound names are converted to their 1.8 names; any other value is
			// kept.
			if(PlayerMention.getInstance().getConfig().getString("Sound").equalsIgnoreCase("ENTITY_EXPERIENCE_ORB_PICKUP")) {
				PlayerMention.getInstance().getConfig().set("Sound", "ORB_PICKUP");
				PlayerMention.getInstance().saveConfig();
				System.err.println(ChatColor.RED + "Default Sound converted to the 1.8 sound format.");
			}
			if(PlayerMention.getInstance().getConfig().getString("EveryoneSound").equalsIgnoreCase("ENTITY_PLAYER_LEVELUP")) {
				PlayerMention.getInstance().getConfig().set("EveryoneSound", "LEVEL_UP");
				PlayerMention.getInstance().saveConfig();
				System.err.println(ChatColor.RED + "Default EveryoneSound converted to the 1.8 sound format.");
			}
		}
		// Register Events
		getServer().getPluginManager().registerEvents(new ServerCheck(), this);
		// Register Commands
		getCommand("pmreload").setExecutor(new PMReload());
		// Each command name must be declared in plugin.yml, otherwise getCommand returns null.
		getCommand("pmconfig").setExecutor(new ConfigCommand());
		getCommand("togglementions").setExecutor(new ToggleMentions());
		getCommand("pmupdate").setExecutor(new PMUpdate());
	}
}

// Stand-in of the Bukkit API.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * A class here, where Bukkit has an interface.
 */
public class Plugin {
	private final PluginDescriptionFile description;
	private final File configFile;
	private FileConfiguration config;

	/** Set up before the subclass's field initializers run. */
	protected Plugin() {
		this(PluginManager.loading);
	}

	public Plugin(PluginDescriptionFile description) {
		this.description = description;
		configFile = new File(Bukkit.getPluginManager().folder, getName() + "/config.yml");
	}

	public void onEnable() {
	}

	public String getName() {
		return description.getName();
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	/**
	 * Unlike Bukkit, any registered command is returned, not only this plugin's own.
	 */
	public Command getCommand(String name) {
		return getServer().commands.get(name);
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = new FileConfiguration(getClass().getResource("/config.yml"), configFile);
	}

	public void saveConfig() {
		getConfig().save(configFile);
	}
}

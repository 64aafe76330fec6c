/*
 * Asks the Spiget API for a resource's latest release and whether it is a direct download, and
 * reports through an UpdateCallback whether that release is newer than the running plugin. The
 * network reads run off the main thread and the callback runs back on it. failReason ties the two
 * public steps together: checkForUpdate leaves it null only for a newer direct download, and
 * downloadUpdate copies the file into the server's update folder only while it is null.
 */
package me.dradetro.pm.updater;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.ChatColor;
import org.bukkit.plugin.Plugin;

/**
 * Checks the Spiget release API for a newer version and downloads it. The system property
 * spiget.api replaces the API's address.
 */
public class SpigetUpdate {
	
	private final Plugin plugin;
	private final int resourceId;
	private VersionComparator comparator = VersionComparator.SEM_VER;
	// null when a newer version with a direct download was found
	private String failReason = "not checked yet";

	public SpigetUpdate(Plugin plugin, int resourceId) {
		this.plugin = plugin;
		this.resourceId = resourceId;
	}

	public void setVersionComparator(VersionComparator comparator) {
		this.comparator = comparator;
	}

	public String getFailReason() {
		return failReason;
	}

	// a failed check calls nothing back
	public void checkForUpdate(final UpdateCallback callback) {
		// The requests run in an async task so the main thread never waits on the network; a
		// zero-delay sync task brings the outcome back to the main thread.
		plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
			try {
				String version = read("/versions/latest").get("name").getAsString();
				JsonObject resource = read("");
				// An external resource short-circuits to false without reading its file object;
				// otherwise only a file of type .jar counts as direct.
				boolean direct = !resource.get("external").getAsBoolean()
						&& resource.getAsJsonObject("file").get("type").getAsString().equals(".jar");
				boolean newer = comparator.isNewer(plugin.getDescription().getVersion(), version);
				plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
					if(!newer) {
						failReason = "no update";
						callback.upToDate();
						return;
					}
					failReason = direct ? null : "no direct download";
					callback.updateAvailable(version, address("/download"), direct);
				}, 0);
			} catch (Exception e) {
				failReason = "the update check failed: " + e;
				System.err.println("[" + plugin.getName() + "] " + ChatColor.RED + failReason);
			}
		});
	}

	// the server swaps in the jar of the same name at its next start
	public boolean downloadUpdate() {
		if(failReason != null) {
			return false;
		}
		try (InputStream in = open("/download")) {
			// A plugin loaded from target/classes, for example, has its update written as classes
			// in the update folder.
			File jar = new File(plugin.getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
			File update = new File(plugin.getServer().getUpdateFolderFile(), jar.getName());
			update.getParentFile().mkdirs();
			Files.copy(in, update.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (Exception e) {
			failReason = "the download failed: " + e;
			return false;
		}
	}

	private String address(String path) {
		// The base must end with a slash, since resources/ is appended straight after it.
		return System.getProperty("spiget.api", "https://api.spiget.org/v2/") + "resources/" + resourceId + path;
	}

	private InputStream open(String path) throws Exception {
		URLConnection connection = new URL(address(path)).openConnection();
		connection.setRequestProperty("User-Agent", plugin.getName());
		// Waits of 5 and 10 seconds make an unreachable API fail the check instead of stalling the
		// task.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		return connection.getInputStream();
	}

	@SuppressWarnings("deprecation") // 1.8 servers' Gson has no parseString
	private JsonObject read(String path) throws Exception {
		try (Reader in = new InputStreamReader(open(path), StandardCharsets.UTF_8)) {
			return new JsonParser().parse(in).getAsJsonObject();
		}
	}
}

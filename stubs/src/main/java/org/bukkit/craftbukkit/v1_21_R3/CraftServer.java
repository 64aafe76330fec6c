// Stand-in of the Bukkit API.
package org.bukkit.craftbukkit.v1_21_R3;

import java.io.File;

import org.bukkit.Server;

public class CraftServer extends Server {
	public CraftServer(File folder) {
		super(folder);
	}
}

// Stand-in of the Bukkit API.
package org.bukkit.command;

import java.util.*;

import org.bukkit.Bukkit;

public class CommandSender {
	/** Given or taken, over an op's all and the plugin.yml defaults. */
	public final Map<String, Boolean> permissions = new HashMap<>();
	public final List<String> received = new ArrayList<>();
	private final String name;
	private boolean op;

	public CommandSender(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public boolean hasPermission(String permission) {
		// An op gets every permission not set here, even those Bukkit gives to non-ops only.
		return permissions.getOrDefault(permission, op || Bukkit.getServer().permissionDefaults.getOrDefault(permission, false));
	}

	public void sendMessage(String message) {
		receive(message);
	}

	protected void receive(String what) {
		received.add(what);
		System.out.println("[" + name + "] " + what);
	}
}

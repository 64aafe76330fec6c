// Stand-in of the Bukkit API.
package org.bukkit.command;

public class ConsoleCommandSender extends CommandSender {
	public ConsoleCommandSender() {
		super("CONSOLE");
		setOp(true);
	}
}

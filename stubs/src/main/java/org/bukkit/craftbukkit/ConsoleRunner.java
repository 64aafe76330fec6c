// Stand-in: a console runner that plays the server's part for PlayerMention; not a real server.
package org.bukkit.craftbukkit;

import com.earth2me.essentials.Essentials;

import java.io.File;
import java.util.*;

import nz.co.lolnet.james137137.FactionChat.API.FactionChatAPI;

import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_21_R3.CraftServer;
import org.bukkit.event.server.ServerLoadEvent;
import org.bukkit.plugin.*;

/**
 * Loads the first argument's plugin, adds the others as named plugins, then runs input lines as
 * commands.
 */
public class ConsoleRunner {
	public static void main(String[] args) throws Exception {
		Server server = new CraftServer(new File("."));
		PluginManager plugins = server.getPluginManager();
		for (int i = 1; i < args.length; i++) {
			plugins.addPlugin(args[i].equals("Essentials") ? new Essentials()
					: new Plugin(new PluginDescriptionFile(Collections.singletonMap("name", args[i]))));
		}
		plugins.loadPlugin(new File(args[0])).onEnable();
		plugins.callEvent(new ServerLoadEvent());
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			String line = in.nextLine();
			String[] words = line.split(" ");
			try {
				switch (words[0]) {
				case "join":
					server.join(words[1]);
					break;
				case "op":
					server.player(words[1]).setOp(true);
					break;
				case "vanish":
					((Essentials) plugins.getPlugin("Essentials")).getUser(server.player(words[1])).setVanished(true);
					break;
				case "chatmode":
					FactionChatAPI.setChatMode(server.player(words[1]), words[2]);
					break;
				case "wait":
					server.tick(Integer.parseInt(words[1]));
					break;
				default:
					// p1: hi makes p1 join, then chat hi.
					server.chat(server.join(words[0].replace(":", "")), line.substring(words[0].length() + 1));
				}
			} catch (RuntimeException e) {
				System.out.println("Failed: " + e);
			}
		}
	}
}

// Stand-in of the FactionChat API: not the real plugin.
package nz.co.lolnet.james137137.FactionChat.API;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class FactionChatAPI {
	private static final Map<Player, String> chatModes = new HashMap<>();

	public static String getChatMode(Player player) {
		return chatModes.getOrDefault(player, "PUBLIC");
	}

	public static void setChatMode(Player player, String mode) {
		chatModes.put(player, mode);
	}
}

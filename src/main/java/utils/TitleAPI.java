/*
 * Shows a title and subtitle via Bukkit's sendTitle, with timings in ticks.
 */
package utils;

import org.bukkit.entity.Player;

public class TitleAPI {

	public static void sendFullTitle(Player player, Integer fadeIn, Integer stay, Integer fadeOut, String title, String subtitle) {
		player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
	}
}

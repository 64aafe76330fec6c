// Stand-in of the Bukkit API.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.*;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	private final Map<Particle, Integer> particles = new EnumMap<>(Particle.class);

	public Player(String name) {
		super(name);
	}

	public String getDisplayName() {
		return getName();
	}

	public Player getPlayer() {
		return this;
	}

	public Location getLocation() {
		return new Location();
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		receive("sound " + sound);
	}

	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		receive("title " + title + " / " + subtitle + " " + fadeIn + " " + stay + " " + fadeOut);
	}

	public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
		// Counts calls per particle and ignores location, count and offsets, whereas Bukkit would
		// spawn count particles at the location.
		particles.merge(particle, 1, Integer::sum);
	}

	/** At the end of a tick. */
	public void showParticles() {
		particles.forEach((particle, count) -> receive("particles " + particle + " x" + count));
		particles.clear();
	}

	public Spigot spigot() {
		return new Spigot();
	}

	public class Spigot {
		public void sendMessage(ChatMessageType position, BaseComponent... components) {
			receive(position + " " + BaseComponent.toLegacyText(components));
		}
	}
}

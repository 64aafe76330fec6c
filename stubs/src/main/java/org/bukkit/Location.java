// Stand-in of the Bukkit API.
package org.bukkit;

public class Location {
	/** There is no world to place a thing in. */
	public Location add(double x, double y, double z) {
		return this;
	}

	public Location subtract(double x, double y, double z) {
		return add(-x, -y, -z);
	}
}

// Stand-in of the Bukkit API.
package org.bukkit;

public class Location {
	public Location(double x, double y, double z) {
	}

	/** No world here to place a thing in, so nothing is kept. */
	public Location add(double x, double y, double z) {
		return this;
	}

	public Location subtract(double x, double y, double z) {
		return add(-x, -y, -z);
	}
}

package me.dradetro.pm.updater;

public enum VersionComparator {
	// numbers compared part by part, a missing part as 0: 1.10 is newer than 1.9, 1.2 equals 1.2.0
	SEM_VER;

	public boolean isNewer(String current, String released) {
		String[] running = current.split("\\.");
		String[] latest = released.split("\\.");
		for(int i = 0; i < Math.max(running.length, latest.length); i++) {
			int have = i < running.length ? Integer.parseInt(running[i]) : 0;
			int get = i < latest.length ? Integer.parseInt(latest[i]) : 0;
			if(have != get) {
				return get > have;
			}
		}
		return false;
	}
}

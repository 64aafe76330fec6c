/*
 * Receives an update check's outcome: a newer release, or up to date.
 */
package me.dradetro.pm.updater;

public interface UpdateCallback {
	void updateAvailable(String newVersion, String downloadUrl, boolean hasDirectDownload);

	void upToDate();
}

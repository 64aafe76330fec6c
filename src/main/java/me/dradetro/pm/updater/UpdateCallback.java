package me.dradetro.pm.updater;

// SpigetUpdate's answer, on the main thread
public interface UpdateCallback {
	void updateAvailable(String newVersion, String downloadUrl, boolean hasDirectDownload);

	void upToDate();
}

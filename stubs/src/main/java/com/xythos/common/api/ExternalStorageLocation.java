// Stand-in for the document server API (com.xythos): content kept as files in a directory of the host's file system;
// the storage file name of a version is appended to the root for the host's kind of system.
package com.xythos.common.api;

public class ExternalStorageLocation extends StorageLocation {

	private final String windowsStorageLocation;
	private final String unixStorageLocation;

	public ExternalStorageLocation(String windowsStorageLocation, String unixStorageLocation) {
		this.windowsStorageLocation = windowsStorageLocation;
		this.unixStorageLocation = unixStorageLocation;
	}

	public String getWindowsStorageLocation() {
		return windowsStorageLocation;
	}

	public String getUnixStorageLocation() {
		return unixStorageLocation;
	}
}

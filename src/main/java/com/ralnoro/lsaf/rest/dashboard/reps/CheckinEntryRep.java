package com.ralnoro.lsaf.rest.dashboard.reps;

import com.ralnoro.lsaf.svcs.content.synchronization.client.CheckinEntry;

public class CheckinEntryRep {

	private String _path;
	private String _version;
	private String _status;

	public CheckinEntryRep() {
	}

	/**
	 * Copies the path, version and status of the entry; the status is stored as its toString() text.
	 */
	public void toCheckinEntryRep(CheckinEntry entry) {
		setPath(entry.getPath());
		setVersion(entry.getVersion());
		setStatus(entry.getStatus() == null ? null : entry.getStatus().toString());
	}

	public String getPath() {
		return _path;
	}

	public void setPath(String path) {
		_path = path;
	}

	public String getVersion() {
		return _version;
	}

	public void setVersion(String version) {
		_version = version;
	}

	public String getStatus() {
		return _status;
	}

	public void setStatus(String status) {
		_status = status;
	}
}

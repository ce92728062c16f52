package com.ralnoro.lsaf.rest.session.reps;

public class SessionResultsRep {

	private String _path;

	public SessionResultsRep() {
	}

	/**
	 * @return the workspace path the file is written to
	 */
	public String getPath() {
		return _path;
	}

	public void setPath(String path) {
		_path = path;
	}
}

/*
 * Describes a library by its reference name and ties it to a session, a read-only flag, a list of
 * level descriptions and an options string. It is a serializable bean filled through setters that
 * do no checks.
 */
package com.ralnoro.lsaf.svcs.execution.library.client;

import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import java.io.Serializable;
import java.util.List;

/**
 * A library assigned in a session, by its reference name.
 */
public class LibraryDescriptor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String refName;
	private Session session;
	private boolean readOnly;
	private List<LibraryLevelInfo> levelInfo;
	private String options;

	public LibraryDescriptor() {
	}

	public String getRefName() {
		return refName;
	}

	public void setRefName(String refName) {
		this.refName = refName;
	}

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	/**
	 * Stays false until setReadOnly(true) is called.
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * Returns the stored list itself, which is null until setLevelInfo is called, so changes made
	 * through it change this descriptor.
	 */
	public List<LibraryLevelInfo> getLevelInfo() {
		return levelInfo;
	}

	public void setLevelInfo(List<LibraryLevelInfo> levelInfo) {
		this.levelInfo = levelInfo;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}
}

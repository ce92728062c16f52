/*
 * Flat, string-only view of one synchronization entry. toSynchronizationEntryRep copies the
 * identifiers, user and path as they are, turns the checkout, synchronization and file status
 * values into text with toString, and turns the synchronization date into Date.toString text.
 */
package com.ralnoro.lsaf.rest.dashboard.reps;

import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationEntry;

import java.util.Date;

public class SynchronizationEntryRep {
	
	public static final String CONTENT_TYPE = "synchronizationentry";
	
	private String _id;
	private String _checkoutStatus;
	private String _synchronizationStatus;
	private String _fileStatus;
	private String _synchronizationDate;
	private String _path;
	private String _userId;
	private String _workspaceIdentifier;
	
	public SynchronizationEntryRep() {
	}
	
	/**
	 * Sets only the id; every other field stays null until the setters or
	 * toSynchronizationEntryRep fill them.
	 */
	public SynchronizationEntryRep(String id) {
		this.setId(id);
	}
	
	public String getId() {
		return _id;
	}

	public void setId(String id) {
		_id = id;
	}
	
	/**
	 * The date and all three status values must be non-null, because toString is called on each; a
	 * null throws NullPointerException after the fields copied before it have been set.
	 */
	public void toSynchronizationEntryRep(SynchronizationEntry entryObj) {
		setId(entryObj.getIdentifier());
		setWorkspaceIdentifier(entryObj.getWorkspaceIdentifier());
		setUserId(entryObj.getUserId());
		setPath(entryObj.getPath());
		setSynchronizationDate(entryObj.getSynchronizationDate());
		setFileStatus(entryObj.getFileStatus().toString());
		setSynchronizationStatus(entryObj.getSynchronizationStatus().toString());
		setCheckoutStatus(entryObj.getCheckoutStatus().toString());
	}
	
	public void setCheckoutStatus(String checkoutStatus) {
		_checkoutStatus = checkoutStatus;
	}

	public String getCheckoutStatus() {
		return _checkoutStatus;
	}
	
	public void setSynchronizationStatus(String synchronizationStatus) {
		_synchronizationStatus = synchronizationStatus;
	}

	public String getSynchronizationStatus() {
		return _synchronizationStatus;
	}
	
	public void setFileStatus(String fileStatus) {
		_fileStatus = fileStatus;
	}

	public String getFileStatus() {
		return _fileStatus;
	}
	
	public void setSynchronizationDate(Date synchronizationDate) {
		// Stored in Date.toString's fixed text form in the default time zone, not as a timestamp,
		// so a null date throws here.
		_synchronizationDate = synchronizationDate.toString();
	}

	public String getSynchronizationDate() {
		return _synchronizationDate;
	}
	
	public void setPath(String path) {
		_path = path;
	}

	public String getPath() {
		return _path;
	}
	
	public void setUserId(String userId) {
		_userId = userId;
	}

	public String getUserId() {
		return _userId;
	}
	
	public void setWorkspaceIdentifier(String workspaceIdentifier) {
		_workspaceIdentifier = workspaceIdentifier;
	}

	public String getWorkspaceIdentifier() {
		return _workspaceIdentifier;
	}
}

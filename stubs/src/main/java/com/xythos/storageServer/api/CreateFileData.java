// Stand-in for the document server API (com.xythos): what FileSystem.createFile creates or, with
// the overwrite flag, writes into an existing file.
package com.xythos.storageServer.api;

import com.xythos.common.api.VirtualServer;

import java.io.InputStream;

public class CreateFileData {

	private final VirtualServer virtualServer;
	private final String parentPath;
	private final String name;
	private final String mimeType;
	private final String user;
	private final InputStream content;
	private boolean bandwidthUsed;
	private String documentClass;
	private boolean logging;
	private boolean overwrite;
	private String retentionSchedule;
	private boolean revisionable;

	public CreateFileData(VirtualServer virtualServer, String parentPath, String name, String mimeType, String user,
			InputStream content) {
		this.virtualServer = virtualServer;
		this.parentPath = parentPath;
		this.name = name;
		this.mimeType = mimeType;
		this.user = user;
		this.content = content;
	}

	/** Whether the transfer counts against the bandwidth of the virtual server (not metered here). */
	public void setBandwidthUsedFlag(boolean bandwidthUsed) {
		this.bandwidthUsed = bandwidthUsed;
	}

	public void setDocumentClass(String documentClass) {
		this.documentClass = documentClass;
	}

	public void setLoggingFlag(boolean logging) {
		this.logging = logging;
	}

	public void setOverwriteFlag(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public void setRetentionSchedule(String retentionSchedule) {
		this.retentionSchedule = retentionSchedule;
	}

	public void setRevisionableFlag(boolean revisionable) {
		this.revisionable = revisionable;
	}

	VirtualServer getVirtualServer() {
		return virtualServer;
	}

	String getParentPath() {
		return parentPath;
	}

	String getName() {
		return name;
	}

	String getMimeType() {
		return mimeType;
	}

	String getUser() {
		return user;
	}

	InputStream getContent() {
		return content;
	}

	String getDocumentClass() {
		return documentClass;
	}

	boolean isLogging() {
		return logging;
	}

	boolean isOverwrite() {
		return overwrite;
	}

	String getRetentionSchedule() {
		return retentionSchedule;
	}

	boolean isRevisionable() {
		return revisionable;
	}
}

package com.ralnoro.lsaf.svcs.content.signature.client;

import java.io.Serializable;
import java.util.Date;

/**
 * An electronic signature of one version of a repository file: who signed, in which role, for
 * which reason and when. Two signatures are equal when they have the same id.
 */
public class Signature implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;
	private final String fileId;
	private final String fileVersion;
	private final String userId;
	private final String role;
	private final String reason;
	private final String comment;
	private final Date timestamp;
	private final String signature;

	public Signature(String id, String fileId, String fileVersion, String userId, String role, String reason, String comment,
			Date timestamp, String signature) {
		this.id = id;
		this.fileId = fileId;
		this.fileVersion = fileVersion;
		this.userId = userId;
		this.role = role;
		this.reason = reason;
		this.comment = comment;
		this.timestamp = timestamp;
		this.signature = signature;
	}

	public String getId() {
		return id;
	}

	/** The id of the signed repository file. */
	public String getFileId() {
		return fileId;
	}

	/** The signed version of the file. */
	public String getFileVersion() {
		return fileVersion;
	}

	public String getUserId() {
		return userId;
	}

	public String getRole() {
		return role;
	}

	public String getReason() {
		return reason;
	}

	public String getComment() {
		return comment;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	/** The signature value computed over the signed content. */
	public String getSignature() {
		return signature;
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Signature)) {
			return false;
		}
		Signature other = (Signature) obj;
		return id == null ? other.id == null : id.equals(other.id);
	}

	@Override
	public String toString() {
		return "Signature [id=" + id + ", fileId=" + fileId + ", fileVersion=" + fileVersion + ", userId=" + userId + ", timestamp=" + timestamp + "]";
	}
}

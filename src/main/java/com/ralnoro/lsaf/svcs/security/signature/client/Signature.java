/*
 * A serializable record of one electronic signature, built with the no-argument constructor and
 * setters. It links a signer, a reason, a role and a comment to one version of an object,
 * identified by that object's identifier. It also stores the time of signing and the signature
 * value. The signing service fills every field and then saves the record.
 */
package com.ralnoro.lsaf.svcs.security.signature.client;

import java.io.Serializable;
import java.util.Date;

/**
 * An electronic signature of a version of an object: who signed, why, in which role, when, and the digest of the content signed.
 */
public class Signature implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;

	private String objectIdentifier;

	/**
	 * Together with objectIdentifier, this pins the signature to the exact version that was
	 * signed.
	 */
	private String objectVersion;

	private String userId;

	private String reason;

	private String role;

	private String comment;

	/**
	 * The Date reference is stored and returned as given, so a caller that changes it also changes
	 * this record.
	 */
	private Date timestamp;

	/**
	 * The signing service sets this to the algorithm in braces followed by the Base64 digest, for
	 * example {MD5} followed by the encoded bytes.
	 */
	private String signature;

	public Signature() {
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(final String identifier) {
		this.identifier = identifier;
	}

	public String getObjectIdentifier() {
		return objectIdentifier;
	}

	public void setObjectIdentifier(final String objectIdentifier) {
		this.objectIdentifier = objectIdentifier;
	}

	public String getObjectVersion() {
		return objectVersion;
	}

	public void setObjectVersion(final String objectVersion) {
		this.objectVersion = objectVersion;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(final String reason) {
		this.reason = reason;
	}

	public String getRole() {
		return role;
	}

	public void setRole(final String role) {
		this.role = role;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(final String comment) {
		this.comment = comment;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(final Date timestamp) {
		this.timestamp = timestamp;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(final String signature) {
		this.signature = signature;
	}
}

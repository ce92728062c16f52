/*
 * A serializable bundle of what a signer supplies: the credentials, plus the reason, role and
 * optional comment that are recorded with the signature. Every field starts null and is set
 * through setters.
 */
package com.ralnoro.lsaf.svcs.security.signature.client;

import java.io.Serializable;

/**
 * What a user gives to sign: user id and password, reason, role and comment.
 */
public class SignatureParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;

	/**
	 * The signing service uses this only to authenticate the signer; unlike userId, reason, role
	 * and comment, it is not copied into the Signature.
	 */
	private String password;

	private String reason;

	private String role;

	private String comment;

	public SignatureParameters() {
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(final String password) {
		this.password = password;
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
}

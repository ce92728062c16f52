package com.ralnoro.lsaf.svcs.content.signature.client;

import java.io.Serializable;

/**
 * What a user gives to sign files: the user id and password that authenticate the signer, the
 * role and reason of the signature and an optional comment.
 */
public class SignatureParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String password;
	private String role;
	private String reason;
	private String comment;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/** The password is left out. */
	@Override
	public String toString() {
		return "SignatureParameters [userId=" + userId + ", role=" + role + ", reason=" + reason + "]";
	}
}

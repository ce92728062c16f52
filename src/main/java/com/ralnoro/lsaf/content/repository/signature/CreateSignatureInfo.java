/*
 * Mutable bean that gathers the inputs for creating a signature. Every field starts null, and each
 * setter stores its argument as given.
 */
package com.ralnoro.lsaf.content.repository.signature;

import java.io.Serializable;

/**
 * What a signature is made with: the signer's credentials, the role signed in, the reason and a comment.
 */
public class CreateSignatureInfo implements Serializable {

	private static final long serialVersionUID = 1081850514254063973L;

	private String userId;
	/**
	 * Kept as a byte array rather than a String. The getter returns the stored array itself, so a
	 * change to its bytes is seen by every holder of this object.
	 */
	private byte[] password;
	private String role;
	private String reason;
	private String comment;

	public CreateSignatureInfo() {
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public byte[] getPassword() {
		return password;
	}

	public void setPassword(byte[] password) {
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
}

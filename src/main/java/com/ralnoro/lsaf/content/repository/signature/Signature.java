package com.ralnoro.lsaf.content.repository.signature;

import java.io.Serializable;
import java.util.Date;

/**
 * Information about a Signature for a repository Item. Equality is based on the signature id.<BR>
 */
public class Signature implements Serializable {

  /**
   * Equality and hash use only the signature id. Two Signatures with the same id are the same Set
   * element, whatever file, version, user or timestamp they carry.
   */
  private static final long serialVersionUID = -8482848708898923928L;

  private final String id;
  private final String repositoryFileId;
  private final String repositoryFilePath;
  private final String repositoryFileVersion;
  private final String userId;
  private final String role;
  private final String reason;
  private final String comment;
  private final Date timestamp;
  private final String signature;

  /**
   * All-parameters constructor.
   *
   * @param id identifier for the signature
   * @param repositoryFileId identifier of the file for which the signature was generated
   * @param repositoryFilePath path of the file for which the signature was generated
   * @param repositoryFileVersion file version this signature applies to
   * @param userId user id of the user that generated the signature
   * @param role role of the user that generated the signature
   * @param reason the reason the user signed the file
   * @param comment optional comment by the user who signed the file
   * @param timestamp date and time of signature
   * @param signature the actual signature of the file
   */
  public Signature(String id, String repositoryFileId, String repositoryFilePath, String repositoryFileVersion, String userId, String role, String reason, String comment,
      Date timestamp, String signature) {
    // Values are stored as given. comment is documented as optional, so it may be null.
    this.id = id;
    this.repositoryFileId = repositoryFileId;
    this.repositoryFilePath = repositoryFilePath;
    this.repositoryFileVersion = repositoryFileVersion;
    this.userId = userId;
    this.role = role;
    this.reason = reason;
    this.comment = comment;
    this.timestamp = timestamp;
    this.signature = signature;
  }

  /**
   * Returns the Signature ID.
   *
   * @return The Signature ID value.
   */
  public String getId() {
    return id;
  }

  /**
   * Returns the Repository File ID.
   *
   * @return The Repository File ID value.
   */
  public String getRepositoryFileId() {
    return repositoryFileId;
  }

  /**
   * Returns the File Path in the Repository.
   *
   * @return The File Path in the Repository.
   */
  public String getRepositoryFilePath() {
    return repositoryFilePath;
  }

  /**
   * Returns the Repository File Version ID.
   *
   * @return The Repository File Version ID.
   */
  public String getRepositoryFileVersion() {
    return repositoryFileVersion;
  }

  /**
   * Returns the User ID.
   *
   * @return The User ID.
   */
  public String getUserId() {
    return userId;
  }

  /**
   * Returns the User Role.
   *
   * @return The User Role.
   */
  public String getRole() {
    return role;
  }

  /**
   * Returns the Reason for the signature.
   *
   * @return The reason for the signature.
   */
  public String getReason() {
    return reason;
  }

  /**
   * Returns a comment, if any, entered by the user signing the file.
   *
   * @return The optional comment value.
   */
  public String getComment() {
    return comment;
  }

  /**
   * Return the Date and time of Signature of the Repository Object.
   *
   * @return The Date and time of Signature.
   */
  public Date getTimestamp() {
    return timestamp;
  }

  /**
   * Return the signature string.
   *
   * @return The signature in string form as String.
   */
  public String getSignature() {
    return signature;
  }

  @Override
  public int hashCode() {
    // Hash depends only on id. For id "a" it is 31 * 1 + 97 = 128. A null id hashes to 31.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((id == null) ? 0 : id.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Exact class match, so a subclass instance never equals a Signature with the same id.
    if (getClass() != obj.getClass())
      return false;
    Signature other = (Signature) obj;
    // Two signatures whose ids are both null are equal to each other.
    if (id == null) {
      if (other.id != null)
        return false;
    } else if (!id.equals(other.id))
      return false;
    return true;
  }

  @Override
  public String toString() {
    // Leaves out id and repositoryFileId, but includes the full signature string and comment.
    return "Signature [repositoryFilePath=" + repositoryFilePath + ", repositoryFileVersion=" + repositoryFileVersion + ", userId=" + userId + ", role=" + role + ", reason="
        + reason + ", comment=" + comment + ", timestamp=" + timestamp + ", signature=" + signature + "]";
  }
}

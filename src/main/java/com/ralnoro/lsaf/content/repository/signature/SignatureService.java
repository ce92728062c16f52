package com.ralnoro.lsaf.content.repository.signature;

import com.ralnoro.lsaf.content.repository.RepositoryFile;
import com.ralnoro.lsaf.content.repository.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.security.authentication.AuthenticationException;

import java.util.Set;

/**
 * Service for managing and generating Signatures for Repository Files.
 */
public interface SignatureService {

  /**
   * Return the configured set of signature reasons.
   *
   * @return The configured set of signature reasons
   */
  public Set<String> getSignatureReasons();

  /**
   * Return the configured set of signature roles.
   *
   * @return The configured set of signature roles
   */
  public Set<String> getSignatureRoles();

  /**
   * Creates a new signature for the RepositoryFile with given Repository File ID.
   *
   * @param repositoryFileId The Repository File ID.
   * @param createSignatureInfo The CreateSignatureInfo object.
   * @return The new Signature object.
   * @throws AuthenticationException when a problem occurs authenticating the user.
   * @throws SigningException If the signature could not be created.
   */
  public Signature createSignature(String repositoryFileId, CreateSignatureInfo createSignatureInfo) throws AuthenticationException, SigningException;

  /**
   * Gets the SigningStatus for the RepositoryFile with given Repository File ID.
   *
   * @param repositoryFileId The Repository File ID.
   * @return The SigningStatus of the RepositoryFile. Signed if the latest version is signed. Unsigned if the latest version is not signed.
   * @throws RepositoryItemNotFoundException if file with given id does not exist
   */
  public RepositoryFile.SigningStatus getSigningStatus(String repositoryFileId) throws RepositoryItemNotFoundException;

  /**
   * Checks if the given version of a file is signed.
   *
   * @param fileId The Repository File ID
   * @param versionId Versions ID for which to check signed status.
   * @return True if the specified version is signed, false if not.
   */
  public boolean isVersionSigned(String fileId, String versionId);

  /**
   * Gets the set of Signatures that exist against the given RepositoryFile ID (specifically the RepositoryFile for the latest version) If the current user
   * cannot read access the repository file, the function fails by throwing a RepositoryItemNotFoundException.
   *
   * @param repositoryFileId The ID for the RepositoryFile
   * @return The set of Signatures for the corresponding RepositoryFile.
   * @throws RepositoryItemNotFoundException If no such repository file exists or if the current user cannot read access the repository file.
   */
  public Set<Signature> getSignatures(String repositoryFileId) throws RepositoryItemNotFoundException;

  /**
   * Gets the set of Signatures that exist against the given RepositoryFile ID (specifically the RepositoryFile for the latest version of the file) If the
   * current user cannot read access the repository file, the function fails by throwing a RepositoryItemNotFoundException.
   *
   * @param repositoryFileId The ID for the RepositoryFile
   * @return The set of Signatures for the corresponding latest RepositoryFile version
   * @throws RepositoryItemNotFoundException If no such repository file exists or if the current user cannot read access the repository file.
   */
  public Set<Signature> getSignaturesForLatestVersion(String repositoryFileId) throws RepositoryItemNotFoundException;

  /**
   * Gets the set of Signatures that exist against the given RepositoryFile ID (specifically the RepositoryFile for a specified version of the file) If the
   * current user cannot read access the repository file, the function fails by throwing a RepositoryItemNotFoundException.
   *
   * @param repositoryFileId The ID for the RepositoryFile
   * @param version File version for which to retrieve Signatures.
   * @return The set of Signatures for the corresponding repository file version
   * @throws RepositoryItemNotFoundException If the specified version does not exist or if the current user cannot read access the repository file.
   */
  public Set<Signature> getSignaturesByVersion(String repositoryFileId, String version) throws RepositoryItemNotFoundException;
}

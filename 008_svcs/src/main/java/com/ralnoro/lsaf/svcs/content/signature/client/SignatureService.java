package com.ralnoro.lsaf.svcs.content.signature.client;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.signature.client.exception.SigningException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;

import java.util.Set;

/**
 * The <code>SignatureService</code> can be used to sign and access signatures of repository items. 
 *
 */
public interface SignatureService {

	/**
	 * Gets the list of valid reasons to adopt during a signing operation
	 *
	 * @return the set of valid signature reasons.
	 */
	Set<String> getSignatureReasons();

	/**
	 * Gets the list of valid roles to adopt during a signing operation
	 * 
	 * @return the set of valid signature roles
	 */
	Set<String> getSignatureRoles();

	/**
	 * Signs the specified item.
	 * @param id the identifier of the item to sign
	 * @param signingParameters
	 * @return the generated signature
	 * @throws SigningException
	 * @throws AuthenticationException if there was a problem verifying the user's signature credentials
	 */
	Signature sign(String id, SignatureParameters signingParameters) throws AuthenticationException, SigningException;

	/**
	 * Signs the specified item.
	 * @param file repository file
	 * @param signingParameters
	 * @return the generated signature
	 * @throws AuthenticationException 
	 * @throws SigningException 
	 */
	Signature sign(RepositoryFile file, SignatureParameters signingParameters) throws AuthenticationException, SigningException;

	/**
	 * Batch signing
	 * @param files repository files to sign
	 * @param signingParameters signing parameters
	 */
	Set<Signature> signAll(Set<RepositoryFile> files, SignatureParameters signingParameters) throws AuthenticationException, SigningException;
	
	/**
	 * Gets the latest signatures related to a file
	 *
	 * @param repositoryFile the repository file to get the related signatures
	 * @return the set of latest signatures
	 */
	Set<Signature> getSignatures(RepositoryFile repositoryFile);

	/**
	 * Gets the signatures of the specified item
	 *
	 * @param id
	 * @param hashKey
	 * @return the set of signatures
	 */
	Set<Signature> getSignatures(String id, String hashKey);

	/**
	 * Gets all the signatures related to the file
	 *
	 * @param repositoryFile
	 * @return the set of signatures
	 */
	Set<Signature> getAllSignatures(RepositoryFile repositoryFile);

	/**
	 * Gets all the signatures related to the file
	 *
	 * @param id
	 * @return the set of signatures
	 */
	Set<Signature> getAllSignatures(String id);

	/**
	 * Gets the signable repository file representing the specified object
	 *
	 * @param id
	 * @return the repository file
	 */
	RepositoryFile getSignableFile(String id);

	/**
	 * Gets the signable repository files under the specified id
	 *
	 * @param id
	 * @return the set of repository files.
	 */
	Set<RepositoryFile> getSignableFiles(String id);

	/**
	 * Gets the signable repository files under the specified ids 
	 *
	 * @param ids
	 * @return the set of repository files.
	 */
	Set<RepositoryFile> getAllSignableFiles(Set<String> ids);

}

package com.ralnoro.lsaf.svcs.security.signature.impl.dao;

import java.util.List;

import com.ralnoro.lsaf.svcs.security.signature.client.Signature;

/**
 * Stores the signatures made on signable objects.
 */
public interface SignatureDao {

	/**
	 * Stores a new signature.
	 */
	void create(Signature signature);

	/**
	 * Deletes every signature of the object.
	 *
	 * @param objectIdentifier the identifier of the signed object
	 */
	void delete(String objectIdentifier);

	/**
	 * @param objectIdentifier the identifier of the signed object
	 * @return the signatures of every version of the object
	 */
	List<Signature> findByIdentifier(String objectIdentifier);

	/**
	 * @param objectIdentifier the identifier of the signed object
	 * @param objectVersion the version of the object
	 * @return the signatures of that version of the object
	 */
	List<Signature> findByIdentifierAndVersion(String objectIdentifier, String objectVersion);
}

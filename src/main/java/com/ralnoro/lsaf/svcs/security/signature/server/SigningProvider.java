package com.ralnoro.lsaf.svcs.security.signature.server;

import java.io.InputStream;
import java.util.List;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.security.signature.client.SignableObject;
import com.ralnoro.lsaf.svcs.security.signature.client.Signature;
import com.ralnoro.lsaf.svcs.security.signature.client.SignatureParameters;

/**
 * Signs the objects of one kind for the signature service: it says which objects it supports, gives the
 * contents that the digest of a signature is computed over, and is told when a signing starts and ends.
 */
public interface SigningProvider {

	/**
	 * @return true if this provider signs the object
	 */
	boolean supports(Identifiable i);

	/**
	 * Called before the object is signed; the provider checks that it can be signed now.
	 */
	void signatureStart(SignableObject so, SignatureParameters sp);

	/**
	 * @return a stream of the contents to sign, which the caller closes
	 */
	InputStream getStream(SignableObject so) throws ObjectNotFoundException;

	/**
	 * Called after the signature was made.
	 */
	void signatureComplete(SignableObject so, Signature sig);

	/**
	 * @param forSigning true if the objects are to be signed, false if only their signatures are read
	 * @return the signable objects of the object
	 */
	List<SignableObject> getSignableObjects(Identifiable i, boolean forSigning);
}

package com.ralnoro.lsaf.svcs.security.signature.client;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;

import java.io.IOException;

/**
 * Signs objects electronically.
 */
public interface SignatureService {

	/**
	 * Sign the object as the user of the parameters, who must authenticate with them.
	 */
	public Signature sign(SignableObject so, SignatureParameters sp) throws AuthenticationException, ObjectNotFoundException,
			IOException;

	/**
	 * Delete all the signatures of the object.
	 */
	public void deleteAllSignatures(Identifiable i);
}

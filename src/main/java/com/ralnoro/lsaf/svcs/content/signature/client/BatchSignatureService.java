package com.ralnoro.lsaf.svcs.content.signature.client;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.Set;

/**
 * The BatchSignatureService can be used to sign items in batch.
 */
public interface BatchSignatureService {
	
	/**
	 * Submit batch signing job
	 *
	 * @param paths the paths of the files to sign
	 * @param signingParameters the signing parameters
	 * @return the action status token representing the current status of the action
	 */
	ActionStatusToken batchSignByPaths(Set<String> paths, SignatureParameters signingParameters);

	/**
	 * This is the counterpart of batchSignByPaths, taking repository files instead of paths. It
	 * returns a status token for the submitted job, not the signatures.
	 */
	ActionStatusToken batchSign(Set<RepositoryFile> files, SignatureParameters signingParameters);
	
	
}

package com.ralnoro.lsaf.svcs.security.signature.client;

import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;

import java.util.List;

/**
 * Signs several objects, reporting the outcome for each.
 */
public interface BatchSignatureService {

	public ActionStatus signAll(List<SignableObject> sos, SignatureParameters sp);
}

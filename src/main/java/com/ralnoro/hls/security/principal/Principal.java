package com.ralnoro.hls.security.principal;

import com.ralnoro.hls.common.Identifiable;

/**
 * A user or group that can be given memberships, roles, privileges and subscriptions.
 */
public interface Principal extends Identifiable {

	String getPrincipalId();

	String getPrincipalName();
}

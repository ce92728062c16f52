package com.ralnoro.lsaf.security.membership.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.security.membership.MembershipDescriptor;
import com.ralnoro.lsaf.security.principal.impl.PrincipalHelper;
import com.ralnoro.lsaf.svcs.security.membership.client.Membership;

import java.util.HashSet;
import java.util.Set;

/**
 * Conversion and utility methods for membership API objects.
 */
public abstract class MembershipHelper {
	
	/**
	 * Converts an API Membership to its server equivalent.
	 * 
	 * @param apiItem
	 *            the API item
	 * @return the server item
	 */
	public static Membership toServerMembership(com.ralnoro.lsaf.security.membership.Membership apiItem) {
		Membership serverItem = new Membership();
		// Members go through toServerPrincipals, so a null member set on the API side reaches the
		// server object as an empty set, never as null.
		serverItem.setContext(CoreHelper.toServerObjectIdentity(apiItem.getContext()));
		serverItem.setMembers(PrincipalHelper.toServerPrincipals(apiItem.getMembers()));
		// The revision is copied unchanged in both directions.
		serverItem.setRevision(apiItem.getRevision());
		
		return serverItem;
	}

	/**
	 * Converts a server Membership to its API equivalent.
	 * 
	 * @param serverItem
	 *            the server item
	 * @return the API item
	 */
	public static com.ralnoro.lsaf.security.membership.Membership toApiMembership(Membership serverItem) {
		// The constructor takes context, revision, members in that order. A null member set from
		// the server stays null here, because toApiPrincipals returns null for null.
		return new com.ralnoro.lsaf.security.membership.Membership(
			CoreHelper.toApiObjectIdentity(serverItem.getContext()),
			serverItem.getRevision(),
			PrincipalHelper.toApiPrincipals(serverItem.getMembers()));
	}
	
	/**
	 * Converts a server MembershipDescriptor to its API equivalent.
	 * 
	 * @param serverItem
	 *            the server item
	 * @return the API item
	 */
	public static MembershipDescriptor toApiMembershipDescriptor(com.ralnoro.lsaf.svcs.security.membership.client.MembershipDescriptor serverItem) {
		// Only the context identity is carried into the API descriptor.
		return new MembershipDescriptor(
			CoreHelper.toApiObjectIdentity(serverItem.getContext()));
	}
	
	/**
	 * Converts a set of server MembershipDescriptors to API equivalent.
	 * 
	 * @param serverItems
	 *            the server items
	 * @return the API items
	 */
	public static Set<MembershipDescriptor> toApiMembershipDescriptors(Set<com.ralnoro.lsaf.svcs.security.membership.client.MembershipDescriptor> serverItems) {
		// The set is sized to the input. A null input throws NullPointerException here, unlike
		// toApiPrincipals. Descriptors that convert to equal API objects collapse into one entry.
		Set<MembershipDescriptor> apiItems = new HashSet<MembershipDescriptor>(serverItems.size());
		
		for (com.ralnoro.lsaf.svcs.security.membership.client.MembershipDescriptor serverItem : serverItems) {
			apiItems.add(toApiMembershipDescriptor(serverItem));
		}
		
		return apiItems;
	}
}

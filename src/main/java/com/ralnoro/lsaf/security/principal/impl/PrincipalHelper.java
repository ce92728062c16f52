package com.ralnoro.lsaf.security.principal.impl;

import com.ralnoro.lsaf.security.group.impl.GroupHelper;
import com.ralnoro.lsaf.security.user.UserDescriptor;
import com.ralnoro.lsaf.security.user.impl.UserHelper;
import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.HashSet;
import java.util.Set;

/**
 * Conversion and Utility methods related to the Principal API objects.
 */
public abstract class PrincipalHelper {
	/**
	 * Converts a set of server user descriptors to their API equivalent.
	 * 
	 * @param serverItems
	 *            the server items
	 * @return the API items
	 */
	public static Set<UserDescriptor> toApiUserDescriptors(Set<Principal> serverItems) {
		// Every element must be a server UserDescriptor. Any other principal, such as a group,
		// throws ClassCastException. A null set throws NullPointerException.
		Set<UserDescriptor> apiItems = new HashSet<UserDescriptor>(serverItems.size());

		for (Principal serverItem : serverItems) {
			apiItems.add(UserHelper.toApiUserDescriptor((com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor) serverItem));
		}

		return apiItems;
	}

	/**
	 * Converts a server Principal to its API equivalent.
	 * 
	 * @param serverItem
	 *            the server item
	 * @return the API item
	 */
	public static com.ralnoro.lsaf.security.principal.Principal toApiPrincipal(Principal serverItem) {
		// Anything that is not a server UserDescriptor is treated as a group. A principal of any
		// other type throws ClassCastException on the cast.
		if (serverItem instanceof com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor) {
			return UserHelper.toApiUserDescriptor((com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor) serverItem);
		}
		else {
			return GroupHelper.toApiGroupDescriptor((GroupDescriptor) serverItem);
		}
	}

	/**
	 * Converts a set of server Principals to their API equivalent.
	 * 
	 * @param serverItems
	 *            the server items
	 * @return the API items
	 */
	public static Set<com.ralnoro.lsaf.security.principal.Principal> toApiPrincipals(Set<Principal> serverItems) {
		// Null in gives null out. toServerPrincipals instead turns null into an empty set.
		if (serverItems == null) return null;

		Set<com.ralnoro.lsaf.security.principal.Principal> apiItems = new HashSet<com.ralnoro.lsaf.security.principal.Principal>(serverItems.size());

		for (Principal serverItem : serverItems) {
			apiItems.add(toApiPrincipal(serverItem));
		}

		return apiItems;
	}

	/**
	 * Converts an API Principal to its server equivalent.
	 * 
	 * @param apiItem
	 *            the API item
	 * @return the server item
	 */
	public static Principal toServerPrincipal(com.ralnoro.lsaf.security.principal.Principal apiItem) {
		// A null principal passes through as null rather than failing.
		if (apiItem == null) return null;

		// Non-user principals are cast to the API GroupDescriptor. Any other subtype throws
		// ClassCastException.
		if (apiItem instanceof com.ralnoro.lsaf.security.user.UserDescriptor) {
			return UserHelper.toServerUserDescriptor((com.ralnoro.lsaf.security.user.UserDescriptor) apiItem);
		}
		else {
			return GroupHelper.toServerGroupDescriptor((com.ralnoro.lsaf.security.group.GroupDescriptor) apiItem);
		}
	}

	/**
	 * Converts a set of API Principals to their server equivalent.
	 * 
	 * @param apiItems
	 *            the API items
	 * @return the server items
	 */
	public static Set<Principal> toServerPrincipals(Set<com.ralnoro.lsaf.security.principal.Principal> apiItems) {
		// This never returns null: a null input yields an empty set. Null elements convert to
		// null, and HashSet keeps at most one null entry.
		Set<Principal> serverItems = new HashSet<Principal>();

		if (apiItems != null) {
			for (com.ralnoro.lsaf.security.principal.Principal apiItem : apiItems) {
				serverItems.add(toServerPrincipal(apiItem));
			}
		}

		return serverItems;
	}
}

package com.ralnoro.lsaf.svcs.security.privilege.server;

import com.ralnoro.lsaf.svcs.core.utils.server.MessageUtils;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.util.Assert;

/**
 * Utility methods for privileges.
 */
public final class PrivilegeUtils {

	private PrivilegeUtils() {
	}

	/**
	 * Generate a privilege using locale message bundle.
	 * @param accessor to the message bundle
	 * @param privilegeIdentifier identifier of privilege
	 * @return an instance of {@link Privilege}
	 */
	public static Privilege generateLocalizedPrivilege(MessageSourceAccessor accessor, String privilegeIdentifier) {

		// A null locale is passed through to the name and description lookups.
		return generateLocalizedPrivilege(accessor, null, privilegeIdentifier);
	}

	/**
	 * Generate a privilege using locale message bundle.
	 * @param messages accessor to the message bundle
	 * @param locale to retrieve message
	 * @param privilegeIdentifier identifier of privilege
	 * @return an instance of {@link Privilege}
	 */
	public static Privilege generateLocalizedPrivilege(MessageSourceAccessor messages, Locale locale,
			String privilegeIdentifier) {

		Assert.notNull(messages, "Message source accessor is required");
		// The identifier must be non-null and contain non-whitespace text, or
		// IllegalArgumentException is thrown.
		Assert.hasText(privilegeIdentifier, "Privilege identifier is required");

		Privilege p = new Privilege();
		p.setIdentifier(privilegeIdentifier);
		// The identifier doubles as the message key for both the name and the description.
		p.setName(MessageUtils.getName(messages, privilegeIdentifier, locale));
		p.setDescription(MessageUtils.getDescription(messages, privilegeIdentifier, locale));

		return p;
	}

	/**
	 * Generate multiple privileges using locale message bundle.
	 * @param messages accessor to the message bundle
	 * @param locale to retrieve message
	 * @param privileges the privileges to create
	 * @return a set of {@link Privilege} instances
	 */
	public static Set<Privilege> generateLocalizedPrivileges(MessageSourceAccessor messages, Locale locale,
			Privilege... privileges) {

		Assert.notNull(messages, "Message source accessor is required");
		// A null or zero-length array fails here with IllegalArgumentException.
		Assert.notEmpty(privileges, "Privileges are required");

		Set<Privilege> set = new HashSet<Privilege>(privileges.length);

		// Only each input's identifier is read. Name and description are regenerated for the given
		// locale.
		for(Privilege privilege : privileges)
			set.add(generateLocalizedPrivilege(messages, locale, privilege.getIdentifier()));

		return set;
	}
}

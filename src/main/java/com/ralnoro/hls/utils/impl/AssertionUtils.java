package com.ralnoro.hls.utils.impl;

import com.ralnoro.hls.common.Identifiable;

import java.util.Collection;

import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * Argument checks of this API. Each rejects a value that breaks its rule with an
 * IllegalArgumentException carrying the given message.
 */
public final class AssertionUtils {

	private AssertionUtils() {
	}

	public static void assertHasText(String text, String message) {
		Assert.hasText(text, message);
	}

	public static void assertNotNull(Object object, String message) {
		Assert.notNull(object, message);
	}

	public static void assertTrue(boolean expression, String message) {
		Assert.isTrue(expression, message);
	}

	public static void assertNotEmpty(Collection<?> collection, String message) {
		Assert.notEmpty(collection, message);
	}

	/**
	 * The object must be non-null and have both an identifier and an object type with text.
	 */
	public static void assertIdentity(Identifiable identifiable, String message) {
		Assert.isTrue(identifiable != null && StringUtils.hasText(identifiable.getIdentifier())
				&& StringUtils.hasText(identifiable.getObjectType()), message);
	}
}

package com.ralnoro.lsaf.svcs.core.utils.client;

import java.util.Collection;

/**
 * Argument checks of the services and their clients: each rejects a value that breaks its rule with an
 * IllegalArgumentException carrying the given message.
 */
public final class Assert {

	private Assert() {
	}

	public static void hasText(String text, String message) {
		org.springframework.util.Assert.hasText(text, message);
	}

	public static void notNull(Object object, String message) {
		org.springframework.util.Assert.notNull(object, message);
	}

	public static void isNull(Object object, String message) {
		org.springframework.util.Assert.isNull(object, message);
	}

	public static void isTrue(boolean expression, String message) {
		org.springframework.util.Assert.isTrue(expression, message);
	}

	public static void notEmpty(Collection<?> collection, String message) {
		org.springframework.util.Assert.notEmpty(collection, message);
	}

	public static void notEmpty(Object[] array, String message) {
		org.springframework.util.Assert.notEmpty(array, message);
	}
}

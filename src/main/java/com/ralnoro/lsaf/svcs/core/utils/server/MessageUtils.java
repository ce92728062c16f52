package com.ralnoro.lsaf.svcs.core.utils.server;

import java.util.Locale;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * Looks up the localized name and description of a thing (an event class, a privilege) whose messages are
 * keyed by its key plus ".name" and ".description".
 */
public final class MessageUtils {

	private MessageUtils() {
	}

	/**
	 * @param locale the locale; null for the accessor's default locale
	 * @return the message key + ".name"
	 */
	public static String getName(MessageSourceAccessor messages, String key, Locale locale) {
		return doGetMessage(messages, key + ".name", locale);
	}

	/**
	 * @param locale the locale; null for the accessor's default locale
	 * @return the message key + ".description"
	 */
	public static String getDescription(MessageSourceAccessor messages, String key, Locale locale) {
		return doGetMessage(messages, key + ".description", locale);
	}

	private static String doGetMessage(MessageSourceAccessor messages, String code, Locale locale) {
		return (locale == null) ? messages.getMessage(code) : messages.getMessage(code, locale);
	}
}

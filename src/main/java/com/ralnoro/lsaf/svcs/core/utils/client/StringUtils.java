package com.ralnoro.lsaf.svcs.core.utils.client;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.web.util.HtmlUtils;

/**
 * String helpers of the services.
 */
public final class StringUtils {

	/** The character set of the text the services read and write */
	public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

	/** A variable reference in a text: ${name} */
	private static final Pattern VARIABLE_PATTERN = Pattern.compile("\\$\\{([^}]+)\\}");

	private StringUtils() {
	}

	public static boolean isEmpty(final String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * @return <tt>true</tt> if the string is not null and holds a character that is not white space
	 */
	public static boolean hasText(final String s) {
		return org.springframework.util.StringUtils.hasText(s);
	}

	/**
	 * @return the string in lower case, or null for null
	 */
	public static String toLowerCase(final String s) {
		return s == null ? null : s.toLowerCase();
	}

	public static byte[] getBytes(final String s) {
		return s.getBytes(DEFAULT_CHARSET);
	}

	public static String collectionToCommaDelimitedString(final Collection<?> c) {
		return org.springframework.util.StringUtils.collectionToCommaDelimitedString(c);
	}

	public static String arrayToCommaDelimitedString(final Object[] array) {
		return org.springframework.util.StringUtils.arrayToCommaDelimitedString(array);
	}

	/**
	 * @return the string padded on the right with spaces to the given length (unchanged if already longer)
	 */
	public static String padRight(final String s, final int length) {
		final StringBuilder sb = new StringBuilder(s);
		while (sb.length() < length)
			sb.append(' ');
		return sb.toString();
	}

	/**
	 * @return the trimmed, non-empty items of the string split at the delimiter; empty for null
	 */
	public static List<String> getListFromString(final String s, final String delimiter) {
		final List<String> list = new ArrayList<String>();
		if (s != null) {
			for (final String item : org.springframework.util.StringUtils.delimitedListToStringArray(s, delimiter)) {
				if (item.trim().length() > 0)
					list.add(item.trim());
			}
		}
		return list;
	}

	/**
	 * Replace the references ${name} of the text by the values of the variables. References to unknown
	 * variables are left as they are.
	 * 
	 * @return the text with the variables replaced, or null for null
	 */
	public static String doVariableSubstitution(final String text, final Map<String, String> variables) {
		return doVariableSubstitution(text, variables, false);
	}

	/**
	 * Replace the references ${name} of the text by the values of the variables, HTML-escaped if asked.
	 * References to unknown variables are left as they are.
	 * 
	 * @return the text with the variables replaced, or null for null
	 */
	public static String doVariableSubstitution(final String text, final Map<String, String> variables,
			final boolean escape) {
		if (text == null)
			return null;
		final Matcher m = VARIABLE_PATTERN.matcher(text);
		final StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String value = variables == null ? null : variables.get(m.group(1));
			if (value == null && (variables == null || !variables.containsKey(m.group(1))))
				value = m.group();
			else if (escape && value != null)
				value = HtmlUtils.htmlEscape(value);
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(value)));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}

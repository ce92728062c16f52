package com.ralnoro.lsaf.svcs.core.utils.client;

/**
 * XML helpers.
 */
public final class XmlUtils {

	private XmlUtils() {
	}

	/**
	 * @return the text with the characters that XML reserves replaced by their entities, or null for null
	 */
	public static String encode(final String text) {
		if (text == null)
			return null;
		final StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}

package com.ralnoro.lsaf.svcs.content.webdav.impl;

import java.nio.charset.StandardCharsets;

/**
 * Static helpers of the WebDAV resources.
 */
public final class WebDAVUtils {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private WebDAVUtils() {
	}

	/**
	 * Encodes a path for an href: the path separators and the unreserved characters (letters, digits,
	 * "-", ".", "_", "~") stay, every other character is percent-encoded from its UTF-8 bytes, so a space
	 * becomes %20, "?" %3F and "=" %3D.
	 *
	 * @param path the path, not encoded
	 * @return the encoded path
	 */
	public static String urlEncodePath(String path) {
		StringBuilder sb = new StringBuilder(path.length() + 16);
		for (byte b : path.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xFF;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '.'
					|| c == '_' || c == '~' || c == '/') {
				sb.append((char) c);
			} else {
				sb.append('%').append(HEX[c >> 4]).append(HEX[c & 0x0F]);
			}
		}
		return sb.toString();
	}
}

package com.ralnoro.lsaf.svcs.core.utils.client;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Encoding and parsing of the URIs of the services (scheme://path?name=value&amp;...). The encoding itself
 * is Spring's (RFC 3986, UTF-8 by default).
 */
public final class UriUtils {

	private static final String DEFAULT_ENCODING = "UTF-8";

	/** scheme:, //authority, path, ?query, #fragment (RFC 3986 appendix B) */
	private static final Pattern URI_PATTERN = Pattern
			.compile("^([a-zA-Z][a-zA-Z0-9+.-]*:)?(//[^/?#]*)?([^?#]*)(\\?[^#]*)?(#.*)?$", Pattern.DOTALL);

	private UriUtils() {
	}

	/**
	 * Encode each part of a URI that is not encoded yet: the path, the query and the fragment.
	 */
	public static String encodeUri(final String uri) {
		if (uri == null)
			return null;
		final Matcher m = URI_PATTERN.matcher(uri);
		if (!m.matches())
			throw new IllegalArgumentException("Malformed URI: " + uri);
		final StringBuilder sb = new StringBuilder();
		if (m.group(1) != null)
			sb.append(m.group(1));
		if (m.group(2) != null)
			sb.append(m.group(2));
		sb.append(encodePath(m.group(3)));
		if (m.group(4) != null)
			sb.append('?').append(org.springframework.web.util.UriUtils.encodeQuery(m.group(4).substring(1), DEFAULT_ENCODING));
		if (m.group(5) != null)
			sb.append('#').append(encodeFragment(m.group(5).substring(1)));
		return sb.toString();
	}

	public static String encodePath(final String path) {
		return encodePath(path, DEFAULT_ENCODING);
	}

	public static String encodePath(final String path, final String encoding) {
		return org.springframework.web.util.UriUtils.encodePath(path, encoding);
	}

	public static String encodeFragment(final String fragment) {
		return org.springframework.web.util.UriUtils.encodeFragment(fragment, DEFAULT_ENCODING);
	}

	public static String decode(final String source) {
		return decode(source, DEFAULT_ENCODING);
	}

	/** Null gives null: the DAOs decode URIs that a record may lack (the manifest of a job that was not found). */
	public static String decode(final String source, final String encoding) {
		return source == null ? null : org.springframework.web.util.UriUtils.decode(source, encoding);
	}

	/**
	 * @param uri an encoded URI
	 * @throws IllegalArgumentException if the URI is malformed
	 */
	public static URI toURI(final String uri) {
		try {
			return new URI(uri);
		} catch (final URISyntaxException e) {
			throw new IllegalArgumentException("Malformed URI: " + uri, e);
		}
	}

	/**
	 * @return the path of an encoded URI, still encoded
	 */
	public static String getPath(final String uri) {
		return toURI(uri).getRawPath();
	}

	/**
	 * @return the last segment of the path of an encoded URI, still encoded
	 */
	public static String getName(final String uri) {
		String path = getPath(uri);
		if (path.endsWith("/") && path.length() > 1)
			path = path.substring(0, path.length() - 1);
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * @return the scheme and authority of a URL, such as <tt>http://host:8080</tt>
	 */
	public static String getServerUri(final String url) {
		final URI u = toURI(url);
		return u.getScheme() + "://" + u.getRawAuthority();
	}

	/**
	 * @return the path of a URL, such as <tt>/context/dav</tt> for <tt>http://host:8080/context/dav</tt>
	 */
	public static String getFromPath(final String url) {
		return getPath(url);
	}

	/**
	 * @return the decoded query parameters of a URI, in their order; empty if it has no query
	 */
	public static Map<String, String> parseQueryParameters(final String uri) {
		final Map<String, String> parameters = new LinkedHashMap<String, String>();
		final int q = uri.indexOf('?');
		if (q < 0)
			return parameters;
		String query = uri.substring(q + 1);
		final int f = query.indexOf('#');
		if (f >= 0)
			query = query.substring(0, f);
		for (final String pair : query.split("&")) {
			if (pair.length() == 0)
				continue;
			final int eq = pair.indexOf('=');
			if (eq < 0)
				parameters.put(decode(pair), null);
			else
				parameters.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
		}
		return parameters;
	}

	/**
	 * @return the decoded value of a query parameter of a URI, or null if it has none
	 */
	public static String getQueryParameterValue(final String uri, final String name) {
		return parseQueryParameters(uri).get(name);
	}

	/**
	 * @return the URI without the query parameter of that name (and without the query if none is left)
	 */
	public static String removeQueryParameter(final String uri, final String name) {
		final int q = uri.indexOf('?');
		if (q < 0)
			return uri;
		final StringBuilder query = new StringBuilder();
		final int f = uri.indexOf('#', q);
		final String fragment = f < 0 ? "" : uri.substring(f);
		for (final String pair : uri.substring(q + 1, f < 0 ? uri.length() : f).split("&")) {
			final int eq = pair.indexOf('=');
			final String key = decode(eq < 0 ? pair : pair.substring(0, eq));
			if (pair.length() == 0 || key.equals(name))
				continue;
			query.append(query.length() == 0 ? "" : "&").append(pair);
		}
		return (query.length() == 0 ? uri.substring(0, q) : uri.substring(0, q + 1) + query) + fragment;
	}
}

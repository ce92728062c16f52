package com.ralnoro.lsaf.core.utils.impl;

import com.ralnoro.lsaf.core.SystemException;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Collection;

import org.springframework.util.Assert;

/**
 * This utility class provides functions for some common URI manipulation operations.
 */
public class UriUtils {
    private static final String DEFAULT_ENCODING = "UTF-8";
    private static final String SCHEME_WORKSPACE = "work";
    private static final String SCHEME_REPOSITORY = "sdd";
    private static final String PARAMETER_VERSION = "version";
    /**
     * The string is a backslash followed by '?'. As a regex it matches one '?', but toUris appends
     * both characters literally.
     */
    private static final String PARAMETER_URI_DELIMITER = "\\?";

    private UriUtils() {
        //  A non-instantiable utility class
    }

    /**
     * Returns a URI string containing the path and scheme value provided. If the version value is not provided (i.e.
     * null or empty string), then the returned URI string does not contain any version information in it. A path
     * value is required, although not validated otherwise.
     * <p>
     * This utility method takes responsibility for correctly encoding URIs given a path.
     *
     * @param scheme the URI scheme to prefix the path with
     * @param path to encode within the URI form
     * @param version optional version value to add to the URI string
     * @return an encoded URI string composed of the specified components
     */
    private static String toUri(String scheme, String path, String version) {
        // Null, "" and whitespace-only paths all throw IllegalArgumentException.
        Assert.hasText(path, "Path is required.");
        String query = null;
        // An empty version is treated like null, so no "version=" query is added.
        if (version != null && version.length() > 0) {
            query = PARAMETER_VERSION + '=' + version;
        }
        try {
            URI uri = new URI(scheme, null, // authority
                    null, // host
                    -1, // port
                    "//" + path, // path
                    query, // query
                    null // fragment
            );
            // Spaces and other illegal characters are percent-escaped, and non-ASCII characters
            // are encoded as UTF-8 escapes.
            String uriString = uri.toASCIIString();
            if (!uriString.endsWith(":/")) {
                return uriString;
            }
            // a URI ending in ":/" gets the double slash appended
            return uriString + "//";
        } catch (URISyntaxException e) {
            // The URISyntaxException cause is not kept; only the path is reported.
            throw new IllegalArgumentException("Path is malformed or contains illegal characters:  " + path);
        }
    }

    /**
     * Returns the URIs for the given paths and scheme, joined by the URI delimiter. The returned URIs do not
     * contain any version information.
     * <p>
     * This utility method internally uses the toUri(scheme, path, version) method to process and encode each path
     * given.
     *
     * @param scheme the URI scheme to prefix each path with
     * @param paths to encode within the URI form
     * @return the encoded URI strings joined by the delimiter
     */
    private static String toUris(String scheme, Collection<String> paths) {
        // An empty collection leaves this buffer empty, and the substring below then throws
        // StringIndexOutOfBoundsException.
        StringBuffer uris = new StringBuffer();
        for (String path : paths) {
           uris.append(toUri(scheme, path, null));
           uris.append(PARAMETER_URI_DELIMITER);
        }
        return uris.substring(0, uris.length() - PARAMETER_URI_DELIMITER.length());
    }

    /**
     * Returns path as a workspace URI.
     *
     * @param path to be converted to a workspace URI form
     * @return URI form from the given local path
     */
    public static String toWorkspaceUri(String path) {
        return toUri(SCHEME_WORKSPACE, path, null);
    }

    /**
     * Returns path as a repository URI
     *
     * @param path to be converted to a repository URI form
     * @return URI encoded form from the given repository path
     */
    public static String toRepositoryUri(String path) {
        return toUri(SCHEME_REPOSITORY, path, null);
    }

    /**
     * Returns path as a repository URI with a version added
     *
     * @param path to be converted to a repository URI form
     * @param version value to apply within the given path
     * @return URI encoded form from the given repository path and version
     */
    public static String toRepositoryUri(String path, String version) {
        return toUri(SCHEME_REPOSITORY, path, version);
    }

    /**
     * Returns a set of repository paths as joined URI entries
     *
     * @param paths to be converted to repository URI forms
     * @return URI encoded form from the given repository paths
     */
    public static String toRepositoryUris(Collection<String> paths) {
        return toUris(SCHEME_REPOSITORY, paths);
    }


    /**
     * Returns a set of workspace paths as joined URI entries
     *
     * @param paths to be converted to workspace URI forms
     * @return URI encoded form from the given workspace paths
     */
    public static String toWorkspaceUris(Collection<String> paths) {
        return toUris(SCHEME_WORKSPACE, paths);
    }

    /**
     * @see java.net.URLEncoder#encode(String, String)
     */
    public static String encode(String s) {
        if (s == null) {
            return s;
        }
        try {
            // Form encoding: a space becomes '+' and '/' becomes "%2F", so "a b/c" gives
            // "a+b%2Fc". Use encodePath for whole paths.
            return URLEncoder.encode(s, DEFAULT_ENCODING);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every JVM, so this is not expected to be thrown.
            throw new SystemException("URI encoding is unsupported.", e);
        }
    }

    /**
     * @see java.net.URLDecoder#decode(String, String)
     */
    public static String decode(String s) {
        if (s == null) {
            return s;
        }
        try {
            // '+' becomes a space. A malformed "%" escape throws IllegalArgumentException.
            return URLDecoder.decode(s, DEFAULT_ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new SystemException("URI encoding is unsupported.", e);
        }
    }

    /**
     * @see org.springframework.web.util.UriUtils#encodePath(String, String)
     */
    public static String encodePath(String path) {
        if (path == null) {
            return path;
        }
        try {
            // Unlike encode, '/' is kept and a space becomes "%20", so "/a b" gives "/a%20b".
            return org.springframework.web.util.UriUtils.encodePath(path, DEFAULT_ENCODING);
        } catch (UnsupportedCharsetException e) {
            throw new SystemException("URI encoding is unsupported.", e);
        }
    }
}

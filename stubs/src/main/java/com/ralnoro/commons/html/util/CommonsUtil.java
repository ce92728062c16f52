// Stand-in for the maker's shared web UI helper (com.ralnoro.commons.html.util.CommonsUtil) used by the JSP tags, not served by any registry.
package com.ralnoro.commons.html.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Settings and small helpers for the loader pages. Settings come from system properties (commons.productUrl,
 * commons.devMode, commons.productId, commons.productName, commons.theme, commons.sessionTimeoutWarningDuration,
 * commons.wipRegistryUrl, commons.webdocUrl); a setting that is not given is null or its default.
 */
public final class CommonsUtil {

    /** The theme the loader pages know. */
    private static final String DEFAULT_THEME = "sas_corporate";

    /** Changes with every start, so browsers load the scripts of a new deployment. */
    private static final String CACHE_BUSTER_STAMP = Long.toString(System.currentTimeMillis(), 36);

    private static final List<String> RTL_LANGUAGES = Arrays.asList("ar", "fa", "he", "iw", "ur", "yi");

    private CommonsUtil() {
    }

    /** The public URL of the application when it sits behind a proxy, else null. */
    public static String getProductUrl() {
        return System.getProperty("commons.productUrl");
    }

    public static boolean isDevModeON() {
        return Boolean.getBoolean("commons.devMode");
    }

    public static String getCacheBusterStamp() {
        return CACHE_BUSTER_STAMP;
    }

    /** The URL of the given base path: kept when absolute, else under the context path of the request. */
    public static String getLocalBasePath(HttpServletRequest req, String basePath) {
        if (basePath.startsWith("/") || basePath.contains("://")) {
            return basePath;
        }
        return req.getContextPath() + "/" + basePath;
    }

    /** The URL of the theme folder below the script base path. */
    public static String getThemeUrl(HttpServletRequest req, String basePath) {
        String base = getLocalBasePath(req, basePath);
        return (base.endsWith("/") ? base : base + "/") + "themes";
    }

    public static String getPreferredTheme() {
        return System.getProperty("commons.theme", DEFAULT_THEME);
    }

    /** Removes one pair of enclosing single or double quotes. */
    public static String unquote(String s) {
        if (s != null && s.length() >= 2) {
            char first = s.charAt(0);
            if ((first == '\'' || first == '"') && s.charAt(s.length() - 1) == first) {
                return s.substring(1, s.length() - 1);
            }
        }
        return s;
    }

    public static String getProductName() {
        return System.getProperty("commons.productName", "Application");
    }

    public static String getProductId() {
        return System.getProperty("commons.productId", "application");
    }

    /** Replaces every character that a Java identifier cannot hold by '_', e.g. "my-app 2" gives "my_app_2". */
    public static String toJavaIdentifier(String s) {
        if (s == null || s.isEmpty()) {
            return "_";
        }
        StringBuilder b = new StringBuilder(s.length() + 1);
        if (!Character.isJavaIdentifierStart(s.charAt(0))) {
            b.append('_');
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            b.append(Character.isJavaIdentifierPart(c) ? c : '_');
        }
        return b.toString();
    }

    public static boolean isRTLEnabled(Locale locale) {
        return locale != null && RTL_LANGUAGES.contains(locale.getLanguage());
    }

    /** The inactivity timeout (seconds) of the caller's HTTP session, as the container configures it. */
    public static int getSessionMaxInactiveInterval(HttpServletRequest req) {
        HttpSession session = req.getSession();
        return session.getMaxInactiveInterval();
    }

    /** How many seconds before the session times out the page warns the user. */
    public static int getSessionTimeoutWarningDuration() {
        return Integer.getInteger("commons.sessionTimeoutWarningDuration", 120);
    }

    public static String getWIPClientAccessRegistryURL() {
        return System.getProperty("commons.wipRegistryUrl");
    }

    public static String getWebDocURL() {
        return System.getProperty("commons.webdocUrl");
    }

    public static boolean isFromIos(HttpServletRequest req) {
        String agent = req.getHeader("User-Agent");
        return agent != null && (agent.contains("iPhone") || agent.contains("iPad") || agent.contains("iPod"));
    }
}

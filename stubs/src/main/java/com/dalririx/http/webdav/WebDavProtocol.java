// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): the WebDAV namespace.
package com.dalririx.http.webdav;

/**
 * Names of the WebDAV protocol.
 */
public final class WebDavProtocol {

    /** An XML namespace and the prefix responses use for it. */
    public static final class Namespace {

        private final String name;
        private final String prefix;

        public Namespace(String name, String prefix) {
            this.name = name;
            this.prefix = prefix;
        }

        public String getName() {
            return name;
        }

        public String getPrefix() {
            return prefix;
        }
    }

    public static final Namespace NS_DAV = new Namespace("DAV:", "D");

    private WebDavProtocol() {
    }
}

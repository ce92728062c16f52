// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): the credentials of a Digest authentication.
package com.dalririx.http.http11.auth;

/**
 * The credentials a client sent with Digest authentication.
 */
public class DigestResponse {

    private final String user;

    public DigestResponse(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }
}

// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): the authentication of a request.
package com.dalririx.http;

/**
 * The user of a request and the object the resource's authenticate returned for that user.
 */
public class Auth {

    private final String user;
    private final Object tag;

    public Auth(String user, Object tag) {
        this.user = user;
        this.tag = tag;
    }

    public String getUser() {
        return user;
    }

    public Object getTag() {
        return tag;
    }
}

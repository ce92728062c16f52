/*
 * Gives the WebDAV layer a security manager that returns the supplied user name, or the digest
 * response's user, as the authenticated principal. It authorises every request, allows digest
 * authentication and reports one realm, which is set through a Spring required setter.
 */
package com.ralnoro.lsaf.svcs.content.webdav.impl.security;

import com.dalririx.http.Auth;
import com.dalririx.http.Request;
import com.dalririx.http.Resource;
import com.dalririx.http.http11.auth.DigestResponse;

import org.springframework.beans.factory.annotation.Required;

public class SimpleSecurityManager implements com.dalririx.http.SecurityManager {

    private String realm;

    /**
     * Spring must inject the realm before use, because getRealm returns it unchanged for any host.
     */
    @Required
    public void setRealm(String realm) {
        this.realm = realm;
    }

    @Override
    public Object authenticate(String user, String password) {
        return user;
    }

    public Object authenticate(DigestResponse digestRequest) {
        return digestRequest.getUser();
    }

    @Override
    public boolean authorise(Request request, Request.Method method, Auth auth, Resource resource) {
        return true;
    }

    @Override
    public String getRealm(String host) {
        return realm;
    }

    public boolean isDigestAllowed() {
        return true;
    }
}

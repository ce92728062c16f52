/*
 * Checks a user ID and password against an injected Properties map whose keys are user IDs and
 * whose values are plain-text passwords. A missing key and a wrong password raise different
 * exceptions. The path string is used only in the startup message that afterPropertiesSet logs. At
 * debug level, afterPropertiesSet also lists every user ID.
 */
package com.ralnoro.lsaf.svcs.security.authentication.impl;

import com.ralnoro.lsaf.svcs.security.authentication.client.exception.ExternalAuthenticationAccountNotFoundException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.ExternalAuthenticationCredentialsIncorrectException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.ExternalAuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.server.Authenticator;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Authenticates against properties that are set on the authenticator.
 * 
 * Lightweight authentication implementation useful for development.
 */
public class PropertiesAuthenticator implements Authenticator, InitializingBean {

    private static final Log LOG = LogFactory.getLog(PropertiesAuthenticator.class);

    /**
     * Maps user ID to password. Both lookup and comparison are exact, so case and surrounding
     * whitespace matter.
     */
    private Properties properties;
    /**
     * Only written to the startup log; nothing is loaded from it here.
     */
    private String path;

    /**
     * Default constructor.
     */
    public PropertiesAuthenticator() {
    }

    @Required
    public void setProperties(Properties properties) {
        Assert.notNull(properties, "Properties are required");
        this.properties = properties;
    }

    @Required
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void authenticate(String userId, String password) throws ExternalAuthenticationException {

        Assert.hasText(userId, "User ID is required");
        Assert.hasText(password, "Password is required");

        // The ID is used exactly as given. For example, " user1" and "user1" are different keys:
        // an unknown key gives account-not-found, and any difference in the password gives
        // credentials-incorrect.
        String p = properties.getProperty(userId);
        if (p == null) {
            throw new ExternalAuthenticationAccountNotFoundException(userId + " does not exist in properties");
        } else if (!p.equals(password)) {
            throw new ExternalAuthenticationCredentialsIncorrectException("Incorrect password for " + userId);
        }
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        LOG.info("Properties authenticator initialized using " + this.path);

        if (LOG.isDebugEnabled()) {
            LOG.debug("Properties authenticator users are:");
            for (Object o : properties.keySet()) {
                // The cast assumes every key is a String; any other key type throws
                // ClassCastException during startup when debug logging is on.
                LOG.debug("  " + (String) o);
            }
        }
    }
}

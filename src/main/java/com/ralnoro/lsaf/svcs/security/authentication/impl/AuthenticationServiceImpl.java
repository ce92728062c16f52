/*
 * Authenticates users and changes passwords by checking that the arguments have text and handing
 * them to the user authentication service. A password change runs inside a run-as context built
 * for the named user and is reset afterwards. As a Spring bean post-processor, the class also
 * collects each initialized bean that implements AuthenticationProvider into two lists, one of
 * providers and one of their infos. The provider whose info identifier is "default" goes at the
 * front of both lists and is marked primary. Both setters marked required must be called before
 * any service method runs.
 */
package com.ralnoro.lsaf.svcs.security.authentication.impl;

import com.ralnoro.lsaf.svcs.core.common.client.MessageInfo;
import com.ralnoro.lsaf.svcs.security.authentication.client.AuthenticationProviderInfo;
import com.ralnoro.lsaf.svcs.security.authentication.client.AuthenticationService;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.server.AuthenticationProvider;
import com.ralnoro.lsaf.svcs.security.authentication.server.InternalAuthenticationService;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.user.server.UserAuthenticationService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.util.Assert;

/**
 * Implementation of the authentication service.
 * 
 * This implementation supports multiple authentication providers sourced from the Spring beans in the application context.
 * 
 * The service also provides support for changing passwords.
 * 
 * @see com.ralnoro.lsaf.svcs.security.authentication.client.AuthenticationService
 */
public class AuthenticationServiceImpl implements AuthenticationService, InternalAuthenticationService, BeanPostProcessor {

    private static final Log LOG = LogFactory.getLog(AuthenticationServiceImpl.class);

    /**
     * The default authenticator is the internal authenticator. We give this special treatment.
     * 
     * Default value is "default"
     */
    private static final String DEFAULT_AUTHENTICATOR = "default";

    /**
     * Detected providers in detection order, except that a "default" provider is inserted at the
     * front. The post-processor adds each provider at the same position as its info in the info
     * list.
     */
    private final List<AuthenticationProvider> authenticationProviders = new ArrayList<AuthenticationProvider>();

    /**
     * Holds the infos of detected providers plus any infos added through the setter. Both getters
     * return this same live list, not a copy.
     */
    private final List<AuthenticationProviderInfo> authenticationProviderInfos = new ArrayList<AuthenticationProviderInfo>();

    private UserAuthenticationService userAuthenticationService;

    private RunAsManager runAsManager;

    /**
     * Default constructor.
     */
    public AuthenticationServiceImpl() {
    }

    /**
     * Sets the user authentication service.
     */
    @Required
    public void setUserAuthenticationService(UserAuthenticationService userAuthenticationService) {
        this.userAuthenticationService = userAuthenticationService;
    }

    /**
     * Sets the run as manager.
     */
    @Required
    public void setRunAsManager(RunAsManager runAsManager) {
        this.runAsManager = runAsManager;
    }

    /**
     * Adds the given authentication provider infos to the configured ones.
     */
    public void setAuthenticationProviderInfos(List<AuthenticationProviderInfo> authenticationProviderInfos) {
        // Appends to the existing list rather than replacing it, so these infos sit alongside
        // those of detected providers. A null argument makes addAll throw NullPointerException.
        this.authenticationProviderInfos.addAll(authenticationProviderInfos);
    }

    /**
     * @see AuthenticationService#authenticate(String, String)
     */
    @Override
    public void authenticate(String userId, String password) throws AuthenticationException {

        // A null, empty or whitespace-only value fails with IllegalArgumentException from Spring's
        // Assert before the user service is reached.
        Assert.hasText(userId, "User ID is required");
        Assert.hasText(password, "Password is required");

        // The public entry point always passes true for the interactive flag; internalAuthenticate
        // lets internal callers choose it.
        userAuthenticationService.authenticate(userId, password, true);
    }

    /**
     * @see AuthenticationService#changePassword(String, String, String)
     */
    @Override
    public void changePassword(String userId, String oldPassword, String newPassword) throws AuthenticationException {

        Assert.hasText(userId, "User ID is required");
        Assert.hasText(oldPassword, "Old password is required");
        Assert.hasText(newPassword, "New password is required");

        // The context comes from the unauthenticated builder, which loads only the user descriptor
        // and skips the locked, expired and disabled checks that buildRunAsUserContext applies.
        RunAsContext rac = runAsManager.buildRunAsUnauthenticatedUserContext(userId);
        try {
            // run() is inside the try, so the reset in the finally block executes whether the
            // password change succeeds or throws.
            rac.run();
            userAuthenticationService.changePassword(userId, oldPassword, newPassword);
        } finally {
            rac.reset();
        }
    }

    /**
     * @see AuthenticationService#getPasswordRules()
     */
    @Override
    public List<String> getPasswordRules() {
        return userAuthenticationService.getPasswordRules();
    }

    /**
     * @see AuthenticationService#getPasswordRulesMessageInfo()
     */
    @Override
    public MessageInfo getPasswordRulesMessageInfo() {
        // One message per rule, already localized for the current locale, in the order of the rules.
        MessageInfo mi = new MessageInfo();
        // Goes through getPasswordRules, so an override of that method also changes these
        // messages; an empty rule list gives an empty MessageInfo.
        for (String rule : getPasswordRules()) {
            mi.addMessageKey(rule);
        }
        return mi;
    }

    /**
     * @see AuthenticationService#getAuthenticationProviderInfos()
     */
    @Override
    public List<AuthenticationProviderInfo> getAuthenticationProviderInfos() {
        return internalGetAuthenticationProviderInfos();
    }

    /**
     * @see InternalAuthenticationService#internalAuthenticate(String, String, boolean)
     */
    @Override
    public void internalAuthenticate(String userId, String password, boolean interactive) throws AuthenticationException {

        Assert.hasText(userId, "User ID is required");
        Assert.hasText(password, "Password is required");

        userAuthenticationService.authenticate(userId, password, interactive);
    }

    /**
     * @see InternalAuthenticationService#internalGetAuthenticationProviderInfos()
     */
    @Override
    public List<AuthenticationProviderInfo> internalGetAuthenticationProviderInfos() {
        return authenticationProviderInfos;
    }

    /**
     * @see InternalAuthenticationService#internalGetAuthenticationProviders()
     */
    @Override
    public List<AuthenticationProvider> internalGetAuthenticationProviders() {
        return authenticationProviders;
    }

    /**
     * BeanPostProcessor post initialization event
     */
    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) {
        // isAssignableFrom on the runtime class matches any implementing class or subclass, the
        // same as an instanceof check.
        if (AuthenticationProvider.class.isAssignableFrom(bean.getClass())) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Detected authentication provider " + beanName);
            }

            AuthenticationProvider ap = (AuthenticationProvider) bean;
            // keep provider list and list of info added in the same order
            if (ap.getAuthenticationProviderInfo().getIdentifier().equals(DEFAULT_AUTHENTICATOR)) {
                // The primary flag is set on the shared info object itself, so every holder of
                // that info, including the info list, sees the change.
                ap.getAuthenticationProviderInfo().setPrimary(true);
                authenticationProviders.add(0, ap);
                authenticationProviderInfos.add(0, ap.getAuthenticationProviderInfo());
            } else {
                ap.getAuthenticationProviderInfo().setPrimary(false);
                authenticationProviders.add(ap);
                authenticationProviderInfos.add(ap.getAuthenticationProviderInfo());
            }

            // Only authenticators that extend AbstractAuthenticator receive the info
            // back-reference; a null authenticator fails instanceof and is skipped.
            if (ap.getAuthenticator() instanceof AbstractAuthenticator) {
                // set the authentication provider on the authenticator
                ((AbstractAuthenticator) ap.getAuthenticator()).setAuthenticationProviderInfo(ap.getAuthenticationProviderInfo());
            }
        }
        // Returns the same instance, so the bean is recorded but never wrapped or replaced.
        return bean;
    }

    /**
     * BeanPostProcessor pre initialization event.
     */
    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) {
        // Detection waits for the after-initialization callback, so a provider's info is read only
        // once its init callbacks have run.
        return bean;
    }

}

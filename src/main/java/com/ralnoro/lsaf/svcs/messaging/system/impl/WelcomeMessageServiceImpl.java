/*
 * Stores and serves the welcome message shown to users. setWelcomeMessage checks the manage
 * privilege, then records new text with the current user and time. getWelcomeMessage returns the
 * latest stored message. When none is stored, it returns a default built once from the message
 * bundle and cached. Both results pass through doAddBuildDetails. When includeBuildDetails is set,
 * that method appends the build tag and cluster id from the Configuration supplied through
 * configure.
 */
package com.ralnoro.lsaf.svcs.messaging.system.impl;

import com.ralnoro.lsaf.svcs.core.config.client.ApplicationPrivileges;
import com.ralnoro.lsaf.svcs.core.config.server.Configurable;
import com.ralnoro.lsaf.svcs.core.config.server.Configuration;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.messaging.system.client.WelcomeMessage;
import com.ralnoro.lsaf.svcs.messaging.system.client.WelcomeMessageService;
import com.ralnoro.lsaf.svcs.messaging.system.impl.dao.WelcomeMessageDao;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.MessageSource;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

public class WelcomeMessageServiceImpl implements WelcomeMessageService, Configurable {

    /**
     * Key looked up in the messages bundle for the default welcome text.
     */
    private final static String PROPERTY_MESSAGE_DEFAULT = "welcome.message.default";

    /**
     * Message bundle used to resolve the default welcome message text.
     */
    final MessageSource messages = new InternalMessageMessages();

    private AccessDecisionManager accessDecisionManager;
    private WelcomeMessageDao welcomeMessageDao;
    /**
     * Built on the first call that finds no stored message, then reused; build details are
     * appended once, when it is built.
     */
    private WelcomeMessage defaultMessage;
    /**
     * Supplied through configure; read only when build details are included.
     */
    private Configuration configuration;

    /**
     * Off unless enabled through setIncludeBuildDetails.
     */
    private boolean includeBuildDetails = false;

    /**
     * Appends build specific details to the welcome message.
     * 
     * @param message String containing the current welcome message
     * @return complete message
     */
    private String doAddBuildDetails(String message) {
        if (includeBuildDetails) {
            String buildTag = configuration.getApplicationInfo().getBuildTag();

            buildTag = "lsaf-" + buildTag;

            // Drops the last dot and everything after it: a tag "1.2.3" becomes "lsaf-1.2.3" and
            // then "lsaf-1.2".
            buildTag = buildTag.substring(0, buildTag.lastIndexOf('.'));

            // Appends an HTML line break and two list items to the existing text.
            StringBuffer sb = new StringBuffer(message);
            sb.append("<br>");
            sb.append("<li><b>Build ID:<br></b>" + buildTag + "</li>");
            sb.append("<li><b>Cluster ID:<br></b>" + configuration.getApplicationInfo().getClusterId() + "</li>");

            return sb.toString();
        }

        return message;
    }

    @Required
    public void setWelcomeMessageDao(WelcomeMessageDao welcomeMessageDao) {
        this.welcomeMessageDao = welcomeMessageDao;
    }

    @Required
    public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
        this.accessDecisionManager = accessDecisionManager;
    }

    public void setIncludeBuildDetails(boolean includeBuildDetails) {
        this.includeBuildDetails = includeBuildDetails;
    }

    @Transactional
    public WelcomeMessage setWelcomeMessage(String message) {

        Assert.hasText(message, "Welcome message is required");
        // Text length is bounded to 1..32768 and the creator id to 1..32.
        ValidationUtils.validateString("message", message, 1, 32768, true);
        ValidationUtils.validateString("message created by", ServerSecurityContext.getCurrentUserId(), 1, 32, true);

        // user has to have the privilege

        accessDecisionManager.checkPrivilege(ApplicationPrivileges.PRIVILEGE_MANAGE_MESSAGE_OF_THE_DAY);

        // sets the new current welcome message

        WelcomeMessage wm = new WelcomeMessage();
        // Creation time is the server's current time.
        wm.setCreated(new Date());
        wm.setCreatedBy(ServerSecurityContext.getCurrentUserId());
        wm.setMessage(message);

        welcomeMessageDao.create(wm);

        // Returns the locally built instance, not anything the DAO returns.
        return wm;
    }

    @Transactional
    public void deleteWelcomeMessage(String id) {
        Assert.hasText(id, "Welcome message identifier is required");

        // user has to have the privilege

        accessDecisionManager.checkPrivilege(ApplicationPrivileges.PRIVILEGE_MANAGE_MESSAGE_OF_THE_DAY);

        // deletes the specified welcome message
        welcomeMessageDao.delete(id);
    }

    @Transactional(readOnly = true)
    public WelcomeMessage getWelcomeMessage() {
        // A null result means no message is stored, and the cached default is used.
        WelcomeMessage wm = welcomeMessageDao.findLatest();

        if (wm == null) {
            if (defaultMessage == null) {
                defaultMessage = new WelcomeMessage();
                defaultMessage.setCreated(new Date());
                defaultMessage.setCreatedBy("<system>");
                defaultMessage.setIdentifier("1");
                defaultMessage.setMessage(doAddBuildDetails(messages.getMessage(PROPERTY_MESSAGE_DEFAULT, null, null)));
            }

            return defaultMessage;
        } else {
            // Build details are appended to the stored instance on every call.
            wm.setMessage(doAddBuildDetails(wm.getMessage()));
        }

        return wm;
    }

    @Transactional(readOnly = true)
    public WelcomeMessage getWelcomeMessageByIdentifier(String id) {
        Assert.hasText(id, "Welcome message identifier is required");
        // Returns the DAO result for the identifier directly.
        return welcomeMessageDao.findByIdentifier(id);
    }

    @Transactional(readOnly = true)
    public List<WelcomeMessage> getWelcomeMessages() {
        // Returns all stored welcome messages without build details appended.
        return welcomeMessageDao.findAll();
    }

    @Override
    public void configure(Configuration configuration) {
        // Kept for doAddBuildDetails, which reads build and cluster info from it.
        this.configuration = configuration;
    }

}

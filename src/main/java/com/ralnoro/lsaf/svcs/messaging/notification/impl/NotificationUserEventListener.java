package com.ralnoro.lsaf.svcs.messaging.notification.impl;

import com.ralnoro.lsaf.svcs.core.prefs.client.PreferenceService;
import com.ralnoro.lsaf.svcs.messaging.system.impl.InternalMessageNotifier;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEventListenerAdapter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Implements a user event listener which handles create user events. On the user create
 * event, a user preference is set for default notification type.
 *
 */
public class NotificationUserEventListener extends UserEventListenerAdapter {

    private static final Log log = LogFactory.getLog(NotificationUserEventListener.class
            .getName());

    private PreferenceService preferenceService;

    /**
     * Lower-casing does not affect lookup, because the service matches type identifiers ignoring
     * case.
     */
    private String notifierDefault = InternalMessageNotifier.NOTIFIER_TYPE.getIdentifier()
            .toLowerCase();

    /**
     * Set the default preference service.
     *
     * @param preferenceService
     *            the preference service
     */
    @Required
    public void setPreferenceService(PreferenceService preferenceService) {
        this.preferenceService = preferenceService;
    }

    /**
     * Allow override of the default notifier type, to configure the default preference.
     * Defaults to the lower-cased identifier of the {@link InternalMessageNotifier}
     * notifier type.
     *
     * @param notifierDefault
     *            a {@link java.lang.String} object.
     */

    public void setNotifierDefault(String notifierDefault) {
        // The value is stored as the preference as it stands. It may list several types separated
        // by commas, without spaces, because the service splits on commas and does not trim. Each
        // type must be registered, or notifying that user throws.
        this.notifierDefault = notifierDefault;
    }

    /**
     * Set the default preference upon creation.
     */
    @Override
    public void onUserCreate(UserEvent.UserCreateEvent e) {
        if (log.isDebugEnabled()) {
            log.debug("Handling user create event, creating default preferences for "
                    + e.getSource().getUserId());
        }
        // The service reads this same key when it picks notifiers for the user.
        preferenceService.setPreferenceByUserId(e.getSource().getUserId(),
                "notification.types", notifierDefault);
    }
}

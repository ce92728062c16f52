package com.ralnoro.lsaf.svcs.messaging.notification.impl;

import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.prefs.client.PreferenceService;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotificationContext;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotificationException;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotificationService;
import com.ralnoro.lsaf.svcs.messaging.notification.client.Notifier;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotifierType;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.group.server.InternalGroupService;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalIdentity;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalLookupHelper;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.OrderComparator;
import org.springframework.util.Assert;

/**
 * Service implementation of the notification service facade, leverages managed notifier
 * implementations to actually send notifications.
 *
 */
public class NotificationServiceImpl implements NotificationService {

    private static final Log LOG = LogFactory.getLog(NotificationServiceImpl.class);

    /**
     * The registered notifiers by notifier type.
     */
    private Map<NotifierType, Notifier> notifiers;

    /**
     * The internal group service (used to expand groups).
     */
    private InternalGroupService internalGroupService;

    /**
     * The preferences service for preferred notifiers.
     */
    private PreferenceService preferenceService;

    /**
     * The access decision manger, used in secured notification.
     */
    private AccessDecisionManager accessDecisionManager;

    /**
     * The component used to lookup principals (and groups).
     */
    private PrincipalLookupHelper principalLookupHelper;

    /**
     * The context run as manager.
     */
    private RunAsManager runAsManager;

    /**
     * Obtains a notifier for a specified type.
     *
     * @param nt
     *            the notifier type
     * @return the notifier obtained
     */
    private Notifier doGetNotifier(NotifierType nt) {
        // An unknown or null type throws an unchecked ConfigurationException. Null comes back from
        // doGetNotifierType when a preference names a type that is not registered.
        if (!notifiers.containsKey(nt)) {
            throw new ConfigurationException("Notifier type is not registered properly: "
                    + nt);
        }
        return notifiers.get(nt);
    }

    /**
     * Resolves a collection of user descriptors from a collection of principals
     * (resolving any groups).
     *
     * @param ps
     *            the principals to resolve
     * @return the resolved set of user descriptors
     */
    private Set<UserDescriptor> doResolvePrincipals(List<Principal> ps) {
        // the set of user descriptors to return
        Set<UserDescriptor> us = new HashSet<UserDescriptor>(ps.size());
        // the set of groups to resolve
        Set<GroupDescriptor> groupsToResolve = new HashSet<GroupDescriptor>();
        // the run as context
        RunAsContext rac = runAsManager.buildRunAsSystemContext();
        // The lookups run inside the context from buildRunAsSystemContext. The finally block
        // resets it even when a lookup or group resolution throws.
        try {
            rac.run();
            Principal p = null;
            for (Principal principal : ps) {
                p = principalLookupHelper.lookupPrincipalDescriptor(
                        new PrincipalIdentity(principal), true);
                // A principal that cannot be looked up is dropped silently.
                if (p != null) {
                    if (p instanceof GroupDescriptor) {
                        groupsToResolve.add((GroupDescriptor) p);
                    } else if (p instanceof UserDescriptor) {
                        // The set removes duplicates, so a user named directly and also through a
                        // group is notified once.
                        us.add((UserDescriptor) p);
                    } else {
                        // the principal is of unknown type
                        LOG.error("Principal is of unknown type: " + p);
                    }
                }
            }

            // All groups are expanded in one call, after every principal has been classified.
            if (!groupsToResolve.isEmpty()) {
                Set<UserDescriptor> uds = internalGroupService
                        .internalResolveGroupMemberships(groupsToResolve);
                if (!uds.isEmpty()) {
                    us.addAll(uds);
                }
            }
        } finally {
            rac.reset();
        }
        return us;
    }

    /**
     * Obtains the list of notifiers for the user (based on the user's preference).
     *
     * @param user
     *            the user to obtain notifiers for.
     * @return the list of notifiers
     */
    private List<Notifier> doGetNotifiersForUser(UserDescriptor user) {
        List<Notifier> notifiers = new ArrayList<Notifier>();

        String ntPrefs = preferenceService.getPreferenceByUserId(user.getUserId(),
                "notification.types", null);
        // A user with no preference gets an empty list and receives nothing, with no error.
        if (ntPrefs == null) {
            return notifiers;
        }
        // Tokens are not trimmed, so "email, internal" yields " internal", which matches no type
        // and throws. A repeated type such as "email,email" notifies the user twice.
        StringTokenizer st = new StringTokenizer(ntPrefs, ",");
        while (st.hasMoreTokens()) {
            String nType = st.nextToken();
            notifiers.add(doGetNotifier(doGetNotifierType(nType)));
        }
        // Notifiers are sorted by their Ordered value. EmailNotifier reports lowest precedence, so
        // it runs after the others.
        OrderComparator.sort(notifiers);

        return notifiers;
    }

    /**
     * Obtains the registered notifier type whose identifier matches the given value,
     * ignoring case.
     *
     * @param notifierType
     *            the notifier type identifier
     * @return the matching notifier type, or null if none matches
     */
    private NotifierType doGetNotifierType(String notifierType) {
        // Matching ignores case, so "email" finds the EMAIL type. The result is null when nothing
        // matches.
        NotifierType nType = null;
        List<NotifierType> notifierTypes = getNotifierTypes();
        for (NotifierType nt : notifierTypes) {
            if (nt.getIdentifier().equalsIgnoreCase(notifierType)) {
                nType = nt;
                break;
            }
        }
        return nType;
    }

    /**
     * Performs security resolution for notifications.
     *
     * @param user
     *            the user to verify the permission
     * @param aclSecurable
     *            the aclSecurable to verify permission
     * @return the result
     */
    private boolean doCanGetNotification(UserDescriptor user, AclSecurable aclSecurable) {
        boolean ret = false;

        // A null securable places no restriction, so the user may receive the notification.
        ret = aclSecurable != null ? accessDecisionManager.hasReadPermission(aclSecurable,
                user) : true;

        return ret;
    }

    /**
     * Sets the list of notifiers.
     *
     * @param notifiers
     *            the collection of notifiers
     */
    @Required
    public void setNotifiers(List<Notifier> notifiers) {
        // An empty list is rejected. Two notifiers reporting equal types fail configuration
        // instead of one replacing the other.
        Assert.notEmpty(notifiers, "Notifiers are required");
        this.notifiers = new HashMap<NotifierType, Notifier>(notifiers.size());
        for (Notifier n : notifiers) {
            if (this.notifiers.containsKey(n.getNotifierType())) {
                throw new ConfigurationException(
                        "Notifier has been registered already: " + n.getNotifierType());
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("Registering notifier " + n);
            }
            this.notifiers.put(n.getNotifierType(), n);
        }
    }

    /**
     * Sets the internal group service.
     *
     * @param internalGroupService
     *            incoming value
     */
    @Required
    public void setInternalGroupService(InternalGroupService internalGroupService) {
        this.internalGroupService = internalGroupService;
    }

    /**
     * Sets the preference service.
     *
     * @param preferenceService
     *            incoming value
     */
    @Required
    public void setPreferenceService(PreferenceService preferenceService) {
        this.preferenceService = preferenceService;
    }

    /**
     * Sets the access decision manager.
     *
     * @param accessDecisionManager
     *            incoming value
     */
    @Required
    public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
        this.accessDecisionManager = accessDecisionManager;
    }

    /**
     * Sets the principal lookup helper.
     *
     * @param principalLookupHelper
     *            incoming value
     */
    @Required
    public void setPrincipalLookupHelper(PrincipalLookupHelper principalLookupHelper) {
        this.principalLookupHelper = principalLookupHelper;
    }

    /**
     * Sets the run as manager.
     *
     * @param runAsManager
     *            incoming value
     */
    @Required
    public void setRunAsManager(RunAsManager runAsManager) {
        this.runAsManager = runAsManager;
    }

    /**
     * getNotifierTypes.
     *
     * @return a {@link java.util.List} object.
     */
    public List<NotifierType> getNotifierTypes() {
        // This returns a read-only snapshot. Its order follows the HashMap keys and is
        // unspecified.
        return Collections.unmodifiableList(new ArrayList<NotifierType>(
                notifiers.keySet()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notify(NotificationContext nc) throws NotificationException {
        Assert.notNull(nc, "Notification context is required");
        Assert.notEmpty(nc.getRecipients(), "Notification context recipients is required");
        Assert.notNull(nc.getMessageContext(), "Notification message context is required");

        // start to resolve to a set of user descriptors
        // then send the message notification per user descriptor
        Set<UserDescriptor> users = doResolvePrincipals(nc.getRecipients());
        Set<UserDescriptor> uRecipient = null;

        for (UserDescriptor u : users) {
            /*
             * check if this is a confidential message only send the notification if the
             * user has readPermission for the securable object (if provided).
             */
            AclSecurable aclSecurable = (AclSecurable) nc.getMessageContext().get(
                    "securable");
            boolean canGetNotification = true;

            // Only secured contexts check read permission. Otherwise every resolved user is
            // notified.
            if (nc.isSecured()) {
                canGetNotification = doCanGetNotification(u, aclSecurable);
            }
            if (canGetNotification == true) {
                // Each notifier receives a one-user set, because each user has their own notifier
                // preferences.
                uRecipient = new HashSet<UserDescriptor>(1);
                uRecipient.add(u);
                for (Notifier notifier : doGetNotifiersForUser(u)) {
                    try {
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("Sending notification using "
                                    + notifier.getNotifierType());
                        }
                        notifier.notify(uRecipient, nc.getMessageContext());
                    } catch (NotificationException e) {
                        LOG.error(e.getLocalizedMessage(), e);
                        // The first failure aborts the remaining notifiers and users, and earlier
                        // sends are not undone. Users come from a HashSet, so which users were
                        // already notified is unpredictable.
                        throw e;
                    }
                }
            }
        }
    }
}

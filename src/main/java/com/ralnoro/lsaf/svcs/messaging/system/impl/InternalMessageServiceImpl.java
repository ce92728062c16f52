/*
 * Creates, reads, updates and deletes users' internal messages, with storage done by
 * InternalMessageDao. The create paths check the create-message privilege through
 * AccessDecisionManager. Each created message gets a send date rounded to the second, UNREAD
 * status and a priority of MEDIUM when none is given. Its sender is the current user unless the
 * message is marked as from the system. Multi-recipient creation expands groups into users through
 * InternalGroupService and writes one copy per distinct user id. Updates may change only the
 * status, since every other field must match the stored copy, and most batch methods loop over the
 * single-item methods.
 */
package com.ralnoro.lsaf.svcs.messaging.system.impl;

import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.messaging.system.client.InternalMessage;
import com.ralnoro.lsaf.svcs.messaging.system.client.InternalMessagePrivileges;
import com.ralnoro.lsaf.svcs.messaging.system.client.InternalMessageService;
import com.ralnoro.lsaf.svcs.messaging.system.client.exception.InternalMessageNotFoundException;
import com.ralnoro.lsaf.svcs.messaging.system.impl.dao.InternalMessageDao;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException;
import com.ralnoro.lsaf.svcs.security.group.server.InternalGroupService;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Default implementation of the internal messaging service.
 */
public class InternalMessageServiceImpl implements InternalMessageService {
    
    /**
     * Used only to record groups that could not be resolved while expanding recipients.
     */
    private final static Log log = LogFactory.getLog(InternalMessageServiceImpl.class);
    
    private InternalMessageDao internalMessageDao;
    private InternalGroupService internalGroupService;
    private AccessDecisionManager accessDecisionManager;

    /**
     * For each Principal in the list, if the Principal represents a group, all group members are added to the list of
     * user ids. If the Principal represents a user, then that user is added to the list of user ids.
     * 
     * @param principals The list of Principals (users and groups).
     * @return Returns a set of user ids.
     */
    private Set<String> doGetUserIdsFromPrincipals(List<Principal> principals) {
        // A set removes duplicates, so a user named directly and also through a group gets one id
        // and one message; user u1 plus group {u1, u2} yields {u1, u2}.
        Set<String> userIds = new HashSet<String>(0);

        // A Principal that is neither a GroupDescriptor nor a UserDescriptor matches no branch and
        // is dropped without a message.
        for (Principal p : principals) {
            if (p instanceof GroupDescriptor) {
                try {
                    Set<UserDescriptor> users = internalGroupService.internalResolveGroupMembership((GroupDescriptor)p);
                    for (UserDescriptor u : users) {
                        userIds.add(u.getUserId());
                    }
                } catch (GroupNotFoundException e) {
                    // A missing group is logged and skipped, so the remaining recipients are still
                    // expanded instead of the whole call failing.
                    log.error("Group does not exist.", e);
                }
            } else if (p instanceof UserDescriptor) {
                userIds.add(((UserDescriptor)p).getUserId());
            }
        }

        return userIds;
    }

    @Required
    public void setInternalMessageDao(InternalMessageDao internalMessageDao) {
        this.internalMessageDao = internalMessageDao;
    }

    @Required
    public void setInternalGroupService(InternalGroupService internalGroupService) {
        this.internalGroupService = internalGroupService;
    }

    @Required
    public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
        this.accessDecisionManager = accessDecisionManager;
    }

    /**
     * Validates the provided internal message instance
     * 
     * @param im The internal message to validate
     */
    private void doValidate(InternalMessage im) {
        // Recipient length is bounded to 3..36, and the URI is decoded before its length is
        // checked against 2000. Subject allows up to 256 characters and the multi-line message up
        // to 64 * 1024 = 65536.
        ValidationUtils.validateString("Recipient", im.getRecipient(), 3, 36, true);
        ValidationUtils.validateString("URI", UriUtils.decode(im.getUri()), 0, 2000, false);
        ValidationUtils.validateString("Subject", im.getSubject(), 0, 256, false);
        ValidationUtils.validateMultiLineString("Message", im.getMessage(), 0, 64 * 1024, false);
    }

    @Transactional
    public InternalMessage createInternalMessage(InternalMessage im) {
        Assert.notNull(im, "Message is required");
        // A message with neither subject nor body is rejected; either one alone is enough.
        Assert.isTrue((im.getSubject() != null || im.getMessage() != null), "Subject or message is required");

        // Validation runs before the privilege check, so malformed input fails even for callers
        // without the privilege.
        doValidate(im);

        // Runs before any field of im is set, so the fields below are assigned only after the
        // check has run.
        accessDecisionManager.checkPrivilege(InternalMessagePrivileges.PRIVILEGE_CREATE_MESSAGE);

        // defaulting to current server time, rounded to the second
        im.setSendDate(DateUtils.round(new Date(), Calendar.SECOND));
        // Any status the caller supplied is replaced; new messages start UNREAD.
        im.setStatus(InternalMessage.Status.UNREAD);
        // defaulting to the user currently logged in to the request
        // system generated messages will set their user explicitly
        im.setSender(im.isFromSystem() ? im.getSender() : ClientSecurityContext.getCurrentUserId());
        // Only a null priority is defaulted; an explicit priority is kept.
        if (im.getPriority() == null) {
            im.setPriority(InternalMessage.Priority.MEDIUM);
        }

        // Returns whatever the DAO create call returns.
        return internalMessageDao.create(im);
    }

    @Transactional
    public List<InternalMessage> createInternalMessageForMultipleRecipients(InternalMessage im, List<Principal> recipients) {
        Assert.notNull(im, "Message is required");
        Assert.notNull(recipients, "Recipients are required");
        Assert.isTrue((!recipients.isEmpty()), "Recipients are required");
        // The limit counts Principals, not users, so one group of 100 members passes and produces
        // 100 messages.
        Assert.isTrue((recipients.size() <= 30), "Cannot have more than 30 recipients.");

        accessDecisionManager.checkPrivilege(InternalMessagePrivileges.PRIVILEGE_CREATE_MESSAGE);

        List<InternalMessage> ims = new ArrayList<InternalMessage>();

        // Groups are expanded only after the privilege check has run.
        Set<String> userIds = doGetUserIdsFromPrincipals(recipients);

        // Each distinct user id gets a new message built from im; im itself is never stored. If
        // the set is empty, for example because every group was missing, the result is an empty
        // list.
        for (String userId : userIds) {
            InternalMessage msg = new InternalMessage();
            // Same sender rule as createInternalMessage: system messages keep their sender, others
            // take the current user.
            msg.setSender(im.isFromSystem() ? im.getSender() : ClientSecurityContext.getCurrentUserId());
            msg.setRecipient(userId);
            msg.setUri(im.getUri());
            msg.setPriority(im.getPriority() != null ? im.getPriority() : InternalMessage.Priority.MEDIUM);
            msg.setStatus(im.getStatus());
            msg.setSubject(im.getSubject());
            msg.setMessage(im.getMessage());
            // Each copy is stamped separately, so copies created across a second boundary can
            // carry different send dates.
            msg.setSendDate(DateUtils.round(new Date(), Calendar.SECOND));
            msg.setStatus(InternalMessage.Status.UNREAD);

            // Validated per copy after the recipient is set, so an invalid user id stops the loop
            // after earlier copies were already handed to the DAO.
            doValidate(msg);

            ims.add(internalMessageDao.create(msg));
        }

        return ims;
    }

    @Transactional
    public List<InternalMessage> createInternalMessagesForMultipleRecipients(List<InternalMessage> ims, List<Principal> recipients) {
        Assert.notNull(recipients, "Recipients are required.");
        Assert.isTrue((!recipients.isEmpty()), "Recipients are required.");
        Assert.isTrue((recipients.size() <= 30), "Cannot have more than 30 recipients.");

        accessDecisionManager.checkPrivilege(InternalMessagePrivileges.PRIVILEGE_CREATE_MESSAGE);

        List<InternalMessage> created = new ArrayList<InternalMessage>(0);

        // Each message is expanded against the same recipients, with groups resolved again per
        // message; two messages to a group of 5 users create 10 messages.
        for (InternalMessage m : ims) {
            created.addAll(createInternalMessageForMultipleRecipients(m, recipients));
        }

        return created;
    }

    @Override
    @Transactional
    public List<InternalMessage> createInternalMessages(List<InternalMessage> ims) {
        // Assert.notEmpty rejects both a null and an empty list.
        Assert.notEmpty(ims, "Messages are required");

        accessDecisionManager.checkPrivilege(InternalMessagePrivileges.PRIVILEGE_CREATE_MESSAGE);

        List<InternalMessage> created = new ArrayList<InternalMessage>(ims.size());

        for (InternalMessage im : ims) {
            // Each element goes through the full single-message path, including its own validation
            // and privilege check; the first failure ends the loop.
            created.add(createInternalMessage(im));
        }

        return created;
    }

    @Transactional
    public InternalMessage updateInternalMessage(InternalMessage im) throws InternalMessageNotFoundException {
        
        Assert.notNull(im, "Message is required");
        
        // The stored copy is the baseline for the comparisons; a failed lookup propagates as the
        // declared exception.
        InternalMessage existing = getInternalMessageByIdentifier(im.getIdentifier());
        
        // The caller's revision is copied onto the stored copy before the checks. It is therefore
        // what the DAO update receives, and what is returned when nothing changes.
        existing.setRevision(im.getRevision());

        // Seven fields must equal the stored values through EqualsUtils; any difference throws
        // IllegalStateException before anything is written.
        if (!EqualsUtils.equals(existing.getMessage(), im.getMessage())) {
            throw new IllegalStateException("Message is immutable");
        }
        if (!EqualsUtils.equals(existing.getPriority(), im.getPriority())) {
            throw new IllegalStateException("Priority is immutable");
        }
        if (!EqualsUtils.equals(existing.getRecipient(), im.getRecipient())) {
            throw new IllegalStateException("Recipient is immutable");
        }
        if (!EqualsUtils.equals(existing.getSendDate(), im.getSendDate())) {
            throw new IllegalStateException("Send date is immutable");
        }
        if (!EqualsUtils.equals(existing.getSender(), im.getSender())) {
            throw new IllegalStateException("Sender is immutable");
        }
        if (!EqualsUtils.equals(existing.getSubject(), im.getSubject())) {
            throw new IllegalStateException("Subject is immutable");
        }
        if (!EqualsUtils.equals(existing.getUri(), im.getUri())) {
            throw new IllegalStateException("Path is immutable");
        }
        // A null status means no change. A status equal to the stored one also skips the DAO, and
        // the stored copy is returned as is.
        if (im.getStatus() != null && !EqualsUtils.equals(existing.getStatus(), im.getStatus())) {

            // only action applicable to message is changing the status
            // so that is the only thing we change here

            existing.setStatus(im.getStatus());

            // The only write in this method; the DAO result replaces the returned instance.
            existing = internalMessageDao.update(existing);
        }

        return existing;
    }

    @Transactional
    public List<InternalMessage> updateInternalMessages(List<InternalMessage> ims) throws InternalMessageNotFoundException {
        Assert.notEmpty(ims, "Messages are required");

        List<InternalMessage> updated = new ArrayList<InternalMessage>(ims.size());

        for (InternalMessage m : ims) {
            // Updated in list order; the first failing message stops the loop.
            updated.add(updateInternalMessage(m));
        }

        return updated;
    }

    @Transactional
    public void deleteInternalMessage(InternalMessage im) throws InternalMessageNotFoundException {
        
        Assert.notNull(im, "Message is required");
        // Assert.hasText rejects null, empty and whitespace-only identifiers.
        Assert.hasText(im.getIdentifier(), "Message identifier is required");
        
        // Looks the message up before deleting, so a bad identifier fails in the lookup rather
        // than in the delete.
        InternalMessage existing = getInternalMessageByIdentifier(im.getIdentifier());
        internalMessageDao.delete(existing.getIdentifier());
    }

    @Transactional
    public void deleteInternalMessages(List<InternalMessage> ms) throws InternalMessageNotFoundException {
        Assert.notEmpty(ms, "Messages are required");

        for (InternalMessage m : ms) {
            // Deleted in list order; the first failure ends the loop.
            deleteInternalMessage(m);
        }
    }

    @Transactional(readOnly = true)
    public boolean internalMessageExists(String id) {
        // Returns the DAO's answer without loading the message.
        Assert.hasText(id, "Identifier required");
        return internalMessageDao.exists(id);
    }

    @Transactional(readOnly = true)
    public InternalMessage getInternalMessageByIdentifier(String id) throws InternalMessageNotFoundException {
        Assert.hasText(id, "Identifier required");
        // Returns the DAO result for the identifier directly.
        return internalMessageDao.findByIdentifier(id);
    }

    @Override
    @Transactional(readOnly = true)
    public List<InternalMessage> getInternalMessages() {
        // Messages addressed to the user id held by the server security context.
        return getInternalMessagesByRecipient(ServerSecurityContext.getCurrentUserId());
    }

    @Transactional(readOnly = true)
    public List<InternalMessage> getInternalMessagesSentAfter(Date d) {
        // Same as getInternalMessages, restricted to messages sent after the given date.
        return getInternalMessagesByRecipientAndSentAfter(ServerSecurityContext.getCurrentUserId(), d);
    }

    @Transactional(readOnly = true)
    public List<InternalMessage> getInternalMessagesByRecipient(String r) {
        Assert.hasText(r, "Recipient is required");
        // Returns the DAO result for the recipient directly.
        return internalMessageDao.findByRecipient(r);
    }

    @Transactional(readOnly = true)
    public List<InternalMessage> getInternalMessagesByRecipientAndSentAfter(String r, Date d) {
        Assert.hasText(r, "Recipient is required");
        Assert.notNull(r, "Date is required");
        // Returns the DAO result for the recipient and date directly.
        return internalMessageDao.findByRecipientAndSentAfter(r, d);
    }

    @Transactional(readOnly = true)
    public List<InternalMessage> getInternalMessagesBySender(String sender) {
        Assert.hasText(sender, "Sender is required");
        // Returns the DAO result for the sender directly.
        return internalMessageDao.findBySender(sender);
    }
    
    @Override
    @Transactional
    public void deleteInternalMessageById(String messageId) throws InternalMessageNotFoundException {
        Assert.hasText(messageId, "Message identifier is required");
        // Same lookup-then-delete sequence as deleteInternalMessage, starting from an identifier.
        internalMessageDao.delete(getInternalMessageByIdentifier(messageId).getIdentifier());
    }

    @Override
    @Transactional
    public void deleteInternalMessagesByIds(List<String> messageIds) throws InternalMessageNotFoundException {
        Assert.notEmpty(messageIds, "Message identifiers are required");
        for (String messageId : messageIds) {
            // Deleted in list order; the first missing message stops the loop.
            deleteInternalMessageById(messageId);
        }
    }

    @Override
    @Transactional(readOnly = true)
    public InternalMessage getInternalMessageById(String id) throws InternalMessageNotFoundException {
        // Delegates to getInternalMessageByIdentifier, including its non-blank identifier check.
        return getInternalMessageByIdentifier(id);
    }

    @Override
    @Transactional(readOnly = true)
    public List<InternalMessage> getInternalMessagesByIds(List<String> ids) throws InternalMessageNotFoundException {
        // Delegates to getInternalMessagesByIdentifiers, including its non-empty list check.
        return getInternalMessagesByIdentifiers(ids);
    }

    /**
     * Counts the current user's messages sent after the given date.
     */
    @Override
    @Transactional(readOnly = true)
    public int getInternalMessageCountSentAfter(Date sentDate) {
        // Loads the full list of matching messages and returns its size.
        return getInternalMessagesSentAfter(sentDate).size();
    }

    @Transactional(readOnly = true)
    public List<InternalMessage> getInternalMessagesByIdentifiers(List<String> ids) throws InternalMessageNotFoundException {
        Assert.notEmpty(ids, "Identifiers are required");

        List<InternalMessage> ims = new ArrayList<InternalMessage>();
        
        for (String id : ids) {
            // One DAO lookup per id, in list order; a repeated id appears repeatedly in the
            // result.
            ims.add(internalMessageDao.findByIdentifier(id));
        }

        return ims;
    }

}

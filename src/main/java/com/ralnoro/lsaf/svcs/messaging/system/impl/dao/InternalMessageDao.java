/*
 * Declares the storage contract for internal messages: create, update, delete and existence checks
 * by identifier, plus lookups by identifier, sender, recipient, and recipient limited to messages
 * sent after a date. Delete, update and identifier lookup are declared to throw
 * InternalMessageNotFoundException.
 */
package com.ralnoro.lsaf.svcs.messaging.system.impl.dao;

import com.ralnoro.lsaf.svcs.messaging.system.client.InternalMessage;
import com.ralnoro.lsaf.svcs.messaging.system.client.exception.InternalMessageNotFoundException;

import java.util.Date;
import java.util.List;

/**
 * Persistent storage definition of internal messages.
 */
public interface InternalMessageDao {

    InternalMessage create(InternalMessage im);

    void delete(String id) throws InternalMessageNotFoundException;

    InternalMessage update(InternalMessage im) throws InternalMessageNotFoundException;

    boolean exists(String id);

    InternalMessage findByIdentifier(String id) throws InternalMessageNotFoundException;

    List<InternalMessage> findByRecipient(String recipient);

    List<InternalMessage> findByRecipientAndSentAfter(String recipient, Date date);

    List<InternalMessage> findBySender(String sender);
}

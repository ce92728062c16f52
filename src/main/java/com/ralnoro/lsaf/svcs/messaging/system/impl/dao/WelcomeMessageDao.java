/*
 * Declares storage for welcome messages: create them, delete one or all, and fetch them by
 * identifier, the latest one, or all of them.
 */
package com.ralnoro.lsaf.svcs.messaging.system.impl.dao;

import com.ralnoro.lsaf.svcs.messaging.system.client.WelcomeMessage;

import java.util.List;

/**
 * Persistent storage definition of welcome messages.
 */
public interface WelcomeMessageDao {

    WelcomeMessage create(WelcomeMessage wm);

    void delete(String id);

    void deleteAll();

    WelcomeMessage findByIdentifier(String id);

    WelcomeMessage findLatest();

    List<WelcomeMessage> findAll();

}

package com.ralnoro.lsaf.svcs.core.type.server;

import com.ralnoro.lsaf.svcs.core.type.client.Type;

import java.util.List;

/**
 * Provide type related methods needed internally. Implements privileged service method calls.
 */
public interface InternalTypeService {

    /**
     * Retrieves all the descendant types of a type, without checking privileges.
     * 
     * @param name the name (identifier) of the type
     * @return the sub types, nearest first; empty if the type does not exist or has no sub types
     */
    List<Type> internalGetSubTypes(String name);
}

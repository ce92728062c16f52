/*
 * Folder node of a depot, typed sas:folder through its only constructor and usable as an ACL
 * container; its toString shows only id and path.
 */
package com.ralnoro.lsaf.svcs.content.depot.client;

import com.ralnoro.lsaf.svcs.security.acl.client.AclContainerSecurable;

/**
 * A folder of a depot.
 */
public class DepotContainer extends DepotNode implements AclContainerSecurable {

    private static final long serialVersionUID = 1L;

    public static final String OBJECT_TYPE = "sas:folder";

    public DepotContainer() {
        super(OBJECT_TYPE);
    }

    @Override
    public String toString() {
        return "DepotContainer [id=" + getId() + ", path=" + getPath() + "]";
    }
}

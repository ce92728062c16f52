package com.ralnoro.lsaf.svcs.content.webdav.impl.http;

import java.util.ArrayList;
import java.util.List;

/**
 * A class to hold a list of accepted Privileges.
 */
public class PrivilegeList extends ArrayList<AccessControllableResource.Privilege> {
    private static final long serialVersionUID = 1L;

    /**
     * A null list throws NullPointerException. The elements are copied, so later changes to the
     * argument do not show here.
     */
    public PrivilegeList(List<AccessControllableResource.Privilege> privileges) {
        super(privileges);
    }
}

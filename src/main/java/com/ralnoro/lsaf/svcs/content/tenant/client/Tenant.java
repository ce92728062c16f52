/*
 * Referenceable tenant object of type sas:tenant that can be passed wherever a Context,
 * PrivilegeContext or MembershipContext is taken, and that carries the application info given to
 * it.
 */
package com.ralnoro.lsaf.svcs.content.tenant.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractReferenceable;
import com.ralnoro.lsaf.svcs.core.common.client.Context;
import com.ralnoro.lsaf.svcs.core.config.client.ApplicationInfo;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipContext;
import com.ralnoro.lsaf.svcs.security.privilege.client.PrivilegeContext;

/**
 * The tenant: the installation the organization lives in, with the information about the
 * application that serves it.
 */
public class Tenant extends AbstractReferenceable implements Context, PrivilegeContext, MembershipContext {

    private static final long serialVersionUID = 1L;

    public static final String OBJECT_TYPE = "sas:tenant";

    /**
     * Null until setApplicationInfo is called.
     */
    private ApplicationInfo applicationInfo;

    public Tenant() {
        // Every tenant is built with OBJECT_TYPE as its object type.
        super(OBJECT_TYPE);
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }
}

/*
 * Describes the organization as an attributable object whose type is always sas:organization.
 * Through the interfaces it implements it can be synchronized, hold a depot and act as a context
 * for process flows, memberships, ACLs, groups and roles. The only state it adds is the syncable
 * setting.
 */
package com.ralnoro.lsaf.svcs.content.organization.client;

import com.ralnoro.lsaf.svcs.content.common.client.Synchronizable;
import com.ralnoro.lsaf.svcs.content.depot.client.Depotable;
import com.ralnoro.lsaf.svcs.core.common.client.AbstractAttributable;
import com.ralnoro.lsaf.svcs.core.common.client.Context;
import com.ralnoro.lsaf.svcs.security.acl.client.AclContainerSecurable;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipContext;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContext;
import com.ralnoro.lsaf.svcs.security.group.client.GroupContext;
import com.ralnoro.lsaf.svcs.security.role.client.RoleContext;

/**
 * The identity, attributes and syncable setting of the organization: the top of the project hierarchy.
 */
public class OrganizationDescriptor extends AbstractAttributable implements Synchronizable, Depotable, Context, ProcessFlowContext, MembershipContext, AclContainerSecurable, GroupContext, RoleContext {

    private static final long serialVersionUID = 1L;

    /**
     * Both constructors pass this to the base class.
     */
    public static final String OBJECT_TYPE = "sas:organization";

    /**
     * Null until setSyncable is called, because neither constructor sets it.
     */
    private Syncable syncable;

    public OrganizationDescriptor() {
        super(OBJECT_TYPE);
    }

    public OrganizationDescriptor(String name) {
        super(OBJECT_TYPE, name);
    }

    @Override
    public Syncable getSyncable() {
        return syncable;
    }

    @Override
    public void setSyncable(Syncable syncable) {
        this.syncable = syncable;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so an Organization prints as "Organization [id=...,
        // path=...]" rather than under this class's name.
        return getClass().getSimpleName() + " [id=" + getId() + ", path=" + getPath() + "]";
    }
}

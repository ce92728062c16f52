/*
 * Supplies the subscription module's manage-all-subscriptions privilege to the privilege
 * framework. getPrivileges returns it with localized text, and registerPrivilegeMappings registers
 * it under one fixed key.
 */
package com.ralnoro.lsaf.svcs.messaging.subscription.impl;

import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscriptionPrivileges;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscriptionMessages;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrarCallback;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeUtils;

import java.util.Locale;
import java.util.Set;

/**
 * Provides privilege registration for <code>Subscription</code> services.
 */
public class SubscriptionPrivilegeRegistrar implements PrivilegeRegistrar {

    /**
     * @see PrivilegeRegistrar#getPrivileges(Locale)
     */
    @Override
    public Set<Privilege> getPrivileges(Locale locale) {
        // Display text comes from the subscription message accessor for the requested locale. The
        // manage-all-subscriptions privilege is the only one passed in.
        return PrivilegeUtils.generateLocalizedPrivileges(SubscriptionMessages.getAccessor(), locale,
                SubscriptionPrivileges.PRIVILEGE_MANAGE_ALL_SUBSCRIPTIONS);
    }

    /**
     * @see PrivilegeRegistrar#registerPrivilegeMappings(PrivilegeRegistrarCallback)
     */
    @Override
    public void registerPrivilegeMappings(PrivilegeRegistrarCallback callback) {
        // The privilege is registered through the callback under the fixed key "sas:tenant".
        callback.registerPrivilege("sas:tenant", SubscriptionPrivileges.PRIVILEGE_MANAGE_ALL_SUBSCRIPTIONS);
    }
}

package com.ralnoro.lsaf.svcs.content.webdav.impl;

import com.ralnoro.lsaf.svcs.content.webdav.client.WebDavPrivileges;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrarCallback;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeUtils;

import java.util.Locale;
import java.util.Set;

/**
 * <p>Privilege Registrar that manages all the privileges exposed by Web DAV</p>
 */
public class WebDAVPrivilegeRegistrar implements PrivilegeRegistrar {

    /** {@inheritDoc} */
    public Set<Privilege> getPrivileges(Locale locale) {
        // Only the WebDAV access privilege is exposed. A new accessor is built on each call, and
        // the privilege's text is localized from this package's message bundle for the given
        // locale.
        return PrivilegeUtils.generateLocalizedPrivileges(WebDAVMessages.getAccessor(), locale, WebDavPrivileges.PRIVILEGE_WEBDAV_ACCESS);
    }

    /** {@inheritDoc} */
    public void registerPrivilegeMappings(PrivilegeRegistrarCallback callback) {
        // WebDAV access is mapped at tenant level
        callback.registerPrivilege("sas:tenant", WebDavPrivileges.PRIVILEGE_WEBDAV_ACCESS);
    }

}

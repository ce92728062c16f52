/*
 * Formats a principal's audit member name. For a group that has a context, it adds the display
 * name of the context's object type in parentheses.
 */
package com.ralnoro.lsaf.svcs.security.principal.server;

import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.type.server.TypeUtils;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

public final class PrincipalUtils {

    private PrincipalUtils () {}

    public static String getMemberNameWithContext (TypeService typeService,Principal p)
    {
        String member = AuditUtils.getMemberName(p);
        if (p instanceof GroupDescriptor) {
            GroupDescriptor gd = (GroupDescriptor)p;
            // Non-group principals and groups with no context skip this step and get the plain
            // member name.
            if (gd.getContext()!=null)
            {
                String displayName = TypeUtils.getTypeDisplayName(typeService, gd.getContext().getObjectType());
                // With no display name, the plain name is used. For example, "team" stays "team"
                // rather than becoming "team (Project)".
                if (displayName!=null)
                    return member+" ("+displayName+")";
            }
        }
        return member;
    }

    
    
}

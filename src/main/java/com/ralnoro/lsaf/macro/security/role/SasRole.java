/*
 * Holds the caller's view of a role: the path it is wanted at, its name, and an optional context
 * where it is defined. From these it derives whether the role is inherited, and so which path
 * counts as defined and which as assigned.
 */
package com.ralnoro.lsaf.macro.security.role;

import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;

public class SasRole
{

    private String path;
    private String roleName;
    private String roleContext;
    private boolean isInherited = false;

    /**
     * Example: path "/a/b" with roleContext "/a" is inherited, defined at "/a" and assigned at
     * "/a/b". A missing roleContext, or one equal to the path, gives a non-inherited role defined
     * at the path.
     */
    public SasRole(String path, String role, String roleContext)
    {
        this.path = path;
        this.roleName = role;
        this.roleContext = roleContext;
        // The role is inherited when it is defined at a context other than the assigned path
        this.isInherited = ((!ValidationUtils.valueIsMissing(this.roleContext)) && (!this.roleContext.equals(this.path)));
    }

    public String getPath()
    {
        return path;
    }

    public String getRoleName()
    {
        return roleName;
    }

    public String getRoleContext()
    {
        return roleContext;
    }

    public boolean isInherited()
    {
        return isInherited;
    }

    /**
     * Falls back to path for a non-inherited role, so roleContext only matters when it differs
     * from the path.
     */
    public String getDefinedContext()
    {
        return (isInherited()) ? roleContext : path;
    }

    public String getAssignedContext()
    {
        return path;
    }

    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer("SasRole ["); //$NON-NLS-1$
        buf.append("Path: " + getPath()); //$NON-NLS-1$
        buf.append(", Name: " + getRoleName()); //$NON-NLS-1$
        buf.append(", RoleContext: " + getRoleContext()); //$NON-NLS-1$
        buf.append(", definedContext: " + getDefinedContext()); //$NON-NLS-1$
        buf.append(", assignedContext: " + getAssignedContext()); //$NON-NLS-1$
        buf.append(", isInherited: " + isInherited()); //$NON-NLS-1$
        buf.append("]"); //$NON-NLS-1$
        return buf.toString();
    }

}

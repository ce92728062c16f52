/*
 * Carries one role's name, description, assigned and defined paths and inherited flag in a flat
 * form that RoleService fills from platform descriptors and SasRolesResult reads by index. The
 * flag is stored as an int and not as a boolean.
 */
package com.ralnoro.lsaf.macro.security.role;

import com.ralnoro.lsaf.macro.common.utils.SasUtils;

public class SasRoleDescriptor
{
    private String name;
    private String description;
    private String assignedPath;
    private String definedPath;
    /**
     * Kept as an int: the boolean setter converts through SasUtils.toSasInteger, and the getter
     * returns that int.
     */
    private int    isInherited = 0;

    public SasRoleDescriptor(String name, String description, String assignedPath, String definedPath, int isInherited)
    {
        this.name = name;
        this.description = description;
        this.assignedPath = assignedPath;
        this.definedPath = definedPath;
        this.isInherited = isInherited;
    }

    /**
     * Leaves both paths null and the flag at 0 until the setters run, as toSasRoleDescriptors does
     * right after construction.
     */
    public SasRoleDescriptor(String name, String description)
    {
        this.name = name;
        this.description = description;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public String getAssignedPath()
    {
        return assignedPath;
    }

    public String getDefinedPath()
    {
        return definedPath;
    }

    public int isInherited()
    {
        return isInherited;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setAssignedPath(String path)
    {
        this.assignedPath = path;
    }

    public void setDefinedPath(String path)
    {
        this.definedPath = path;
    }

    /**
     * The only setter that converts its input; the five-argument constructor stores the int as
     * given.
     */
    public void setIsInherited(boolean isInherited)
    {
        this.isInherited = SasUtils.toSasInteger(isInherited);
    }

    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer("SasRoleDescriptor ["); //$NON-NLS-1$
        buf.append("Name: " + getName()); //$NON-NLS-1$
        buf.append(", Description: " + getDescription()); //$NON-NLS-1$
        buf.append(", AssignedPath: " + getAssignedPath()); //$NON-NLS-1$
        buf.append(", DefinedPath: " + getDefinedPath()); //$NON-NLS-1$
        buf.append(", isInherited: " + isInherited()); //$NON-NLS-1$
        buf.append("]"); //$NON-NLS-1$
        return buf.toString();
    }

}

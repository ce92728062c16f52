/*
 * Collects role descriptors for a caller that reads them one field at a time by position,
 * alongside the status inherited from Result.
 */
package com.ralnoro.lsaf.macro.security.role;

import com.ralnoro.lsaf.macro.common.result.Result;

import java.util.ArrayList;
import java.util.List;

public class SasRolesResult extends Result
{

    private List<SasRoleDescriptor> roles = new ArrayList<SasRoleDescriptor>();

    /**
     * Appends to the existing list instead of replacing it, so calling it twice on one result
     * holds both batches.
     */
    public void setList(List<SasRoleDescriptor> roles)
    {
        this.roles.addAll(roles);
    }

    public List<SasRoleDescriptor> getList()
    {
        return roles;
    }

    public int getSize()
    {
        return roles.size();
    }

    /**
     * The index arrives as a double and is cast to int, which truncates: 2.9 reads entry 2. An
     * index outside the list throws IndexOutOfBoundsException from List.get.
     */
    public SasRoleDescriptor getRoleDescriptor(double index)
    {
        return roles.get((int)index);
    }

    public String getAssignedPath(double index)
    {
        return getRoleDescriptor(index).getAssignedPath();
    }

    public String getDefinedPath(double index)
    {
        return getRoleDescriptor(index).getDefinedPath();
    }

    public String getName(double index)
    {
        return roles.get((int)index).getName();
    }

    public String getDescription(double index)
    {
        return getRoleDescriptor(index).getDescription();
    }

    public int isInherited(double index)
    {
        return getRoleDescriptor(index).isInherited();
    }

}

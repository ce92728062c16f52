/*
 * Holds the provider list that UserService.getAuthenticationProviders stores before marking the
 * result successful. A SAS caller reads getSize first, then one field per call, picking the entry
 * by a numeric position passed as a double; text goes through SasUtils.toSasString.
 */
package com.ralnoro.lsaf.macro.security.user;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.security.user.AuthenticationProviderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *         A wrapper around a list AuthenticationProviderInfo
 */
public class SasUserAuthenticationProvidersResult extends Result
{
    private List<AuthenticationProviderInfo> providers = new ArrayList<AuthenticationProviderInfo>();

    public SasUserAuthenticationProvidersResult(){}

    public void setAuthenticationProviders(List<AuthenticationProviderInfo> apis)
    {
        // Stores the caller's list itself rather than a copy, so later changes to that list show
        // through every getter.
        this.providers = apis;
    }

    public List<AuthenticationProviderInfo> getAuthenticationProviders()
    {
        return this.providers;
    }

    public int getSize()
    {
        return this.providers.size();
    }

    public String getId(double index)
    {
        // The cast truncates toward zero, so 1.9 reads element 1; a truncated position outside 0
        // to getSize()-1 makes List.get throw.
        return SasUtils.toSasString(this.providers.get((int)index).getId());
    }

    public String getName(double index)
    {
        return SasUtils.toSasString(this.providers.get((int)index).getName());
    }

    public String getDescription(double index)
    {
        return SasUtils.toSasString(this.providers.get((int)index).getDescription());
    }

    public boolean isPrimary(double index)
    {
        return this.providers.get((int)index).isPrimary();
    }
}

/*
 * Copies the license type set that UserService.getLicenceTypes fetches into a list, so a SAS
 * caller can walk it by position, reading getSize first and then each field as text.
 */
package com.ralnoro.lsaf.macro.security.user;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.security.user.LicenseType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SasUserLicenseTypesResult extends Result
{
    private List<LicenseType> types = new ArrayList<LicenseType>();

    public SasUserLicenseTypesResult(){}

    public void setLicenseTypes(Set<LicenseType> lTypes)
    {
        // The ArrayList copy gives the set fixed positions, in the set's iteration order, and is
        // not tied to the set afterwards.
        this.types = new ArrayList<LicenseType>(lTypes);
    }

    public List<LicenseType> getLicenseTypes()
    {
        return this.types;
    }

    public int getSize()
    {
        return this.types.size();
    }

    public String getId(double index)
    {
        // The double position is truncated to int, so 0.0 through 0.99 all read the first entry.
        return SasUtils.toSasString(this.types.get((int)index).getId());
    }

    public String getName(double index)
    {
        return SasUtils.toSasString(this.types.get((int)index).getName());
    }

    public String getDescription(double index)
    {
        return SasUtils.toSasString(this.types.get((int)index).getDescription());
    }
}

/*
 * Result carrying a list of converted types plus a label naming the listing that produced it. The
 * indexed getters cast their double position to int, so 2.9 reads entry 2. They pass each field
 * through SasUtils.toSasString before returning it, while getType returns the object itself.
 */
package com.ralnoro.lsaf.macro.core.type;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of Type which can have a list of types or 1 type.
 */
public class SasTypesResult extends Result
{
    private List<SasType> types;
    private String listType;

    public SasTypesResult()
    {
        types = new ArrayList<SasType>();
    }

    /**
     * Replaces the held list with the one given rather than adding to it, and records the listing
     * label alongside it.
     */
    public void setTypes(List<SasType> types, String listType)
    {

        this.types = types;
        this.listType = listType;
    }

    public List<SasType> getTypes()
    {
        return types;
    }

    public int getSize()
    {
        return types.size();
    }

    public String getListType()
    {
        return listType;
    }

    public String getId(double index)
    {
        return SasUtils.toSasString(types.get((int) index).getId());
    }

    public String getName(double index)
    {
        return SasUtils.toSasString(types.get((int) index).getName());
    }

    public String getDescription(double index)
    {
        return SasUtils.toSasString(types.get((int) index).getDescription());
    }

    public String getLsafType(double index)
    {
        return SasUtils.toSasString(types.get((int) index).getLsafType());
    }

    public String getAllowableChildTypes(double index)
    {
        return SasUtils.toSasString(types.get((int) index).getAllowableChildTypes());
    }

    public String getCapabilities(double index)
    {
        return SasUtils.toSasString(types.get((int) index).getCapabilities());
    }
    
    public SasType getType(double index)
    {
        return types.get((int) index);
    }
}

/*
 * Result holding a list of type attribute definitions, with each field of an entry read by numeric
 * position. Every indexed getter goes through getSasTypeAttributeDefinition, which converts the
 * double position to an int before the list lookup.
 */
package com.ralnoro.lsaf.macro.core.type;

import com.ralnoro.lsaf.macro.common.result.Result;

import java.util.ArrayList;
import java.util.List;

public class SasTypeAttributeDefinitionsResult extends Result
{
    /**
     * Starts empty, so getSize is 0 until definitions are added.
     */
    private List<SasTypeAttributeDefinition> attrDefs = new ArrayList<SasTypeAttributeDefinition>();

    public SasTypeAttributeDefinitionsResult()
    {
        super();
    }

    /**
     * Appends to the existing list instead of replacing it: two calls with 3 and then 2 entries
     * leave getSize at 5.
     */
    public void setSasAttributeDefinitions(List<SasTypeAttributeDefinition> attrDefs)
    {
        this.attrDefs.addAll(attrDefs);
    }
    
    public List<SasTypeAttributeDefinition> getList()
    {
        return attrDefs;
    }

    public int getSize()
    {
        return attrDefs.size();
    }

    /**
     * The cast truncates toward zero, so 1.9 reads entry 1 and -0.5 reads entry 0. A position at
     * or past getSize makes ArrayList.get throw IndexOutOfBoundsException.
     */
    public SasTypeAttributeDefinition getSasTypeAttributeDefinition(double index)
    {
        return attrDefs.get((int) index);
    }
    
    public String getTypeId(double index)
    {
        return getSasTypeAttributeDefinition(index).getTypeId();
    }
    
    public String getTypeName(double index)
    {
        return getSasTypeAttributeDefinition(index).getTypeName();
    }
    
    public String getAttributeId(double index)
    {
        return getSasTypeAttributeDefinition(index).getAttributeId();
    }
    
    public String getAttributeName(double index)
    {
        return getSasTypeAttributeDefinition(index).getAttributeName();
    }
    
    public String getAttributeType(double index)
    {
        return getSasTypeAttributeDefinition(index).getAttributeType();
    }
    
    public boolean attributeIsEditable(double index)
    {
        return getSasTypeAttributeDefinition(index).attributeIsEditable();
    }
    
    public boolean attributeIsExtended(double index)
    {
        return getSasTypeAttributeDefinition(index).attributeIsExtended();
    }
    
    public boolean attributeIsInherited(double index)
    {
        return getSasTypeAttributeDefinition(index).attributeIsInherited();
    }
    
    public boolean attributeIsRequired(double index)
    {
        return getSasTypeAttributeDefinition(index).attributeIsRequired();
    }

}

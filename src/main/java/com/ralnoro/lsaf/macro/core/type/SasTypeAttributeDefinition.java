/*
 * Pairs one attribute definition with the id and name of the type it was read from, so a flat list
 * mixing attributes of many types still shows where each came from. Type id and name are converted
 * once in the constructor, while every attribute getter reads the held AttributeDefinition on each
 * call; getAttributeType returns the enum constant's name.
 */
package com.ralnoro.lsaf.macro.core.type;

import com.ralnoro.lsaf.core.type.AttributeDefinition;
import com.ralnoro.lsaf.core.type.Type;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

public class SasTypeAttributeDefinition
{
    private String typeId;
    private String typeName;
    /**
     * Held as given and never replaced; the attribute getters read through it, so they report
     * whatever it holds at call time.
     */
    private AttributeDefinition attrDef;
    
    public SasTypeAttributeDefinition(Type type, AttributeDefinition attrDef)
    {
        typeId = SasUtils.toSasString(type.getId());
        typeName = SasUtils.toSasString(type.getName());
        this.attrDef = attrDef;
    }
    
    public String getTypeId()
    {
        return typeId;
    }
    
    public String getTypeName()
    {
        return typeName;
    }
    
    public String getAttributeId()
    {
        return attrDef.getId();
    }
    
    public String getAttributeName()
    {
        return attrDef.getName();
    }
    
    public String getAttributeType()
    {
        return attrDef.getAttributeType().name();
    }
    
    public boolean attributeIsEditable()
    {
        return attrDef.isEditable();
    }
    
    public boolean attributeIsExtended()
    {
        return attrDef.isExtended();
    }
    
    public boolean attributeIsInherited()
    {
        return attrDef.isInherited();
    }
    
    public boolean attributeIsRequired()
    {
        return attrDef.isRequired();
    }
    
    /**
     * Builds a one-line bracketed summary of the type and every attribute flag through the
     * getters, so it shows the same values callers see.
     */
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer("SasTypeAttribute [");
        sb.append("TypeId: " + getTypeId());
        sb.append(", TypeName: " + getTypeName());
        sb.append(", AttribId: " + getAttributeId());
        sb.append(", AttribName: " + getAttributeName());
        sb.append(", AttribType: " + getAttributeType());
        sb.append(", AttrIsEditable: " + attributeIsEditable());
        sb.append(", AttrIsExtended: " + attributeIsExtended());
        sb.append(", AttrIsInherited: " + attributeIsInherited());
        sb.append(", AttrIsRequired: " + attributeIsRequired());
        sb.append("]");
        
        return sb.toString();
    }
}

package com.ralnoro.lsaf.macro.content.repository;

import com.ralnoro.lsaf.core.Attribute;
import com.ralnoro.lsaf.core.type.AttributeDefinition;
import com.ralnoro.lsaf.macro.common.SasProperty;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

/**
 * A {@code com.ralnoro.lsaf.macro.common.SasProperty} with additional empty defaults for any field
 * in the {@code AttributeDefinition} class.
 */
@SuppressWarnings("unused")
public class SasItemProperty extends SasProperty
{
    /**
     * This may be null. Each getter then returns an empty string or false instead of throwing.
     */
    private final AttributeDefinition attrDef;

    /** Constructor */
    public SasItemProperty(Attribute attribute, AttributeDefinition attrTypeDef)
    {
        super(attribute);
        attrDef = attrTypeDef;
    }

    /** Gets the attribute definition name, or an empty string without a definition. */
    public String getDisplayName()
    {
        if (attrDef == null) {
            return "";
        }
        return attrDef.getName();
    }

    /** Gets the attribute type name, or an empty string without a definition. */
    public String getAttibuteType()
    {
        if (attrDef == null) {
            return "";
        }
        return attrDef.getAttributeType().toString();
    }

    /**
     * Without a definition this is false, so the property reads as not editable.
     */
    public boolean getIsEditable()
    {
        if (attrDef == null) {
            return false;
        }
        return attrDef.isEditable();
    }

    public boolean getIsExtended()
    {
        if (attrDef == null) {
            return false;
        }
        return attrDef.isExtended();
    }

    public String getRequired()
    {
        if (attrDef == null) {
            return "";
        }
        // Without a definition the result is an empty string, not the SAS form of false, so an
        // unknown requirement can be told apart from "not required".
        return SasUtils.toSasString(attrDef.isRequired());
    }
}

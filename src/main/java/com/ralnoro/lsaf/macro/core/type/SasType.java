/*
 * Wraps one LSAF Type as flat string fields. The constructor sets id, name and description from
 * the Type, and allowable child types, capabilities and a kind label are filled in afterwards by
 * setters. toSasTypes runs that whole conversion for a list, so every object it builds has all
 * fields set. An object made with the constructor alone keeps the last three fields null until its
 * setters run.
 */
package com.ralnoro.lsaf.macro.core.type;

import com.ralnoro.lsaf.core.type.Type;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

import java.util.ArrayList;
import java.util.List;

public class SasType
{
    private final String id;
    private final String name;
    private final String description;
    private String allowableChildTypes;
    private String capabilities;
    private String lsafType;
    
    /**
     * Labels stored in lsafType for the three built-in kinds; toString returns the same text as
     * the public label field.
     */
    public enum LsafType
    {
        CONTEXT("Context"),
        FILE("File"),
        FOLDER("Folder");
        public final String label;

        private LsafType(String label)
        {
            this.label = label;
        }

        public String toString()
        {
            return label;
        }
    }
        
    public SasType(Type lsafType)
    {
        this.id = SasUtils.toSasString(lsafType.getId());
        name = SasUtils.toSasString(lsafType.getName());
        description = SasUtils.toSasString(lsafType.getDescription());
    }
    
    public String getId()
    {
        return id;
    }
    
    public String getName()
    {
        return name;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public String getAllowableChildTypes()
    {
        return allowableChildTypes;
    }
    
    public void setAllowableChildTypes(String acts)
    {
        allowableChildTypes = acts;
    }
    
    public String getCapabilities()
    {
        return capabilities;
    }
    
    public void setCapabilities(String caps)
    {
        capabilities = caps;
    }
    
    public String getLsafType()
    {
        return lsafType;
    }
    
    /**
     * Tests context, then file, then folder, and the first match wins, so a Type reporting more
     * than one kind gets the earlier label. A Type that is none of them stores its own raw name
     * instead of a label.
     */
    public void setType(Type type)
    {
        if (type.isContextType())
        {
            lsafType = LsafType.CONTEXT.label;
        }
        else if (type.isFileType())
        {
            lsafType = LsafType.FILE.label;
        }
        else if (type.isFolderType())
        {
            lsafType = LsafType.FOLDER.label;
        }
        else
        {
            lsafType = type.getName();
        }
    }

    /**
     * A null input gives an empty list rather than null. Each capability is reduced to its enum
     * constant name before the names are joined, and child type ids are joined the same way, so
     * each converted type holds both as a single delimited string.
     */
    public static List<SasType> toSasTypes(List<Type> lsafTypes)
    {
        if (lsafTypes == null)
        {
            return new ArrayList<SasType>();
        }
        
        List<SasType> sasTypes = new ArrayList<SasType>(lsafTypes.size());
        
        for (Type t : lsafTypes)
        {
            SasType sasType = new SasType(t);
            sasType.setAllowableChildTypes(SasUtils.toSasCommaDelimitedString(t.getAllowableChildTypes()));
            sasType.setType(t);
            List<Type.Capability> tCaps = t.getCapabilities();
            List<String> caps = new ArrayList<String>(tCaps.size());
            for (Type.Capability c : tCaps)
            {
                caps.add(c.name());
            }
            sasType.setCapabilities(SasUtils.toSasCommaDelimitedString(caps));
            
            sasTypes.add(sasType);
        }
        return sasTypes;
    }
}

/*
 * Pairs a name with a value for SAS output, built either from two strings or from an Attribute,
 * whose id becomes the name and whose whole self is converted by SasUtils.toSasString.
 * toSasProperties maps a list of Attributes in order and returns an empty list for null input.
 */
package com.ralnoro.lsaf.macro.common;

import com.ralnoro.lsaf.core.Attribute;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

import java.util.ArrayList;
import java.util.List;

public class SasProperty {

    public SasProperty(Attribute attribute)
    {
     this.name = SasUtils.toSasString(attribute.getId());
     this.value = SasUtils.toSasString(attribute);
    }

    public SasProperty(String name, String value)
    {
     this.name = name;
     this.value = value;
    }

    /**
     * When built from an Attribute the value was already converted, so this applies toSasString a
     * second time; getName returns the name untouched.
     */
    public String getValue()
    {
     return SasUtils.toSasString(value);
    }

    public String getName()
    {
     return name;
    }
    
    public static List<SasProperty> toSasProperties(List<Attribute> attributes) {
		if(attributes == null) {
			return new ArrayList<SasProperty>();
		}
		List<SasProperty> properties = new ArrayList<SasProperty>(attributes.size());
		for(Attribute a : attributes) {
			properties.add(new SasProperty(a));
		}
		return properties;
	}

	final private String name;
    final private String value;

    @Override
    public String toString() {
	return "SasProperty [name=" + name + ", value=" + value + "]";
    }

	
}

/*
 * Gathers name/value SasProperty pairs in one list, which getList exposes directly and getSize
 * counts. addProperty turns a null name into an empty string but keeps a null value, e.g.
 * addProperty(null, "x") stores the name "".
 */
package com.ralnoro.lsaf.macro.common;

import java.util.ArrayList;
import java.util.List;

public class SasProperties implements SasDataList {

    @Override
    public List<SasProperty> getList() {
        return properties;
    }

    @Override
    public int getSize() {
        return properties.size();
    }

    public void addProperty(String name, String value) {

    	String an = (name == null? "": name);
        properties.add(new SasProperty(an, value));
    }

    public void addAllProperties(SasProperties pr) {
        properties.addAll(pr.getList());
    }

    public void addAllProperties(List<SasProperty> props) {
        properties.addAll(props);
    }

    public void clearList() {
		properties.clear();
	}

    private List<SasProperty> properties = new ArrayList<SasProperty>();

	
}

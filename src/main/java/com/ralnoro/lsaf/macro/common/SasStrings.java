/*
 * Wraps a list of strings for SAS; setValues stores the caller's own list object, so later
 * addValue and clearList calls change that list.
 */
package com.ralnoro.lsaf.macro.common;

import java.util.ArrayList;
import java.util.List;

public class SasStrings implements SasDataList {

    public void setValues(List<String> vals) {
        values = vals;
    }

    @Override
	public List<String> getList() {
        return values;
    }

    @Override
    public int getSize() {
        return values.size();
    }

    public void addValue(String val) {
        values.add(val);
    }
    
    public void clearList() {
		values.clear();
	}

    private List<String> values = new ArrayList<String>();
}

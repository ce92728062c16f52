/*
 * Result subclass that holds group descriptors in an indexed list so they can be read by position:
 * setGroups copies a set in, getSize gives the count, and getName and getDescription read one
 * entry through SasUtils.toSasString.
 */
package com.ralnoro.lsaf.macro.security.group;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.security.group.GroupDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/* ******************************************************-****************************
 *	Module:		com.ralnoro.lsaf.macro.security.group.SasGroupsResult
 ******************************************************-*****************************/
public class SasGroupsResult extends Result {

	// Instance variables
	private List<GroupDescriptor> groups = new ArrayList<GroupDescriptor>();
	
	/* ******************************************************-**
	 * Sets the groups
	 ******************************************************-***/
	public void setGroups(Set<GroupDescriptor> gds) {
		// A set has no index, so it is copied into a new list in the set's iteration order; before
		// any call the list is empty and getSize returns 0.
		this.groups = new ArrayList<GroupDescriptor>(gds);
	}

	
	/* ******************************************************-**
	 * Returns the name at the given position
	 ******************************************************-***/
	public String getName(double index) {
		// The double index is truncated by the int cast, so 2.7 reads entry 2; indexes are
		// zero-based, and one outside 0 to getSize()-1 makes List.get throw.
		return SasUtils.toSasString(groups.get((int)index).getName());
	}
	
	
	/* ******************************************************-**
	 * Returns the description at the given position
	 ******************************************************-***/
	public String getDescription(double index) {
		return SasUtils.toSasString(groups.get((int)index).getDescription());
	}
	
	
	/* ******************************************************-**
	 * Returns the size
	 ******************************************************-***/
	public int getSize() {
		return groups.size();
	}
}

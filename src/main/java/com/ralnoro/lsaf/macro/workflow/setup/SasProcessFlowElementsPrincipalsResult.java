package com.ralnoro.lsaf.macro.workflow.setup;

import com.ralnoro.lsaf.macro.common.result.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * SAS facing class to return principals for flow elements requiring principals as part of their setup attributes <br>
 * 
 * 
 */
public class SasProcessFlowElementsPrincipalsResult extends Result {

	private List<SasProcessFlowElementPrincipal> principals;

	public SasProcessFlowElementsPrincipalsResult() {
		principals = new ArrayList<SasProcessFlowElementPrincipal>();
	}

	/**
	 * Add the element principals to the internal collection of principals
	 * 
	 * @param elementPrincipals
	 * 
	 */
	public void setPrincipals(List<SasProcessFlowElementPrincipal> elementPrincipals) {
		// Appends rather than replaces, so calling this twice on one result lists each principal
		// twice.
		principals.addAll(elementPrincipals);
	}

	/**
	 * Get the internal collection of element principal objects
	 * 
	 * @return List<SasProcessFlowElementPrincipal>
	 */
	public List<SasProcessFlowElementPrincipal> getList() {
		// Returns the internal list itself, so changes made by the caller change this result.
		return principals;
	}

	// ////////////////////////////////////////
	// Convenience methods for SAS
	// ////////////////////////////////////////

	public int getSize() {
		return principals.size();
	}

	/**
	 * Every indexed accessor goes through here. The int cast truncates fractional SAS indexes, and
	 * out-of-range ones throw.
	 */
	public SasProcessFlowElementPrincipal getPrincipal(double index) {
		return principals.get((int) index);
	}

	public String getElementId(double index) {
		return getPrincipal(index).getElementId();
	}

	public String getType(double index) {
		return getPrincipal(index).getType();
	}

	public String getName(double index) {
		return getPrincipal(index).getName();
	}

	public String getGroupContext(double index) {
		return getPrincipal(index).getGroupContext();
	}

	public String getDescription(double index) {
		return getPrincipal(index).getDescription();
	}

}

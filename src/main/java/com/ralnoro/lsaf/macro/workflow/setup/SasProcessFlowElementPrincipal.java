package com.ralnoro.lsaf.macro.workflow.setup;

import com.ralnoro.lsaf.macro.security.SasPrincipal;
import com.ralnoro.lsaf.security.principal.Principal;

/**
 * SAS class to represent BPMN Task element principal properties <br>
 * <br>
 * Used for retrieving and updating element principals like candidate groups,
 * recipient groups, etc.
 * 
 */
public class SasProcessFlowElementPrincipal extends SasPrincipal {

	/**
	 * Lets principals from several elements share one flat list and still be traced to their
	 * element.
	 */
	private String elementId; // Id of the process flow element the principal belongs to

	/**
	 * SAS Element
	 * 
	 * @param elementId
	 */
	public SasProcessFlowElementPrincipal(String elementId, String type, String name, String grpCntx, String description) {
		super(type, name, grpCntx, description);
		this.elementId = elementId;
	}

	/**
	 * SAS Element
	 * 
	 * @param elementId
	 *            - String
	 * @param principal
	 *            - Principal
	 */
	public SasProcessFlowElementPrincipal(String elementId, Principal principal) {
		// Type, name, group context and description come from the superclass. This class adds only
		// the element id.
		super(principal);
		this.elementId = elementId;
	}

	public String getElementId() {
		return elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer("SasProcessFlowElementPrincipal [");
		buf.append("ElementId: " + getElementId());
		buf.append(", Type: " + getType());
		buf.append(", Name: " + getName());
		buf.append(", GrpCntx: " + getGroupContext());
		buf.append(", Description: " + getDescription());
		buf.append("]");
		return buf.toString();
	}

}

package com.ralnoro.lsaf.macro.workflow.setup;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.workflow.processflow.setup.ElementSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.SignalEventSetup;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Class to return flow locations for signal elements
 * 
 * 
 */
public class SasProcessFlowSignalLocationsResult extends Result {

	/**
	 * Holds the flow context and name itself, because it extends Result and not
	 * SasProcessFlowResult.
	 */
	private String processFlowContext;
	private String processFlowName;
	private List<SasProcessFlowSignalLocation> locations;

	public SasProcessFlowSignalLocationsResult() {
		/**
		 * Initialize a private collection for locations
		 * 
		 */
		locations = new ArrayList<SasProcessFlowSignalLocation>();
	}

	/**
	 * Set the process flow context, name and signal locations
	 * 
	 * @param pfContext
	 * @param pfName
	 * @param signalLocations
	 * 
	 */
	public void setLocations(String pfContext, String pfName, List<SasProcessFlowSignalLocation> signalLocations) {
		this.processFlowContext = pfContext;
		this.processFlowName = pfName;
		// Replaces the list and keeps the given reference rather than copying its entries.
		this.locations = signalLocations;

	}

	////////////////////////////////////
	// Convenience methods for SAS
	////////////////////////////////////

	public int getSize() {
		return locations.size();
	}

	public String getProcessFlowContext() {
		return processFlowContext;
	}

	public String getProcessFlowName() {
		return processFlowName;
	}

	public String getElementID(double index) {
		return locations.get((int) index).getElementID();
	}

	public String getSignalName(double index) {
		return locations.get((int) index).getSignalName();
	}

	public String getPath(double index) {
		// The stored path is passed through SasUtils.toSasString before it reaches SAS.
		return SasUtils.toSasString(locations.get((int) index).getPath());
	}

	/**
	 * Take the ElementSetup class and return a List of BPMN element locations for the process flow. All locations for a given
	 * process flow element will be in the same collection so that they can be iterated over properly in SAS macro code.
	 * 
	 * @param defs
	 * @return List<SasProcessFlowSignalLocation>
	 */
	public static List<SasProcessFlowSignalLocation> toSasSignalLocationsFromSignalElements(List<ElementSetup> defs) {
		// Produces one entry per location, each carrying its element id and signal name. Example:
		// an element with 2 locations gives 2 entries. Non-signal setups, and signals without
		// locations, add nothing.
		List<SasProcessFlowSignalLocation> sasElementLocations = new ArrayList<SasProcessFlowSignalLocation>();

		for (ElementSetup ed : defs) {
			if (!(ed instanceof SignalEventSetup))
				continue;

			SignalEventSetup se = (SignalEventSetup) ed;

			Set<String> listFromElement = se.getLocations();

			// Entries for one element follow the iteration order of its location set.
			for (String loc : listFromElement) {
				sasElementLocations.add(new SasProcessFlowSignalLocation(se.getElementId(), se.getSignalName(), loc));
			}
		}

		return sasElementLocations;
	}

	/**
	 * Class for a element location that allows the element to be identified for SAS macro code
	 * 
	 * 
	 */
	public static class SasProcessFlowSignalLocation {
		private String elementID;
		private String signalName;
		private String path;

		/**
		 * The second argument is stored as the signal name. The converter passes getSignalName()
		 * here.
		 */
		public SasProcessFlowSignalLocation(String elementID, String elementName, String path) {
			this.elementID = elementID;
			this.signalName = elementName;
			this.path = path;
		}

		public String getElementID() {
			return elementID;
		}

		public String getSignalName() {
			return signalName;
		}

		public String getPath() {
			return path;
		}
	}
}

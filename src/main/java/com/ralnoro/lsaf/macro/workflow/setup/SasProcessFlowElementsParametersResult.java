package com.ralnoro.lsaf.macro.workflow.setup;

import com.ralnoro.lsaf.execution.job.ParameterValue;
import com.ralnoro.lsaf.macro.execution.JobParameterUtils;
import com.ralnoro.lsaf.macro.workflow.ProcessFlowElementHelper;
import com.ralnoro.lsaf.macro.workflow.SasProcessFlowResult;
import com.ralnoro.lsaf.workflow.processflow.setup.ElementSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.JobTaskSetup;

import java.util.ArrayList;
import java.util.List;

/**
 * Flattened view for SAS: one entry per parameter of each job element, read by a numeric index
 * from 0 to getSize() - 1.
 */
public class SasProcessFlowElementsParametersResult extends SasProcessFlowResult {

	List<SasProcessFlowParameterValue> parameters;

	public SasProcessFlowElementsParametersResult() {
		parameters = new ArrayList<SasProcessFlowParameterValue>();
	}

	/**
	 * get the ParameterValue object from a element parameter value index
	 * 
	 * @param index
	 *            double index into the parameter list
	 * @return ParameterValue
	 */
	private ParameterValue doGetParameterValueObject(double index) {
		// The int cast truncates the index, so 2.9 reads entry 2. An index outside the list throws
		// IndexOutOfBoundsException.
		return parameters.get((int) index).getParameterValue();
	}

	public List<SasProcessFlowParameterValue> getParameters() {
		return parameters;
	}

	public int getSize() {
		return parameters.size();
	}

	/**
	 * Replaces the list rather than appending, so the result holds only the last set of parameters
	 * it was given.
	 */
	public void setParameters(String pfContext, String pfName, List<SasProcessFlowParameterValue> parameters) {
		super.init(pfContext, pfName);
		this.parameters = parameters;
	}

	public String getElementID(double index) {
		return parameters.get((int) index).getElementID();
	}

	public String getJobPath(double index) {
		return parameters.get((int) index).getJobPath();
	}

	public String getJobVersion(double index) {
		return parameters.get((int) index).getJobVersion();
	}

	public String getParameterName(double index) {
		return doGetParameterValueObject(index).getName();
	}

	public String getParameterType(double index) {
		return doGetParameterValueObject(index).getType().name();
	}

	public String getParameterValue(double index) {
		return JobParameterUtils.getParameterValue(doGetParameterValueObject(index));
	}

	public String getParameterFileVersion(double index) {
		return JobParameterUtils.getParameterValueFileVersion(doGetParameterValueObject(index));
	}

	public int getParameterIncludeSubfolders(double index) {
		return JobParameterUtils.getParameterValueContainerIncludeSubfolders(doGetParameterValueObject(index));
	}

	/**
	 * Helper method to convert element parameters to SAS process flow related parameters<br>
	 * This is used to return the list of process flow element parameters in a collection
	 * 
	 * @param defs
	 * @return List<SasProcessFlowParameterValue>
	 */
	@SuppressWarnings("deprecation")
	public static List<SasProcessFlowParameterValue> toSasPfParametersFromJobElements(List<ElementSetup> defs) {
		// Skips setups whose type is not a job type, and job tasks with a null or empty parameter
		// list. Each parameter entry repeats its element's id, job path and version. Example: job
		// tasks with 3 and 0 parameters give 3 entries, all for the first task.
		List<SasProcessFlowParameterValue> sasPfParameters = new ArrayList<SasProcessFlowParameterValue>();

		for (ElementSetup ed : defs) {
			List<ParameterValue> listFromElement = new ArrayList<ParameterValue>();
			String eType = ed.getType().name();
			if (ProcessFlowElementHelper.VALID_JOBELEMENT_TYPES.contains(eType)) {
				listFromElement = ((JobTaskSetup) ed).getParameterValues();
				if (listFromElement == null || listFromElement.size() == 0) {
					// Job task has not parameters settings so continue processing other elements
					continue;
				}
			} else
				continue;

			// There are valid job parameters
			JobTaskSetup jtd = (JobTaskSetup) ed;

			for (ParameterValue pv : listFromElement) {
				sasPfParameters.add(new SasProcessFlowParameterValue(ed.getElementId(), jtd.getJobPath(),
				    jtd.getJobVersion(), pv));
			}
		}
		return sasPfParameters;
	}

	/**
	 * Class to facilitate display of element parameter values with associated information
	 * about the elementId, job path and version information
	 * 
	 */
	public static class SasProcessFlowParameterValue {
		private String elementID;
		private String jobPath;
		private String jobVersion;
		private ParameterValue parameterValue;

		public SasProcessFlowParameterValue(String elementID, String path, String version, ParameterValue pv) {
			this.elementID = elementID;
			this.jobPath = path;
			this.jobVersion = version;
			this.parameterValue = pv;
		}

		public String getElementID() {
			return elementID;
		}

		public String getJobPath() {
			return jobPath;
		}

		public String getJobVersion() {
			return jobVersion;
		}

		public ParameterValue getParameterValue() {
			return parameterValue;
		}
	}

}

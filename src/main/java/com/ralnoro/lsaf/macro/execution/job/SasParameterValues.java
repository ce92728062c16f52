package com.ralnoro.lsaf.macro.execution.job;

import com.ralnoro.lsaf.execution.job.JobParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Job parameter values are simple value and type holders
 * 
 */
public class SasParameterValues {

	/**
	 * List of job parameter value
	 */
	private List<SasParameterValue> parameterValues;

	/**
	 * Constructor
	 */
	public SasParameterValues() {
		// The list starts empty, so getSize returns 0 until values are added or set.
		this.parameterValues = new ArrayList<SasParameterValue>();
	}

	/**
	 * Set job parameter values
	 * 
	 * @param values Job parameter values
	 */
	public void setValues(List<SasParameterValue> values) {
		// The list is kept by reference. Later addValue and clearList calls act on the caller's
		// list, and it must be non-null.
		this.parameterValues = values;
	}

	/**
	 * Get job parameter values
	 * 
	 * @return Job parameter values
	 */
	public List<SasParameterValue> getValues() {
		// This returns the live list, so caller edits change getSize and later reads.
		return this.parameterValues;
	}

	/**
	 * Job parameter values' size
	 * 
	 * @return Job parameter values' size
	 */
	public int getSize() {
		return this.parameterValues.size();
	}

	/**
	 * Clear parameter value list.
	 * 
	 */
	public void clearList() {
		// This empties whatever list is held. After setValues, that is the caller's own list.
		parameterValues.clear();
	}

	/**
	 * Add a job parameter value to the job parameter value list. Helper method used
	 * by SAS to invoke services
	 * 
	 * @param name Parameter name
	 * @param value Parameter value
	 * @param type Parameter type
	 * @param version Parameter version
	 * @param includeSubfolders Parameter include subfolder
	 */
	public void addValue(final String name,
			final String value,
			final String type,
			final String version,
			final double includeSubfolders) {
		// SAS passes numbers as doubles. The cast truncates toward zero, so 1.9 becomes 1 and NaN
		// becomes 0. Values keep their call order.
		parameterValues.add(new SasParameterValue(name, value, type, version, (int) includeSubfolders));
	}

	/**
	 * Add a job character parameter to the job parameter value list. Helper method
	 * used by SAS to invoke services
	 * 
	 * @param name Parameter name
	 * @param value Parameter value
	 */
	public void addCharValue(final String name, final String value) {
		// Types other than file and folder get an empty version and zero subfolders, as the
		// SasParameterValue field notes require.
		addValue(name, value, JobParameter.ParameterType.CHARACTER.name(), "", 0);
	}

	/**
	 * Add a job numeric parameter to the job parameter value list. Helper method used
	 * by SAS to invoke services
	 * 
	 * @param name Parameter name
	 * @param value Parameter value
	 */
	public void addNumValue(final String name, final String value) {
		addValue(name, value, JobParameter.ParameterType.NUMERIC.name(), "", 0);
	}

	/**
	 * Add a job date parameter to the job parameter value list. Helper method used
	 * by SAS to invoke services
	 * 
	 * @param name Parameter name
	 * @param value Parameter value
	 */
	public void addDateValue(final String name, final String value) {
		addValue(name, value, JobParameter.ParameterType.DATE.name(), "", 0);
	}

	/**
	 * Add a job file parameter to the job parameter value list. Helper method used
	 * by SAS to invoke services
	 * 
	 * @param name Parameter name
	 * @param value Parameter value
	 * @param version Parameter version
	 */
	public void addFileValue(final String name, final String value, final String version) {
		// Only file values carry a version supplied by the caller. Subfolders stay 0.
		addValue(name, value, JobParameter.ParameterType.FILE.name(), version, 0);
	}

	/**
	 * Add a job folder parameter to the job parameter value list. Helper method used
	 * by SAS to invoke services
	 * 
	 * @param name Parameter name
	 * @param value Parameter value
	 * @param includeSubfolders Parameter include subfolder
	 */
	public void addFolderValue(final String name, final String value, final double includeSubfolders) {
		// Only folder values carry a subfolders flag, truncated from the SAS double. The version
		// is empty.
		addValue(name, value, JobParameter.ParameterType.FOLDER.name(), "", (int) includeSubfolders);
	}

	/**
	 * Add a job masked parameter to the job parameter value list. Helper method used
	 * by SAS to invoke services
	 * @param name Parameter name
	 * @param value Parameter value
	 */
	public void addMaskedValue(final String name, final String value) {
		// Masked values keep the caller's value but get a null version, whereas the other helpers
		// use "".
		addValue(name, value, JobParameter.ParameterType.CHARACTER_MASKED.name(), null, 0);
	}

	/**
	 * A job parameter value is a simple value and type holder
	 */
	public class SasParameterValue {

		/**
		 * Job parameter name
		 */
		private String name;

		/**
		 * Job parameter value
		 * 
		 * Depending on the job parameter type, this field value may
		 * represent the job parameter value (char or numeric job parameter types),
		 * the job parameter container (folder or file job parameter types) or not
		 * meaningful (masked job parameter types).
		 */
		private String value;

		/**
		 * Job Parameter type
		 */
		private String type;

		/**
		 * Job parameter version (versionLabel)
		 * 
		 * File version parameter value can be null for character, numeric or
		 * masked parameter types (this field is not meaningfull in these cases)
		 */
		private String version;

		/**
		 * Parameter value include subfolders
		 * 
		 * For parameter value types other than folder, include subfolders value
		 * is equal to zero
		 */
		private int includeSubfolders;

		/**
		 * Default constructor
		 */
		public SasParameterValue() {
			// Do nothing
		}

		/**
		 * Constructor to instantiate a job parameter value.
		 * 
		 * @param name Parameter name
		 * @param value Parameter value
		 * @param type Parameter type
		 * @param version Parameter version
		 * @param includeSubfolders Parameter include subfolder
		 */
		public SasParameterValue(final String name,
				final String value,
				final String type,
				final String version,
				final int includeSubfolders) {
			// SasParameterValue is an inner, non-static class and needs an enclosing
			// SasParameterValues instance. The type is not checked against ParameterType.
			this.name = name;
			this.value = value;
			this.type = type;
			this.version = version;
			this.includeSubfolders = includeSubfolders;
		}

		/**
		 * Set parameter value name
		 * 
		 * @param name New name
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Set parameter value
		 * 
		 * @param value New value
		 */
		public void setValue(String value) {
			this.value = value;
		}

		/**
		 * Set parameter value type
		 * 
		 * @param type New type
		 */
		public void setType(String type) {
			this.type = type;
		}

		/**
		 * Set parameter value version
		 * 
		 * @param version New version
		 */
		public void setVersion(String version) {
			this.version = version;
		}

		/**
		 * Set parameter value include subfolder value
		 * 
		 * @param includeSubfolders New include subfolder value
		 */
		public void setIncludeSubfolders(int includeSubfolders) {
			this.includeSubfolders = includeSubfolders;
		}

		/**
		 * Get parameter name
		 * 
		 * @return Parameter name
		 */
		public String getName() {
			return name;
		}

		/**
		 * Get parameter value
		 * 
		 * @return Parameter value
		 */
		public String getValue() {
			return value;
		}

		/**
		 * Get parameter type
		 * 
		 * @return Parameter type
		 */
		public String getType() {
			return type;
		}

		/**
		 * Get parameter version
		 * 
		 * @return Parameter version
		 */
		public String getVersion() {
			return version;
		}

		/**
		 * Get parameter value include subfolder value
		 * 
		 * @return Parameter include subfolder value
		 */
		public int getIncludeSubfolders() {
			return includeSubfolders;
		}

		/**
		 * Returns a textual representation of a SasParameterValue.
		 * 
		 * @return A string representation of the SasParameterValue
		 */
		@Override
		public String toString() {

			// Null fields print as "null", and includeSubfolders prints as its int value.
			StringBuffer buf = new StringBuffer("SasParameterValue [");
			buf.append("Name: " + getName());
			buf.append(", Value: " + getValue());
			buf.append(", Type: " + getType());
			buf.append(", Version: " + getVersion());
			buf.append(", IncludeSubfolders: " + getIncludeSubfolders());
			buf.append("]");
			return buf.toString();
		}
	}
}

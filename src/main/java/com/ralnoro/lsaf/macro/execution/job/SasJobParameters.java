package com.ralnoro.lsaf.macro.execution.job;

import com.ralnoro.lsaf.execution.job.JobParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Job parameters are simple value and type holders
 * 
 */
public class SasJobParameters {

	/**
	 * List of job parameters
	 */
	private List<SasJobParameter> parameters;

	// Note: do not use boolean as SAS does not support boolean.
	//		 Instead, the following String value is mapped to boolean when passing from
	//		 SAS to Java

	/**
	 * Flag for updating data
	 */
	private String updateData = "0";

	/**
	 * Constructor
	 */
	public SasJobParameters() {
		// Instantiate a list of job parameters
		this.parameters = new ArrayList<SasJobParameter>();
	}

	/**
	 * Set job parameters
	 * 
	 * @param jobParms The job parameters
	 */
	public void setParameters(List<SasJobParameter> jobParms) {
		// The given list is kept by reference, not copied. Later add calls append to the caller's
		// list, and getSize needs it to be non-null.
		parameters = jobParms;
	}

	/**
	 * Get job parameters
	 * 
	 * @return Job parameters
	 */
	public List<SasJobParameter> getParameters() {
		// This returns the live list, so changes made by the caller change getSize and what is
		// later read.
		return parameters;
	}

	/**
	 * Get job parameters' size
	 * 
	 * @return Job parameters' size
	 */
	public int getSize() {
		return this.parameters.size();
	}

	/**
	 * Get updateData flag
	 * 
	 * @return True or false
	 */
	public boolean getUpdateData() {
		// Only the exact string "1" reads as true. Any other text, including "true" or "yes",
		// reads as false.
		return this.updateData.equals("1");
	}

	/**
	 * Set update data flag
	 * 
	 * @param ud Update data (1:true/0:false)
	 */
	public void setUpdateData(String ud) {
		this.updateData = ud;
	}

	/**
	 * Add a job parameter value to the job parameters list. Helper method used
	 * by SAS to invoke services
	 * 
	 * @param value Parameter value
	 * @param version Parameter version
	 * @param includeSubfolders Parameter include subfolder
	 */
	public void addValue(final String name, final String label, final String type, final String value, final String version,
			final double includeSubfolders) {
		// SAS passes numbers as doubles. The cast truncates toward zero, so 1.9 becomes 1 and -0.5
		// becomes 0, and NaN becomes 0. Parameters keep the order in which they were added.
		this.parameters.add(new SasJobParameter(name, label, type, value, version, (int) includeSubfolders));
	}

	/**
	 * Add a job character parameter to the job parameters list. Helper method
	 * used by SAS to invoke services
	 * 
	 * @param value Parameter value
	 */
	public void addCharParameter(final String name, final String label, final String value) {
		// Types other than file and folder get an empty version and zero subfolders, as the
		// SasJobParameter field notes require.
		this.addValue(name, label, JobParameter.ParameterType.CHARACTER.name(), value, "", 0);
	}

	/**
	 * Add a job numeric parameter to the job parameters list. Helper method used
	 * by SAS to invoke services
	 * 
	 * @param value Parameter value
	 */
	public void addNumParameter(final String name, final String label, final String value) {
		this.addValue(name, label, JobParameter.ParameterType.NUMERIC.name(), value, "", 0);
	}

	/**
	 * Add a job date parameter to the job parameters list. Helper method used
	 * by SAS to invoke services
	 * 
	 * @param value Parameter value
	 */
	public void addDateParamter(final String name, final String label, final String value) {
		this.addValue(name, label, JobParameter.ParameterType.DATE.name(), value, "", 0);
	}

	/**
	 * Add a job file parameter to the job parameters list. Helper method used
	 * by SAS to invoke services
	 * 
	 * @param value Parameter value
	 * @param version Parameter version
	 */
	public void addFileParameter(final String name, final String label, final String value, final String version) {
		// Only file parameters carry a version supplied by the caller. Subfolders stay 0.
		this.addValue(name, label, JobParameter.ParameterType.FILE.name(), value, version, 0);
	}

	/**
	 * Add a job folder parameter to the job parameters list. Helper method used
	 * by SAS to invoke services
	 * 
	 * @param value Parameter value
	 * @param includeSubfolders Parameter include subfolder
	 */
	public void addFolderParameter(final String name, final String label, final String value, final double includeSubfolders) {
		// Only folder parameters carry a subfolders flag. The version is empty, and the flag is
		// truncated like any other double.
		this.addValue(name, label, JobParameter.ParameterType.FOLDER.name(), value, "", (int) includeSubfolders);
	}

	/**
	 * Add a job masked parameter to the job parameters list. Helper method used
	 * by SAS to invoke services
	 */
	public void addMaskedParameter(final String name, final String label) {
		// Masked parameters always get an empty value and a null version. The other helpers pass
		// an empty-string version.
		this.addValue(name, label, JobParameter.ParameterType.CHARACTER_MASKED.name(), "", null, 0);
	}

	/**
	 * A job parameter is a simple value and type holder
	 */
	public class SasJobParameter {

		/**
		 * Job parameter name
		 */
		private String name;

		/**
		 * Job parameter label
		 */
		private String label;

		/**
		 * Job parameter type
		 */
		private String type;

		/**
		 * Job parameter default value
		 * 
		 * Depending on the job parameter type, this field value may
		 * represent the job parameter value (char or numeric job parameter types),
		 * the job parameter container (folder or file job parameter types) or not
		 * meaningful (masked job parameter types).
		 */
		private String defaultValue;

		/**
		 * Job parameter file version (versionLabel)
		 * 
		 * File version parameter value can be null for character, numeric or
		 * masked parameter types (this field is not meaningfull in these cases)
		 */
		private String version;

		/**
		 * Job Parameter include subfolders
		 * 
		 * For job parameter types other than folder, include subfolders value is
		 * equal to zero
		 */
		private int includeSubfolders;

		/**
		 * Default constructor
		 */
		public SasJobParameter() {
			// Do nothing
		}

		/**
		 * Constructor to instantiate a job parameter.
		 * 
		 * @param name Parameter name
		 * @param label Parameter label
		 * @param type Parameter type
		 * @param defaultValue Parameter value
		 * @param version Parameter version
		 * @param includeSubfolders Parameter include subfolder
		 */
		public SasJobParameter(final String name,
				final String label,
				final String type,
				final String defaultValue,
				final String version,
				final int includeSubfolders) {
			// SasJobParameter is an inner, non-static class, so creating one needs an enclosing
			// SasJobParameters instance. The type is not checked against ParameterType.
			this.name = name;
			this.label = label;
			this.type = type;
			this.defaultValue = defaultValue;
			this.version = version;
			this.includeSubfolders = includeSubfolders;
		}

		/**
		 * Set parameter name
		 * 
		 * @param name New name
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Set parameter label
		 * 
		 * @param label New label
		 */
		public void setLabel(String label) {
			this.label = label;
		}

		/**
		 * Set parameter type
		 * 
		 * @param type New type
		 */
		public void setType(String type) {
			this.type = type;
		}

		/**
		 * Set parameter value
		 * 
		 * @param defaultValue New value
		 */
		public void setDefaultValue(String defaultValue) {
			this.defaultValue = defaultValue;
		}

		/**
		 * Set parameter version
		 * 
		 * @param version New version
		 */
		public void setVersion(String version) {
			this.version = version;
		}

		/**
		 * Set parameter include subfolder value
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
		 * Get parameter label
		 * 
		 * @return Parameter label
		 */
		public String getLabel() {
			return label;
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
		 * Get parameter value
		 * 
		 * @return Parameter value
		 */
		public String getDefaultValue() {
			return defaultValue;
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
		 * Get parameter include subfolder value
		 * 
		 * @return Parameter include subfolder value
		 */
		public int getIncludeSubfolders() {
			return includeSubfolders;
		}
	}

}

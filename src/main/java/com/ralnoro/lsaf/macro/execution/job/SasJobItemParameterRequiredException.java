package com.ralnoro.lsaf.macro.execution.job;

import com.ralnoro.lsaf.macro.common.utils.validation.SasParameterRequiredException;

/**
 * This exception allows to raise a job item parameter required localized
 * message. It keeps tracks of both the parameter name and the scope of the job
 * item (e.g. Job parameter, parameter value). The parameter required message
 * is "Required parameter missing for {scope} item: {parm}".
 * 
 */
public class SasJobItemParameterRequiredException extends SasParameterRequiredException {

	/**
	 * Default serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The scope of the job item for the required message
	 */
	private final String scope;

	/**
	 * The default localized message prefix
	 */
	public static final String PARAMETER_IS_REQUIRED_TEXT = "Required parameter missing for ";

	/**
	 * Constructor to create an exception with the parameter name and job item
	 * required message
	 * 
	 * @param parm
	 *            Job item parameter name
	 * @param application
	 *            Job item scope string
	 */
	public SasJobItemParameterRequiredException(String parm, final String application) {
		// The parameter name is stored by the superclass; only the scope is held here.
		super(parm);
		// The scope is kept as given. A null scope is not rejected and prints as "null" in the
		// message.
		this.scope = application;
	}

	/**
	 * Provides localized exception message details built from the parameter
	 * name and the job item scope
	 */
	@Override
	public String getLocalizedMessage() {
		// The message is rebuilt from the current parameter and scope on every call.
		return getParmRequiredMessage(this.getParameter(), scope);
	}

	/**
	 * Get the job item scope
	 * 
	 * @return Job item scope
	 */
	public String getScope() {
		return scope;
	}

	/**
	 * Helper method for creating a localized message.
	 * 
	 * @param parm
	 *            The required parameter
	 * @param scope
	 *            The job item scope
	 * @return Localized message
	 */
	public static String getParmRequiredMessage(final String parm, final String scope) {
		// For example, parm "path" and scope "Job parameter" give "Required parameter missing for
		// Job parameter item: path".
		return PARAMETER_IS_REQUIRED_TEXT + scope + " item: " + parm;
	}

}

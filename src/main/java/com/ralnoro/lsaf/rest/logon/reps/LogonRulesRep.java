package com.ralnoro.lsaf.rest.logon.reps;

import java.util.List;

/**
 *Object representation for LogonRulesRep.
 * 
 */
public class LogonRulesRep {

	/**
	 * Null until setLogonRules is called.
	 */
	private List<String> _logonRules;

	/**
	 * Gets logon rules.
	 * @return
	 */
	public List<String> getLogonRules() {
		return _logonRules;
	}

	/**
	 * Sets logon rules.
	 * @param logonRules A list of logon rules.
	 */
	public void setLogonRules(List<String> logonRules) {
		// Stores the given list itself, so later changes by the caller show through the getter.
		this._logonRules = logonRules;
	}


}

package com.ralnoro.lsaf.svcs.clinical.study.table.client;

import java.io.Serializable;

/*
 * Encapsulate information about a pattern replacement
 */
public class ReplacePattern implements Serializable{
	
	/**
	 * Kept at 1. Change it only when a field change makes older serialized copies unreadable as
	 * this class.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Both strings are stored exactly as given, with no null check and no pattern compilation.
	 * Either one can be changed later through its setter.
	 */
	private String patternToReplace;
	private String patternReplacement;

	/**
	 * Constructor
	 * 
	 * @param patternToReplace
	 * @param patternReplacement
	 */
	public ReplacePattern(String patternToReplace, String patternReplacement) {
		this.patternToReplace = patternToReplace;
		this.patternReplacement = patternReplacement;
	}

	/**
	 * @return the patternToReplace
	 */
	public String getPatternToReplace() {
		return patternToReplace;
	}

	/**
	 * Sets the pattern to replace
	 * 
	 * @param patternToReplace the patternToReplace to set
	 */
	public void setPatternToReplace(String patternToReplace) {
		this.patternToReplace = patternToReplace;
	}

	/**
	 * @return the patternReplacement
	 */
	public String getPatternReplacement() {
		return patternReplacement;
	}

	/**
	 * Sets the replacement pattern
	 * 
	 * @param patternReplacement the patternReplacement to set
	 */
	public void setPatternReplacement(String patternReplacement) {
		this.patternReplacement = patternReplacement;
	}

}

/*
 * Pairs a text pattern with its replacement as a serializable value. It only stores the two
 * strings and never applies them.
 */
package com.ralnoro.lsaf.svcs.clinical.study.domain.client;

import java.io.Serializable;

public class ReplacePattern implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String patternToReplace;
	private String patternReplacement;
	
	/**
	 * Both values are stored as given, null included, and the setters let either one be changed
	 * later.
	 */
	public ReplacePattern(String patternToReplace, String patternReplacement){
		this.patternToReplace = patternToReplace;
		this.patternReplacement = patternReplacement;
	}
	
	public String getPatternToReplace() {
		return patternToReplace;
	}
	
	public void setPatternToReplace(String patternToReplace) {
		this.patternToReplace = patternToReplace;
	}
	
	public String getPatternReplacement() {
		return patternReplacement;
	}
	
	public void setPatternReplacement(String patternReplacement) {
		this.patternReplacement = patternReplacement;
	}
}

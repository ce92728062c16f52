package com.ralnoro.lsaf.svcs.impact.analysis.client.exception;

/**
 * Exception when the specified source of an impact analysis is not found.
 */
public class ImpactAnalysisSourceNotFoundException extends ImpactException{

	private static final long serialVersionUID = 1L;

	/**
	 * Takes only a message; no cause can be attached.
	 */
	public ImpactAnalysisSourceNotFoundException(String message){
		super(message);
	}
}

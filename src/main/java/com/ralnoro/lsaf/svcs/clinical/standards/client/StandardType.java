package com.ralnoro.lsaf.svcs.clinical.standards.client;

/**
 * Constants keep this declaration order, so ordinal() and compareTo follow it; inserting or
 * reordering changes both.
 */
public enum StandardType {
	/** 
	 * The collection standard type contains the definition for the raw or collected data for a clinical study.
	 */
	COLLECTION,
	
	/**
	 * The tabulation standard type contains the definition for data that is transformed into SDTM compliant data.
	 */
	TABULATION,
	
	/**
	 * The analysis standard type contains the definition for ADaM tables.
	 */
	ANALYSIS,
	
	/**
	 * The codelist standard type contains the definition for CDISC CT Controlled Terminology.
	 */
	CODELIST;
	
}

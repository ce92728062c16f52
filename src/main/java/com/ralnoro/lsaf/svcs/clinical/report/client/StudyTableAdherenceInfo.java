package com.ralnoro.lsaf.svcs.clinical.report.client;

import com.ralnoro.lsaf.svcs.clinical.report.client.comparator.DomainToTableTemplateDiff;
import com.ralnoro.lsaf.svcs.clinical.study.domain.client.Domain;

import java.io.Serializable;

/**
 * Used to store sufficient data in order to compare the columns in a study domain
 * against the defined columns in the template used by a table. 
 */
public class StudyTableAdherenceInfo implements Serializable {
	/**
	 * Neither field is transient, so serializing this holder also writes domain and the diff. Both
	 * types must be serializable at runtime, or writing fails with NotSerializableException.
	 */
	private static final long serialVersionUID = 1L;
	
	private String standardName;	
	private Domain domain;
	private DomainToTableTemplateDiff domainToTableTemplateDiff;
	
	public Domain getDomain() {
		return domain;
	}	
	
	public void setDomain(Domain domain) {
		this.domain = domain;
	}
	
	public DomainToTableTemplateDiff getDomainToTableTemplateDiff() {
		return domainToTableTemplateDiff;
	}
	
	public void setDomainToTableTemplateDiff(DomainToTableTemplateDiff domainToTableTemplateDiff) {
		this.domainToTableTemplateDiff = domainToTableTemplateDiff;
	}	
	
	public String getStandardName() {
		return standardName;
	}

	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}	

}

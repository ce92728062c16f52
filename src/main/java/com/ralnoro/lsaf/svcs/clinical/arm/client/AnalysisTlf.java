/*
 * Describes one TLF for analysis results. Built from a Tlf, it copies the order, parent and type
 * id, reads the first attribute named Description into a plain string, and holds that TLF's list
 * of results.
 */
package com.ralnoro.lsaf.svcs.clinical.arm.client;

import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.TlfDescriptor;

import java.util.ArrayList;
import java.util.List;

public class AnalysisTlf extends TlfDescriptor {
	private static final long serialVersionUID = 1L;
	
	private String description;
	private List<AnalysisTlfResult> results = new ArrayList<AnalysisTlfResult>();
	public AnalysisTlf() {
		super();
	}
	
	/**
	 * A null tlf is still passed to super, then every field here keeps its default and results
	 * stays an empty list.
	 */
	public AnalysisTlf(Tlf tlf) {
		super(tlf);
		if (tlf != null) {
			this.setOrder(tlf.getOrder());
			this.setParent(tlf.getParent());
			this.setTypeId(tlf.getTypeId());
			List<StandardAttributeValue> attrs = tlf.getAttributes();
			if (attrs != null && !attrs.isEmpty()) {
				for (StandardAttributeValue attributeValue : attrs) {
					// The name match is exact and case-sensitive. The first Description attribute
					// ends the search even when its value is null, which leaves description null.
					if (attributeValue.getName().equals(AnalysisResultsConstants.DESCRIPTION)) {
						if (attributeValue.getValue() != null) {
							// A value of any type is stored as its toString form.
							description = attributeValue.getValue().toString(); 
						}
						break;
					}
				}
			}
		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public List<AnalysisTlfResult> getResults() {
		return results;
	}

	public void setResults(List<AnalysisTlfResult> results) {
		this.results = results;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hash come from TlfDescriptor, so description and results play no part in
		// them.
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
	
}

package com.ralnoro.lsaf.svcs.clinical.arm.client;

import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.TlfDescriptor;

import java.util.List;

/**
 * Extends of TlfDescriptor to include additional
 * report specific properties
 *
 *
 */
public class AnalysisTlf extends TlfDescriptor {

	/**
	 * Only the superclass supplies equality; the fields declared here take no part in equals or
	 * hashCode.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * description
	 */
	private String description;

	/**
	 * analysis results
	 */
	private java.util.List<AnalysisTlfResult> results = new java.util.ArrayList<AnalysisTlfResult>();
	
	/**
	 * empty constructor
	 */
	public AnalysisTlf(){
		super();
	}
	
	/**
	 * from Tlf 
	 * @param src Tlf data
	 */
	public AnalysisTlf(Tlf src){
	    
		// src is handed to the superclass even when null; the steps below run only for a non-null
		// src.
		super(src);
		if (null != src) {
		    
    		this.setParent(src.getParent());
    		this.setTypeId(src.getTypeId());
    		List<StandardAttributeValue> attrs = src.getAttributes();
    		if (null != attrs && !attrs.isEmpty()) {
    		    
    		    // the description is taken from the first "Description" attribute
    		    for (StandardAttributeValue sav : attrs) {
    		        
    		        // The name match is exact and case-sensitive. A null attribute or a null name
    		        // throws here.
    		        if (!sav.getName().equals("Description"))
    		            continue;
    		            
        	       	if (null != sav.getValue())
        	       	    description = sav.getValue().toString();
        	        // Stops at the first "Description" even when its value is null, so later ones
        	        // are never read.
        	        break;
    		    }
    		}
		}
	}
	
	/**
	 * gets report description
	 * @return Describes report content and purpose
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * sets description
	 * @param description Describes report content and purpose
	 */
	public void setDescription(String description) {
		this.description = description;
	}

    /**
     * @return the results
     */
    public java.util.List<AnalysisTlfResult> getResults() {
        return results;
    }

    /**
     * @param results
     *             the results to set
     */
    public void setResults(java.util.List<AnalysisTlfResult> results) {
        // Keeps the given list itself; passing null replaces the default empty list.
        this.results = results;
    }
    
    /**
     * Two instances that differ only in description or results are equal.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
    
    @Override
    public int hashCode() {
        return super.hashCode();
    }
}

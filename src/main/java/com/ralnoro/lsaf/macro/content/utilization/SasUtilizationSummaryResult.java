package com.ralnoro.lsaf.macro.content.utilization;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.content.utilization.ResourceUtilizationService.UtilizationArea;
import com.ralnoro.lsaf.macro.content.utilization.ResourceUtilizationService.UtilizationType;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper class for resource utilisation summaries.
 * The exposed methods are made available in SAS to query the contents of each request.
 */
public class SasUtilizationSummaryResult extends Result {

    /**
     * Summaries keep the order in which addSummary was called, and SAS reads them back by that
     * position.
     */
    private List<SasUtilizationSummary> summaries = new ArrayList<SasUtilizationSummary>();
    
    /**
     * @return how many items this result contains
     */
    public int getSize() {
    	return this.summaries.size();
    }
    
    /**
     * @return the inner list
     */
    public List<SasUtilizationSummary> getSummaries() {
    	return this.summaries;
    }
    
    /**
     * @param index the slot to get
     * @return the item at given slot
     */
    public SasUtilizationSummary getSummary(final double index) {
    	// SAS numbers arrive as doubles, so the index is truncated toward zero (1.9 reads slot 1).
    	// An index outside 0..getSize()-1 throws IndexOutOfBoundsException.
    	return summaries.get((int)index);
    }

    /**
     * Adds a summary with the given type, workarea and size to the inner list.
     */
    public void addSummary(final UtilizationType type, final UtilizationArea workarea, final long size) {
    	// Each summary is an inner-class instance, so it holds a reference to this result.
    	summaries.add(new SasUtilizationSummary(type, workarea, size));
    }

    /**
     * @param given index, from the inner list, return the type 
     */
    public String getSummaryType(final double index) {
    	return this.getSummary(index).getType();
    }

    /**
     * @param given index, from the inner list, return the workarea 
     */
    public String getSummaryWorkarea(final double index) {
    	return this.getSummary(index).getWorkarea();
    }

    /**
     * @param given index, from the inner list, return the size 
     */
    public long getSummarySize(final double index) {
    	return this.getSummary(index).getSize();
    }
    
    /** Inner class that expose methods to read some information exposed by the service for SAS macros
     */
    public class SasUtilizationSummary  {
    	
    	private UtilizationType type;
    	private UtilizationArea area;
    	
    	private long size;
    	
    	
    	public SasUtilizationSummary(final UtilizationType type, final UtilizationArea area, final long size) {
    		this.type = type;
    		this.area = area;
    		this.size = size;

    	}
    	public String getType() { 
    		// Returns the enum constant name. A null type throws NullPointerException here and in
    		// toString.
    		return type.name();
    	}
    	
    	
    	public String getWorkarea() { 
    		// Same rule as getType: the enum name is returned, and a null area throws.
    		return area.name();
    	}
    	
    	public long getSize() { 
    		return size;
    	}
    	
    	@Override
		public String toString() {
			StringBuffer sb = new StringBuffer("SasUtilizationSummary [");
			sb.append("Type=" + getType());
			sb.append(", Workarea=" + getWorkarea());
			sb.append(", Size=" + getSize());
			sb.append("]");
			return sb.toString();
		}
       
    }
    

   
}

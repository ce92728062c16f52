package com.ralnoro.lsaf.macro.content.utilization;

import com.ralnoro.lsaf.content.utilization.ResourceUtilizationContainerInfo;
import com.ralnoro.lsaf.macro.common.result.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a collection of resource utilization.
 * 
 */
public class SasResourceUtilizationResult extends Result {
	private List<ResourceUtilizationContainerInfo> infos = new ArrayList<>();
	
    /**
     * Get the size.
     * 
     * @return size
     */	
	public int getSize() {
		return infos.size();
	}
    
    /**
     * Add to the resource utilization List
     * 
     */	
	public void setInfos(List<ResourceUtilizationContainerInfo> i) {
		// Appends rather than replaces, so two calls on one result hold both lists, in call order.
		infos.addAll(i);
	}    
	
	public List<ResourceUtilizationContainerInfo> getInfos() {
		return infos;
	}
	
	public ResourceUtilizationContainerInfo getInfo(double i) {
		// The cast truncates the SAS double index, so 3.5 reads element 3. Out-of-range values
		// throw IndexOutOfBoundsException.
		return infos.get((int) i);
	}	
	
	public String infoToString(double i) {
		// Each field is joined as text, so a null name or path appears as "null".
		StringBuffer sb = new StringBuffer("TypeId: " + getTypeId(i));
		sb.append(", Name: " + getName(i));
		sb.append(", Path: " + getPath(i));
		sb.append(", Size: " +  getResourceSize(i));
		return sb.toString();
	}
    
    
    /**
     * Get the id of the type.
     * 
     * @return id 
     */	
	public String getTypeId(double i) {	
		return getInfo(i).getTypeId();
	}
    
    
    /**
     * Get the name of the resource.
     * 
     * @return name 
     */	
	public String getName(double i) {	
		return getInfo(i).getName();
	}    
    
    /**
     * Get the path of the resource.
     * 
     * @return path
     */	
	public String getPath(double i) {	
		return getInfo(i).getPath();
	}    
    
    /**
     * Get the size of the resource.
     * 
     * @return size
     */	
	public long getResourceSize(double i) {	
		return getInfo(i).getSize();
	}    
}

package com.ralnoro.lsaf.macro.content.utilization;

import com.ralnoro.lsaf.content.utilization.ResourceUtilizationSummaryTransientWorkspaceInfo;
import com.ralnoro.lsaf.macro.common.result.Result;

import java.util.ArrayList;
import java.util.List;

public class SasAdminTransientUtilizationInfosResult extends Result {

	/**
	 * Starts empty, so getSize returns 0 until setInfos is called.
	 */
	private List<ResourceUtilizationSummaryTransientWorkspaceInfo> infos = new ArrayList<>();
	
	/**
	 * Adds a list of transient utilization information.
	 * 
	 * @param transInfos list of ResourceUtilizationSummaryTransientWorkspaceInfo objects.
	 */
	public void setInfos(List<ResourceUtilizationSummaryTransientWorkspaceInfo> transInfos) {
		// Appends rather than replaces, so calling setInfos twice keeps both lists, in call order.
		infos.addAll(transInfos);
	}
	
    /**
     * Get the size of the Transient Workspace Utilization list.
     *
     * @return size of the Transient Workspace Utilization list.
     */
	public int getSize() {
		return infos.size();
	}
	
    /**
     * Get the list of Transient Workspace Utilization objects.
     *
     * @return list of ResourceUtilizationSummaryTransientWorkspaceInfo objects.
     */
	public List<ResourceUtilizationSummaryTransientWorkspaceInfo> getInfos() {
		// Returns the held list itself, so changes made through it show up in getSize and getInfo.
		return infos;
	}
	
    /**
     * Get the Transient Workspace Utilization at an index.
     *
     * @param index the index of the Transient Workspace Utilization.
     * 
     * @return ResourceUtilizationSummaryTransientWorkspaceInfo object at the index.
     */
	public ResourceUtilizationSummaryTransientWorkspaceInfo getInfo(double index) {
		// The cast truncates the SAS double index, so 2.7 reads element 2. Out-of-range values
		// throw IndexOutOfBoundsException.
		return infos.get((int) index);
	}
	
	
    /**
     * Get the owner of the Transient Workspace Utilization at an index.
     *
     * @param index the index of the  Transient Workspace Utilization.
     * 
     * @return the owner string.
     */
	public String getOwner(double index) {
		return getInfo(index).getOwner();
	}
	
    /**
     * Get the count of the Transient Workspace Utilization at an index.
     *
     * @param index the index of the Transient Workspace Utilization.
     * 
     * @return the count.
     */
	public int getCount(double index) {
		return getInfo(index).getCount();
	}		
	
    /**
     * Get the utilization size of the Transient Workspace Utilization at an index.
     *
     * @param index the index of the Transient Workspace Utilization.
     * 
     * @return the utilization size.
     */
	public long getUtilizationSize(double index) {
		return getInfo(index).getSize();
	}	
	
}

package com.ralnoro.lsaf.macro.content.utilization;

import com.ralnoro.lsaf.content.utilization.ResourceUtilizationWorkspaceInfo;
import com.ralnoro.lsaf.macro.common.result.Result;

import java.util.ArrayList;
import java.util.List;

public class SasAdminWorkspaceUtilizationInfosResult extends Result {

	/**
	 * Starts empty, so getSize returns 0 until setInfos is called.
	 */
	private List<ResourceUtilizationWorkspaceInfo> infos = new ArrayList<>();
	
	/**
	 * Adds a list of workspace utilization information.
	 * 
	 * @param workspaceInfos list of ResourceUtilizationWorkspaceInfo objects.
	 */
	public void setInfos(List<ResourceUtilizationWorkspaceInfo> workspaceInfos) {
		// Appends rather than replaces, so repeated calls accumulate entries in call order.
		infos.addAll(workspaceInfos);
	}
	
    /**
     * Get the size of the Workspace Utilization list.
     *
     * @return size of the Workspace Utilization list.
     */
	public int getSize() {
		return infos.size();
	}
	
    /**
     * Get the list of Workspace Utilization objects.
     *
     * @return list of ResourceUtilizationWorkspaceInfo objects.
     */
	public List<ResourceUtilizationWorkspaceInfo> getInfos() {
		// Returns the held list itself, not a copy.
		return infos;
	}
	
    /**
     * Get the Workspace Utilization at an index.
     *
     * @param index the index of the Workspace Utilization.
     * 
     * @return ResourceUtilizationWorkspaceInfo object at the index.
     */
	public ResourceUtilizationWorkspaceInfo getInfo(double index) {
		// The cast truncates the SAS double index, so 0.9 reads element 0.
		return infos.get((int) index);
	}
	
	
    /**
     * Get the owner of the Workspace Utilization at an index.
     *
     * @param index the index of the  Workspace Utilization.
     * 
     * @return the owner string.
     */
	public String getOwner(double index) {
		return getInfo(index).getOwner();
	}
	

    /**
     * Get the utilization size of the Workspace Utilization at an index.
     *
     * @param index the index of the Workspace Utilization.
     * 
     * @return the utilization size.
     */
	public long getUtilizationSize(double index) {
		return getInfo(index).getSize();
	}	
	
	
}

package com.ralnoro.lsaf.macro.content.utilization;

import com.ralnoro.lsaf.content.utilization.ResourceUtilizationTransientWorkspaceInfo;
import com.ralnoro.lsaf.macro.common.result.Result;

import java.util.ArrayList;
import java.util.List;

public class SasUserTransientUtilizationInfosResult extends Result {


	/**
	 * Starts empty, so getSize returns 0 until setInfos is called.
	 */
	private List<ResourceUtilizationTransientWorkspaceInfo> infos = new ArrayList<>();
	
	/**
	 * Adds a list of transient utilization information.
	 * 
	 * @param transInfos list of ResourceUtilizationTransientWorkspaceInfo objects.
	 */
	public void setInfos(List<ResourceUtilizationTransientWorkspaceInfo> transInfos) {
		// Appends rather than replaces, so repeated calls accumulate entries in call order.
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
     * @return list of ResourceUtilizationTransientWorkspaceInfo objects.
     */
	public List<ResourceUtilizationTransientWorkspaceInfo> getInfos() {
		// Returns the held list itself, so changes made through it show up in getSize and getInfo.
		return infos;
	}
	
    /**
     * Get the Transient Workspace Utilization at an index.
     *
     * @param index the index of the Transient Workspace Utilization.
     * 
     * @return ResourceUtilizationTransientWorkspaceInfo object at the index.
     */
	public ResourceUtilizationTransientWorkspaceInfo getInfo(double index) {
		// The cast truncates the SAS double index, so 1.9 reads element 1. Out-of-range values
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
	
	public String getSessionState(double index) {
		// Returns the enum constant's name rather than the constant itself.
		return getInfo(index).getSessionState().name();
	}
	
	public int getSessionClientId(double index) {
		return getInfo(index).getSessionClientId();
	}
	
	
	public String getSessionSubmissionName(double index) {
		return getInfo(index).getSessionSubmissionName();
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

/*
 * Declares the client operations on computational methods: reading attribute metadata, storing and
 * fetching methods grouped under a computational method group id, searching by attribute and group
 * ids, and moving a group's methods to and from files. Group lookups report an unknown group with
 * ComputationalMethodGroupNotFoundException, and the file operations add workspace, repository,
 * parse and validation-report failures.
 */
package com.ralnoro.lsaf.svcs.clinical.computationalmethod.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.UpdateFromFileInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.computationalmethod.client.exception.ComputationalMethodUpdateException;
import com.ralnoro.lsaf.svcs.clinical.computationalmethodgroup.client.exception.ComputationalMethodGroupNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.model.client.AttributeMetadata;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;

import java.util.List;
import java.util.Set;

public interface ComputationalMethodService {

	public List<AttributeMetadata> getAttributeMetadata();

	/**
	 * Takes and returns a ComputationalMethodInfo; an unknown group or a rejected update is
	 * reported through the declared checked exceptions.
	 */
	public ComputationalMethodInfo setComputationalMethods(ComputationalMethodInfo computationalMethodInfo) throws ComputationalMethodGroupNotFoundException, ComputationalMethodUpdateException;

	public ComputationalMethodInfo getComputationalMethodsByGroup(String groupId) throws ComputationalMethodGroupNotFoundException;

	public List<ComputationalMethod> getAllComputationalMethods();

	/**
	 * Both filters are sets of ids, one of selected attributes and one of selected method groups.
	 */
	public ComputationalMethodSearchResult search(Set<String> selAttrIdSet, Set<String> selCompMethodGroupIdSet);

	/**
	 * The group is picked by compMethodsGroupId and exportInfo describes the file to create; the
	 * result comes back as a String.
	 */
	public String exportComputationalMethodsToDataSet(String compMethodsGroupId, ExportFileCreateInfo exportInfo) throws ExportException, RepositoryException, WorkspaceException, ComputationalMethodGroupNotFoundException;

	/**
	 * Reads methods from the file named in updateFromFileInfo and also takes an
	 * ExportFileCreateInfo, so parse, validation-report and missing workspace or repository item
	 * failures can all surface here.
	 */
	public ComputationalMethodUpdateResult updateComputationalMethodsFromFile(UpdateFromFileInfo updateFromFileInfo, ExportFileCreateInfo exportFileCreateInfo) throws ComputationalMethodUpdateException, ComputationalMethodGroupNotFoundException, ValidationReportException, WorkspaceItemNotFoundException, ClinicalParseException, RepositoryItemNotFoundException;

}

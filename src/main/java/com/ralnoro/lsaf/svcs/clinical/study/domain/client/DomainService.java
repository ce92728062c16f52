/*
 * Declares the operations on study tables (domains) and their columns: create them, look them up,
 * associate them with a standard, export them to data sets, and update them from objects or files.
 * Most queries are scoped by a study id, a base standard name and a model id. Lookups return
 * DomainDescriptor, Domain (which adds a column set) or StudyTableInfo. Updates arrive in one of
 * three forms: a StudyDomainUpdateInfo, a StudyComponentUpdateInfo, or an explicit domain set with
 * an UpdateAction.
 */
package com.ralnoro.lsaf.svcs.clinical.study.domain.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.BatchFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.TableUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyIdNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.domain.client.exception.DomainAssociationException;
import com.ralnoro.lsaf.svcs.clinical.study.domain.client.exception.DomainCreateException;
import com.ralnoro.lsaf.svcs.clinical.study.domain.client.exception.DomainNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.domain.client.exception.DomainUpdateException;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.Column;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTableInfo;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTableUpdateResult;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;

import java.io.IOException;
import java.util.Set;

public interface DomainService {

	/**
	 * The study id is passed separately from the create info. The declared failures cover a
	 * missing standard, study or model as well as the create itself.
	 */
	Domain create(DomainCreateInfo domainCreateInfo, String studyId) throws StandardNotFoundException,
			StudyNotFoundException, DomainCreateException, ModelNotFoundException;

	/**
	 * Limits the zero-observation export to the named tables and returns a String, not a set of
	 * data sets.
	 */
	String exportZeroObsDataSetsForStudyTablesByBaseStandardAndModel(String studyId, String baseStandardName,
			String modelId, Set<String> tableNames, BatchFileCreateInfo batchFileCreateInfo) throws StudyNotFoundException, RepositoryException,
			ExportException, ModelNotFoundException, WorkspaceException, StudyNotFoundException;
	
	/**
	 * Counterpart of the named-table export that takes no set of table names.
	 */
	String exportZeroObsDataSetsForAllStudyTablesByBaseStandardAndModel(String studyId, String baseStandardName,
			String modelId, BatchFileCreateInfo batchFileCreateInfo) throws RepositoryException, ExportException, ModelNotFoundException,
			WorkspaceException, StudyNotFoundException;
	
	/**
	 * Links several domains, given by id within one study, to a single standard.
	 */
	void associateWithStandard(String studyId, Set<String> domainIds, String standardId) throws StandardNotFoundException,
	        StudyNotFoundException, DomainNotFoundException, DomainAssociationException, ModelNotFoundException;

	/**
	 * Returns the DomainDataSet objects directly, whereas the batch service's export returns an
	 * ActionStatusToken.
	 */
	Set<DomainDataSet> exportTablesByBaseStandardAndModelToDataSets(String studyId, String baseStandardName, String modelId,
	        BatchFileCreateInfo fileInfo) throws StudyNotFoundException, RepositoryException, WorkspaceException, ExportException, ModelNotFoundException;

	Domain getDomainById(String domainId) throws DomainNotFoundException;
	
	DomainDescriptor getDomainDescriptorById(String domainId) throws DomainNotFoundException;

	/**
	 * This and the following set-returning lookups declare only StudyNotFoundException, so a
	 * missing standard or model is not reported through a checked exception.
	 */
	Set<DomainDescriptor> getDomainDescriptorsByStudyAndBaseStandard(String studyId, String baseStandardName, String modelId) throws StudyNotFoundException;
	
	Set<Domain> getDomainsByStudyAndBaseStandard(String studyId, String baseStandardName, String modelId) throws StudyNotFoundException;
	
	Set<Domain> getDomainsByStudyAndBaseStandardAndNames(String studyId, String baseStandardName, String modelId, Set<String> domainNames) throws StudyNotFoundException;
	
	Set<StudyTableInfo> getStudyTableInfoByStudyAndBaseStandard(String studyId, String baseStandardName, String modelId) throws StudyNotFoundException;

	Set<Domain> getDomainsByDomainIds(String studyId, String baseStandardName, String modelId, Set<String> domainIds) throws StudyNotFoundException;
	
	Set<Domain> getDomainsByStudy(String studyId) throws StudyNotFoundException;

	Set<DomainDescriptor> getDomainDescriptorsByDomainIds(String studyId, String baseStandardName, String modelId,
			Set<String> domainIds) throws StudyNotFoundException;

	Set<Column> getColumnsByDomain(String domainId) throws DomainNotFoundException, StudyNotFoundException;
	
	/**
	 * Keyed only by a model id and template names, with no study id. Unlike the StudyTableInfo
	 * variant below, it declares no checked exceptions.
	 */
	Set<TableUpdateInfo<DomainDescriptor>> getStudyTablesFromTableTemplates(String modelId, Set<String> templateNames);

	Set<TableUpdateInfo<StudyTableInfo>> getStudyTableInfoFromTableTemplates(String modelId, Set<String> templateNames) throws StudyIdNotFoundException, DomainAssociationException;
	
	/**
	 * Takes a base standard name but no model id, unlike domainExistsByName, which takes both.
	 */
	Domain getDomainByName(String studyId, String baseStandardName, String domainName) throws DomainNotFoundException;

	Set<Column> getColumnsByTableIds(String studyId, String baseStandardName, String modelId, Set<String> tableIds)
			throws StudyNotFoundException;
	
	/**
	 * This check and the two below return booleans and declare no checked exceptions, so callers
	 * can test for existence without try blocks.
	 */
	boolean columnExistsWithinDomain(String domainId, String columnName);

	boolean domainExistsByName(String studyId, String baseStandardName, String modelId, String domainName);

	boolean domainExistsById(String domainId);
	
	/**
	 * Updates the tables of one study and base standard from a file, with an ExportFileCreateInfo
	 * also supplied. The throws list covers parsing, IO, repository, workspace and validation
	 * report failures as well as missing entities.
	 */
	StudyTableUpdateResult updateTablesFromFile(String studyId, String baseStandardName, StudyTablesFileInfo fileInfo,
		ExportFileCreateInfo exportFileCreateInfo)
			throws ClinicalParseException, StudyNotFoundException, DomainNotFoundException, ModelNotFoundException,
			IOException, StandardNotFoundException, RepositoryException, DomainUpdateException, WorkspaceException,
			ValidationReportException;
	
	/**
	 * Takes the scope, the domains and the removal ids together in one StudyDomainUpdateInfo.
	 */
	void updateDomains(StudyDomainUpdateInfo updateInfo)
			throws StudyNotFoundException, StandardNotFoundException, DomainNotFoundException, ModelNotFoundException, DomainUpdateException;
	
	/**
	 * Overload that spells out the scope, a user id, the domains and an UpdateAction instead of
	 * using an info object.
	 */
	void updateDomains(String studyId, String baseStandardName, String modelId, String userId, Set<Domain> domains, ClinicalConstants.UpdateAction updateType)
			throws DomainUpdateException, StudyNotFoundException, StandardNotFoundException, ModelNotFoundException,
			DomainNotFoundException;
	
	/**
	 * The only update here that declares DomainAssociationException.
	 */
	void updateDomainDescriptors(StudyComponentUpdateInfo<TableUpdateInfo<DomainDescriptor>> updateInfo) throws DomainUpdateException, StudyNotFoundException, StandardNotFoundException, ModelNotFoundException, DomainNotFoundException, DomainAssociationException;

	/**
	 * Column updates use the generic StudyComponentUpdateInfo with Column components and its
	 * removedIds set.
	 */
	void updateColumns(StudyComponentUpdateInfo<Column> updateInfo) throws DomainUpdateException, StudyNotFoundException, StandardNotFoundException, ModelNotFoundException, DomainNotFoundException;

}

package com.ralnoro.lsaf.clinical.study.tlf;

import com.ralnoro.lsaf.clinical.model.AttributeMetadata;
import com.ralnoro.lsaf.clinical.model.ModelNotFoundException;
import com.ralnoro.lsaf.clinical.study.StudyNotFoundException;
import com.ralnoro.lsaf.clinical.tlf.AnalysisDataset;
import com.ralnoro.lsaf.clinical.tlf.AnalysisResult;
import com.ralnoro.lsaf.clinical.tlf.AnalysisResultNotFoundException;
import com.ralnoro.lsaf.clinical.tlf.SectionDescriptor;
import com.ralnoro.lsaf.clinical.tlf.SectionNotFoundException;
import com.ralnoro.lsaf.clinical.tlf.Tlf;
import com.ralnoro.lsaf.clinical.tlf.TlfNotFoundException;
import com.ralnoro.lsaf.clinical.tlf.TlfUpdateException;

import java.util.List;

/**
 * Each lookup pairs an internal id with an identifier or name. The parameter docs treat a null
 * argument as "no filter", not as a value to match, so passing null widens the result instead of
 * narrowing it.
 */
public interface StudyTlfService {

	/**
	 * Return TLF data for a study.
	 * 
	 * This searches for study TLF matching the non null search criteria.
	 * 
	 * @param studyId The id of the study whose TLF data should be retrieved.
	 * @param tlfId The id of the study TLF to retrieve. Can be <code>null</code>.
	 * @param tlfIdentifier The identifier of a study TLF to retrieve. Can be <code>null</code>.
	 * @return A StudyTlfInfo element that contains the information about the TLFs.
	 * @throws StudyNotFoundException
	 */
	StudyTlfInfo getTlfs(String studyId, String tlfId, String tlfIdentifier) throws StudyNotFoundException;
	
	/**
     * Creates, updates, or deletes one or more TLF data elements for a study.
     * 
     * @param tlfInfo For each TLF data, describe the operation to perform. This defines the operation to perform for each TLF data.
     * @return The result of the operations request.
     * @throws StudyNotFoundException
     * @throws TlfUpdateException
     */
    StudyTlfInfo setTlfs(StudyTlfInfo tlfInfo) throws StudyNotFoundException, TlfUpdateException;

	/**
	 * Return the <code>SectionDescriptor</code> element of a study corresponding to the given section id
	 * 
	 * @param studyId The id of the study to work on.
	 * @param sectionId The id of the section to retrieve.
	 * @return A <code>SectionDescriptor</code> element corresponding to the given section id.
	 * @throws StudyNotFoundException
	 * @throws SectionNotFoundException
	 */
	SectionDescriptor getStudySectionDescriptorById(String studyId, String sectionId) 
		throws StudyNotFoundException, SectionNotFoundException;

	/**
	 * Return the attribute metadata of TLFs
	 * 
	 * @return The list of metadata corresponding to the TLF attribute entries.
	 * @throws ModelNotFoundException if no metadata can be defined for TLF attributes.
	 */
	List<AttributeMetadata> getTlfAttributeMetadata() throws ModelNotFoundException;

	/**
	 * Return a list of section of the specified parent section
	 * 
	 * @param studyId The id of the study to work on
	 * @param sectionId The id of a parent section to search under. Can be <code>null</code> if the identifier is specified.
	 * @param sectionIdentifier The identifier of a parent section to search under. Can be <code>null</code> if the <code>sectionId</code> is specified.
	 * @return The corresponding list of sub sections descriptors
	 * @throws StudyNotFoundException
	 */
	List<SectionDescriptor> getStudySections(String studyId, String sectionId, String sectionIdentifier) throws StudyNotFoundException;

	/**
	 * Return the list of TLFs of a section
	 * 
	 * @param studyId The id of the study to work on.
	 * @param sectionId The id of the section to search for TLFs
	 * @param identifier The identifier of the section to search for TLFs
	 * @param name The name of the section to search for TLFs
	 * @param includeChildren
	 * @return A list of TLFs matching the search criteria.
	 */
	List<Tlf> getStudyTlfsBySectionId(String studyId, String sectionId, String identifier, String name, boolean includeChildren)
		throws StudyNotFoundException, SectionNotFoundException;

	/**
	 * Return the list of TLFs of a section
	 * 
	 * @param studyId The id of the study to work on.
	 * @param sectionName The name of the section to search for TLFs
	 * @param sectionIdentifier The identifier of the section to search for TLFs
	 * @param tlfName The name of the TLFs to search for
	 * @param tlfIdentifier The identifier of the TLFs to search for
	 * @param includeChildren
	 * @return A list of TLFs matching the search criteria.
	 * @throws StudyNotFoundException
	 */
	List<Tlf> getStudyTlfsBySectionNameAndIdentifier(String studyId, String sectionName, String sectionIdentifier, String tlfName, String tlfIdentifier, boolean includeChildren)
		throws StudyNotFoundException, SectionNotFoundException;

	/**
	 * Return the list of results of a TLF matching the specified criteria
	 * 
	 * @param studyId The identifier of the study to search under
	 * @param tlfId The id of a TLF in the study to search results for.
	 * @param analysisResultId The id of an analysis result to search for. Can be <code>null</code> to get all results.  
	 * @param analyisResultName The name of an analysis result to search for. Can be <code>null</code> to get all results.
	 * @return A list of matching analysis result
	 * @throws StudyNotFoundException
	 * @throws TlfNotFoundException
	 */
	List<AnalysisResult> getAnalysisResultsByStudyTlfId(String studyId, String tlfId, String analysisResultId, String analyisResultName) 
		throws StudyNotFoundException, TlfNotFoundException;
	/**
	 * Return the list of results of a TLF matching the specified criteria
	 * 
	 * @param studyId The identifier of the study to search under
	 * @param tlfIdentifier The identifier of a TLF in the study to search results for.  
	 * @param analysisResultId The id of an analysis result to search for. Can be <code>null</code> to get all results.  
	 * @param analyisResultName The name of an analysis result to search for. Can be <code>null</code> to get all results.
	 * @return A list of matching analysis result
	 * @throws StudyNotFoundException
	 * @throws TlfNotFoundException
	 */
	List<AnalysisResult> getAnalysisResultsByStudyTlfIdentifier(String studyId, String tlfIdentifier, String analysisResultId, String analyisResultName) 
		throws StudyNotFoundException, TlfNotFoundException;

	/**
	 * Return the list of <code>AnalysisDataset</code> associated to an analysis result
	 * 
	 * @param studyId The id of the study to work on
	 * @param analysisResultId The id of a given <code>analysisResult</code> to search for, or <code>null</code> to get all data sets.
	 * @param analysisDatasetId The id of a given <code>AnalysisDataset</code> to search for, or <code>null</code> to get all data sets.
	 * @param analysisDatasetName The name of a given <code>AnalysisDataset</code> to search for, or <code>null</code> to get all data sets.
	 * @return The corresponding list of <code>AnalysisDataset</code>.
	 * @throws StudyNotFoundException
	 * @throws AnalysisResultNotFoundException
	 */
	List<AnalysisDataset> getAnalysisDatasetsByResultId(String studyId, String analysisResultId, String analysisDatasetId, String analysisDatasetName)
    throws StudyNotFoundException, AnalysisResultNotFoundException;
	
	/**
	 * Return the list of <code>AnalysisDataset</code> associated to an analysis result
	 * 
	 * @param studyId The id of the study to work on
	 * @param analysisResultIdentifier The identifier of a given <code>analysisResult</code> to search for, or <code>null</code> to get all data sets.
	 * @param analysisDatasetId The id of a given <code>AnalysisDataset</code> to search for, or <code>null</code> to get all data sets.
	 * @param analysisDatasetName The name of a given <code>AnalysisDataset</code> to search for, or <code>null</code> to get all data sets.
	 * @return The corresponding list of <code>AnalysisDataset</code>.
	 * @throws StudyNotFoundException
	 * @throws AnalysisResultNotFoundException
	 */
	List<AnalysisDataset> getAnalysisDatasetsByResultIdentifier(String studyId, String analysisResultIdentifier, String analysisDatasetId, String analysisDatasetName) 
		throws StudyNotFoundException, AnalysisResultNotFoundException;

	/**
	 * Return a TLF from its identifier
	 * 
	 * @param studyId The id of the study to work on.
	 * @param tlfIdentifier The identifier of the TLF to search for.
	 * @param sectionId A section id
	 * @param sectionIdentifier A section identifier
	 * @return The matching TLF.
	 * @throws StudyNotFoundException
	 * @throws TlfNotFoundException
	 */
	Tlf getStudyTlfByTlfIdentifier(String studyId, String tlfIdentifier, String sectionId, String sectionIdentifier)
	throws StudyNotFoundException, TlfNotFoundException;
}

package com.ralnoro.lsaf.svcs.clinical.study.tlf.client;

import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.Section;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.SectionDescriptor;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.TlfDescriptor;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.SectionNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.SectionUpdateException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfUpdateException;

import java.util.List;
import java.util.Set;

/**
 * The working interface for the study.  This class provides required services
 * for retrieving and setting metadata at the "Study" level.
 */

public interface StudyTlfService{
	
	//*************************************************************************
	//******************** Section related methods ****************************
	//*************************************************************************

	/**
	 * Retrieve the name/description of a section by section id.
	 * @param studyId
	 * @param sectionId
	 * @return
	 * @throws SectionNotFoundException
	 * @throws StudyNotFoundException
	 */
	public SectionDescriptor getSectionDescriptorById(String studyId, String sectionId) throws SectionNotFoundException, StudyNotFoundException;

	
	/**
	 * Declares only StudyNotFoundException. An unknown section id cannot be reported through
	 * SectionNotFoundException here.
	 */
	public StudyTlfSectionInfo getSections(String transactId, String studyId, String sectionId) throws StudyNotFoundException;
	
	/**
	 * Returns a bare boolean and declares no checked exception. A missing study or model cannot be
	 * told apart from a missing section by exception.
	 */
	public boolean sectionExists(String transactId, String studyId, String modelId, String sectionName, String threadId);
	
	/**
	 * Takes and returns the same info type. Callers must handle a missing section, study, TLF or
	 * model, and a failed section update.
	 */
	public StudyTlfSectionInfo setSectionsAndTlfs(StudyTlfSectionInfo studyTlfSectionInfo) throws SectionNotFoundException, StudyNotFoundException, TlfNotFoundException, ModelNotFoundException, SectionUpdateException;
	
	
	/**
	 * @param transactId
	 * @param studyId
	 * @param modelId
	 * @return
	 */
	public StudyTlfSectionInfo getSectionsAndTlfs(String transactId, String studyId, String modelId) throws StudyNotFoundException;

	
	//*************************************************************************
	//********************* TLF related methods *******************************
	//*************************************************************************

	public List<SectionDescriptor> getSectionDescriptors(String transactId, String studyId, String requestingUserId) throws StudyNotFoundException;

	/**
	 * Retrieve a list of TLFs from a section.
	 * @param studyId
	 * @param sectionId
	 * @return
	 * @throws SectionNotFoundException
	 * @throws StudyNotFoundException
	 */
	public StudyTlfInfo getTlfs(String transactId, String studyId, String sectionId, boolean setupPmtcsFlag) throws SectionNotFoundException, StudyNotFoundException;
	

	/**
	 * Get a TLF from a given model
	 *
	 * @param studyId  The ID of the study in which to find the given TLF
	 * @param tlfId  The ID of the TLF within that given model
	 * @return
	 * @throws TlfNotFoundException if the TLF cannot be found
	 * @throws StudyNotFoundException if the study cannot be found
	 */
	public Tlf getTlfById(String studyId, String tlfId) throws TlfNotFoundException, StudyNotFoundException;

	/**
	 * Make a TLF version updated for the given model,
	 * and save the updated metadata to SAS tables.
	 */
	public StudyTlfInfo setTlfs(StudyTlfInfo studyTlfInfo)
			throws TlfNotFoundException, StudyNotFoundException,
			ModelNotFoundException, SectionNotFoundException, SectionUpdateException, TlfUpdateException;
	
    /**
     * Unlike getTlfs, this also takes a threadId. It declares both StudyNotFoundException and
     * SectionNotFoundException, so callers must handle a missing study and a missing section
     * separately.
     */
    public StudyTlfInfo getTlfsBySection(String transId, String studyId, String sectionId, String threadId, boolean setupPmtcsFlag) throws StudyNotFoundException, SectionNotFoundException;

	/**
	 * Return a section using its id
	 *
	 * @param studyId  The ID of the study in which to find the given section
	 * @param sectionId the ID of the section to retrieve
	 * @return
	 * @throws SectionNotFoundException if the section cannot be found
	 * @throws StudyNotFoundException if the study cannot be found
	 */
	public Section getSectionById(String studyId, String sectionId) throws SectionNotFoundException, StudyNotFoundException;

	/**
	 * Get a list of TLF descriptors from a list of TLF IDs
	 *
	 * @param studyId  The ID of the study in which to find the given TLF
	 * @param modelId  The ID of the model in which to find the given TLF
	 * @param sectionId  The ID of the section in which to find the given TLF
	 * @param tlfIdSet  the list of TLF IDs to retrieve the descriptors from
	 * @return 
	 * @throws StudyNotFoundException if the study cannot be found
	 */
	List<TlfDescriptor> getTlfDescriptorsByIds(String studyId,
			String modelId, String sectionId, Set<String> tlfIdSet)
			throws StudyNotFoundException;

}

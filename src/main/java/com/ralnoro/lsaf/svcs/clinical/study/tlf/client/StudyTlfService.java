package com.ralnoro.lsaf.svcs.clinical.study.tlf.client;

import com.ralnoro.lsaf.svcs.clinical.model.client.AttributeMetadata;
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
 * Manage the study level TLF content
 */
public interface StudyTlfService {
    /**
     * Returns a sections/table of contents with the specified identifier for a study version
     *
     * @param studyId The study identifier
     * @param sectionId The section id
     * @return The found section
     * @throws SectionNotFoundException If no section is found with the provided identifier
     * @throws StudyNotFoundException If no study is found with the provided identifier
     */
	SectionDescriptor getSectionDescriptorById(String studyId, String sectionId) throws SectionNotFoundException, 
	                                                                                    StudyNotFoundException;


	/**
	 * Returns a descriptor of all sections/table of contents for a study version
	 *
	 * @param studyId The study identifier
	 * @param studyVersion The study version. Empty or <code>null</code> or latest version
	 * @param outputType Filter by output type. Can be <code>null</code> if no section type filtering is required.
	 * @return The descriptor of all discovered sections.
	 * @throws StudyNotFoundException If no study is found with the provided identifiers is found
	 */
	StudyTlfSectionInfo getSections(String studyId, String studyVersion, String outputType) 
	        throws StudyNotFoundException;

	/**
	 * Returns true if a section matching a set of conditions is found
	 * 
	 * @param studyId the study to search
	 * @param studyVersion the study version to search
	 * @param name the name of the section to search
	 * @param type the section type to search
	 * @param parentId the parent id to search
	 * @return true if a section satisfying all provided conditions is found.
	 */
	boolean sectionExists(String studyId, String studyVersion, String name, String type, String parentId);
	
	/**
	 * Replace or append study version sections (and all related nested children). Sections are only updated or appended if all properties of all sections
	 * are valid.
	 *
	 * @param sections The sections to update/append
	 * @return The descriptor of all stored sections including their update action.
	 * @throws SectionNotFoundException if a section references a parent section which does not exist
	 * @throws StudyNotFoundException if the study associated with the section was not found
	 * @throws TlfNotFoundException if a section references a tlf which could not be associated with a study tlf
	 * @throws ModelNotFoundException if a section could not specify metadata which was not part of the section model
	 * @throws SectionUpdateException if a section could not be updated or appended for another reason
	 */
	StudyTlfSectionInfo setSectionsAndTlfs(StudyTlfSectionInfo sections) throws SectionNotFoundException,
																				StudyNotFoundException, TlfNotFoundException, ModelNotFoundException, 
																				SectionUpdateException;

	/**
	 * Returns a section view listing all sections/table of contents for a study version and their nested children with their associated study tlfs and the study
	 * tlfs with their associated section descriptors.
	 *
	 * @param studyId The study identifier
	 * @param studyVersion The study version. Empty or <code>null</code> or latest version
	 * @param outputType Filter by output type. Can be <code>null</code> if no section type filtering is required.
	 * @return The descriptor of all discovered sections.
	 * @throws StudyNotFoundException If no study is found with the provided identifiers is found
	 */
	StudyTlfSectionInfo getSectionsAndTlfs(String studyId, String studyVersion, String outputType) 
	        throws StudyNotFoundException;

    /**
     * Returns all sections matching the provided filter options.
     *
     * @param studyId The study identifier
     * @param studyVersion The studyVersion version
     * @param outputType Filter by output type. Can be <code>null</code> if no section type filtering is required.
     * @return Return a list of section summary objects.
     */
    List<SectionDescriptor> getSectionDescriptors(String studyId, String studyVersion, String outputType) 
            throws StudyNotFoundException;

    /**
     * Returns the tlf id, name and type for a set of
     * provided ids.
     *
     * @param studyId the study identifier
     * @param studyVersion the study version
     * @param outputType optional filtering on the output type
     * @param tlfIds The set of tlf ids to return information for
     * @return The descriptor of all discovered tlfs.
     */
    List<TlfDescriptor> getTlfDescriptorsByIds(String studyId, String studyVersion, String outputType, Set<String> tlfIds) 
            throws StudyNotFoundException;

    /**
     * Return all TLFs for a study and optionally all sections they are associated with.
     *
     * @param studyId The study identifier
     * @param studyVersion The studyVersion version
     * @param outputType optional filtering on the output type
     * @param includeDetails If <code>true</code>, all identifiers of all associated sections will be returned.
     * @return The found tlfs, optionally with associated sections
     * @throws StudyNotFoundException If no study is found with the provided identifiers is found
     */
    StudyTlfInfo getTlfs(String studyId, String studyVersion, String outputType, boolean includeDetails) 
            throws StudyNotFoundException;

	/**
	 * Return tlf details with associated sections descriptors based on the tlf identifier
	 *
	 * @param studyId The study identifier
	 * @param tlfId The tlf id to return information for
	 * @return The descriptor of a provided tlf identifier.
	 */
	Tlf getTlfById(String studyId, String tlfId) throws TlfNotFoundException, StudyNotFoundException;
	
	/**
	 * Return tlf details with associated sections descriptors based on the tlf identifier
	 *
	 * @param studyId The study identifier
	 * @param studyVersion The study version
	 * @param outputType The tlf type, if any
	 * @param tlfName the tlf name
	 * @return The descriptor of the tlf with the provided identifier.
	 * @throws TlfNotFoundException if the specified tlf could not be found
	 */
	Tlf getTlfByIdentifier(String studyId, String studyVersion, String outputType, String tlfName) 
	        throws TlfNotFoundException, StudyNotFoundException;

    /**
     * Replace or append a set of tlfs to a study. Tlfs are only appended if they are associated with a valid tlf type.
     * If a tlf is appended, old tlf content will be logically deleted from newer version.<br>
     * <br>
     * If an error occurs during the update of an individual section, the delta update of the whole operation will be
     * rolled back.
     *
     * @param tlfs The tlfs to store.
     * @return The descriptor of all stored tlf
     * @throws TlfNotFoundException if a tlf referenced to be set was not found
     * @throws SectionNotFoundException if a tlf referenced a section which could not be found
     * @throws ModelNotFoundException if a tlf specified metadata or a tlf type that does not exist
     * @throws TlfUpdateException if a tlf could not be updated or appended
     */
    StudyTlfInfo setTlfs(StudyTlfInfo tlfs) 
            throws TlfNotFoundException, StudyNotFoundException, ModelNotFoundException, SectionNotFoundException, 
                   SectionUpdateException, TlfUpdateException;

    /**
     * Returns all tlfs belonging to a section and its nested children from a study version.
     *
     * @param studyId The study identifier
     * @param studyVersion The study version. Empty or <code>null</code> for latest version.
     * @param sectionId The section id
     * @param outputtype optional filtering on the output type
     * @param recursive if <code>true</code>, all nested children tlfs will be returned, otherwise only tlfs specifically associated with the tlf will be returned
     * @return All associated with the section
     * @throws StudyNotFoundException if no study is found with the provided identifiers
     * @throws SectionNotFoundException if no section is found with the provided identifier
     */
    StudyTlfInfo getTlfsBySection(String studyId, String studyVersion, String sectionId, String outputtype, boolean recursive) 
            throws StudyNotFoundException, SectionNotFoundException;

    /**
     * Return section details based on the section identifier
     *
     * @param studyId The study identifier
     * @param sectionId The section id
     * @return The descriptor of a provided section identifier.
     * @throws StudyNotFoundException if no study is found with the provided identifier
     * @throws SectionNotFoundException if no section is found with the provided identifier
     */
    Section getSectionById(String studyId, String sectionId) 
            throws SectionNotFoundException, StudyNotFoundException;
	    
	
	    
    /**
     * Returns the list of Attribute used by {@link Tlf}
     * 
     * @return the attribute meta data list
     * @throws ModelNotFoundException in case of an error with the underlying metadata model
     */
    public List<AttributeMetadata> getTlfAttributeMetadata() throws ModelNotFoundException;
}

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
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;

import java.util.List;
import java.util.Set;

/**
 * This SPI is used to manage TLF and TLF relation within a study
 */
public interface StudyTlfService {
    /**
     * Get details of a section with a specified section id within study scope.
     * 
     * @param studyId : Study id
     * @param sectionId : Section id
     * @return SectionDescriptor object
     * @throws SectionNotFoundException if section is not found
     * @throws StudyNotFoundException if study is not found
     */
    SectionDescriptor getSectionDescriptorById(String studyId, String sectionId) throws SectionNotFoundException, StudyNotFoundException;

    /**
     * Get all sections of a study
     * 
     * @param studyId : Study id
     * @param baseStandardName : Base standard name of the study
     * @param modelId : Model id
     * @return StudyTlfSectionInfo object
     * @throws StudyNotFoundException if study is not found
     */
    StudyTlfSectionInfo getSections(String studyId, String baseStandardName, String modelId) throws StudyNotFoundException;

    /**
     * Check if section exists.
     * 
     * @param studyId : Study Id
     * @param baseStandardName : Base standard name of the study
     * @param modelId : Model id
     * @param sectionId : Section id
     * @param sectionVersion : Section version
     * @return true if section exists else false
     */
    boolean sectionExists(String studyId, String baseStandardName, String modelId, String sectionId, String sectionVersion);

    /**
     * Associate sections to study.
     * 
     * @param studyTlfSectionInfo : StudyTlfSectionInfo object
     * @return StudyTlfSectionInfo object of associated sections
     * @throws SectionNotFoundException if section is not found
     * @throws StudyNotFoundException if study is not found
     * @throws TlfNotFoundException if Tlf is not found
     * @throws ModelNotFoundException if model is not found
     * @throws SectionUpdateException if section cannot be updated
     * @throws RepositoryItemNotFoundException if repository item is not found
     */
    StudyTlfSectionInfo setSectionsAndTlfs(StudyTlfSectionInfo studyTlfSectionInfo) throws SectionNotFoundException,
            StudyNotFoundException, TlfNotFoundException, ModelNotFoundException, SectionUpdateException, RepositoryItemNotFoundException;

    /**
     * Get all sections and associated tlfs for a study.
     * 
     * @param studyId : Study id
     * @param baseStandardName : Base standard name
     * @param modelId : Model id
     * @return StudyTlfSectionInfo object
     * @throws StudyNotFoundException if study is not found
     */
    StudyTlfSectionInfo getSectionsAndTlfs(String studyId, String baseStandardName, String modelId) throws StudyNotFoundException;

    /**
     * Get all metadata section of a study.
     * 
     * @param studyId : Study id
     * @param baseStandardName : Base standard name
     * @param modelId : Model id
     * @return SectionDescriptor list
     * @throws StudyNotFoundException if study is not found
     */
    List<SectionDescriptor> getSectionDescriptors(String studyId, String baseStandardName, String modelId) throws StudyNotFoundException;

    /**
     * Get all TLF specifications of a study.
     * 
     * @param studyId : Study id
     * @param baseStandardName : Base standard name
     * @param modelId : Model id
     * @param persistTlfs : {@code true} if TLF specifications should be persisted.
     * @return StudyTlfInfo object
     * @throws SectionNotFoundException if section is not found
     * @throws StudyNotFoundException if study is not found
     */
    StudyTlfInfo getTlfs(String studyId, String baseStandardName, String modelId, boolean persistTlfs) throws SectionNotFoundException,
            StudyNotFoundException;

    /**
     * Get a Tlf provided its tlf id.
     * 
     * @param studyId : Study id
     * @param tlfId : tlfId
     * @return Tlf : tlf
     * @throws TlfNotFoundException if tlf is not found
     * @throws StudyNotFoundException if study is not found
     */
    Tlf getTlfById(String studyId, String tlfId) throws TlfNotFoundException, StudyNotFoundException;

    /**
     * Associate Tlfs to study.
     * 
     * @param studyTlfInfo : StudyTlfInfo object
     * @return StudyTlfInfo object
     * @throws TlfNotFoundException if tlf is not found
     * @throws StudyNotFoundException if study is not found
     * @throws ModelNotFoundException if model is not found
     * @throws SectionNotFoundException if section is not found
     * @throws SectionUpdateException if section cannot be updated
     * @throws TlfUpdateException if tlf cannot be updated
     * @throws RepositoryItemNotFoundException if repository item is not found
     */
    StudyTlfInfo setTlfs(StudyTlfInfo studyTlfInfo) throws TlfNotFoundException, StudyNotFoundException, ModelNotFoundException,
            SectionNotFoundException, SectionUpdateException, TlfUpdateException, RepositoryItemNotFoundException;

    /**
     * Get Tlfs associated to a section and study.
     * 
     * @param studyId : Study id
     * @param baseStandardName : Base standard name
     * @param modelId : Model id
     * @param sectionId : Section id
     * @param persistTlfs : {@code true} if TLF specifications should be persisted.
     * @return StudyTlfInfo object of all associated tlf
     * @throws StudyNotFoundException if study is not found
     * @throws SectionNotFoundException
     */
    StudyTlfInfo getTlfsBySection(String studyId, String baseStandardName, String modelId, String sectionId, boolean persistTlfs)
            throws StudyNotFoundException, SectionNotFoundException;

    /**
     * Get section and tlf information of a section id and model id
     * 
     * @param modelId : Model id
     * @param sectionId : Section id
     * @return Section : section
     * @throws SectionNotFoundException if Section is not found
     * @throws StudyNotFoundException if study is not found
     */
    Section getSectionById(String modelId, String sectionId) throws SectionNotFoundException, StudyNotFoundException;

    /**
     * Get Tlfs by tlf ids.
     * 
     * @param studyId
     * @param baseStandardName
     * @param modelId
     * @param tlfIds : tlf Ids
     * @return TlfDescriptor list
     * @throws StudyNotFoundException
     */
    List<TlfDescriptor> getTlfDescriptorsByIds(String studyId, String baseStandardName, String modelId, Set<String> tlfIds)
            throws StudyNotFoundException;

    /**
     * Returns the TLF Specification Metadata as an AttributeMetadata list.
     * 
     * @return AttributeMetadata list : Tlf Attribute metadata
     * @throws ModelNotFoundException if model is not found
     */
    public List<AttributeMetadata> getTlfAttributeMetadata() throws ModelNotFoundException;

}

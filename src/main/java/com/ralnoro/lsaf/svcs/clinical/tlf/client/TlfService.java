package com.ralnoro.lsaf.svcs.clinical.tlf.client;

import com.ralnoro.lsaf.svcs.clinical.model.client.AttributeMetadata;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.SectionNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfUpdateException;
import com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.exception.TlfTemplateNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;

import java.util.List;
import java.util.Set;

/**
 * Reads and saves TLF templates' sections and TLFs. Each lookup declares a checked exception for a
 * template, section, TLF or model it cannot resolve.
 */
public interface TlfService {

	/**
	 * Method to retrieve the section specified by the id passed in.
	 * @param tlfTemplateId
	 * @param sectionId
	 * @throws SectionNotFoundException
	 */
	public SectionDescriptor getSectionDescriptorById(String tlfTemplateId,String sectionId) throws SectionNotFoundException;		
	
	

	/**
	 * Returns the full Section, where getSectionDescriptorById returns only the descriptor.
	 * Declares SectionNotFoundException.
	 */
	public Section getSectionById(String tlfTemplateId,String sectionId) throws SectionNotFoundException;		
	
	/**
	 * Method to retrieve all of the sections for a given TlfTemplate.
	 * @param tlfTemplateId
	 * @throws TlfTemplateNotFoundException
	 */
	public TlfTemplateSectionInfo getSectionsByTlfTemplate(String tlfTemplateId) throws TlfTemplateNotFoundException;
	

	/**
	 * Returns the template's sections together with the TLFs, in one TlfTemplateSectionInfo.
	 * Declares TlfTemplateNotFoundException.
	 */
	public TlfTemplateSectionInfo getSectionsAndTlfsByTlfTemplate(String tlfTemplateId) 
			throws TlfTemplateNotFoundException;
	

	/**
	 * Method to retrieve the TLF metadata for a specific TLF by TLF Id.
	 * @param tlfId
	 * @throws TlfNotFoundException
	 */
	public Tlf getTlfById(String tlfId) throws TlfNotFoundException;
	
	/**
	 * Return a collection of Tlf objects based on a section or the Tlf template.
	 * @param parent
	 * @param tlfTemplateId
	 * @param includeResults
	 * @throws TlfTemplateNotFoundException
	 * @throws SectionNotFoundException
	 */
	public TlfInfo getTlfsByParent(Identifiable parent, String tlfTemplateId,
			boolean includeResults) throws TlfTemplateNotFoundException, SectionNotFoundException;
	
	
	/**
	 * Saves the given TLFs and returns a TlfInfo. Besides template and section lookups, it
	 * declares ModelNotFoundException and TlfUpdateException.
	 */
	public TlfInfo setTlfs(TlfInfo tlfs) throws TlfTemplateNotFoundException, 
			TlfUpdateException, SectionNotFoundException, ModelNotFoundException;

    /**
     * Saves sections and TLFs in one call and returns the resulting TlfTemplateSectionInfo. It can
     * fail on a missing section, template or TLF, or with TlfUpdateException.
     */
    public TlfTemplateSectionInfo setSectionsAndTlfs(TlfTemplateSectionInfo sectionAndTlfInfo) throws
                                 SectionNotFoundException, TlfTemplateNotFoundException, TlfNotFoundException,
                                 TlfUpdateException;

	/**
	 * Checks whether a section exists.
	 * @param tlfTemplateId
	 * @param name
	 * @param parentId
	 */
	public boolean sectionExists(String tlfTemplateId, String name, String parentId);
	
	/**
	 * Return the list of TLF metadata that matches a specific TLF template.
	 * @param tlfTemplateId The id of the tlf template. Note tlf template name is not supported.
	 * @param includeResults Whether the tlf results are included.
	 * @return The tlf metadata for the given tlf template.
	 * @throws TlfTemplateNotFoundException
	 * @throws SectionNotFoundException
	 */
	public TlfInfo getTlfsByTlfTemplate(String tlfTemplateId, boolean includeResults) throws TlfTemplateNotFoundException, SectionNotFoundException;

    /**
     * Method to get the list of TLF attributes from the model.
     * @return A list of TLF attributes.
     * @throws ModelNotFoundException
     */
    public List<AttributeMetadata> getTlfAttributeMetadata() throws ModelNotFoundException;

    /**
     * Return a collection of the TlfDescriptor objects identified by the list of ids passed in.
     * @param tlfTemplateId
     * @param tlfIds
     * @throws TlfTemplateNotFoundException
     */
    public List<TlfDescriptor> getTlfDescriptorsByIds(String tlfTemplateId, Set<String> tlfIds)
                                                throws TlfTemplateNotFoundException;
}

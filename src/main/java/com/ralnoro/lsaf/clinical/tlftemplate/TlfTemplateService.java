package com.ralnoro.lsaf.clinical.tlftemplate;

import com.ralnoro.lsaf.clinical.common.BatchFileCreateInfo;
import com.ralnoro.lsaf.clinical.common.ExportException;
import com.ralnoro.lsaf.clinical.common.ExportFileCreateInfo;
import com.ralnoro.lsaf.clinical.common.ImportException;
import com.ralnoro.lsaf.clinical.common.ValidationReportException;
import com.ralnoro.lsaf.clinical.tlf.TlfUpdateException;
import com.ralnoro.lsaf.clinical.tlf.TlfUpdateResult;

import java.util.Set;

/**
 * Public service API for management of TLF Templates.
 */
public interface TlfTemplateService {

    /**
     * Create a new TLF template.
     * @param name the template name
     * @param description the description
     * @return the created TLF template
     * @throws TlfTemplateExistsException if a template with the same name already exists
     */
    TlfTemplate createTlfTemplate(String name, String description) throws TlfTemplateExistsException;

    /**
     * Returns all TLF templates
     * @return all TLF templates
     */
    Set<TlfTemplate> getTlfTemplates();

    /**
     * Export the TLFs of the specified TLF template to data sets
     * @param tlfTemplateId the id of the TLF template
     * @param batchFileCreateInfo the create info for the export destination
     * @param includeProgramFiles setting to true will include program files in the export, false will not
     * @return the names of the exported data sets
     * @throws TlfTemplateNotFoundException if the TLF template does not exist
     * @throws ExportException if there was a general failure to export the files
     */
    Set<String> exportTlfsToDataSets(String tlfTemplateId, BatchFileCreateInfo batchFileCreateInfo, boolean includeProgramFiles) throws TlfTemplateNotFoundException, ExportException;

    /**
     * Import TLFs into the TLF template described by the import info.
     * @param tlfImportInfo The import info parameters
     * @param exportFileCreateInfo the output directory and report document information for the validation report generated
     * @return the result of the TLF import
     * @throws TlfTemplateNotFoundException if {@link TlfTemplateImportInfo#getTlfTemplateId()} is not a tlf template that exists
     * @throws TlfUpdateException if {@link TlfTemplateImportInfo#getTlfRevision()} is not the latest revision of the tlf template
     * @throws ImportException if the import fails, see message parameter for failure reason
     * @throws ValidationReportException if a failure occurs trying to render the validation report to the output repository location
     */
    TlfUpdateResult importTlfsToTlfTemplate(TlfTemplateImportInfo tlfImportInfo, ExportFileCreateInfo exportFileCreateInfo) throws TlfTemplateNotFoundException, TlfUpdateException, ImportException, ValidationReportException;

}

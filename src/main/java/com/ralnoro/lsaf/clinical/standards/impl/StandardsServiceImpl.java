/*
 * Implements the API standards service over an injected server-side standards service. Each call
 * checks its arguments, converts API statuses with StandardsHelper, calls the server and converts
 * the results back. Server exceptions are translated into the API's StandardNotFoundException or
 * ExportException, and anything else goes through CoreHelper.handleThrowable.
 */
package com.ralnoro.lsaf.clinical.standards.impl;

import com.ralnoro.lsaf.clinical.common.BatchFileCreateInfo;
import com.ralnoro.lsaf.clinical.common.ClinicalHelper;
import com.ralnoro.lsaf.clinical.common.ExportException;
import com.ralnoro.lsaf.clinical.standards.StandardDescriptor;
import com.ralnoro.lsaf.clinical.standards.StandardNotFoundException;
import com.ralnoro.lsaf.clinical.standards.StandardsService;
import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.EntityStatus;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardDataSet;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.core.utils.client.Assert;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

public class StandardsServiceImpl implements StandardsService {

    private com.ralnoro.lsaf.svcs.clinical.standards.client.StandardsService standardsService;
    
    @Required
    public void setStandardsService(com.ralnoro.lsaf.svcs.clinical.standards.client.StandardsService service) {
        this.standardsService = service;
    }    

    @Override
    public Set<StandardDescriptor> getStandardDescriptorsByStatus(final EntityStatus standardStatus) {
        Assert.notNull(standardStatus, "Standard status is required.");
        try {
            // Asks the server for the latest version of descriptors of the converted type. A null
            // server list produces a null result, not an empty set.
            List<com.ralnoro.lsaf.svcs.clinical.standards.client.StandardDescriptor> lsafStandards = standardsService.getLatestVersionOfStandardDescriptorsByType(StandardsHelper.toServerStandardVersionType(standardStatus));
            return StandardsHelper.toApiStandardDescriptors(lsafStandards);
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public Set<String> exportStandardToDataSets(final String standardId, final EntityStatus standardStatus, final String version, final BatchFileCreateInfo info) throws StandardNotFoundException, ExportException {
        Assert.hasText(standardId, "Standard id is required.");
        Assert.notNull(standardStatus, "Standard status is required.");
        // All checks run before the try block, so their failures are not translated. info is
        // checked for null before its location and path are read.
        Assert.notNull(info, "Export file details are required.");
        Assert.notNull(info.getLocation(), "Export file source location is required.");
        Assert.hasText(info.getPath(), "Export file path is required.");
        Set<String> paths = new HashSet<>();
        try {
            Set<StandardDataSet> standardDataSets = null;
            // A null, empty or whitespace-only version selects export by status; for example, "  "
            // trims to empty. Any other text, such as "2.0", exports that exact version, and the
            // status, although still required above, is not passed on.
            if (version == null || version.trim().isEmpty()) {
                standardDataSets = standardsService.exportStandardAsDataSets(standardId, StandardsHelper.toServerStandardVersionType(standardStatus), ClinicalHelper.toServerBatchFileCreateInfo(info));
            } else {
                standardDataSets = standardsService.exportStandardAsDataSets(standardId, version, ClinicalHelper.toServerBatchFileCreateInfo(info));
            }
            // A null server result yields an empty set. Because the paths are collected in a
            // HashSet, two data sets with the same path are reported once.
            if (standardDataSets != null) {
                for (StandardDataSet ds : standardDataSets) {
                    paths.add(ds.getPath());
                }
            }
            return paths;
        } catch (com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardNotFoundException e) {
            throw new StandardNotFoundException(e.getLocalizedMessage());
        } catch (ModelNotFoundException | RepositoryException | WorkspaceException | com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException e) {
            throw new ExportException(e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public StandardDescriptor getStandardDescriptorByNameAndStatus(final String name, final EntityStatus standardStatus) throws StandardNotFoundException {
        Assert.hasText(name, "Standard name is required.");
        Assert.notNull(standardStatus, "Standard status is required.");
        try {
            return StandardsHelper.toApiStandardDescriptor(standardsService.getStandardDescriptorByNameAndVersionType(name, StandardsHelper.toServerStandardVersionType(standardStatus)));
        } catch (com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardNotFoundException e) {
            // Unlike the export method, this message is built from the name and status instead of
            // copying the server's message.
            throw new StandardNotFoundException("Standard was not found with name " + name + " and status " + standardStatus + ".");
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }
}

/*
 * Lets the generic lookup and hierarchy framework resolve sas:analysis objects by identifier and
 * list the analyses under a sas:project. Identifier lookups go to the internal analysis service
 * with includeDeleted passed straight through, and AnalysisNotFoundException is rethrown as the
 * framework's ObjectNotFoundException. Batch lookups copy the id set into a list for the service
 * and return the results in a new HashSet. Child listings require the parent to be a
 * ProjectDescriptor and query the public AnalysisService by project.
 */
package com.ralnoro.lsaf.svcs.content.analysis.impl;

import com.ralnoro.lsaf.svcs.content.analysis.client.AnalysisService;
import com.ralnoro.lsaf.svcs.content.analysis.client.exception.AnalysisNotFoundException;
import com.ralnoro.lsaf.svcs.content.analysis.server.InternalAnalysisService;
import com.ralnoro.lsaf.svcs.content.project.client.ProjectDescriptor;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.lookup.server.HierarchyPlugin;
import com.ralnoro.lsaf.svcs.core.lookup.server.LookupPlugin;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

public class AnalysisLookupPlugin implements LookupPlugin , HierarchyPlugin {

    private InternalAnalysisService internalAnalysisService;
    private AnalysisService analysisService;
    
    @Required
    public void setInternalAnalysisService (InternalAnalysisService internalAnalysisService) {
        this.internalAnalysisService = internalAnalysisService;
    }
    
    @Required
    public void setAnalysisService (AnalysisService analysisService) {
        this.analysisService = analysisService;
    }
    
    @Override
    public Set<String> getRegisteredObjectTypes() {
        // Limits this plugin to the sas:analysis object type.
        return CollectionUtils.asSet(new String[]{"sas:analysis"});
        
    }

    @Override
    public Identifiable lookupObject(String id, boolean includeDeleted) throws ObjectNotFoundException {
        try {
            // Returns the full analysis, including a deleted one when includeDeleted is true.
            return internalAnalysisService.internalGetAnalysisByIdentifier(id, includeDeleted);
        } catch (AnalysisNotFoundException e) {
            // Wraps the cause so callers only need to handle the framework's exception type.
            throw new ObjectNotFoundException("Analysis was not found", e);
        }
    }

    @Override
    public Identifiable lookupObjectDescriptor(String id, boolean includeDeleted) throws ObjectNotFoundException {
        try {
            // Same as lookupObject but returns the lighter descriptor form.
            return internalAnalysisService.internalGetAnalysisDescriptorByIdentifier(id, includeDeleted);
        } catch (AnalysisNotFoundException e) {
            throw new ObjectNotFoundException("Analysis was not found", e);
        }
    }

    @Override
    public Set<? extends Identifiable> lookupObjectDescriptors(Set<String> ids, boolean includeDeleted) {
        // The service takes a List, so the ids are copied. Results go into a HashSet, where
        // entries collapse according to their equals.
        return new HashSet<Identifiable>(internalAnalysisService.internalGetAnalysisDescriptorsByIdentifiers(new ArrayList<String>(ids), includeDeleted));
    }

    @Override
    public Set<? extends Identifiable> lookupObjects(Set<String> ids, boolean includeDeleted) {
        return new HashSet<Identifiable>(internalAnalysisService.internalGetAnalysesByIdentifiers(new ArrayList<String>(ids), includeDeleted));
    }
    
    @Override
    public Set<String> getRegisteredParentObjectTypes() {
        // sas:project is the parent type, which is why the child lookups below cast to
        // ProjectDescriptor.
        return CollectionUtils.asSet(new String[]{"sas:project"});
    }

    @Override
    public Set<? extends Referenceable> lookupChildren(Referenceable r) throws ObjectNotFoundException {
        // A parent that is not a ProjectDescriptor throws ClassCastException here, before the try
        // block.
        ProjectDescriptor pd = (ProjectDescriptor)r;
        try {
            // Unlike the id lookups, this call goes through AnalysisService and takes no
            // includeDeleted flag.
            return new HashSet<Referenceable>(analysisService.getAnalysesByProject(pd));
        } catch (ProjectNotFoundException e) {
            // Keeps the project exception's message and cause.
            throw new ObjectNotFoundException(e.getMessage(), e);
        }
    }

    @Override
    public Set<? extends Referenceable> lookupChildDescriptors(Referenceable r) throws ObjectNotFoundException {
        ProjectDescriptor pd = (ProjectDescriptor)r;
        try {
            // Same as lookupChildren but returns descriptors rather than full analyses.
            return new HashSet<Referenceable>(analysisService.getAnalysisDescriptorsByProject(pd));
        } catch (ProjectNotFoundException e) {
            throw new ObjectNotFoundException(e.getMessage(), e);
        }
    }
    
}

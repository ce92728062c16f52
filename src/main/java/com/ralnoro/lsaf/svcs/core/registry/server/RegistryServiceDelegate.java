/*
 * Forwards every registry call to a wrapped RegistryService after passing each branch path
 * argument through a PathRelativizer built from the configured base path. Property names, new
 * names and Property objects are passed through untouched. Only getBranches translates results on
 * the way back, through toRelativePaths. Both setters must run before any call, since each method
 * dereferences both fields. Whole-registry export and import are redirected to branch export and
 * import at the base path.
 */
package com.ralnoro.lsaf.svcs.core.registry.server;

import com.ralnoro.lsaf.svcs.core.utils.client.PathRelativizer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;

/**
 * A registry service that wraps another registry service implementation and
 * resolves all paths relative to a base path.
 */
public class RegistryServiceDelegate implements RegistryService {

    /**
     * Target of every call; stays null until setRegistryService runs.
     */
    private RegistryService registryService;
    /**
     * Built by setBasePath and used for all path translation, so a call made before the base path
     * is set fails with a NullPointerException.
     */
    private PathRelativizer pathRelativizer;
    
    /** Set the wrapped registry implementation. */
    @Required
    public void setRegistryService(RegistryService registryService) {
        this.registryService = registryService;
    }
    
    /** Set the path for the base of the service. */
    @Required
    public void setBasePath(String basePath) {
        // Each call replaces the relativizer, so a later base path applies to every subsequent
        // call.
        this.pathRelativizer = new PathRelativizer(basePath);
    }
    
    @Override
    public void createBranch(String path) {
        registryService.createBranch(pathRelativizer.toAbsolutePath(path));   
    }

    @Override
    public void createBranches(List<String> paths) {
        registryService.createBranches(pathRelativizer.toAbsolutePaths(paths));
    }

    @Override
    public void createProperties(String path, List<Property> properties) {
        registryService.createProperties(pathRelativizer.toAbsolutePath(path), properties);
    }

    @Override
    public void createProperty(String path, Property property) {
        registryService.createProperty(pathRelativizer.toAbsolutePath(path), property);
    }

    @Override
    public boolean branchExists(String path) {
        return registryService.branchExists(pathRelativizer.toAbsolutePath(path));
    }

    @Override
    public void exportRegistry(OutputStream out) throws IOException {
        // Through this delegate the whole registry is the base branch, so only that branch is
        // exported, by calling exportBranch on the wrapped service rather than exportRegistry.
        registryService.exportBranch(pathRelativizer.getBasePath(), out);
    }

    @Override
    public void exportBranch(String branch, OutputStream out) throws IOException {
        registryService.exportBranch(pathRelativizer.toAbsolutePath(branch), out);
    }

    @Override
    public List<String> getBranches(String path) {
        // The wrapped service returns paths in its own absolute form; they are converted back with
        // toRelativePaths before being returned.
        return pathRelativizer.toRelativePaths(registryService.getBranches(pathRelativizer.toAbsolutePath(path)));
    }

    @Override
    public List<Property> getProperties(String path) {
        // The property list comes back exactly as the wrapped service produced it; only the path
        // argument is translated.
        return registryService.getProperties(pathRelativizer.toAbsolutePath(path));
    }

    @Override
    public List<Property> getPropertiesByName(String path, List<String> names) {
        return registryService.getPropertiesByName(pathRelativizer.toAbsolutePath(path), names);
    }

    @Override
    public Property getProperty(String path, String name) {
        return registryService.getProperty(pathRelativizer.toAbsolutePath(path), name);
    }

    @Override
    public String getRootBranch() {
        // Not translated: the wrapped service's root branch name is returned as is, even though
        // paths given to this class are relative to the base path.
        return registryService.getRootBranch();
    }

    @Override
    public void importRegistry(InputStream in) throws IOException {
        // Mirrors exportRegistry: the data is imported into the base branch through importBranch.
        registryService.importBranch(pathRelativizer.getBasePath(), in);
    }

    @Override
    public void importBranch( String branch, InputStream in) throws IOException {
        registryService.importBranch(pathRelativizer.toAbsolutePath(branch), in);
    }

    @Override
    public boolean propertyExists(String path, String name) {
        return registryService.propertyExists(pathRelativizer.toAbsolutePath(path), name);
    }

    @Override
    public void deleteBranch(String path) {
        registryService.deleteBranch(pathRelativizer.toAbsolutePath(path));
    }

    @Override
    public void deleteBranches(List<String> paths) {
        registryService.deleteBranches(pathRelativizer.toAbsolutePaths(paths));
    }

    @Override
    public void deleteProperties(String path, List<String> names) {
        registryService.deleteProperties(pathRelativizer.toAbsolutePath(path), names);
    }

    @Override
    public void deleteProperty(String path, String name) {
        registryService.deleteProperty(pathRelativizer.toAbsolutePath(path), name);
    }

    @Override
    public void renameBranch(String path, String newName) {
        // Only the branch path is translated; newName is a relative name and is forwarded
        // unchanged.
        registryService.renameBranch(pathRelativizer.toAbsolutePath(path), newName);
    }

    @Override
    public void renameProperty(String path, String name, String newName) {
        registryService.renameProperty(pathRelativizer.toAbsolutePath(path), name, newName);
    }

    @Override
    public void setProperties(String path, List<Property> properties) {
        registryService.setProperties(pathRelativizer.toAbsolutePath(path), properties);
    }

    @Override
    public void setProperty(String path, Property property) {
        registryService.setProperty(pathRelativizer.toAbsolutePath(path), property);
    }
}

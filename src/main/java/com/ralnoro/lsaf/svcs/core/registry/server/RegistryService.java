package com.ralnoro.lsaf.svcs.core.registry.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * This is the main interface for handling a registry and provides means for
 * manipulating the branches, properties, and values. A registry is made of
 * nested branches of String keys mapping to attributes or properties and values.
 * 
 */
public interface RegistryService {

    /**
     * Create a branch under the cross-product.
     * 
     * @param branchPath absolute path (dot-separated) of the branch
     * 
     * @throws RegistryException for general registry errors.
     * @throws ObjectAlreadyExistsException if one of the branches already exist.
     * @throws ObjectNotFoundException if one of the parent path does not exist.
     * @throws AccessDeniedException if access is denied by the security mediator.
     */
    void createBranch(String branchPath);
    
    /**
     * Create many branches given their dot-separated paths.
     * 
     * @param branchPaths absolute path
     * 
     * @throws RegistryException for general registry errors.
     * @throws ObjectAlreadyExistsException if one of the branches already exist.
     * @throws ObjectNotFoundException if one of the parent path does not exist.
     * @throws AccessDeniedException if access is denied by the security mediator.
     */
    void createBranches(List<String> branchPaths);
    
    /**
     * Get the root branch, i.e. the name of the cross-product as it is defined
     * in the implementation.
     * 
     * @return the name of the cross-product.
     */
    String getRootBranch();
    
    /**
     * Check whether a branch exists at the given path.
     * 
     * @param path branch path
     * 
     * @return true if exists, false otherwise.
     * 
     * @throws RegistryException for general registry errors.
     * @throws AccessDeniedException if access is denied by the security mediator.
     */
    boolean branchExists(String path);
    
    /**
     * Retrieve the names of all the existing direct sub-branches of the branch
     * identified by path.
     * 
     * @param branchPath absolute branch path
     * 
     * @return the paths of all the direct sub-branches.
     * 
     * @throws RegistryException for general registry errors, for examples if any
     *         property of a path is set on null or empty string.
     * @throws AccessDeniedException if access is denied by the security mediator.
     */
    List<String> getBranches(String branchPath);
    
    /**
     * Rename a branch. This assumes that the sub path of the branch does not
     * contain any dot character and will rename the branch path including it.
     * 
     * @param branchPath absolute branch path
     * @param newName new name for the branch, relative name
     * 
     * @throws ObjectNotFoundException if the branch does not exist in the mapping.
     * @throws ObjectAlreadyExistsException if one of the branches already exist.
     * @throws RegistryException general registry errors.
     * @throws ObjectNotFoundException if one of the parent path does not exist.
     * @throws AccessDeniedException if access is denied by the security mediator.
     */
    void renameBranch(String branchPath, String newName);
    
    /**
     * Delete a branch and all of its content.
     * 
     * @param branchPath absolute branch path
     * 
     * @throws ObjectNotFoundException if the branchPath does not exist.
     * @throws AccessDeniedException if access is denied by the security mediator.
     */
    void deleteBranch(String branchPath);
    
    /**
     * Delete branches and all its content.
     * 
     * @param branchPaths the absolute paths to be deleted.
     * 
     * @throws ObjectNotFoundException if one of the branchPaths does not exist.
     * @throws AccessDeniedException if access is denied by the security mediator.
     */
    void deleteBranches(List<String> branchPaths);
    
    /**
     * Set the property given with a value on the branch. If the value is an
     * attribute already exists, the operation will fail. Use
     * {@link #setProperty(String, Property)} instead.
     * 
     * @param branchPath branch path (i.e. parent of the property).
     * @param property property name and value
     * 
     * @throws RegistryException for general registry errors, for examples if any
     *         property of a path is set on null or empty string.
     * @throws ObjectAlreadyExistsException if the property already exists.
     * @throws ObjectNotFoundException if the branchPath does not exists.
     * @throws AccessDeniedException if access is denied by the security mediator.
     */
    void createProperty(String branchPath, Property property);
    
    /**
     * Create the set of properties given with values on the branch specified.
     * 
     * @param branchPath branch path (i.e. parent of the properties).
     * @param properties mapping of property name to value for all properties
     * The properties cannot have name on empty string.
     * 
     * @throws RegistryException for general registry errors, for examples if any
     *         property of a path is set on null or empty string.
     * @throws ObjectAlreadyExistsException if one of the properties already exist,
     *         in this case no properties will have been modified.
     * @throws AccessDeniedException if access is denied by the security mediator.
     */
    void createProperties(String branchPath, List<Property> properties);
    
    /**
     * Retrieve the property value given by name.
     * 
     * @param branchPath the path where to find the property to retrieve the value
     *        of.
     * @param name the name of the property to retrieve the value of, cannot be
     *        empty or null.
     *  
     * @return the Property name and value. 
     *  
     * @throws RegistryException for general registry errors, for examples if any
     *         property of a path is set on null or empty string.
     * @throws AccessDeniedException if access is denied by the security mediator.
     */
    Property getProperty(String branchPath, String name);
    
    
    /**
     * Retrieve multiple properties by name.
     * 
     * @param branchPath the path where to retrieve the properties
     * @param names names of the properties to retrieve, cannot be null, empty or
     *        contain null or empty string.
     * 
     * @return the list of the requested properties that exist.
     * 
     * @throws RegistryException for general registry errors, for examples if any
     *         property of a path is set on null or empty string.
     * @throws AccessDeniedException if access is denied by the security mediator.
     */
    List<Property> getPropertiesByName(String branchPath, List<String> names);
    
    /**
     * Retrieve all properties at the branch path.
     * 
     * @param path the path where to retrieve the attributes from
     * 
     * @return the list of the attributes, name and value for each attribute at
     * this path.
     * 
     * @throws RegistryException for general registry errors, for examples if any
     *         property of a path is set on null or empty string.
     * @throws AccessDeniedException if access is denied by the security mediator.
     */
    List<Property> getProperties(String path);
    
    /**
     * Set the value of the property given by name, if the name given doesn't
     * exist, the property will be created otherwise the value will be updated to
     * the value given.
     * 
     * @param branchPath branch path (i.e. parent of the property).
     * @param property name and value of the property to create or modify.
     * 
     * @throws RegistryException for general registry errors, for examples if any
     *         property of a path is set on null or empty string.
     * @throws AccessDeniedException if access is denied by the security mediator.
     */
    void setProperty(String branchPath, Property property);
    
    /**
     * Set multiple properties at once.
     * 
     * @param path the path where to set the attributes
     * @param properties attributes to be modified or created.
     * 
     * @throws RegistryException for general registry errors, for examples if any
     *         property of a path is set on null or empty string.
     * @throws AccessDeniedException if access is denied by the security mediator.
     */
    void setProperties(String path, List<Property> properties);
    
    /**
     * Rename a property at the path given, e.g. rename property name to newName.
     * 
     * @param path the path where the property is defined
     * @param name the name of the property to rename.
     * @param newName the new name for the property.
     * 
     * @throws RegistryException for general registry errors, for examples if any
     *         property of a path is set on null or empty string.
     * @throws ObjectNotFoundException if the name property does not exist.
     * @throws ObjectAlreadyExistsException if the destination property already exists.
     * @throws AccessDeniedException if access is denied by the security mediator.
     */
    void renameProperty(String path, String name, String newName);
    
    /**
     * Delete a property at the path given
     * 
     * @param path the path where the property is defined
     * @param name the name of the property to delete.
     * 
     * @throws ObjectNotFoundException if the name property does not exist.
     * @throws RegistryException for general registry errors, for examples if any
     *         property of a path is set on null or empty string.
     * @throws AccessDeniedException if access is denied by the security mediator.
     */
    void deleteProperty(String path, String name);
    
    /**
     * Delete multiple properties given by names at the path given.
     * 
     * @param path the path where to remove the properties from.
     * @param names the names of the properties to delete, cannot be empty or null.
     * 
     * @throws ObjectNotFoundException if one of the names is a property does not 
     * exist.
     * @throws RegistryException for general registry errors, for examples if any
     *         property of a path is set on null or empty string.
     * @throws AccessDeniedException if access is denied by the security mediator.
     */
    void deleteProperties(String path, List<String> names);
    
    /**
     * Check if a property exists at the the path given.
     * 
     * @param path the path where to look for the property.
     * @param name the name of the property to check for, cannot be null or empty
     * 
     * @return true if the property exists, false otherwise.
     * 
     * @throws RegistryException for general registry errors, for examples if any
     *         property of a path is set on null or empty string.
     * @throws AccessDeniedException if access is denied by the security mediator.
     */
    boolean propertyExists(String path, String name);

    // Export-import services

    /**
     * Export the entire registry to the stream given.
     * 
     * @param out the output stream to send the data to.
     * 
     * @throws RegistryException for general registry errors.
     * @throws IOException when transferring the data to the output stream failed.
     * @throws AccessDeniedException if access is denied by the security mediator.
     */
    void exportRegistry(OutputStream out) throws IOException;

    /**
     * Export a branch to the stream given.
     * 
     * @param branch export branch to export.
     * @param out the stream to send the data to.
     * 
     * @throws RegistryException for general registry errors, for examples if any
     *         property of a path is set on null or empty string.
     * @throws IOException when transferring the data to the output stream failed.
     * @throws AccessDeniedException if access is denied by the security mediator.
     */
    void exportBranch(String branch, OutputStream out) throws IOException;

    /**
     * Import registry using input stream.
     * 
     * @param in the InputStream holding the data for the registry.
     * 
     * @throws RegistryException for general registry errors, for examples if any
     *         property of a path is set on null or empty string.
     * @throws IOException when reading the data from the input stream failed.
     * @throws AccessDeniedException if access is denied by the security mediator.
     */
    void importRegistry(InputStream in) throws IOException;
    
    /**
     * Import branch previously exported using the export services.
     * 
     * @param branch the branch path to import to.
     * @param in the stream holding the data.
     * 
     * @throws RegistryException for general registry errors.
     * @throws IOException when reading the data from the input stream failed.
     * @throws AccessDeniedException if access is denied by the security mediator.
     */
    void importBranch(String branch, InputStream in) throws IOException;

}

package com.ralnoro.lsaf.svcs.core.registry.impl.dao;

import com.ralnoro.lsaf.svcs.core.registry.server.Property;

import java.util.List;

/**
 * DAO for the Registry server.
 * <p>
 * <b>This DAO is not intended for direct usage. For general usage please consult and use the {@link com.ralnoro.lsaf.svcs.core.registry.server.RegistryService}.</b>
 *
 */
public interface RegistryDao {

    /**
     * Create a branch at the path provided.
     *
     * @param path
     *            the path where to inster the branch under.
     */
    public void createBranch(String path);

    /**
     * Renames the branch provided at the path provided by the newName parameter.
     *
     * @param path
     *            the path of the branch to rename.
     * @param newName
     *            the new name for the branch at path.
     */
    public void renameBranch(String path, String newName);

    /**
     * Deletes the branch at the path provided, including all the children nodes.
     *
     * @param path
     */
    public void deleteBranch(String path);

    /**
     * Deletes the branches at the paths provided.
     * <p>
     * All children nodes associated will be deleted also.
     * <p>
     * In case the paths are empty, nothing will happen.
     *
     * @param paths
     *            the paths where to delete the branches from.
     */
    public void deleteBranches(List<String> paths);

    /**
     * Checks whether the branch provided by path exists or not.
     *
     * @param path
     *            the path where to check for the branch.
     * @return true if the branch is present, false otherwise.
     */
    public boolean branchExists(String path);

    /**
     * Retrieves the children nodes for the given parent branch.
     *
     * @param path
     *            the parent branch path.
     * @return the list of children nodes
     */
    public List<String> findBranchesByParent(String path);

    /**
     * Create a new branch property associated with the provided branch path.
     *
     * @param path
     *            the path associated with the branch node for which to insert the property.
     * @param property
     *            the property to create.
     */
    public void createProperty(String path, Property property);

    /**
     * Create properties associated with the given branch path.
     *
     * @param path
     *            the path associated with the branch node for which to insert the property.
     * @param properties
     *            the list of properties to create.
     */
    public void createProperties(String path, List<Property> properties);

    /**
     * Update the property (must exist in the backend) associated with the provided branch path.
     *
     * @param path
     *            the path associated with the branch node for which to update the property.
     * @param property
     *            the property to update.
     */
    public void updateProperty(String path, Property property);

    /**
     * Update the properties (must exist in the backend) associated with the provided branch pat.
     *
     * @param path
     *            the path associated with the branch node for which to update the property.
     * @param properties
     *            the properties to update.
     */
    public void updateProperties(String path, List<Property> properties);

    /**
     * Renames the property name at the path associated by the newName parameter.
     *
     * @param path
     *            the path where the property is set.
     * @param name
     *            the current name of the property.
     * @param newName
     *            the new name to set for the property.
     */
    public void renameProperty(String path, String name, String newName);

    /**
     * Deletes a property in the backend with the given name at the given path.
     *
     * @param path
     *            the path of the branch to be associated with the property.
     * @param name
     *            the name of the property to delete.
     */
    public void deleteProperty(String path, String name);

    /**
     * Deletes all properties in the backend with the given names at the given path.
     *
     * @param path
     *            the path of the branch to be associated with the property.
     * @param names
     *            the names of properties to delete.
     */
    public void deleteProperties(String path, List<String> names);

    /**
     * Indicate whether or not a particular property exists in the backend.
     *
     * @param path
     *            the path of the branch to be associated with the property.
     * @param name
     *            the name of the property to use for the search.
     * @return true if the property exists, false otherwise.
     */
    public boolean propertyExists(String path, String name);

    /**
     * Retrieves the property with the given name at the given branch path.
     *
     * @param path
     *            the path associated with the branch node.
     * @param name
     *            the name of the property to retrieve.
     * @return the property having the provided name and path, null if it does not exist.
     */
    public Property findProperty(String path, String name);

    /**
     * Retrieves all the properties at the given branch path.
     *
     * @param path
     *            the path associated with the branch node.
     * @return the list of properties at the given path
     */
    public List<Property> findProperties(String path);

    /**
     * Retrieves all the properties having the provided names at the given branch path.
     *
     * @param path
     *            the path associated with the branch node.
     * @param names
     *            the names of properties to retrieve.
     * @return the list of properties having the provided names at the given path
     */
    public List<Property> findPropertiesByName(String path, List<String> names);

}

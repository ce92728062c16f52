package com.ralnoro.lsaf.svcs.content.resource.client;

import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceCheckinException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceCheckoutException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceDeleteException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceExistsException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceLockException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceUndoCheckoutException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceUnlockException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceVersioningException;

import java.util.List;

/**
 * The ResourceService can be used to read properties and manage content of {@link Resource}s in content providers.
 * <p>
 * A Resource is uniquely identified by a URI. The available providers are described by {@link ResourceProviderInfo}.
 *
 */
public interface ResourceService {

	String REPOSITORY_URI_SCHEME = "sdd";
	String REPOSITORY_URI_PREFIX = REPOSITORY_URI_SCHEME + "://";

	String WORKSPACE_URI_SCHEME = "work";
	String WORKSPACE_URI_PREFIX = WORKSPACE_URI_SCHEME + "://";

	String SAS_URI_SCHEME = "sas";
	String SAS_URI_PREFIX = SAS_URI_SCHEME + "://";

	/**
	 * Gets information about all resource providers 
	 * @return a list of {@link ResourceProviderInfo}s
	 */
	List<ResourceProviderInfo> getResourceProviders();

	/**
	 * Gets information about resources related to a given resource
	 *
	 * @param uri of the resource
	 * @param relationshipTypes a list of relationship types to retrieve
	 * @return a list of {@link Resource}s related to the specified resource
	 * @throws ResourceNotFoundException thrown if the resource pointed to by uri isn't found
	 */
	List<Resource> getRelatedResources(String uri, List<String> relationshipTypes) throws ResourceNotFoundException;

	/**
	 * Gets children resources of the container resource pointed to by uri
	 *
	 * @param uri of the container resource
	 * @param filter criteria to filter children resources by
	 * @param maxlevels the maximum of child levels to return
	 * @return a list of {@link Resource}s pointed to by uri satisfying the filter
	 * @throws ResourceNotFoundException thrown if the container resource pointed to by uri isn't found
	 */
	List<Resource> getChildren(String uri, ResourceFilter filter, int maxlevels) throws ResourceNotFoundException;

	/**
	 * Gets all children resources of the resources pointed to by uris
	 *
	 * @param uris of the resources
	 * @param filter criteria to filter children resources by
	 * @param maxlevels the maximum of child levels to return
	 * @return a list of {@link Resource}s pointed to by uris satisfying the filter
	 * @throws ResourceNotFoundException thrown if one or more resources pointed to by uris are not found
	 */
	List<Resource> getAllChildren(List<String> uris, ResourceFilter filter, int maxlevels) throws ResourceNotFoundException;

	/**
	 * Checks existence of a resource
	 * @param uri of the resource
	 * @return true if the resource pointed to by uri exists, false otherwise
	 */
	boolean exists(String uri);

	/**
	 * Checks existence of multiple resources
	 * @param uris list of resources to check
	 * @return boolean array reflecting the existence of the resources pointed to by uris
	 */
	boolean[] existsByUris(List<String> uris);

	/**
	 * Gets a resource
	 * @param uri of the resource
	 * @return the resource pointed to by uri
	 * @throws ResourceNotFoundException thrown if the resource pointed to by uri is not found
	 */
	Resource getResource(String uri) throws ResourceNotFoundException;

	/**
	 * Gets all versions of a resource
	 * @param uri of the resource
	 * @return list of all versions of the resource pointed to by uri
	 * @throws ResourceNotFoundException thrown if the resource pointed to by uri is not found
	 */
	List<Resource> getVersions(String uri) throws ResourceNotFoundException;
	
	/**
	 * Creates a container resource
	 * 
	 * @param uri of the container resource
	 * @param isAutocreateParents whether to create parent containers if they don't exist
	 * @return the created Resource
	 * @throws ResourceNotFoundException thrown if the parent of the container pointed to by uri is not found
	 * @throws ResourceExistsException thrown if a resource pointed to by uri is already present in the content provider
	 */
	Resource createContainer(String uri, boolean isAutocreateParents) throws ResourceNotFoundException, ResourceExistsException;

	/**
	 * Deletes a resource
	 *
	 * @param uri of the resource
	 * @throws ResourceNotFoundException thrown if a resource pointed to by uri isn't found
	 * @throws ResourceDeleteException - thrown if a resource pointed to by uri couldn't be deleted
	 */
	void deleteResource(String uri) throws ResourceNotFoundException, ResourceDeleteException;

	/**
	 * Renames a single resource
	 *
	 * @param uri of the resource
	 * @param newName new name of the resource
	 * @return the renamed resource
	 * @throws ResourceNotFoundException thrown if the resource pointed to by uri isn't found
	 * @throws ResourceExistsException thrown if a resource pointed to by newName is already present in the content provider
	 */
	Resource renameResource(String uri, String newName) throws ResourceNotFoundException, ResourceExistsException;

	/**
	 * Checks out a resource so that it can be modified
	 *
	 * @param uri of the resource
	 * @return the checked out resource pointed to by uri
	 * @throws ResourceNotFoundException if a resource pointed to by uri isn't found
	 * @throws ResourceCheckoutException if a resource pointed to by uri couldn't be checked out
	 */
	Resource checkout(String uri) throws ResourceNotFoundException, ResourceCheckoutException;

	/**
	 * Checks in a resource
	 *
	 * @param uri of the resource
	 * @param specification containing checkin options specific to resources
	 * @return the latest version of the resource pointed to by uri
	 * @throws ResourceNotFoundException if a resource pointed to by uri isn't found
	 * @throws ResourceCheckinException if a resource pointed to by uri couldn't be checked in
	 */
	Resource checkin(String uri, ResourceCheckinSpecification specification) throws ResourceNotFoundException, ResourceCheckinException;

	/**
	 * Enables versioning for a resource
	 *
	 * @param uri of the resource
	 * @param version to set
	 * @param comment
	 * @return the resource pointed to by uri with versioning enabled
	 * @throws ResourceNotFoundException if a resource pointed to by uri isn't found
	 * @throws ResourceVersioningException if versioning couldn't be enabled
	 */
	Resource enableVersioning(String uri, String version, String comment) throws ResourceNotFoundException, ResourceVersioningException;
	
	/**
	 * Disables versioning for a resource
	 *
	 * @param uri of the resource
	 * @param comment
	 * @return the resource pointed to by uri with versioning disabled
	 * @throws ResourceNotFoundException if a resource pointed to by uri isn't found
	 */
	Resource disableVersioning(String uri, String comment) throws ResourceNotFoundException;
	
	/**
	 * Undo the checkout made for the resource
	 *
	 * @param uri of the resource
	 * @throws ResourceNotFoundException if a resource pointed to by uri isn't found
	 * @throws ResourceUndoCheckoutException if the checkout couldn't be undone
	 */
	void undoCheckout(String uri) throws ResourceNotFoundException, ResourceUndoCheckoutException;
	
	/**
	 * Locks a resource
	 *
	 * @param uri of the resource
	 * @return the locked resource pointed to by uri
	 * @throws ResourceNotFoundException if a resource pointed to by uri isn't found
	 * @throws ResourceLockException if the resource pointed to by uri couldn't be locked
	 */
	Resource lock(String uri) throws ResourceNotFoundException, ResourceLockException;
	
	/**
	 * Unlocks a resource
	 *
	 * @param uri of the resource
	 * @return the unlocked resource pointed to by uri
	 * @throws ResourceNotFoundException if a resource pointed to by uri isn't found
	 * @throws ResourceUnlockException if the resource pointed to by uri couldn't be unlocked
	 */
	Resource unlock(String uri) throws ResourceNotFoundException, ResourceUnlockException;

}

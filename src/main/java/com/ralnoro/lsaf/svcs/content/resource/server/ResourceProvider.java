package com.ralnoro.lsaf.svcs.content.resource.server;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceCheckinSpecification;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceFilter;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceProviderInfo;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceCheckinException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceCheckoutException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceDeleteException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceExistsException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceLockException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceUndoCheckoutException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceUnlockException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceVersioningException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.List;

/**
 * This is the interface for content resource providers. All resource providers
 * should implement this interface. Content resources may be files, directories,
 * or other representations of content.
 * 
 */
public interface ResourceProvider {

    /**
     * Returns information about the resource provider.
     * 
     * @return resource provider info
     */
    ResourceProviderInfo getResourceProviderInfo();

    /**
     * Returns the list of related resources for a given resource filtered by the specified
     * relationships list.
     * 
     * @param uri
     *            resource uri
     * @param relationships
     *            list of relationships (parent-child, child-parent)
     * @return
     *            related resources
     * @throws ResourceNotFoundException
     *            if resource does not exist
     */
    List<Resource> getRelatedResources(URI uri, List<String> relationships) throws ResourceNotFoundException;

    /**
     * Returns a list of child resources for a given parent
     * 
     * @param uri
     *            resource uri
     * @param rf
     *            resource type filter
     * @param depthLimit
     *            depth limit
     * @return
     *            list of child resources
     * @throws ResourceNotFoundException
     *            if resource does not exist
     */
    List<Resource> getChildren(URI uri, ResourceFilter rf, int depthLimit) throws ResourceNotFoundException;

    /**
     * Checks whether a resource exists for the specified URI
     * 
     * @param uri
     *            resource uri
     * @return
     *            true if resource exists and false otherwise
     */
    boolean exists(URI uri);

    /**
     * Returns the resource identified by this URI.
     * 
     * @param uri
     *            resource uri
     * @return
     *            resource identified by the URI
     * @throws ResourceNotFoundException
     *            if resource does not exist    
     */
    Resource getResource(URI uri) throws ResourceNotFoundException;

    /**
     * Creates a container at the specified URI.  The resource that is created is returned.
     * 
     * @param uri
     *            resource uri
     * @param createParentContainers
     *            if true, this method will create any missing parent containers, otherwise, the parent containers must already exist
     * @return resource resource that was created
     * @throws ResourceExistsException
     *            if resource creation fails because resource with the same uri already exists
     * @throws ResourceNotFoundException
     *            if resource creation fails because parent container does not exist (or is not a container)
     */
    Resource createContainer(URI uri, boolean createParentContainers) throws ResourceNotFoundException, ResourceExistsException;

    /**
     * Creates a file relative to location specified by the URI and associates it with the
     * file content from the input stream.
     * 
     * @param uri
     *            resource uri
     * @param comment
     *            user comment
     * @param in
     *            input stream containing file content
     * @param createParentContainers
     *            if true, this method will create any missing parent containers, otherwise, the parent containers must already exist
     * @return resource resource that was created
     * @throws ResourceNotFoundException
     *            if parent container does not exist or is not a container (can be thrown if createParentContainers is false)
     * @throws ResourceExistsException
     *            if resource with the same URI exists in the specified parent path
     * @throws IOException
     *            if there are problems creating the new file
     */
    Resource createFile(URI uri, String comment, InputStream in, boolean createParentContainers)
            throws ResourceNotFoundException, ResourceExistsException, IOException;

    /**
     * Creates a versioned file with the ability to specify the starting
     * version
     * 
     * @param uri
     *            resource uri
     * @param startingVersion
     *            If not specified or set to null/empty, starting version
     *            defaults to "0", otherwise it represents the version
     *            number for the first version
     * @param comment
     *            user comment
     * @param in
     *            input stream containing file content
     * @param createParents
     *            if true, this method will create any missing parent containers, otherwise, the parent containers must already exist
     * @return resource resource that was created
     * @throws ResourceNotFoundException
     *             if parent container does not exist or is not a container
     *             (can be thrown if createParents is false)
     * @throws ResourceExistsException
     *             if resource with the same URI exists in the specified parent
     *             path
     * @throws IOException
     *             if there are problems creating the new file
     * @throws ResourceVersioningException
     *             if a problem is encountered enabling versioning
     */
    Resource createVersionedFile(URI uri, String startingVersion, String comment, InputStream in, boolean createParents)
            throws ResourceNotFoundException, ResourceExistsException, IOException, ResourceVersioningException;

    /**
     * Deletes the resource specified by the URI.
     * 
     * @param uri
     *            resource uri
     * @throws ResourceNotFoundException
     *            if resource does not exist
     * @throws ResourceDeleteException
     *            if resource cannot be deleted
     */
    void deleteResource(URI uri) throws ResourceNotFoundException, ResourceDeleteException;

    /**
     * Renames the resource specified by the URI.
     * 
     * @param uri
     *            resource uri
     * @param newName
     *            the new name
     * @return the renamed resource
     * @throws ResourceNotFoundException
     *            if resource does not exist
     * @throws ResourceExistsException
     *            if a resource with the new name exists beside it
     */
    Resource renameResource(URI uri, String newName) throws ResourceNotFoundException, ResourceExistsException;

    /**
     * Retrieves the content for a particular resource (represented by uri)
     * 
     * @param uri
     *            resource uri
     * @param out
     *            content is written to this stream
     * @throws ResourceNotFoundException
     *            if resource does not exist
     * @throws IOException
     *            on IO error
     */
    void getContents(URI uri, OutputStream out) throws ResourceNotFoundException, IOException;

    /**
     * Sets the content for a particular resource (represented by uri).
     *
     * @param uri
     *     resource uri
     * @param in
     *     input stream containing file content
     * @return resource resource that was updated
     * @throws ResourceNotFoundException
     *     if resource does not exist
     * @throws IOException
     *     on IO error
     */
    Resource setContents(URI uri, InputStream in) throws ResourceNotFoundException, IOException;

    /**
     * This method is similar to setContents but allows the document manager to control the check in
     * and check out operations.
     * 
     * Implementation note - this operation is transactional
     * 
     * @param uri
     *            resource uri
     * @param s
     *            checkin specifier
     * @param in
     *            input stream containing file content
     * @return resource resource that was updated
     * @throws ResourceNotFoundException
     *            if resource does not exist
     * @throws IOException
     *            on IO error
     * @throws ResourceCheckoutException
     *            if there is a problem checking out document
     * @throws ResourceCheckinException
     *            if there is a problem checking in document
     */
    Resource setContentsInPlace(URI uri, ResourceCheckinSpecification s, InputStream in) throws ResourceNotFoundException, IOException,
            ResourceCheckoutException, ResourceCheckinException;
    
    /**
     * This method provides a stream that can be used to read the contents of a resource.
     * 
     * @param uri
     *            resource uri
     * @return input stream for reading resource contents
     * @throws IOException
     *             on IO error
     * @throws ResourceNotFoundException
     *             if resource cannot be located
     */
    InputStream getStream(URI uri) throws ResourceNotFoundException, IOException;

    /**
     * Retrieves all available versions of a document
     * 
     * @param uri
     *            resource uri
     * @return resources corresponding to each version of the document
     * @throws ResourceNotFoundException
     *            if resource does not exist
     */
    List<Resource> getVersions(URI uri) throws ResourceNotFoundException;

    /**
     * This method checks out a document
     * 
     * @param uri
     *            resource uri
     * @return resource resource that was checked out
     * @throws ResourceNotFoundException
     *            if resource does not exist
     * @throws ResourceCheckoutException
     *            if there is a problem checking out document
     */
    Resource checkout(URI uri) throws ResourceNotFoundException, ResourceCheckoutException;

    /**
     * This method checks in a previously checked out document.
     * 
     * @param uri
     *            resource uri
     * @param s
     *            checkin specifier
     * @return resource resource that was checked in
     * @throws ResourceNotFoundException
     *            if resource does not exist
     * @throws ResourceCheckinException
     *            if there is a problem checking in document
     */
    Resource checkin(URI uri, ResourceCheckinSpecification s) throws ResourceNotFoundException, ResourceCheckinException;

    /**
     * This method enables versioning on a resource
     * 
     * @param uri
     *            resource uri
     * @param startingVersion
     *            If not specified or set to null/empty, starting version defaults to "0",
     *            otherwise starting version represents the version number for the first
     *            version
     * @param comment
     *            user comment
     * @return resource that versioning was enabled on
     * @throws ResourceNotFoundException
     *            if the resource does not exist
     * @throws ResourceVersioningException
     *            if versioning cannot be enabled
     */
    Resource enableVersioning(URI uri, String startingVersion, String comment) throws ResourceNotFoundException, ResourceVersioningException;

    /**
     * This method disables versioning on a resource
     * 
     * @param uri
     *            resource uri
     * @param comment
     *            user comment
     * @return resource that versioning was disabled on
     * @throws ResourceNotFoundException
     *            if the resource does not exist
     */
    Resource disableVersioning(URI uri, String comment) throws ResourceNotFoundException;

    /**
     * This method undoes the last checkout operation
     * 
     * @param uri
     *            resource uri
     * @throws ResourceNotFoundException
     *            if the resource does not exist
     * @throws ResourceUndoCheckoutException
     *            if the undo checkout operation is not permitted
     */
    void undoCheckout(URI uri) throws ResourceNotFoundException, ResourceUndoCheckoutException;
 
    /**
     * Locks a resource.
     * 
     * @param uri
     *            resource uri
     * @return resource that was locked
     * @throws ResourceNotFoundException
     *            if resource does not exist
     * @throws ResourceLockException
     *            if resource cannot be locked
     */
    Resource lock(URI uri) throws ResourceNotFoundException, ResourceLockException;

    /**
     * Unlocks a resource.
     * 
     * @param uri
     *            resource uri
     * @return resource that was unlocked
     * @throws ResourceNotFoundException
     *            if resource does not exist
     * @throws ResourceUnlockException
     *            if resource cannot be unlocked
     */
    Resource unlock(URI uri) throws ResourceNotFoundException, ResourceUnlockException;
}

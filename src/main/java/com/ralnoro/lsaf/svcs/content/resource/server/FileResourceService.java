package com.ralnoro.lsaf.svcs.content.resource.server;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceCheckinSpecification;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceCheckinException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceCheckoutException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceExistsException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceVersioningException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Service to provide file specific methods
 * 
 */
public interface FileResourceService {

    /**
     * Creates a file relative to location specified by the URI and associates
     * it with the file content from the input stream.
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
     *             if parent container does not exist or is not a container
     *             (can be thrown if createParentContainers is false)
     * @throws ResourceExistsException
     *             if resource with the same URI exists in the specified parent
     *             path
     * @throws IOException
     *             if there are problems creating the new file
     */
    Resource createFile(String uri, String comment, InputStream in, boolean createParentContainers)
            throws ResourceNotFoundException, ResourceExistsException, IOException;

    /**
     * Creates a versioned file with the ability to specify the starting
     * version
     * 
     * @param uri
     *            resource uri
     * @param startingVersion
     *            If not specified or set to null/empty, starting version
     *            defaults to "0", otherwise it represents the version number
     *            for the first version
     * @param comment
     *            user comment
     * @param in
     *            input stream containing file content
     * @param createParentContainers
     *            if true, this method will create any missing parent containers, otherwise, the parent containers must already exist
     * @return resource resource that was created
     * @throws ResourceNotFoundException
     *             if parent container does not exist or is not a container
     *             (can be thrown if createParentContainers is false)
     * @throws ResourceExistsException
     *             if resource with the same URI exists in the specified parent
     *             path
     * @throws IOException
     *             if there are problems creating the new file
     * @throws ResourceVersioningException
     *             if a problem is encountered enabling versioning
     */
    Resource createVersionedFile(String uri, String startingVersion, String comment, InputStream in, boolean createParentContainers)
            throws ResourceNotFoundException, ResourceExistsException, ResourceVersioningException, IOException;

    /**
     * Retrieves the content for a particular resource (represented by uri)
     * 
     * @param uri
     *            resource uri
     * @param out
     *            content is written to this stream
     * @throws ResourceNotFoundException
     *             if resource does not exist
     * @throws IOException
     *             on IO error
     */
    void getContents(String uri, OutputStream out) throws ResourceNotFoundException, IOException;

    /**
     * Sets the contents of the file represented by the specified uri.
     * 
     * @param uri
     *            resource uri
     * @param in
     *            input stream containing file content
     * @return resource resource that was updated
     * @throws ResourceNotFoundException
     *             if resource does not exist
     * @throws IOException
     *             on IO error
     */
    Resource setContents(String uri, InputStream in) throws ResourceNotFoundException, IOException;

    /**
     * This method provides a stream that can be used to read the contents of a
     * resource. Note - implementations of this API should only call the
     * getStream method of resource providers, not the getContents method.
     * 
     * @param uri
     *            resource uri
     * @return input stream for reading resource contents
     * @throws IOException
     *             on IO error
     * @throws ResourceNotFoundException
     *             if resource cannot be located
     */
    InputStream getStream(String uri) throws ResourceNotFoundException, IOException;

    /**
     * This method is similar to setContents but allows the document manager to
     * control the check in and check out operations.
     * 
     * @param uri
     *            resource uri
     * @param s
     *            checkin specifier
     * @param in
     *            input stream containing file content
     * @return resource resource that was updated
     * @throws ResourceNotFoundException
     *             if resource does not exist
     * @throws IOException
     *             on IO error
     * @throws ResourceCheckoutException
     *             if there is a problem checking out document
     * @throws ResourceCheckinException
     *             if there is a problem checking in document
     */
    Resource setContentsInPlace(String uri, ResourceCheckinSpecification s, InputStream in) throws ResourceNotFoundException,
            IOException, ResourceCheckoutException, ResourceCheckinException;

}

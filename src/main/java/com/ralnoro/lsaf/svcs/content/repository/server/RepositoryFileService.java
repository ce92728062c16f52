package com.ralnoro.lsaf.svcs.content.repository.server;

import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckoutException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import com.ralnoro.lsaf.svcs.content.common.client.exception.VersionException;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryCheckinSpecification;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckinException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.NotCheckedoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;

/**
 * Server side access to the contents of repository files: creating files from a stream, and reading and
 * writing their contents.
 */
public interface RepositoryFileService {

	/**
	 * Creates a file that is not versioned.
	 *
	 * @param path the path of the new file
	 * @param type the type of the file
	 * @param mixinNames the names of the mixins to apply
	 * @param contentType the MIME type of the contents
	 * @param attributes the attributes of the file
	 * @param comment the comment
	 * @param in the contents
	 * @return the new file
	 */
	RepositoryFile createFile(String path, String type, List<String> mixinNames, String contentType,
			List<Attribute> attributes, String comment, InputStream in) throws RepositoryItemNotFoundException,
			RepositoryItemExistsException;

	/**
	 * Creates a versioned file.
	 *
	 * @param startingVersion the first version, null for the default
	 * @return the new file
	 */
	RepositoryFile createVersionedFile(String path, String type, List<String> mixinNames, String contentType,
			List<Attribute> attributes, String startingVersion, String comment, InputStream in)
			throws RepositoryItemNotFoundException, RepositoryItemExistsException, VersionException;

	/**
	 * Replaces the contents of a file that is not checked out, making a new version as the checkin
	 * specification says.
	 */
	RepositoryFile setContentsInPlace(String path, RepositoryCheckinSpecification rcs, InputStream in)
			throws RepositoryItemNotFoundException, CheckoutException, CheckinException, VersionException;

	/**
	 * Replaces the contents of a checked out file.
	 */
	void setContents(String path, InputStream in) throws RepositoryItemNotFoundException, NotCheckedoutException;

	/**
	 * Writes the contents of the file to the stream.
	 */
	void getContents(String path, OutputStream out) throws RepositoryItemNotFoundException;

	/**
	 * Writes the contents of a version of the file to the stream.
	 */
	void getContentsByVersion(String path, String version, OutputStream out) throws RepositoryItemNotFoundException;

	/**
	 * @return a stream of the contents of the file, which the caller closes
	 */
	InputStream getStream(String path) throws RepositoryItemNotFoundException;

	/**
	 * @return a stream of the contents of a version of the file, which the caller closes
	 */
	InputStream getStreamByVersion(String path, String version) throws RepositoryItemNotFoundException;

	/**
	 * @return a stream of the working version of a checked out file, which the caller closes
	 */
	InputStream getWorkingVersionStream(String path) throws RepositoryItemNotFoundException, CheckinException;
}

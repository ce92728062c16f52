/*
 * Exposes a workspace file as a WebDAV resource that can be read, whole or by range, and
 * overwritten. Content, size and MIME type come from the wrapped workspace file and from services
 * reached through the shared resource factory. The unique id also checks the repository node at
 * the same path. Failures become HTTP exceptions through the base class handlers, and a workspace
 * item that is missing during a read becomes a not-found error.
 */
package com.ralnoro.lsaf.svcs.content.webdav.impl.workspace;

import com.dalririx.http.Auth;
import com.dalririx.http.GetableResource;
import com.dalririx.http.Range;
import com.dalririx.http.ReplaceableResource;
import com.dalririx.http.entity.PartialEntity;
import com.dalririx.http.exceptions.BadRequestException;
import com.dalririx.http.exceptions.ConflictException;
import com.dalririx.http.exceptions.NotFoundException;
import com.dalririx.io.ReadingException;
import com.dalririx.io.WritingException;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WorkspaceFileResource extends WorkspaceResource implements
		GetableResource, ReplaceableResource {

	private static final Log log = LogFactory
			.getLog(WorkspaceFileResource.class);

	public WorkspaceFileResource(
			WorkspaceResourceFactory workspaceResourceFactory,
			WorkspaceFile workspaceFile) {
		super(workspaceResourceFactory, workspaceFile);
	}

	public WorkspaceFile getWorkspaceFile() {
		return (WorkspaceFile) doGetWorkspaceNode();
	}

	/**
	 * Hashes the last-modified millis, the size, the path and whether the current user holds the
	 * repository checkout, so the id changes when any of these change, including when a checkout
	 * is taken or released. For example, modified at 1000, size 42, path /a/b.txt and not checked
	 * out give the string 1000_42_/a/b.txt_false, and its String hash is returned in decimal.
	 */
	public String getUniqueId() {
		WorkspaceFile wf = getWorkspaceFile();
		boolean isCheckedOutByCurrentUser = false;
		try {
			// If no repository node exists at this path, the not-found exception is swallowed and
			// the flag stays false; a repository node that is not a file also leaves it false.
			RepositoryNode rn = doGetWorkspaceResourceFactory().doGetRepositoryService().getByPath(getPath());
			if (rn instanceof RepositoryFile) {
				RepositoryFile rf = (RepositoryFile) rn;
				isCheckedOutByCurrentUser = rf.isCheckedOut() && rf.getCheckedOutBy().equals(ServerSecurityContext.getCurrentUserId());
			}
		} catch (RepositoryItemNotFoundException e) {
			// Ignore
		}

		String s = wf.getLastModifiedDate().getTime() + "_" + wf.getSize()
				+ "_" + wf.getPath() + "_"
				+ isCheckedOutByCurrentUser;
		return Integer.toString(s.hashCode());
	}

	public void sendContent(OutputStream out, Range range,
			Map<String, String> params, String contentType)
			throws IOException, BadRequestException, NotFoundException {

		WorkspaceFile wf = getWorkspaceFile();

		log.debug("sendContent: " + wf.getPath());

		InputStream in = null;
		try {
			in = doGetWorkspaceFileService().getStream(wf);

			// A non-null range writes only the requested span through PartialEntity; with no range
			// the whole stream is copied.
			if (range != null) {
				log.debug("sendContent: ranged content: " + wf.getPath());
				PartialEntity.writeRange(in, range, out);
			} else {
				log.debug("sendContent: send whole file " + wf.getPath());
				IOUtils.copy(in, out);
			}
			out.flush();
		} catch (ReadingException e) {
			throw new IOException(e);
		} catch (WritingException e) {
			throw new IOException(e);
		} catch (WorkspaceItemNotFoundException e) {
			throw new NotFoundException("Item not found " + e.getPath());
		} catch (Exception e) {
			doHandleExceptionNoConflict(e);
		} finally {
			// The workspace stream is closed on every path, including after an exception; the
			// output stream belongs to the caller and is only flushed.
			IOUtils.closeQuietly(in);
		}
	}

	public Long getMaxAgeSeconds(Auth auth) {
		// The max age is one value for the whole factory, the same for every file and folder it
		// creates.
		return doGetWorkspaceResourceFactory().doGetMaxAgeSeconds();
	}

	public String getContentType(String accepts) {
		WorkspaceFile wf = getWorkspaceFile();
		// The MIME type comes only from the file name, through the factory's mapper; the accepts
		// argument is not consulted.
		String mime = doGetWorkspaceResourceFactory().doGetMimeMapper()
				.getMimeType(wf.getName());
		return mime;
	}

	public Long getContentLength() {
		WorkspaceFile wf = getWorkspaceFile();
		return wf.getSize();
	}

	public void replaceContent(InputStream in, Long length)
			throws BadRequestException, ConflictException {

		WorkspaceFile wf = getWorkspaceFile();

		try {
			log.debug("replaceContent: " + wf.getPath());
			// The whole input stream goes to the file service and the length argument is not used.
			// Any failure is passed to the base handler, and if that returns without throwing, the
			// method just returns.
			doGetWorkspaceFileService().setContents(wf, in);
		} catch (Exception e) {
			doHandleException(e);
			return;
		}
	}
}

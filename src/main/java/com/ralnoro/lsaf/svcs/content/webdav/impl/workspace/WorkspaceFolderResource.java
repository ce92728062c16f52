/*
 * Exposes a workspace container as a WebDAV collection. Children are found by joining this
 * container's path with the child name, or listed through the workspace service, and each is
 * wrapped as a resource. New folders and files are created inside the container, and a GET renders
 * an HTML index page. Service errors pass to the base class handlers, while a missing child counts
 * as absent. Locking a name that does not exist yet only issues a fresh random token and creates
 * nothing.
 */
package com.ralnoro.lsaf.svcs.content.webdav.impl.workspace;

import com.dalririx.http.Auth;
import com.dalririx.http.CollectionResource;
import com.dalririx.http.GetableResource;
import com.dalririx.http.LockInfo;
import com.dalririx.http.LockTimeout;
import com.dalririx.http.LockToken;
import com.dalririx.http.LockingCollectionResource;
import com.dalririx.http.MakeCollectionableResource;
import com.dalririx.http.PutableResource;
import com.dalririx.http.Range;
import com.dalririx.http.Resource;
import com.dalririx.http.XmlWriter;
import com.dalririx.http.exceptions.BadRequestException;
import com.dalririx.http.exceptions.ConflictException;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceNode;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WorkspaceFolderResource extends WorkspaceResource implements
		GetableResource, MakeCollectionableResource, PutableResource,
		LockingCollectionResource {

	private static final Log log = LogFactory
			.getLog(WorkspaceFolderResource.class);

	public WorkspaceFolderResource(
			WorkspaceResourceFactory workspaceResourceFactory,
			WorkspaceContainer workspaceContainer) {
		super(workspaceResourceFactory, workspaceContainer);
	}

	public WorkspaceContainer getWorkspaceContainer() {
		return (WorkspaceContainer) doGetWorkspaceNode();
	}

	@Override
	public CollectionResource createCollection(String newName)
			throws ConflictException, BadRequestException {

		WorkspaceContainer parent = getWorkspaceContainer();

		try {
			log.debug("createCollection: " + parent.getPath());

			// The new container is wrapped in a folder resource that shares this factory; null
			// comes back only when the handler returns without throwing.
			WorkspaceContainer wc = doGetWorkspaceService().createContainer(
					parent, newName);
			return new WorkspaceFolderResource(doGetWorkspaceResourceFactory(),
					wc);
		} catch (Exception e) {
			doHandleException(e);
			return null;
		}
	}

	public Resource child(String childName) throws BadRequestException {

		WorkspaceContainer parent = getWorkspaceContainer();

		try {
			log.debug("child: " + parent.getPath() + "/" + childName);

			WorkspaceNode wn = doGetWorkspaceService().getByPath(
					parent.getWorkspace(), parent.getPath() + "/" + childName);
			return toWorkspaceResource(wn);
		} catch (WorkspaceItemNotFoundException e) {
			// Do nothing
		} catch (Exception e) {
			doHandleExceptionNoConflict(e);
		}

		return null;
	}

	public List<WorkspaceResource> getChildren() throws BadRequestException {

		WorkspaceContainer parent = getWorkspaceContainer();

		try {
			log.debug("getChildren: " + parent.getPath());

			// The direct children are converted to file or folder resources by the base class
			// helper.
			List<WorkspaceNode> wns = doGetWorkspaceService().getChildren(
					parent);
			return toWorkspaceResources(wns);
		} catch (Exception e) {
			doHandleExceptionNoConflict(e);
		}

		return null;
	}

	public Resource createNew(String name, InputStream in, Long length,
			String contentType) throws ConflictException, BadRequestException {

		WorkspaceContainer parent = getWorkspaceContainer();

		try {
			log.debug("createNew: " + parent.getPath() + "/" + name);

			// The content type and length are not passed on, so the file's type is later taken
			// from its name.
			WorkspaceFile wf = doGetWorkspaceFileService().createFile(parent,
					name, in);
			return toWorkspaceResource(wf);
		} catch (Exception e) {
			doHandleException(e);
			return null;
		}
	}

	public void sendContent(OutputStream out, Range range,
			Map<String, String> params, String contentType)
			throws BadRequestException {

		log.debug("sendContent: " + doGetWorkspaceNode().getPath());

		XmlWriter w = new XmlWriter(out);
		w.open("html");
		w.open("head");
		w.close("head");
		w.open("body");
		w.begin("h1").open();

		// The leading slash is dropped before splitting, so /proj/data gives the segments proj and
		// data. A link to the root comes before the first segment and a plain slash before each
		// later one. Each segment links to its running path, first /proj and then /proj/data.
		String[] parents = getPath().substring(1).split("/");
		StringBuffer parentPath = new StringBuffer();
		for (int i = 0; i < parents.length; i++) {
			parentPath.append("/" + parents[i]);
			if (i == 0) {
				String href = doGetWorkspaceResourceFactory().doBuildHref("/",
						false);
				w.begin("a").writeAtt("href", href).open().writeText("/")
						.close();
			} else {
				w.writeText("/");
			}
			String href = doGetWorkspaceResourceFactory().doBuildHref(
					parentPath.toString(), false);
			w.begin("a").writeAtt("href", href).open().writeText(parents[i])
					.close();
		}
		w.close("h1");

		w.open("table");
		// Each child gets one row, with a link to its path and its modified date rendered by
		// string concatenation.
		for (WorkspaceResource r : getChildren()) {
			w.open("tr");
			w.open("td");
			String href = doGetWorkspaceResourceFactory().doBuildHref(
					r.getPath(), false);
			w.begin("a").writeAtt("href", href).open()
					.writeText(r.getName()).close();
			w.close("td");
			w.begin("td").open().writeText(r.getModifiedDate() + "").close();
			w.close("tr");
		}
		w.close("table");

		w.close("body");
		w.close("html");

		// Flushes the writer so the markup reaches the output stream; the stream itself stays open
		// for the caller.
		w.flush();
	}

	public Long getMaxAgeSeconds(Auth auth) {
		return doGetWorkspaceResourceFactory().doGetMaxAgeSeconds();
	}

	public String getContentType(String accepts) {
		return "text/html";
	}

	public Long getContentLength() {
		// The listing is generated on each request, so no length is reported in advance.
		return null;
	}

	@Override
	public LockToken createAndLock(String name, LockTimeout timeout, LockInfo lockInfo) {
		// The token gets a random UUID id plus the given lock info and timeout; no resource is
		// created under the name and the lock is not recorded anywhere here.
		LockToken token = new LockToken(UUID.randomUUID().toString(), lockInfo, timeout);
		return token;
	}
}

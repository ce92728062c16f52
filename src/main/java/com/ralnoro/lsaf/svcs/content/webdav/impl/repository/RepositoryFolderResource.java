/*
 * Exposes a repository container as a WebDAV collection that supports child lookup and listing,
 * creation of subfolders and files, an HTML index page and locking. Each child path is the
 * container path plus "/" plus the name. Before creating anything, the path is passed to
 * isPathWithinDepotForbidden. Service failures go to the inherited exception handlers, and the
 * methods return null if those handlers do not throw. The HTML page is built from getChildren and
 * the factory's href builder.
 */
package com.ralnoro.lsaf.svcs.content.webdav.impl.repository;

import com.dalririx.http.Auth;
import com.dalririx.http.CollectionResource;
import com.dalririx.http.GetableResource;
import com.dalririx.http.LockInfo;
import com.dalririx.http.LockResult;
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
import com.dalririx.http.exceptions.NotAuthorizedException;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryTypeHelper;
import com.ralnoro.lsaf.svcs.core.type.client.Type;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RepositoryFolderResource extends RepositoryResource implements GetableResource,
    MakeCollectionableResource, PutableResource, LockingCollectionResource {

  private static final Log log = LogFactory.getLog(RepositoryFolderResource.class);

  public RepositoryFolderResource(RepositoryResourceFactory repositoryResourceFactory,
      RepositoryContainer repositoryContainer) {
    super(repositoryResourceFactory, repositoryContainer);
  }

  public RepositoryContainer getRepositoryContainer() {
    return (RepositoryContainer) doGetRepositoryNode();
  }

  /**
   * @see com.dalririx.http.MakeCollectionableResource#createCollection(java.lang.String)
   */
  @Override
  public CollectionResource createCollection(String name) throws ConflictException, BadRequestException,
      NotAuthorizedException {
    RepositoryContainer rc = getRepositoryContainer();
    log.debug("createCollection: " + rc.getPath());

    // The name is appended unchanged, so a name of "x" under "/a" gives "/a/x".
    String path = rc.getPath() + "/" + name;
    // The path is checked before any repository call is made.
    isPathWithinDepotForbidden(path);

    try {
      // New collections are always created with type "sas:folder".
      RepositoryContainer wc = doGetRepositoryService().createContainer(path, "sas:folder", null, null);

      return new RepositoryFolderResource(doGetRepositoryResourceFactory(), wc);
    } catch (Exception e) {
      doHandleException(e);
    }
    // This is reached only when doHandleException returns without throwing.
    return null;
  }

  /**
   * @see com.dalririx.http.CollectionResource#child(java.lang.String)
   */
  @Override
  public Resource child(String childName) throws BadRequestException, NotAuthorizedException {
    // Returns null for a missing child by swallowing the not-found error. Other failures go to the
    // handler that does not produce conflicts.
    RepositoryContainer rc = getRepositoryContainer();
    log.debug("child: " + rc.getPath());

    String path = rc.getPath() + "/" + childName;

    try {
      RepositoryNode wn = doGetRepositoryService().getByPath(path);
      return toRepositoryResource(wn);
    } catch (RepositoryItemNotFoundException e) {
      // child does not exist
    } catch (Exception e) {
      doHandleExceptionNoConflict(e);
    }
    return null;
  }

  /**
   * @see com.dalririx.http.CollectionResource#getChildren()
   */
  @Override
  public List<RepositoryResource> getChildren() throws BadRequestException, NotAuthorizedException {
    RepositoryContainer rc = getRepositoryContainer();
    log.debug("getChildren: " + rc.getPath());

    String path = rc.getPath();

    try {
      // Each returned node is wrapped by toRepositoryResources into a file or folder resource.
      List<RepositoryNode> wns = doGetRepositoryService().getChildren(path, false);
      return toRepositoryResources(wns);
    } catch (Exception e) {
      doHandleExceptionNoConflict(e);
    }
    return null;
  }

  /**
   * @see com.dalririx.http.PutableResource#createNew(java.lang.String, java.io.InputStream, java.lang.Long,
   *      java.lang.String)
   */
  @Override
  public Resource createNew(String name, InputStream in, Long length, String contentType) throws ConflictException,
      BadRequestException, NotAuthorizedException {
    RepositoryContainer rc = getRepositoryContainer();
    log.debug("createNew: " + rc.getPath());

    String path = rc.getPath() + "/" + name;
    isPathWithinDepotForbidden(path);

    try {
      // The repository file type is chosen from the path's extension through the type service.
      Type type = RepositoryTypeHelper.getFileTypeByExtension(doGetRepositoryResourceFactory().doGetTypeService(),
          path);
      RepositoryFile wf = doGetRepositoryFileService().createFile(path, type.getName(), null, null, null, null, in);

      return toRepositoryResource(wf);
    } catch (Exception e) {
      doHandleException(e);
    }
    return null;
  }

  /**
   * @see com.dalririx.http.GetableResource#sendContent(java.io.OutputStream, com.dalririx.http.Range,
   *      java.util.Map, java.lang.String)
   */
  @Override
  public void sendContent(OutputStream out, Range range, Map<String, String> params, String contentType)
      throws BadRequestException, NotAuthorizedException {
    // Writes an HTML page. The h1 holds a breadcrumb with one link per path segment, and a table
    // lists each child's linked name and modified date.
    log.debug("sendContent: " + getRepositoryContainer().getPath());
    XmlWriter w = new XmlWriter(out);

    w.open("html");
    w.open("head");
    w.close("head");
    w.open("body");

    w.begin("h1").open();

    // For a path such as "/a/b", removing the leading slash and splitting gives ["a","b"]. The
    // first segment adds a root link "/" followed by a link "a" to /a. The second adds the text
    // "/" and a link "b" to /a/b.
    String[] parents = this.getPath().substring(1).split("/");

    StringBuffer parentPath = new StringBuffer();
    for (int i = 0; i < parents.length; i++) {
      // parentPath grows one segment per loop, so each link points to the cumulative prefix.
      parentPath.append("/" + parents[i]);
      // link to the root first, then one link per path segment
      if (i == 0) {
        String href = doGetRepositoryResourceFactory().doBuildHref("/", false);
        w.begin("a").writeAtt("href", href).open().writeText("/").close();
      } else {
        w.writeText("/");
      }

      String href = doGetRepositoryResourceFactory().doBuildHref(parentPath.toString(), false);
      w.begin("a").writeAtt("href", href).open().writeText(parents[i]).close();
    }

    w.close("h1");

    w.open("table");
    // The listing reuses getChildren, so any error raised there reaches the caller of sendContent.
    for (RepositoryResource r : getChildren()) {
      w.open("tr");

      w.open("td");
      String href = doGetRepositoryResourceFactory().doBuildHref(r.getPath(), false);
      w.begin("a").writeAtt("href", href).open().writeText(r.getName()).close();
      w.close("td");

      // The date is rendered with Date's default string form. A null date prints as "null".
      w.begin("td").open().writeText(r.getModifiedDate() + "").close();

      w.close("tr");
    }
    w.close("table");

    w.close("body");
    w.close("html");
    w.flush();
  }

  /**
   * @see com.dalririx.http.GetableResource#getMaxAgeSeconds(com.dalririx.http.Auth)
   */
  @Override
  public Long getMaxAgeSeconds(Auth auth) {
    return doGetRepositoryResourceFactory().doGetMaxAgeSeconds();
  }

  /**
   * @see com.dalririx.http.GetableResource#getContentType(java.lang.String)
   */
  @Override
  public String getContentType(String accepts) {
    return "text/html";
  }

  /**
   * @see com.dalririx.http.GetableResource#getContentLength()
   */
  @Override
  public Long getContentLength() {
    // No length is reported because the page is generated while it is being written.
    return null;
  }

  /**
   * @see com.dalririx.http.LockableResource#lock(com.dalririx.http.LockTimeout,
   *      com.dalririx.http.LockInfo)
   */
  @Override
  public LockResult lock(LockTimeout timeout, LockInfo lockInfo) throws NotAuthorizedException {
    // Lock, refresh and unlock are delegated to the factory's shared lock manager, keyed by this
    // resource.
    return doGetRepositoryResourceFactory().doGetLockManager().lock(timeout, lockInfo, this);
  }

  /**
   * @see com.dalririx.http.LockableResource#refreshLock(java.lang.String)
   */
  @Override
  public LockResult refreshLock(String token) throws NotAuthorizedException {
    return doGetRepositoryResourceFactory().doGetLockManager().refresh(token, this);
  }

  /**
   * @see com.dalririx.http.LockableResource#unlock(java.lang.String)
   */
  @Override
  public void unlock(String tokenId) throws NotAuthorizedException {
    doGetRepositoryResourceFactory().doGetLockManager().unlock(tokenId, this);
  }

  /**
   * @see com.dalririx.http.LockableResource#getCurrentLock()
   */
  @Override
  public LockToken getCurrentLock() {
    // Unlike the file resource, no lock is synthesized here. Only the lock manager's token is
    // returned.
    return doGetRepositoryResourceFactory().doGetLockManager().getCurrentToken(this);
  }

  /**
   * @see com.dalririx.http.LockingCollectionResource#createAndLock(java.lang.String,
   *      com.dalririx.http.LockTimeout, com.dalririx.http.LockInfo)
   */
  @Override
  public LockToken createAndLock(String name, LockTimeout timeout, LockInfo lockInfo) {
    // Only builds a fresh token with a random UUID id from the given lock info and timeout. The
    // name argument and the lock manager are not used here.
    LockToken token = new LockToken(UUID.randomUUID().toString(), lockInfo, timeout);
    return token;
  }

}

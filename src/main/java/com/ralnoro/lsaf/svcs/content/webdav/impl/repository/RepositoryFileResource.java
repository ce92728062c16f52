/*
 * Exposes a single repository file as a WebDAV resource that supports download, content
 * replacement, check-out and check-in, version history and locking. Many answers depend on whether
 * the current user holds the file checked out. If so, size, modified date, unique id and content
 * come from the working version instead of the stored attributes. All services, the lock manager
 * and the user service are reached through the resource factory held by the superclass. Download
 * and upload tag the thread's ClientContext first and clear it in a finally block. Service
 * failures go to the inherited exception handlers for translation into HTTP errors.
 */
package com.ralnoro.lsaf.svcs.content.webdav.impl.repository;

import com.dalririx.http.Auth;
import com.dalririx.http.GetableResource;
import com.dalririx.http.LockInfo;
import com.dalririx.http.LockResult;
import com.dalririx.http.LockTimeout;
import com.dalririx.http.LockToken;
import com.dalririx.http.LockableResource;
import com.dalririx.http.Range;
import com.dalririx.http.ReplaceableResource;
import com.dalririx.http.ReportableResource;
import com.dalririx.http.entity.PartialEntity;
import com.dalririx.http.exceptions.BadRequestException;
import com.dalririx.http.exceptions.ConflictException;
import com.dalririx.http.exceptions.NotAuthorizedException;
import com.dalririx.http.exceptions.NotFoundException;
import com.dalririx.io.ReadingException;
import com.dalririx.io.WritingException;
import com.ralnoro.lsaf.svcs.content.common.client.VersionType;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryCheckinSpecification;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.server.ClientContext;
import com.ralnoro.lsaf.svcs.content.synchronization.client.CheckinSpecifier;
import com.ralnoro.lsaf.svcs.content.webdav.impl.http.VersionInfo;
import com.ralnoro.lsaf.svcs.content.webdav.impl.http.VersionableResource;
import com.ralnoro.lsaf.svcs.content.webdav.impl.http.exceptions.ForbiddenException;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RepositoryFileResource extends RepositoryResource implements GetableResource, ReplaceableResource,
    VersionableResource, LockableResource, ReportableResource {

  private static final Log log = LogFactory.getLog(RepositoryFileResource.class);

  public RepositoryFileResource(RepositoryResourceFactory repositoryResourceFactory, RepositoryFile repositoryFile) {
    super(repositoryResourceFactory, repositoryFile);
  }

  /**
   * Converts a repository version record into the WebDAV VersionInfo. The caller passes userCache,
   * which maps user ids to display names so that each distinct creator is looked up only once per
   * listing.
   */
  private VersionInfo toVersionInfo(com.ralnoro.lsaf.svcs.content.repository.client.VersionInfo rvi, RepositoryFile rf,
      Map<String, String> userCache) {
    VersionInfo vi = new VersionInfo();
    vi.setComment(rvi.getComment());
    vi.setCreatedBy(rvi.getCreatedBy());
    vi.setCreatedDate(rvi.getCreatedDate());
    // Versioned files get an href that names the specific version. Unversioned files have a single
    // state, so their href names only the identifier.
    if (rf.isVersioned()) {
      vi.setHref(doGetRepositoryResourceFactory().doBuildIdentifierHref(rf.getIdentifier(), rvi.getName()));
    } else {
      vi.setHref(doGetRepositoryResourceFactory().doBuildIdentifierHref(rf.getIdentifier()));
    }
    vi.setIdentifier(rvi.getIdentifier());
    vi.setName(rvi.getName());
    vi.setSize(rvi.getSize());

    // A missing user falls back to the raw id, and that fallback is not cached, so every version
    // by an unknown user repeats the lookup.
    String createdByDisplayName = userCache.get(rvi.getCreatedBy());
    if (createdByDisplayName == null) {
      try {
        UserDescriptor ud =
            doGetRepositoryResourceFactory().doGetUserService().getUserDescriptorByUserId(rvi.getCreatedBy());
        createdByDisplayName = ud.getDisplayName();
        userCache.put(rvi.getCreatedBy(), createdByDisplayName);
      } catch (UserNotFoundException e) {
        // fall back to the user id
        createdByDisplayName = rvi.getCreatedBy();
      }
    }
    vi.setCreatedByDisplayName(createdByDisplayName);

    return vi;
  }

  /**
   * The order of the checks matters: a file that is not checked out gives BadRequest, and a file
   * checked out by someone else gives Forbidden. The rf argument is used only to build the
   * Forbidden response.
   */
  private void doCheckCurrentUserHasFileCheckedOut(RepositoryFile rf) throws BadRequestException {
    if (!isCheckedOut()) {
      throw new BadRequestException("File is not checked out");
    } else if (!isCheckedOutByCurrentUser()) {
      throw new ForbiddenException(toRepositoryResource(rf), "File is checked out by other user");

    }
  }

  public RepositoryFile getRepositoryFile() {
    return (RepositoryFile) doGetRepositoryNode();
  }

  /**
   * Produces an ETag-like id by joining modified time, size, path and a working-copy flag, then
   * hashing the result. For example, time 1000, size 42 and path /a.txt with no checkout give the
   * hash of "1000_42_/a.txt_false". Any change to content or checkout state changes the id.
   */
  @Override
  public String getUniqueId() {
    RepositoryFile rf = getRepositoryFile();

    String s = null;
    // These are the same condition and source that getModifiedDate and getContentLength use, so
    // the id, date and length always describe the same copy.
    if (isCheckedOutByCurrentUser() && rf.getRepositoryWorkingVersionInfo() != null) {
      s = new StringBuilder().append(rf.getRepositoryWorkingVersionInfo().getLastModifiedDate().getTime()).append("_")
          .append(rf.getRepositoryWorkingVersionInfo().getSize()).append("_").append(rf.getPath()).append("_")
          .append(true).toString();
    } else {
      s = new StringBuilder().append(rf.getAttributeAsDate("lastModified").getTime()).append("_")
          .append(rf.getAttributeAsLong("size")).append("_").append(rf.getPath()).append("_").append(false).toString();
    }
    return Integer.toString(s.hashCode());
  }

  @Override
  public Date getModifiedDate() {
    RepositoryFile rf = getRepositoryFile();

    if (isCheckedOutByCurrentUser() && rf.getRepositoryWorkingVersionInfo() != null) {
      return rf.getRepositoryWorkingVersionInfo().getLastModifiedDate();
    } else {
      // When the file is not checked out by this user, the inherited modified date is used.
      return super.getModifiedDate();
    }
  }

  /**
   * @see com.dalririx.http.GetableResource#sendContent(java.io.OutputStream, com.dalririx.http.Range,
   *      java.util.Map, java.lang.String)
   */
  @Override
  public void sendContent(OutputStream out, Range range, Map<String, String> params, String contentType)
      throws IOException, BadRequestException, NotFoundException, NotAuthorizedException {
    RepositoryFile rf = getRepositoryFile();

    log.debug("sendContent: " + rf.getPath());

    InputStream in = null;
    try {
      // The DOWNLOAD client tag must be set before any service call so the service can see it. It
      // is cleared in the finally block so it does not carry over to the next request on this
      // thread.
      ClientContext.setClient(ClientContext.Client.DOWNLOAD);

      // Picks the source stream. The current user's working copy comes first, then the file's own
      // version if it is versioned, otherwise the plain stream.
      if (isCheckedOutByCurrentUser()) {
        in = doGetRepositoryFileService().getWorkingVersionStream(rf.getPath());
      } else if (rf.isVersioned()) {
        log.debug("sendContent version: " + rf.getVersionInfo().getName());
        in = doGetRepositoryFileService().getStreamByVersion(rf.getPath(), rf.getVersionInfo().getName());
      } else {
        in = doGetRepositoryFileService().getStream(rf.getPath());
      }

      // A ranged request writes only the requested byte span. Otherwise the whole stream is
      // copied.
      if (range != null) {
        log.debug("sendContent: ranged content: " + rf.getPath());
        PartialEntity.writeRange(in, range, out);
      } else {
        log.debug("sendContent: send whole file " + rf.getPath());
        IOUtils.copy(in, out);
      }
      out.flush();
    } catch (ReadingException e) {
      throw new IOException(e);
    } catch (WritingException e) {
      throw new IOException(e);
    } catch (RepositoryItemNotFoundException e) {
      throw new NotFoundException("Item not found " + getPath());
    } catch (Exception e) {
      doHandleExceptionNoConflict(e);
    } finally {
      // closeQuietly tolerates a null stream, which is the case when opening it failed.
      IOUtils.closeQuietly(in);
      ClientContext.clearContext();
    }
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
    return getRepositoryFile().getAttributeAsString("contentType");
  }

  /**
   * @see com.dalririx.http.GetableResource#getContentLength()
   */
  @Override
  public Long getContentLength() {
    RepositoryFile rf = getRepositoryFile();

    // The size comes from the working version only when that version info exists. Otherwise the
    // stored size attribute is used.
    if (isCheckedOutByCurrentUser() && rf.getRepositoryWorkingVersionInfo() != null) {
      return rf.getRepositoryWorkingVersionInfo().getSize();
    } else {
      return rf.getAttributeAsLong("size");
    }
  }

  /**
   * @see com.ralnoro.lsaf.svcs.content.webdav.impl.http.VersionableResource#isVersioned()
   */
  @Override
  public boolean isVersioned() {
    return getRepositoryFile().isVersioned();
  }

  /**
   * @see com.ralnoro.lsaf.svcs.content.webdav.impl.http.VersionableResource#isCheckedOut()
   */
  @Override
  public boolean isCheckedOut() {
    return getRepositoryFile().isCheckedOut();
  }

  @Override
  public boolean isCheckedOutByCurrentUser() {
    RepositoryFile rf = getRepositoryFile();
    // isCheckedOut is tested first, so getCheckedOutBy is read only for checked-out files.
    return (rf.isCheckedOut() && rf.getCheckedOutBy().equals(ClientSecurityContext.getCurrentUserId()));
  }

  /**
   * @see com.ralnoro.lsaf.svcs.content.webdav.impl.http.VersionableResource#enableVersioning()
   */
  @Override
  public void enableVersioning() {
    // Operation not supported
    throw new UnsupportedOperationException("Enable versioning is unsupported");
  }

  /**
   * @see com.ralnoro.lsaf.svcs.content.webdav.impl.http.VersionableResource#disableVersioning()
   */
  @Override
  public void disableVersioning() {
    // Operation not supported
    throw new UnsupportedOperationException("Disable versioning is unsupported");
  }

  /**
   * @see com.ralnoro.lsaf.svcs.content.webdav.impl.http.VersionableResource#checkout()
   */
  @Override
  public void checkout() throws ConflictException, BadRequestException, NotAuthorizedException {
    RepositoryFile rf = getRepositoryFile();
    try {
      log.debug("checkout: " + rf.getPath());

      // The Forbidden exception is thrown inside the try block, so it also passes through
      // doHandleException.
      if (isCheckedOut()) {
        throw new ForbiddenException("File is already checked out");
      }
      doGetSynchronizationService().checkout(doGetCurrentUserWorkspace(), rf.getPath());
    } catch (Exception e) {
      doHandleException(e);
    }
  }

  /**
   * @see com.ralnoro.lsaf.svcs.content.webdav.impl.http.VersionableResource#uncheckout()
   */
  @Override
  public void uncheckout() throws ConflictException, BadRequestException, NotAuthorizedException {
    RepositoryFile rf = getRepositoryFile();
    try {
      log.debug("uncheckout: " + rf.getPath());

      // The caller must hold the checkout. The revert then discards the working version in the
      // caller's workspace.
      doCheckCurrentUserHasFileCheckedOut(getRepositoryFile());
      doGetSynchronizationService().revert(doGetCurrentUserWorkspace(), rf.getPath());
    } catch (Exception e) {
      doHandleException(e);
    }
  }

  /**
   * @see com.ralnoro.lsaf.svcs.content.webdav.impl.http.VersionableResource#checkin()
   */
  @Override
  public void checkin() throws ConflictException, BadRequestException, NotAuthorizedException {
    RepositoryFile rf = getRepositoryFile();
    log.debug("checkin: " + rf.getPath());

    // The check runs outside the try block, so its BadRequest or Forbidden propagates directly
    // instead of going through doHandleException.
    doCheckCurrentUserHasFileCheckedOut(getRepositoryFile());

    try {
      // Checks in as a minor version with the factory's default comment. It uses no custom
      // version, does not keep the file checked out, and does not enable versioning for new files.
      CheckinSpecifier cs = new CheckinSpecifier();
      cs.setCheckoutInPlace(false);
      cs.setComment(doGetRepositoryResourceFactory().doGetCheckinComment());
      cs.setCustomVersion(null);
      cs.setEnableVersioningForNewFiles(false);
      cs.setVersionType(CheckinSpecifier.VersionType.MINOR);

      doGetSynchronizationService().checkinAllItems(doGetCurrentUserWorkspace(), cs, Arrays.asList(rf.getPath()));
    } catch (Exception e) {
      doHandleException(e);
    }
  }

  @Override
  public String getCheckoutToken() {
    // The checkout token is simply the file's href, which is the same value getCheckinToken
    // returns.
    String token = doGetRepositoryResourceFactory().doBuildHref(getRepositoryFile().getPath());

    return token;
  }

  @Override
  public String getCheckinToken() {
    String token = doGetRepositoryResourceFactory().doBuildHref(getRepositoryFile().getPath());

    return token;
  }

  /**
   * @see com.ralnoro.lsaf.svcs.content.webdav.impl.http.VersionableResource#getVersionInfos()
   */
  @Override
  public List<VersionInfo> getVersionInfos() {
    // A versioned file lists every version. An unversioned file yields one entry. If the item is
    // not found, the error is logged and an empty list is returned.
    RepositoryFile rf = getRepositoryFile();
    List<VersionInfo> vis = new ArrayList<VersionInfo>();

    // The cache lives only for this call and is shared across all the conversions in it.
    Map<String, String> userCache = new HashMap<String, String>();

    try {
      if (rf.isVersioned()) {
        List<com.ralnoro.lsaf.svcs.content.repository.client.VersionInfo> rvis =
            doGetRepositoryService().getVersionInfos(rf.getPath());
        for (com.ralnoro.lsaf.svcs.content.repository.client.VersionInfo rvi : rvis) {
          vis.add(toVersionInfo(rvi, rf, userCache));
        }
      } else {
        com.ralnoro.lsaf.svcs.content.repository.client.VersionInfo rvi =
            doGetRepositoryService().getVersionInfo(rf.getPath());
        vis.add(toVersionInfo(rvi, rf, userCache));
      }
    } catch (RepositoryItemNotFoundException e) {
      log.error("Error retrieving version information", e);
    }

    return vis;
  }

  /**
   * @see com.dalririx.http.ReplaceableResource#replaceContent(java.io.InputStream, java.lang.Long)
   */
  @Override
  public void replaceContent(InputStream in, Long length) throws BadRequestException, ConflictException,
      NotAuthorizedException {
    RepositoryFile rf = getRepositoryFile();

    try {
      log.debug("replaceContent: " + rf.getPath());

      // The UPLOAD client tag is cleared in the finally block even when the write fails.
      ClientContext.setClient(ClientContext.Client.UPLOAD);

      // Files ending in .lnk are written in place as a minor version, but only when they are not
      // checked out. A checked-out .lnk file receives no write at all. Every other file goes
      // through setContents.
      if (rf.getPath().endsWith(".lnk")) {
        if (!rf.isCheckedOut()) {
          RepositoryCheckinSpecification rcs = new RepositoryCheckinSpecification();
          rcs.setVersionType(VersionType.MINOR);

          doGetRepositoryFileService().setContentsInPlace(rf.getPath(), rcs, in);
        }
      } else {
        doGetRepositoryFileService().setContents(rf.getPath(), in);
      }
    } catch (Exception e) {
      doHandleException(e);
    } finally {
      ClientContext.clearContext();
    }
  }

  /**
   * @see com.dalririx.http.LockableResource#lock(com.dalririx.http.LockTimeout,
   *      com.dalririx.http.LockInfo)
   */
  @Override
  public LockResult lock(LockTimeout timeout, LockInfo lockInfo) throws NotAuthorizedException {
    // Locking is delegated to the factory's shared lock manager, keyed by this resource.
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
    // If no lock is recorded but the current user holds a checkout, an exclusive depth-zero write
    // lock with a null timeout is created for that user. This lets clients see the checkout as a
    // lock. If that lock is refused, the error is logged and null is returned.
    LockToken lt = doGetRepositoryResourceFactory().doGetLockManager().getCurrentToken(this);
    if (lt == null && isCheckedOutByCurrentUser()) {
      LockInfo lockInfo = new LockInfo(LockInfo.LockScope.EXCLUSIVE, LockInfo.LockType.WRITE,
          ServerSecurityContext.getCurrentUserId(), LockInfo.LockDepth.ZERO);
      try {
        LockResult lr = doGetRepositoryResourceFactory().doGetLockManager()
            .lock(new LockTimeout(null), lockInfo, this);
        lt = lr.getLockToken();
      } catch (NotAuthorizedException e) {
        log.error("Error caught", e);
      }
    }
    return lt;
  }

}

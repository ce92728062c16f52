/*
 * Maps incoming WebDAV request paths to repository nodes and wraps them as file or folder
 * resources. It also gives those resources the services, href builders, lock manager, check-in
 * comment and exception translation they call back into. Spring sets the services and the URL
 * through the setters before use. setUrl splits the URL into a server part and a path part, and
 * both the href builders and getResource rely on them. getResource strips the server path, then
 * resolves the rest as an identifier reference or as a repository path, each with an optional
 * version.
 */
package com.ralnoro.lsaf.svcs.content.webdav.impl.repository;

import com.dalririx.http.Resource;
import com.dalririx.http.ResourceFactory;
import com.dalririx.http.exceptions.BadRequestException;
import com.dalririx.http.exceptions.ConflictException;
import com.dalririx.http.exceptions.NotAuthorizedException;
import com.ettrema.http.fs.LockManager;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.BatchCheckinException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckedoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckinException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.NotCheckedoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemCopyException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemDeleteException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemIllegalStateException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemLockedException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.UndoCheckoutException;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryFileService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationService;
import com.ralnoro.lsaf.svcs.content.webdav.impl.WebDAVUtils;
import com.ralnoro.lsaf.svcs.content.webdav.impl.http.exceptions.ForbiddenException;
import com.ralnoro.lsaf.svcs.content.webdav.impl.http.exceptions.UnknownWebdavException;
import com.ralnoro.lsaf.svcs.content.webdav.impl.security.LooseyGooseyLockManager;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.security.acl.client.AclService;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Required;

@Configurable
public class RepositoryResourceFactory implements ResourceFactory {

    private static final Log log = LogFactory.getLog(RepositoryResourceFactory.class);

    /**
     * Marks a lookup by identifier rather than by path. doBuildIdentifierHref writes it and
     * getResource parses it back, so both sides must change together.
     */
    public static final String IDENTIFIER_PREFIX = "sas___";
    /**
     * The leading slash is included so that startsWith in getResource matches only at the very
     * start of the relative path.
     */
    private static final String IDENTIFIER_PREFIX_PATH = "/" + IDENTIFIER_PREFIX;

    /**
     * doBuildHref(path, version) appends this before URL encoding, while getResource searches for
     * ENCODED_VERSION_PARAMETER, the percent-encoded form of the same text.
     */
    private static final String VERSION_PARAMETER = "?version=";
    private static final String ENCODED_VERSION_PARAMETER = "%3Fversion%3D";

    private RepositoryService repositoryService;

    private RepositoryFileService repositoryFileService;
    
    private SynchronizationService synchronizationService;

    private UserResourceService userResourceService;

    private UserService userService;

    private AclService aclService;

    private TypeService typeService;

    private com.dalririx.http.SecurityManager securityManager;

    /**
     * Path part of the configured URL, set only by setUrl. It is prefixed to every href and
     * stripped by length from every path in getResource.
     */
    private String serverPath;

    /**
     * Server part of the configured URL as returned by UriUtils.getServerUri. Hrefs leave it out
     * when includeServerUrl is false.
     */
    private String serverUrl;

    /**
     * Defaults to 60 seconds unless setMaxAgeSeconds overrides it; resources read it through
     * doGetMaxAgeSeconds.
     */
    private Long maxAgeSeconds = 60L;

    private LockManager lockManager = new LooseyGooseyLockManager();

    /**
     * Default text handed out by doGetCheckinComment; setCheckinComment can replace it.
     */
    private String checkinComment = "Checked-in from WebDAV client";
    
    
    ///////////////////////////
    // Misc getters          //

    RepositoryService doGetRepositoryService() {
        return repositoryService;
    }

    RepositoryFileService doGetRepositoryFileService() {
        return repositoryFileService;
    }
    
    SynchronizationService doGetSynchronizationService() {
        return synchronizationService;
    }

    UserResourceService doGetUserResourceService() {
        return userResourceService;
    }

    UserService doGetUserService() {
        return userService;
    }

    AclService doGetAclService() {
        return aclService;
    }

    com.dalririx.http.SecurityManager doGetSecurityManager() {
        return securityManager;
    }

    Long doGetMaxAgeSeconds() {
        return maxAgeSeconds;
    }

    TypeService doGetTypeService() {
        return typeService;
    }


    ///////////////////////////
    // URL builders          //

    String doBuildHref(String path) {
        return doBuildHref(path, true);
    }
    
    String doBuildHref(String path, boolean includeServerUrl) {
        // With includeServerUrl false the result is serverPath followed by the encoded path, an
        // href relative to the host.
        return (includeServerUrl ? serverUrl : "") + serverPath + WebDAVUtils.urlEncodePath(path);
    }

    String doBuildHref(String path, String version) {
        // The version suffix goes through urlEncodePath together with the path, and getResource
        // recognises a version only by ENCODED_VERSION_PARAMETER.
        return serverUrl + serverPath + WebDAVUtils.urlEncodePath(path + VERSION_PARAMETER + version);
    }

    String doBuildIdentifierHref(String id) {
        return doBuildIdentifierHref(id, true);
    }
    
    String doBuildIdentifierHref(String id, boolean includeServerUrl) {
        // The id is appended without encoding, and getResource reads exactly 36 characters after
        // the prefix back as the id.
        return (includeServerUrl ? serverUrl : "") + serverPath + "/" + IDENTIFIER_PREFIX + id;
    }

    String doBuildIdentifierHref(String id, String version) {
        // The "-" is the single separator character that getResource skips with its +37 offset
        // before reading the version; getResource accepts any character in that position.
        return serverUrl + serverPath + "/" + IDENTIFIER_PREFIX + id + "-" + version;
    }

    String doBuildPrincipalHref(String principalId) {
        // Principal hrefs hang off /users on the server URL and do not include serverPath.
        return serverUrl + "/users/" + principalId;
    }

    ///////////////////////////
    // Lock & checkin getters //

    LockManager doGetLockManager() {
        return lockManager;
    }

    String doGetCheckinComment() {
        return checkinComment;
    }

    /**
     * Serves callers that cannot declare ConflictException: a conflict is rethrown as a bad
     * request keeping its message and cause, and every other translated exception passes through
     * unchanged.
     */
    void doHandleExceptionNoConflict(RepositoryResource r, Exception e) throws BadRequestException, NotAuthorizedException {
        try {
            doHandleException(r, e);

        } catch (ConflictException ce) {
            throw new BadRequestException(ce.getMessage(), ce.getCause());
        }
    }

    /**
     * Maps exceptions to HTTP exceptions by the first matching instanceof test, so the order
     * matters wherever one type extends another. r may be null, as getResource passes. Every path
     * ends in a throw, and anything unmatched is logged and rethrown as UnknownWebdavException.
     */
    void doHandleException(RepositoryResource r, Exception e) throws BadRequestException, ConflictException, NotAuthorizedException {

        if (e instanceof RepositoryItemNotFoundException) {
            throw new BadRequestException(r, e.getMessage());
        } else if (e instanceof RepositoryItemExistsException) {
            throw new ConflictException(r, e.getMessage());
        } else if (e instanceof RepositoryItemDeleteException) {
            throw new BadRequestException(r, e.getMessage());
        } else if (e instanceof RepositoryItemDeleteException) {
            throw new BadRequestException(r, e.getMessage());
        } else if (e instanceof RepositoryItemCopyException) {
            throw new BadRequestException(r, e.getMessage());
        } else if (e instanceof CheckoutException) {
            throw new ConflictException(r, e.getMessage());
        } else if (e instanceof CheckinException) {
            throw new NotAuthorizedException(e.getMessage(), r);
        } else if (e instanceof BatchCheckinException) {
            throw new NotAuthorizedException(e.getMessage(), r);
        } else if (e instanceof UndoCheckoutException) {
            throw new ConflictException(r, e.getMessage());
        } else if (e instanceof NotCheckedoutException) {
            throw new NotAuthorizedException(e.getMessage(), r);
        } else if (e instanceof CheckedoutException) {
            throw new NotAuthorizedException(e.getMessage(), r);
        } else if (e instanceof WorkspaceItemNotFoundException) {
            // The only branch that raises its exception without the resource.
            throw new ConflictException(e.getMessage());
        } else if (e instanceof ValidationException) {
            throw new BadRequestException(r, e.getMessage());
        } else if (e instanceof AccessDeniedException) {
            // Access, lock and illegal-state failures all become ForbiddenException.
            throw new ForbiddenException(r, e.getMessage());
        } else if (e instanceof RepositoryItemLockedException) {
            throw new ForbiddenException(r, e.getMessage());
        } else if (e instanceof RepositoryItemIllegalStateException) {
            throw new ForbiddenException(r, e.getMessage());
        } else if (e instanceof IOException) {
            throw new BadRequestException(r, e.getMessage());
        }
        
        log.error("Unhandled repository webdav exception", e);
        throw new UnknownWebdavException("Unhandled webdav exception", e);
    }

    ////////////////////////////////
    // Spring property accessors  //

    @Required
    public void setRepositoryFileService(RepositoryFileService repositoryFileService) {
        this.repositoryFileService = repositoryFileService;
    }
    
    @Required
    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }
    
    @Required
    public void setSynchronizationService(SynchronizationService synchronizationService) {
        this.synchronizationService = synchronizationService;
    }

    @Required
    public void setUserResourceService(UserResourceService userResourceService) {
        this.userResourceService = userResourceService;
    }

    @Required
    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    @Required
    public void setAclService(AclService aclService) {
        this.aclService = aclService;
    }

    @Required
    public void setTypeService(TypeService typeService) {
        this.typeService = typeService;
    }

    @Required
    public void setUrl(String url) {
        // Both href fields are set only here, so href building and getResource depend on this
        // setter having run.
        this.serverUrl = UriUtils.getServerUri(url);
        this.serverPath = UriUtils.getFromPath(url);
    }

    @Required
    public void setSecurityManager(com.dalririx.http.SecurityManager securityManager) {
        this.securityManager = securityManager;
    }

    public void setLockManager(LockManager lockManager) {
        this.lockManager = lockManager;
    }

    public void setMaxAgeSeconds(long maxAgeSeconds) {
        this.maxAgeSeconds = maxAgeSeconds;
    }

    public void setCheckinComment(String checkinComment) {
        this.checkinComment = checkinComment;
    }


    ////////////////////////////////////
    // ResourceFactory implementation //

    @Override
    public Resource getResource(String host, String path) throws BadRequestException, NotAuthorizedException {
        // path must be at least as long as serverPath, or substring throws before the try block
        // below. Trimming makes a path of only spaces resolve like the root.
        String realPath = path.substring(serverPath.length()).trim();

        log.debug("getResource: " + realPath);
        try {
            RepositoryNode rn = null;
            // An empty path and a lone slash both resolve to the repository root.
            if (!realPath.equals("") && !realPath.equals("/")) {
                if (realPath.startsWith(IDENTIFIER_PREFIX_PATH)) {
                    // Too short to hold a full id, so it returns null without querying the
                    // repository.
                    if (realPath.length() < IDENTIFIER_PREFIX_PATH.length() + 36) {
                        log.info("Item not found " + realPath);
                        return null;
                    }
                    // identifier is 36 characters, optionally followed by a separator and a version
                    String id = realPath.substring(IDENTIFIER_PREFIX_PATH.length(), IDENTIFIER_PREFIX_PATH.length() + 36);
                    // More than prefix, id and one separator means a version follows. Example:
                    // "/sas___" (7) plus a 36-character id plus "-3" has length 45 > 44, so v is
                    // "3". A length of exactly 44 falls through to getByIdentifier.
                    if (realPath.length() > IDENTIFIER_PREFIX_PATH.length() + 37) {
                        String v = realPath.substring(IDENTIFIER_PREFIX_PATH.length() + 37);
                        rn = repositoryService.getVersionByIdentifier(id, v);
                    } else {
                        rn = repositoryService.getByIdentifier(id);
                    }
                } else {
                    // A match at index 0 is ignored, so only a suffix after some path text counts
                    // as a version. Example: "/doc.txt%3Fversion%3D1.1" gives i = 8, p =
                    // "/doc.txt" and v = "1.1".
                    int i = realPath.indexOf(ENCODED_VERSION_PARAMETER);
                    if (i > 0) {
                        String v = realPath.substring(i + ENCODED_VERSION_PARAMETER.length());
                        String p = realPath.substring(0, i);
                        rn = repositoryService.getVersion(p, v);
                    } else {
                        rn = repositoryService.getByPath(realPath);
                    }
                }
            } else {
                rn = repositoryService.getByPath("/");
            }

            // Anything that is not a RepositoryFile is cast to RepositoryContainer. Each resource
            // gets this factory so it can reach the services and helpers above.
            if (rn instanceof RepositoryFile) {
                return new RepositoryFileResource(this, (RepositoryFile) rn);
            } else {
                return new RepositoryFolderResource(this, (RepositoryContainer) rn);
            }
        } catch (RepositoryItemNotFoundException e) {
            log.info("Item not found " + realPath);
        } catch (Exception e) {
            // Passes null as the resource, and a conflict becomes a bad request because
            // getResource cannot declare ConflictException.
            doHandleExceptionNoConflict(null, e);
        }

        // Reached only after a not-found item, since the handler above always throws.
        return null;
    }
}

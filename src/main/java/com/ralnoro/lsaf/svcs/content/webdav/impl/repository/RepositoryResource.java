package com.ralnoro.lsaf.svcs.content.webdav.impl.repository;

import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclNotFoundException;
import com.dalririx.http.Auth;
import com.dalririx.http.CollectionResource;
import com.dalririx.http.CopyableResource;
import com.dalririx.http.CustomProperty;
import com.dalririx.http.CustomPropertyResource;
import com.dalririx.http.DeletableResource;
import com.dalririx.http.MoveableResource;
import com.dalririx.http.Request;
import com.dalririx.http.exceptions.BadRequestException;
import com.dalririx.http.exceptions.ConflictException;
import com.dalririx.http.exceptions.NotAuthorizedException;
import com.dalririx.http.values.HrefList;
import com.ettrema.http.acl.Principal;
import com.ralnoro.lsaf.svcs.content.depot.server.DepotHelper;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryFileService;
import com.ralnoro.lsaf.svcs.content.repository.server.SecureRepositoryNode;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationService;
import com.ralnoro.lsaf.svcs.content.webdav.impl.http.AccessControllableResource;
import com.ralnoro.lsaf.svcs.content.webdav.impl.http.VersionControllableResource;
import com.ralnoro.lsaf.svcs.content.webdav.impl.http.exceptions.ForbiddenException;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.security.acl.client.Acl;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Abstract WebDAV resource backed by one RepositoryNode. toRepositoryResource builds either a
 * RepositoryFileResource or a RepositoryFolderResource. Services, security and exception mapping
 * all come from the factory.
 */
public abstract class RepositoryResource implements CustomPropertyResource, //
    DeletableResource, //
    CopyableResource, //
    MoveableResource, //
    AccessControllableResource, //
    VersionControllableResource {

  /**
   * Logger
   */
  private static final Log log = LogFactory.getLog(RepositoryResource.class);

  /**
   * Contsants for property names
   */
  private static final String ATTRIBUTE_LOCKED = "locked";
  private static final String ATTRIBUTE_CHECKEDOUT = "checkedOut";
  private static final String ATTRIBUTE_CHECKEDOUTBY = "checkedOutBy";
  private static final String ATTRIBUTE_VERSION = "version";
  private static final String ATTRIBUTE_SIGNED = "signed";

  /**
   * RepositoryResourceFactory connected to this resource
   */
  private final RepositoryResourceFactory repositoryResourceFactory;

  /**
   * RepositoryNode behind this RepositoryResource
   */
  private final RepositoryNode repositoryNode;

  /**
   * Type of RepositoryNode behind this RepositoryResource
   */
  private Type type;

  /**
   * Construct RepositoryResource instance for specified RepositoryResourceFactory and RepositoryNode
   *
   * @param repositoryResourceFactory RepositoryResourceFactory to use to create this RepositoryResource
   * @param repositoryNode RepositoryNode
   */
  public RepositoryResource(RepositoryResourceFactory repositoryResourceFactory, RepositoryNode repositoryNode) {
    this.repositoryResourceFactory = repositoryResourceFactory;
    this.repositoryNode = repositoryNode;
  }

  /**
   * Returns the RepositoryNode associated with this RepositoryResource
   *
   * @return associated RepositoryNode
   */
  RepositoryNode doGetRepositoryNode() {
    return repositoryNode;
  }

  /**
   * Returns the RepositoryResourceFactory associated with this RepositoryResource
   *
   * @return associated RepositoryResourceFactory
   */
  RepositoryResourceFactory doGetRepositoryResourceFactory() {
    return repositoryResourceFactory;
  }

  /**
   * Returns the RepositoryService associated with this RepositoryResource
   *
   * @return associated RepositoryService
   */
  RepositoryService doGetRepositoryService() {
    return repositoryResourceFactory.doGetRepositoryService();
  }

  /**
   * Returns the RepositoryFileService associated with this RepositoryResource
   *
   * @return associated RepositoryFileService
   */
  RepositoryFileService doGetRepositoryFileService() {
    return repositoryResourceFactory.doGetRepositoryFileService();
  }

  /**
   * Returns the SynchronizationService associated with this RepositoryResource
   *
   * @return associated SynchronizationService
   */
  SynchronizationService doGetSynchronizationService() {
    return repositoryResourceFactory.doGetSynchronizationService();
  }

  /**
   * Returns the UserResourceService associated with this RepositoryResource
   *
   * @return associated UserResourceService
   */
  UserResourceService doGetUserResourceService() {
    return repositoryResourceFactory.doGetUserResourceService();
  }

  /**
   * Returns the current Workspace associated with this RepositoryResource
   *
   * @return associated current Workspace
   */
  Workspace doGetCurrentUserWorkspace() {
    // The workspace is fetched from the user resource service on every call rather than stored.
    return repositoryResourceFactory.doGetUserResourceService().getCurrentUserWorkspace();
  }

  /**
   * Converts the specified RepositoryNode to a RepositoryResource
   *
   * @param repositoryNode RepositoryNode to convert
   * @return converted RepositoryResource
   */
  RepositoryResource toRepositoryResource(RepositoryNode repositoryNode) {
    // Any node that is not a RepositoryFile is cast to RepositoryContainer. A node that is neither
    // throws ClassCastException here.
    if (repositoryNode instanceof RepositoryFile) {
      return new RepositoryFileResource(doGetRepositoryResourceFactory(), //
          (RepositoryFile)repositoryNode);
    }
    else {
      return new RepositoryFolderResource(doGetRepositoryResourceFactory(), //
          (RepositoryContainer)repositoryNode);
    }
  }

  /**
   * Converts the specified List of RepositoryNode to a List of RepositoryResource
   *
   * @param repositoryNodes List of RepositoryNode to convert
   * @return List of converted RepositoryResource
   */
  List<RepositoryResource> toRepositoryResources(List<RepositoryNode> repositoryNodes) {
    // Sized to the input, and keeps the input order. An empty list yields an empty list.
    List<RepositoryResource> repositoryResources = new ArrayList<RepositoryResource>(repositoryNodes.size());
    for (RepositoryNode repositoryNode : repositoryNodes) {
      repositoryResources.add(toRepositoryResource(repositoryNode));
    }
    return repositoryResources;
  }

  /**
   * Indicates if the specified path is within the depot
   *
   * @param path path to check
   * @return true if path is within the depot
   */
  private boolean doIsPathWithinDepot(String path) {
    return DepotHelper.isPathWithinDepot(path);
  }

  /**
   * Checks that the specified path is within the depot
   *
   * @param path path to check
   * @throws BadRequestException if path is not within the depot and thus, remote editing is not possible
   */
  void isPathWithinDepotBadRequest(String path) throws BadRequestException {
    // Strictly within the depot: the depot path itself fails this check. Use
    // isPathDepotOrWithinDepot* where the depot itself is allowed.
    if (!doIsPathWithinDepot(path)) {
      // 400 Bad Request
      throw new BadRequestException("Location does not allow remote editing " + path);
    }
  }

  /**
   * Checks that the specified path is within the depot
   *
   * @param path path to check
   * @throws ForbiddenException if path is not within the depot and thus, remote editing is not possible
   */
  void isPathWithinDepotForbidden(String path) {
    if (!doIsPathWithinDepot(path)) {
      // 403 Forbidden
      throw new ForbiddenException("Location does not allow remote editing " + path);
    }
  }

  /**
   * Indicates if the specified path is the depot or within the depot
   *
   * @param path path to check
   * @return true if path is the depot or within the depot
   */
  private boolean doIsPathDepotOrWithinDepot(String path) {
    return DepotHelper.isPathDepotOrWithinDepot(path);
  }

  /**
   * Checks that the specified path is the depot or within the depot
   *
   * @param path path to check
   * @throws BadRequestException if path does not match and thus, remote editing is not possible
   */
  void isPathDepotOrWithinDepotBadRequest(String path) throws BadRequestException {
    // Accepts the depot path itself as well as paths below it, which suits destination folders.
    if (!doIsPathDepotOrWithinDepot(path)) {
      // 400 Bad Request
      throw new BadRequestException("Location does not allow remote editing " + path);
    }
  }

  /**
   * Checks that the specified path is the depot or within the depot
   *
   * @param path path to check
   * @throws ForbiddenException if path does not match and thus, remote editing is not possible
   */
  void isPathDepotOrWithinDepotForbidden(String path) {
    if (!doIsPathDepotOrWithinDepot(path)) {
      // 403 Forbidden
      throw new ForbiddenException("Location does not allow remote editing " + path);
    }
  }

  /**
   * Returns RepositoryNode Type
   *
   * @return RepositoryNode Type
   */
  Type doGetType() {
    // The type is looked up once and cached. If the lookup fails, the error is logged and the
    // field stays null, so the lookup is retried on the next call and callers must accept a null
    // Type.
    if (type == null) {
      try {
        type = repositoryResourceFactory.doGetTypeService().getTypeByName(repositoryNode.getObjectType());
      }
      catch (ObjectNotFoundException e) {
        log.error("Type was not found", e);
      }
    }
    return type;
  }

  /**
   * Handles exceptions without causing 409 "Conflict".
   *
   * @param e received exception.
   *
   * @throws BadRequestException as determined by the factory
   * @throws NotAuthorizedException as determined by the factory
   *
   * @see RepositoryResourceFactory#doHandleExceptionNoConflict(RepositoryResource, Exception)
   */
  void doHandleExceptionNoConflict(Exception e) throws BadRequestException, NotAuthorizedException {
    // Same mapping as doHandleException except that Conflict is never produced.
    doGetRepositoryResourceFactory().doHandleExceptionNoConflict(this, e);

  }

  /**
   * Handles exceptions, returning the HTTP code determined by the factory
   *
   * @param e received exception
   *
   * @throws BadRequestException as determined by the factory
   * @throws ConflictException as determined by the factory
   * @throws NotAuthorizedException as determined by the factory
   *
   * @see RepositoryResourceFactory#doHandleException(RepositoryResource, Exception)
   */
  void doHandleException(Exception e) throws BadRequestException, ConflictException, NotAuthorizedException {
    doGetRepositoryResourceFactory().doHandleException(this, e);
  }

  /**
   * @see com.dalririx.http.Resource#getPath()
   */
  public String getPath() {
    return repositoryNode.getPath();
  }

  /**
   * @see com.dalririx.http.Resource#authenticate(java.lang.String, java.lang.String)
   */
  public Object authenticate(String user, String password) {
    return repositoryResourceFactory.doGetSecurityManager().authenticate(user, password);
  }

  /**
   * @see com.dalririx.http.Resource#authorise(com.dalririx.http.Request, com.dalririx.http.Request.Method,
   *      com.dalririx.http.Auth)
   */
  public boolean authorise(Request request, Request.Method method, Auth auth) {
    return repositoryResourceFactory.doGetSecurityManager().authorise(request, method, auth, this);
  }

  /**
   * @see com.dalririx.http.Resource#checkRedirect(com.dalririx.http.Request)
   */
  public String checkRedirect(Request request) {
    // Returning null means no request is ever redirected.
    return null;
  }

  /**
   * @see com.dalririx.http.Resource#getModifiedDate()
   */
  public Date getModifiedDate() {
    final Date modifiedDate = repositoryNode.getAttributeAsDate("lastModified");
    return modifiedDate;
  }

  /**
   * @see com.dalririx.http.Resource#getName()
   */
  @Override
  public String getName() {
    return repositoryNode.getName();
  }

  /**
   * @see com.dalririx.http.Resource#getRealm()
   */
  public String getRealm() {
    // The realm is requested without a request, so it cannot vary per request.
    return repositoryResourceFactory.doGetSecurityManager().getRealm(null);
  }

  /**
   * @see com.dalririx.http.Resource#getUniqueId()
   */
  @Override
  public String getUniqueId() {
    // The key joins the lastModified time in milliseconds and the path, so the id changes when the
    // node is modified or renamed. For example, "12345_/depot/a.txt" becomes the decimal text of
    // its String.hashCode, which may be negative.
    final String key = repositoryNode.getAttributeAsDate("lastModified").getTime() + "_"
        + repositoryNode.getPath();
    return Integer.toString(key.hashCode());
  }

  /**
   * @see com.dalririx.http.Resource#getCreateDate()
   */
  public Date getCreateDate() {
    final Date createdDate = repositoryNode.getAttributeAsDate("created");
    return createdDate;
  }

  /**
   * @see com.dalririx.http.CustomPropertyResource#getAllPropertyNames()
   */
  public Set<String> getAllPropertyNames() {
    log.debug("getAllPropertyNames: " + repositoryNode.getPath());

    // A TreeSet keeps the names sorted and collapses a backend attribute that shares a name with
    // one of the computed properties below.
    final Set<String> attributes = new TreeSet<String>();
    final Type type = doGetType();
    // Add all attributes allowed by the back end
    for (Attribute attribute : repositoryNode.getAttributes()) {
      // Without a Type nothing can be filtered, so every backend attribute name is advertised.
      // With a Type, confidential and extended attributes are hidden.
      if (type == null) {
        attributes.add(attribute.getName());
      }
      else {
        final AttributeDefinition ad = type.getAttributeDefinitionByName(attribute.getName());
        if (!ad.isConfidential() && !ad.isExtended()) {
          attributes.add(attribute.getName());
        }
      }
    }

    // Add our extended attributes (non-persistent)
    if (repositoryNode instanceof RepositoryFile) {
      attributes.add(ATTRIBUTE_LOCKED);
      attributes.add(ATTRIBUTE_CHECKEDOUT);
      attributes.add(ATTRIBUTE_CHECKEDOUTBY);
      attributes.add(ATTRIBUTE_VERSION);
      attributes.add(ATTRIBUTE_SIGNED);
    }
    return attributes;
  }

  /**
   * @see com.dalririx.http.CustomPropertyResource#getProperty(java.lang.String)
   */
  public CustomProperty getProperty(String name) {
    log.debug("getProperty: " + repositoryNode.getPath());

    // New properties computed by interface
    if (name.equals(ATTRIBUTE_LOCKED)) {
      if (repositoryNode instanceof RepositoryFile) {
        final RepositoryFile repositoryFile = (RepositoryFile)repositoryNode;
        if (repositoryFile.isLocked()) {
          return new CustomPropertyImpl(new Attribute(name, "Yes"));
        }
      }
      return new CustomPropertyImpl(new Attribute(name, "No"));
    }
    if (name.equals(ATTRIBUTE_CHECKEDOUT)) {
      if (repositoryNode instanceof RepositoryFile) {
        final RepositoryFile repositoryFile = (RepositoryFile)repositoryNode;
        if (repositoryFile.isCheckedOut()) {
          return new CustomPropertyImpl(new Attribute(name, "Yes"));
        }
      }
      return new CustomPropertyImpl(new Attribute(name, "No"));
    }
    if (name.equals(ATTRIBUTE_CHECKEDOUTBY)) {
      // Folders get an empty string. If a file's getCheckedOutBy returns null, both typed and
      // formatted values are null.
      String checkedOutBy = "";
      if (repositoryNode instanceof RepositoryFile) {
        final RepositoryFile repositoryFile = (RepositoryFile)repositoryNode;
        checkedOutBy = repositoryFile.getCheckedOutBy();
      }
      return new CustomPropertyImpl(new Attribute(name, checkedOutBy));
    }
    // Unversioned files report "-", versioned files report the version name, and non-files return
    // null just like an unknown property.
    if (name.equals(ATTRIBUTE_VERSION)) {
      if (repositoryNode instanceof RepositoryFile) {
        final RepositoryFile repositoryFile = (RepositoryFile)repositoryNode;
        if (!repositoryFile.isVersioned()) {
          return new CustomPropertyImpl(new Attribute(name, "-"));
        }
        else {
          return new CustomPropertyImpl(new Attribute(name, repositoryFile.getVersionInfo().getName()));
        }
      }
      else {
        return null;
      }
    }
    if (name.equals(ATTRIBUTE_SIGNED)) {
      // A missing signatures attribute counts as 0. Any non-zero count, including a negative one,
      // reports "Yes".
      final Long signed = repositoryNode.getAttributeAsLong("signatures", 0L);
      if (signed.longValue() == 0L) {
        return new CustomPropertyImpl(new Attribute(name, "No"));
      }
      else {
        return new CustomPropertyImpl(new Attribute(name, "Yes"));
      }
    }

    // Finally return any other properties
    final Attribute attribute = repositoryNode.getAttribute(name);
    // A null result tells the caller the property does not exist on this node.
    if (attribute == null) {
      return null;
    }
    final Type type = doGetType();
    if (type != null) {
      final AttributeDefinition ad = type.getAttributeDefinitionByName(name);
      if (ad != null && ad.isConfidential()) {
        return null;
      }
    }
    return new CustomPropertyImpl(attribute);
  }

  /**
   * @see com.dalririx.http.CustomPropertyResource#getNameSpaceURI()
   */
  public String getNameSpaceURI() {
    return "http://www.ralnoro.com/sas";
  }

  /**
   * @see com.dalririx.http.DeletableResource#delete()
   */
  public void delete() throws ConflictException, BadRequestException, NotAuthorizedException {
    log.debug("delete: " + repositoryNode.getPath());

    // Source must be within depot
    isPathWithinDepotBadRequest(repositoryNode.getPath());

    try {
      // Delete the repository node
      doGetRepositoryService().deleteByPath(repositoryNode.getPath());
    }
    catch (Exception e) {
      // Every repository failure is passed to the factory, which chooses the HTTP status. This
      // variant may produce 409 Conflict.
      doHandleException(e);
    }
  }

  /**
   * @see com.dalririx.http.CopyableResource#copyTo(com.dalririx.http.CollectionResource, java.lang.String)
   */
  public void copyTo(CollectionResource collectionResource, String name) throws BadRequestException, ConflictException,
      NotAuthorizedException {
    log.debug("copyTo: " + repositoryNode.getPath());

    // Source not within depot, forbidden
    isPathWithinDepotForbidden(repositoryNode.getPath());

    // Destination must be Depot or under depot
    if (collectionResource instanceof RepositoryFolderResource) {
      final RepositoryFolderResource repositoryFolderResource = (RepositoryFolderResource)collectionResource;
      isPathDepotOrWithinDepotBadRequest(repositoryFolderResource.getRepositoryContainer().getPath());

      try {
        // Copy the file
        doGetRepositoryService().copy(repositoryNode.getPath(),
            repositoryFolderResource.getRepositoryContainer().getPath() + "/" + name);
      }
      catch (Exception e) {
        doHandleException(e);
      }
    }
    else {
      // Destinations outside this repository raise an unchecked exception that bypasses
      // doHandleException.
      throw new RuntimeException("Destination is an unknown type. Must be a RepositoryFolderResource, is a: "
          + collectionResource.getClass());
    }
  }

  /**
   * @see com.dalririx.http.MoveableResource#moveTo(com.dalririx.http.CollectionResource, java.lang.String)
   */
  public void moveTo(CollectionResource collectionResource, String name) throws ConflictException, BadRequestException,
      NotAuthorizedException {
    log.debug("moveTo: " + repositoryNode.getPath());

    // Source must be within depot
    isPathWithinDepotBadRequest(repositoryNode.getPath());

    // Destination must be Depot or under depot
    if (collectionResource instanceof RepositoryFolderResource) {
      final RepositoryFolderResource repositoryFolderResource = (RepositoryFolderResource)collectionResource;

      // Only support renames
      if (!PathUtils.getParentPath(getPath()).equals(repositoryFolderResource.getPath())) {
        throw new BadRequestException("Server only supports renames in the repository.  Cannot move from " + getPath()
            + " to " + repositoryFolderResource.getPath() + "/" + name);
      }

      // The destination folder may be the depot itself, while the source must be strictly inside
      // it.
      isPathDepotOrWithinDepotBadRequest(repositoryFolderResource.getRepositoryContainer().getPath());

      try {
        // Rename the repository node
        doGetRepositoryService().rename(repositoryNode.getPath(), name);
      }
      catch (Exception e) {
        doHandleException(e);
      }
    }

    else {
      throw new RuntimeException("Destination is an unknown type. Must be a RepositoryFolderResource, is a: "
          + collectionResource.getClass());
    }
  }

  /**
   * @see com.ralnoro.lsaf.svcs.content.webdav.impl.http.AccessControllableResource#getPrincipalURL()
   */
  @Override
  public String getPrincipalURL() {
    log.debug("getPrincipalURL: " + repositoryNode.getPath());
    // The principal URL is an href built from the principal id of the ACL owner of this node.
    final Acl acl;
    try {
      acl = doGetRepositoryResourceFactory().doGetAclService().getAcl(new SecureRepositoryNode(repositoryNode));
    } catch (AclNotFoundException e) {
      // a node without an ACL has no owner to name
      return null;
    }
    return doGetRepositoryResourceFactory().doBuildPrincipalHref(acl.getOwner().getPrincipalId());
  }

  /**
   * @see com.ralnoro.lsaf.svcs.content.webdav.impl.http.AccessControllableResource#getPrivileges(com.dalririx.http.Auth)
   */
  @Override
  public List<Privilege> getPrivileges(Auth auth) {
    log.debug("getPrivileges: " + repositoryNode.getPath());
    final List<Privilege> privileges = new ArrayList<Privilege>();

    // All resources currently show ALL privileges
    privileges.add(Privilege.ALL);

    return privileges;
  }

  /**
   * STILL NEED TO IMPLEMENT
   */
  @Override
  public Map<Principal, List<Privilege>> getAccessControlList() {
    log.debug("getAccessControlList: " + repositoryNode.getPath());
    return null;
  }

  /**
   * STILL NEED TO IMPLEMENT
   */
  @Override
  public void setAccessControlList(Map<Principal, List<Privilege>> privs) {
    log.debug("setAccessControlList: " + repositoryNode.getPath());

  }

  /**
   * @see com.ralnoro.lsaf.svcs.content.webdav.impl.http.AccessControllableResource#getPrincipalCollectionHrefs()
   */
  @Override
  public HrefList getPrincipalCollectionHrefs() {
    log.debug("getPrincipalCollectionHrefs: " + repositoryNode.getPath());
    return null;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return "RepositoryResource [repositoryNode=" + repositoryNode + "]";
  }

  /**
   * Implements CustomProperty.
   */
  class CustomPropertyImpl implements CustomProperty {

    private final Attribute attribute;

    /**
     * Constructs a CustomPropertyImpl
     */
    public CustomPropertyImpl(Attribute a) {
      attribute = a;
    }

    /**
     * @see com.dalririx.http.CustomProperty#getValueClass()
     */
    @Override
    public Class<?> getValueClass() {
      return String.class;
    }

    /**
     * @see com.dalririx.http.CustomProperty#getTypedValue()
     */
    @Override
    public Object getTypedValue() {
      // Values are exposed as text to match getValueClass. A null value stays null instead of
      // becoming "null".
      return attribute.getValue() == null ? null : attribute.getValue().toString();
    }

    /**
     * @see com.dalririx.http.CustomProperty#getFormattedValue()
     */
    @Override
    public String getFormattedValue() {
      return attribute.getValue() == null ? null : attribute.getValue().toString();
    }

    /**
     * @see com.dalririx.http.CustomProperty#setFormattedValue(java.lang.String)
     */
    @Override
    public void setFormattedValue(String s) {
      // The string replaces the value on the wrapped Attribute object.
      attribute.setValue(s);
    }

  }

}

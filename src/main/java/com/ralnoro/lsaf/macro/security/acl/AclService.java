package com.ralnoro.lsaf.macro.security.acl;

import com.ralnoro.lsaf.content.repository.RepositoryContainer;
import com.ralnoro.lsaf.content.repository.RepositoryFile;
import com.ralnoro.lsaf.content.repository.RepositoryItem;
import com.ralnoro.lsaf.content.repository.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.content.repository.RepositoryUtils;
import com.ralnoro.lsaf.security.acl.AbstractAcl;
import com.ralnoro.lsaf.security.acl.Acl;
import com.ralnoro.lsaf.security.acl.AclNotFoundException;
import com.ralnoro.lsaf.security.acl.DefaultAcl;
import com.ralnoro.lsaf.security.user.UserDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Provides methods for examining and modifying ACLs. */
public final class AclService {
  private static final Log LOG = LogFactory.getLog(AclService.class);
  private static AclService FOR_COVERAGE = new AclService();

  private AclService() {}

  /**
   * Gets the API ACL service.
   *
   * @return <code>com.ralnoro.lsaf.security.acl.AclService</code>
   */
  private static com.ralnoro.lsaf.security.acl.AclService doGetService() {
    return ServiceManagerFactory.getApiACLService();
  }

  /**
   * Validate the ACL type for a folder.
   *
   * @param value Could be CURRENT or DEFAULT.
   * @return Provided or validated type.
   */
  private static SasAcl.AclType doValidateAclTypeForContainer(String value) {
    return ValidationUtils.validateUpcasedEnum(value, "ACL type", SasAcl.AclType.class);
  }

  /**
   * Validate the ACL type for a file. Only CURRENT (or a missing value) is valid for files.
   *
   * @param value Blank or CURRENT.
   * @return CURRENT if the value is valid.
   */
  private static SasAcl.AclType doValidateAclTypeForFile(String value) {
    if (ValidationUtils.valueIsMissing(value)
        || value.equalsIgnoreCase(SasAcl.AclType.CURRENT.name())) {
      // A blank type, or "current" in any case, means the current ACL; only containers get a
      // default ACL in this class.
      return SasAcl.AclType.CURRENT;
    }

    ValidationUtils.handleInvalidOptionalParameterValue(SasAcl.AclType.CURRENT.name(), "ACL type");
    return null;
  }

  /**
   * Converts list of RepositoryItems to SasAcl objects.
   *
   * @param items The list of RepositoryItem objects.
   * @throws AclNotFoundException An acl was requested on a file that does not exist.
   * @return List of SasAcl objects created from the RepositoryItem objects.
   */
  private static List<SasAcl> doGetSasAcls(List<RepositoryItem> items) throws AclNotFoundException {
    com.ralnoro.lsaf.security.acl.AclService srv = doGetService();
    List<SasAcl> sasAcls = new ArrayList<>();

    for (RepositoryItem item : items) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Processing " + item + " type=" + item.getTypeId() + " path=" + item.getPath());
      }

      String itemid = item.getId();
      AbstractAcl aacl = srv.getAcl(itemid);
      // Every item gets its current ACL entry first, and a container adds a DEFAULT entry right
      // after it. For example, a folder holding two files yields four entries.
      sasAcls.add(new SasAcl(item, aacl, SasAcl.AclType.CURRENT));

      if ((Object) item instanceof RepositoryContainer) {
        aacl = srv.getDefaultAcl(itemid);
        sasAcls.add(new SasAcl(item, aacl, SasAcl.AclType.DEFAULT));
      }

      item = null;
    }

    return sasAcls;
  }

  /**
   * Gets the current acl or default acl individually for a single path.
   *
   * @param path The path of the file.
   * @throws RepositoryItemNotFoundException Path provide was wrong (path could no be located).
   * @throws AclNotFoundException ACL could not be located.
   */
  private static AbstractAcl doGetAcl(String path, String aclType)
      throws RepositoryItemNotFoundException, AclNotFoundException {
    // Get the repository item as the base type, check its type, and return its ACL
    RepositoryItem ri = ServiceManagerFactory.getApiRepositoryService().getItem(path);

    // Only files take this branch; every other item is handled as a folder and may read the
    // default ACL.
    if ((ri instanceof RepositoryFile) == true) {
      // File objects will be current acls only -- this validates the acl type argument
      doValidateAclTypeForFile(aclType);
      // The validated type is not needed here, because a file always yields its current ACL.
      return doGetService().getAcl(ri.getId());
    }

    // Folders can be processed as either default or current ACLs
    SasAcl.AclType at = doValidateAclTypeForContainer(aclType);

    // Anything other than CURRENT reads the default ACL.
    if (at.equals(SasAcl.AclType.CURRENT)) {
      return doGetService().getAcl(ri.getId());
    }
    return doGetService().getDefaultAcl(ri.getId());
  }

  /**
   * Get the user ID of the owner. If null, return the default creator user.
   *
   * @param ownerUser Of acl.
   * @return Owner ID or keyword (e.g. <code>&lt;creator&gt;</code>).
   */
  private static String doGetOwnerFromUserDescriptor(UserDescriptor ownerUser) {
    if (ownerUser == null) {
      // updateOwner stores a null owner for the creator keyword, and this maps a null owner back
      // to the same lowercase keyword.
      return "<creator>";
    }
    return ownerUser.getUserId();
  }

  /**
   * Gets the user ID that owns the file/folder.
   *
   * @param path The file/folder path.
   * @param result com.ralnoro.lsaf.macro.common.result Indicates completion status of the function which
   *     can be either true or false.
   * @return The user ID that is the owner of the file/folder.
   */
  public static String getOwner(String path, String aclType, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Getting " + aclType + " owner for " + path);
    }

    // Any validation or lookup failure is recorded in result rather than thrown. Callers must
    // check result, since the returned owner is then blank.
    try {
      // Ensure the path is valid
      ValidationUtils.assertRequiredPath(path);

      // Get the acl
      AbstractAcl acl = doGetAcl(path, aclType);

      // Drill into the objects to get the owner ID
      String owner = doGetOwnerFromUserDescriptor(acl.getOwner());

      // Initialize the result and return the owner ID
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
      return owner;
    } catch (Exception e) {
      ExceptionHandler.handleException(e, result);
    }

    // Blank owner ID will be returned on error
    return "";
  }

  /**
   * Updates the owner for the file/folder.
   *
   * <p>If the path specified is a valid file path the owner is updated for the file object.
   *
   * <p>If the path specified is a valid folder path the owner is updated for the folder
   * object. If the acl type is specified as <code>default</code> then only the default owner
   * is updated for the folder.
   *
   * @param path The repository path for the file of folder.
   * @param aclType The type of acl. Either <code>current</code> or <code>default</code>.
   * @param userid The user ID for the owner.
   * @param result com.ralnoro.lsaf.macro.common.result Indicates completion status of the function.
   */
  public static void updateOwner(String path, String aclType, String userid, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Updating " + aclType + " owner for " + path + " to " + userid);
    }

    try {
      // Ensure the path and user ID are valid
      ValidationUtils.assertRequiredPath(path);
      ValidationUtils.assertRequiredUserId(userid);

      // Get ACL object based on path for the current or default ACL
      AbstractAcl acl = doGetAcl(path, aclType);

      // If it's a default ACL, set the owner propagation type based on
      // whether or not creator or user is the owner
      if (acl instanceof DefaultAcl) {
        // Indicates if owner with be creator or user
        boolean isCreator = userid.equalsIgnoreCase("<creator>");

        // Look up the user only if not the creator
        UserDescriptor owner =
            (isCreator)
                ? null
                : ServiceManagerFactory.getApiUserService().getUserDescriptorByUserId(userid.trim());

        // Set flag and owner on the object
        ((DefaultAcl) acl)
            .setOwnerPropagation(
                isCreator ? DefaultAcl.OwnerPropagation.CREATOR : DefaultAcl.OwnerPropagation.USER);
        // The keyword matches in any case, e.g. "<CREATOR>". Creator propagation is paired with a
        // null owner, and USER propagation with the looked-up user.
        acl.setOwner(isCreator ? null : owner);

        // Now update default ACL
        doGetService().updateDefaultAcl((DefaultAcl) acl);
      } else {
        // For current ACLs, just set the owner to the desired user ID
        UserDescriptor newOwner =
            ServiceManagerFactory.getApiUserService().getUserDescriptorByUserId(userid.trim());
        // The creator keyword gets no special handling for current ACLs; it is looked up as a user
        // ID like any other value.
        acl.setOwner(newOwner);
        doGetService().updateAcl((Acl) acl);
      }

      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception e) {
      ExceptionHandler.handleException(e, result);
    }
  }

  /**
   * Determines if a user is the owner of the file/folder.
   *
   * @param path The file/folder path.
   * @param userid The user ID. The keyword <code>&lt;creator&gt;</code> is also allowed.
   * @param result com.ralnoro.lsaf.macro.common.result Indicates completion status of the function which
   *     can be either true or false.
   * @return <code>true</code> if the specified user is the owner of the file/folder.
   */
  public static boolean isOwner(String path, String aclType, String userid, Result result) {
    if (LOG.isDebugEnabled()) LOG.debug("Determining if " + userid + " is " + aclType + " owner for " + path);

    try {
      // Ensure path and user ID are valid
      ValidationUtils.assertRequiredPath(path);
      ValidationUtils.assertRequiredUserId(userid);

      // Lowercase the creator keyword so it matches the owner keyword
      String uId = userid.equalsIgnoreCase("<creator>") ? userid.toLowerCase() : userid;

      // Get the ACL
      AbstractAcl acl = doGetAcl(path, aclType);

      // Drill in on the objects to get the owner's user ID
      String owner = doGetOwnerFromUserDescriptor(acl.getOwner());

      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
      // Only the keyword was lowercased, so "<CREATOR>" matches a creator-owned ACL, while other
      // user IDs must match exactly in case.
      return owner.equals(uId);
    } catch (Exception e) {
      // Failure is recorded in result and false is returned. False alone therefore does not show
      // that another user owns the item.
      ExceptionHandler.handleBooleanMethodException(e, result);
    }

    return false;
  }

  /**
   * Gets a list of default ACLs or current ACLs based on path.
   *
   * @param path The file or folder path (wildcards not supported).
   * @param recursion The depth to retrieve (empty, 0, means just the current item).
   * @param result com.ralnoro.lsaf.macro.common.result Indicates completion status of the function.
   */
  public static void getAcls(String path, String recursion, SasAclsResult result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Getting acls for " + path + " with a depth of " + recursion);
    }

    try {
      // Ensure the path is valid
      ValidationUtils.assertRequiredPath(path);

      // Get the specified file or folder. Add the object to the items list.
      List<SasAcl> sasAcls = new ArrayList<>();
      RepositoryItem r = ServiceManagerFactory.getApiRepositoryService().getItem(path);
      List<RepositoryItem> items = new ArrayList<>();
      // The requested item is always the first entry, ahead of any children.
      items.add(r);

      // Only if the target is a folder do we care about recursion
      if ((Object) r instanceof RepositoryContainer) {
        // This method ensures that a valid depth is being specified
        int depth = ValidationUtils.validateRecursionGetChildren(recursion);

        // If the recursion is greater than base level, get the children
        // and store them in the original items array
        if (depth > 0) {
          // Children up to the given depth are appended after the root, so the returned ACLs list
          // the root first.
          items.addAll(RepositoryUtils.getChildren((RepositoryContainer) (Object) r, depth));

          // We then rely on an internal method to return all ACLs
          // based on
          // objects in the items array and clear the array for reuse
          sasAcls.addAll(doGetSasAcls(items));
          items.clear();
        } else {
          // Only get the top level objects
          sasAcls = doGetSasAcls(items);
        }
      } else {
        sasAcls = doGetSasAcls(items);
      }

      // Store all the found ACLs and finish the result
      result.setAcls(sasAcls);
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception e) {
      ExceptionHandler.handleException(e, result);
    }
  }

  /**
   * Updates the acl based on the object input.
   *
   * @param sasAcl The SasAcl object that is mapped directly from the SasAclUpdate object.
   * @param result com.ralnoro.lsaf.macro.common.result Indicates completion status of the function.
   */
  public static void updateAcl(SasAcl sasAcl, SasUpdateAclResult result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Updating acl for " + sasAcl.getPath());
    }

    try {
      String path = sasAcl.getPath();

      // Ensure the path is valid
      ValidationUtils.assertRequiredPath(path);

      // Get the acl (and validation for path/object type)
      AbstractAcl acl = doGetAcl(path, sasAcl.getAclType());

      // Set the entries based on the SasAce input
      acl.setEntries(SasAce.toAclEntries(acl, sasAcl.getAces(), result));

      // We work against default acl or current acl depending on the path
      if (acl instanceof DefaultAcl) {
        // The update call follows the ACL kind that doGetAcl picked from the requested type. The
        // update count below is raised only if this call returns without an exception.
        doGetService().updateDefaultAcl((DefaultAcl) acl);
      } else {
        doGetService().updateAcl((Acl) acl);
      }

      // Increment counter and initialize a successful result message
      result.incrementAclUpdateCount();
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception e) {
      ExceptionHandler.handleException(e, result);
    }
  }
}

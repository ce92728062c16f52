/*
 * Static gateway that SAS macros call to work with the content repository: contexts, folders,
 * files, versions, check-in/out, locks, searches and properties. Nearly every public method
 * follows one sequence: log at debug level, validate the SAS-style string arguments, call the API
 * repository service fetched from ServiceManagerFactory, and then mark the caller's Result as
 * successful. Any exception goes to ExceptionHandler, which fills the same Result. The method then
 * returns a fallback value ("", false or null) instead of throwing. Private helpers narrow a
 * fetched item to a file or job file, parse optional version limits, and flatten an item into
 * SasItemProperty rows for the property results.
 */
package com.ralnoro.lsaf.macro.content.repository;

import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.assertRequiredPath;
import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.assertRequiredSasProperties;
import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.assertRequiredType;
import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.toJavaString;
import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.validateBinaryFlagDefaultFalse;
import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.validateInvalidTrustedLsafSessionOperation;
import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.validateRecursionGetChildren;
import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.validateRequiredParameter;
import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.validateUpcasedEnum;
import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.valueIsMissing;

import com.ralnoro.lsaf.content.repository.CheckedOutFilesQuery;
import com.ralnoro.lsaf.content.repository.RepositoryCheckinSpecification;
import com.ralnoro.lsaf.content.repository.RepositoryContainer;
import com.ralnoro.lsaf.content.repository.RepositoryContext;
import com.ralnoro.lsaf.content.repository.RepositoryExecutableFile;
import com.ralnoro.lsaf.content.repository.RepositoryFile;
import com.ralnoro.lsaf.content.repository.RepositoryFileVersionInfo;
import com.ralnoro.lsaf.content.repository.RepositoryItem;
import com.ralnoro.lsaf.content.repository.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.content.repository.RepositorySearchResults;
import com.ralnoro.lsaf.content.repository.RepositorySharedFolder;
import com.ralnoro.lsaf.content.repository.SearchQuery;
import com.ralnoro.lsaf.content.repository.SynchronizationInfo;
import com.ralnoro.lsaf.content.repository.VersionDeleteInfo;
import com.ralnoro.lsaf.content.repository.VersionLimits;
import com.ralnoro.lsaf.core.Attribute;
import com.ralnoro.lsaf.core.SearchResultsInfo;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.SasProperties;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.PathUtils;
import com.ralnoro.lsaf.macro.common.utils.PropertyUtils;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.common.utils.validation.SasParameterInvalidException;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.content.ContentCreationParametersHelper;
import com.ralnoro.lsaf.macro.content.ItemTypeException;
import com.ralnoro.lsaf.security.membership.MembershipContextNotFoundException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * All the methods related to the interaction with the Repository (Content) service.
 *
 * These methods should be called by the macros.
 */
public final class RepositoryService {

  /**
   * Every debug message in this class is built inside an isDebugEnabled guard, so the string
   * concatenation is skipped when debug logging is off.
   */
  private static final Log LOG = LogFactory.getLog(RepositoryService.class);

  /* In certain cases a parameter from SAS will have the default value, not provided, as the real value.
   * This constant's value marks such a parameter.
   */
  public static final String NOT_PROVIDED = "_LSAF_VALUE_NOT_PROVIDED_";

  private static RepositoryService FOR_COVERAGE = new RepositoryService();

  /**
   * The private constructor blocks instantiation from outside, since every operation is a static
   * method.
   */
  private RepositoryService() {

  }

  /**
   * This is a particular case for parameters used for searches.
   * If the value is missing or equals the special not-provided value, search for ALL is done.
   * @param input SAS parameter which is used for a search
   * @param notProvidedValue special value that is used to indicate the parameter was not provided. It means search for ALL.
   * @return * (indicating search for ALL) or the original input.
   * @see #NOT_PROVIDED
   */
  private static String validateSearchParameter(String input, String notProvidedValue) {
    // The missing check runs before the comparison, and the comparison ignores case. For example,
    // an absent value or the marker in any letter case becomes "*", while "t*.sas" passes through
    // unchanged.
    if (ValidationUtils.valueIsMissing(input) || input.equalsIgnoreCase(notProvidedValue))
      return "*";

    // A supplied pattern is returned as given, including any wildcards, and the search service
    // interprets it.
    return input;
  }

  /**
   * The API service is looked up again on every call and nothing is cached here, so each public
   * method reads whatever ServiceManagerFactory currently returns.
   */
  private static com.ralnoro.lsaf.content.repository.RepositoryService doGetService() {
    return ServiceManagerFactory.getApiRepositoryService();
  }

  /**
   * Validate the item's copy to workspace property.
   * It will be uppercase and there is a RepositoryItem.Syncable object for it.
   * @param copyToWorkspaceStatus A per SAS copy to workspace
   * @return The validated RepositoryItem.Syncable object
   */
  public static RepositoryItem.Syncable doValidateCopyToWorkspaceStatus(String copyToWorkspaceStatus) {
    // The status is upcased before it is matched against RepositoryItem.Syncable.
    return ValidationUtils.validateUpcasedEnum(copyToWorkspaceStatus, "Workspace status", RepositoryItem.Syncable.class);
  }

  /**
   * Parses an optional version limit; returns null when it is missing or not provided.
   */
  private static Integer doValidateVersionLimit(String paramName, String value) {
    // Both an absent value and the NOT_PROVIDED marker give null rather than a number, and
    // updateVersionLimits relies on this when it writes the limits.
    if(ValidationUtils.valueIsMissing(value) || NOT_PROVIDED.equals(value))
      return null;
    Integer limit = null;
    try {
      // Only plain integers parse: "5" gives 5 and "-1" gives -1, since no range check is made
      // here, while "5.0" or "ten" fail.
      limit = Integer.parseInt(value);
    } catch (NumberFormatException nfe) {
      // The NumberFormatException is replaced by a SasParameterInvalidException naming the
      // parameter, so the Result reports which limit was bad; the original exception is not
      // attached.
      throw new SasParameterInvalidException(paramName, null);
    }
    return limit;
  }

  /**
   * Anything that is not a container is cast to RepositoryFile; a not-found path throws
   * RepositoryItemNotFoundException, which reaches the caller's catch block.
   */
  private static RepositoryFile doValidateRepositoryFile(String path) throws RepositoryItemNotFoundException {
    RepositoryItem item = doGetService().getItem(path);
    // Containers are rejected here, so file-only checks such as isVersioned, isCheckedOut and
    // isFileLocked report a type failure for a folder instead of answering false.
    if (item instanceof RepositoryContainer)
      throw new ItemTypeException("This operation cannot be performed on a container.");

    return (RepositoryFile) item;
  }

  /**
   * This is used by getJobHealthStatus; any item that is not an executable (job) file, including
   * ordinary files and containers, raises ItemTypeException before the cast.
   */
  private static RepositoryExecutableFile doValidateRepositoryExecutableFile(String path) throws RepositoryItemNotFoundException {
    RepositoryItem item = doGetService().getItem(path);
    if (!(item instanceof RepositoryExecutableFile))
      throw new ItemTypeException("This operation can only be performed on a job file.");

    return (RepositoryExecutableFile) item;
  }

  /**
   * Returns all the properties of the item, including any related to versioning or copy in/out.
   *
   */
  private static final List<SasItemProperty> doGetSasItemProperties(final RepositoryItem rItem) {
    // The item's own attributes come first, and the fixed built-in fields are appended to that
    // same list. PropertyUtils then receives a single list that holds both kinds.
    List<Attribute> attrs = rItem.getAttributes();
    // The type id is added as an attribute and is also passed separately at the end, so
    // PropertyUtils can shape the output by item type.
    attrs.add(new Attribute("type", rItem.getTypeId()));
    String path = rItem.getPath();

    // Timestamps are converted to SAS string form through SasUtils, as are the boolean and size
    // fields below.
    attrs.add(new Attribute("created", SasUtils.toSasString(rItem.getCreated())));
    attrs.add(new Attribute("createdBy", rItem.getCreatedBy()));
    attrs.add(new Attribute("description", rItem.getDescription()));
    attrs.add(new Attribute("lastModified", SasUtils.toSasString(rItem.getLastModified())));
    attrs.add(new Attribute("lastModifiedBy", rItem.getLastModifiedBy()));
    attrs.add(new Attribute("name", rItem.getName()));
    attrs.add(new Attribute("path", path));
    attrs.add(new Attribute("propertiesLastModified", SasUtils.toSasString(rItem.getPropertiesLastModified())));
    attrs.add(new Attribute("propertiesLastModifiedBy", rItem.getPropertiesLastModifiedBy()));
    // State and copy-to-workspace status are exported as enum constant names, the same form
    // getContextState and getCopyToWorkspaceStatus return.
    attrs.add(new Attribute("state", rItem.getState().name()));
    attrs.add(new Attribute("syncable", rItem.getSyncable().name()));

    // Only files carry version, size, lock and digest fields. Job files are files too, so they
    // receive these fields as well as the job fields added below.
    if (rItem instanceof RepositoryFile) {
      RepositoryFile rf = (RepositoryFile) rItem;
      attrs.add(new Attribute("version", rf.getVersion()));
      attrs.add(new Attribute("size", SasUtils.toSasFormattedFileSize(rf.getSize())));
      attrs.add(new Attribute("isLocked", SasUtils.toSasString(rf.isLocked())));
      attrs.add(new Attribute("digest", rf.getDigest()));

      // version limit parameters
      boolean isVersioned = rf.isVersioned();
      attrs.add(new Attribute("isVersioned", SasUtils.toSasString(isVersioned)));
      // For an unversioned file, getVersionLimits is not read; both limit attributes are set to
      // empty strings.
      attrs.add(new Attribute("majorVersionLimit", isVersioned ? rf.getVersionLimits().getMajorVersionLimit() : ""));
      attrs.add(new Attribute("minorVersionLimit", isVersioned ? rf.getVersionLimits().getMinorVersionLimit() : ""));

      // Executable (job) files add run-as-owner, health status and last run date on top of the
      // ordinary file fields.
      if (rItem instanceof RepositoryExecutableFile) {
        RepositoryExecutableFile re = (RepositoryExecutableFile) rItem;
        attrs.add(new Attribute("runAsOwner", SasUtils.toSasString(re.isRunAsOwner())));
        attrs.add(new Attribute("healthStatus", SasUtils.toSasString(re.getHealthStatus())));
        attrs.add(new Attribute("lastRunDate", SasUtils.toSasString(re.getLastRunDate())));
      }
    }
    else {
      // Any item that is not a file is treated as a container here. A container without default
      // limits reports empty strings for both limits.
      RepositoryContainer rc = (RepositoryContainer) rItem;
      VersionLimits dvl = rc.getDefaultVersionLimits();
      attrs.add(new Attribute("defaultMajorVersionLimit", dvl != null ? dvl.getMajorVersionLimit() : ""));
      attrs.add(new Attribute("defaultMinorVersionLimit", dvl != null ? dvl.getMinorVersionLimit() : ""));
    }

    // The type id lets PropertyUtils select the property set for this kind of item.
    return PropertyUtils.doGetSasItemPropsFromAttrs(rItem.getTypeId(), attrs);
  }

  // ***************************** Methods common to context/container/folder

  /**
   * Gets the unique Id of the given item in the repository.
   */
  public static String getItemId(String path, Result result) {
    // getItemId returns the repository id of the item, or "" on failure, with the Result carrying
    // the error.
    if (LOG.isDebugEnabled()) {
      LOG.debug("Getting id for " + path);
    }

    try {
      assertRequiredPath(path);

      RepositoryItem ri = doGetService().getItem(path);

      // Success is recorded only after getItem returns. A not-found or validation error therefore
      // skips this line and goes straight to the handler.
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
      return ri.getId();

    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);

      return "";
    }
  }

  /**
   * Creates a context of the given type at the given path.
   */
  public static void createContext(String path, String type, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Creating context of type " + type + ": " + path);
    }

    try {
      assertRequiredPath(path);
      assertRequiredType(type);

      // Path and type are checked first, so an empty argument fails before the repository is
      // contacted.
      doGetService().createContext(path, type);

      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE); // only needs to be executed if nothing excpetional happens
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  /**
   * Get the state of a context.
   */
  public static String getContextState(String path, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Getting state for context " + path);
    }

    try {
      assertRequiredPath(path);

      RepositoryContext rc = doGetService().getContext(path);

      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
      // The state is returned as its enum constant name. On failure, "" is returned and the Result
      // carries the error.
      return rc.getState().name();
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);

      return "";
    }
  }

  /**
   * This method fills the SAS items result with every top-level context the service reports.
   */
  public static void getTopLevelContexts(SasRepositoryItemsResult result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Getting top level context");
    }
    try {
      List<RepositoryContext> contexts = doGetService().getTopLevelContexts();
      // The double cast through List<?> only changes the static type so the context list can be
      // passed as a list of RepositoryItem. No elements are copied or converted.
      result.setRepositoryItems((List<RepositoryItem>) (List<?>) contexts);
      // The items are set before success is recorded, so a failure while storing them leaves
      // success unrecorded.
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  /**
   * Sets the state of a context.
   */
  public static void setContextState(String path, String state, String commentSas, String recursion, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Setting state for context " + path + " to " + state);
    }

    try {
      assertRequiredPath(path);

      // The state string is upcased and matched against RepositoryItem.State; an unknown name
      // throws before anything is changed.
      RepositoryItem.State cState = validateUpcasedEnum(state, "State", RepositoryItem.State.class);
      // The recursion argument is read as a binary flag, and the comment is converted to a Java
      // string. The comment is passed as-is here.
      boolean recurse = validateBinaryFlagDefaultFalse(recursion, "Recursive");
      String c = toJavaString(commentSas);

      doGetService().setState(path, cState, c, recurse);

      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  /**
   * This method returns the path of the parent membership context, or "" when there is none or the
   * call fails.
   */
  public static String getParentMembershipContext(String path, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Getting parent membership context for " + path);
    }

    try {
      assertRequiredPath(path);
      // Success is recorded before the lookup, and the MembershipContextNotFoundException branch
      // leaves the Result untouched. A path with no membership context therefore returns "" with a
      // successful Result, while other errors return "" with an error Result.
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

      RepositoryContext rc = doGetService().getParentMembershipContext(path);
      return rc.getPath();
    } catch (MembershipContextNotFoundException exc) {
      // Ignoring, this is the expected default return value
      return "";
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
      return "";
    }
  }

  public static void createFolder(String path, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Creating folder " + path);
    }

    try {
      assertRequiredPath(path);

      // The service creates the folder; its boolean argument is always true here.
      doGetService().createFolder(path, true);

      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  /**
   * This method returns the id of the new shared folder, or "" when creation fails.
   */
  public static String createSharedFolder(String path, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Creating sharedfolder " + path);
    }

    try {
      assertRequiredPath(path);

      RepositorySharedFolder rsf = doGetService().createSharedFolder(path);

      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

      return rsf.getId();
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);

      return "";
    }
  }

  /**
   * Checks if an item at the given path already exists.
   * Returns true if already exists, false otherwise.
   */
  public static boolean exists(String path, Result result) {
    // The answer comes directly from the service's exists check; the item itself is never fetched.
    if (LOG.isDebugEnabled()) {
      LOG.debug("Checking existence of " + path);
    }

    try {
      assertRequiredPath(path);
      // Success is recorded before the call, so the boolean returned is the service's answer; if
      // the call throws, the handler receives the same Result and false is returned.
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

      return doGetService().exists(path);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);

      return false;
    }
  }

  /**
   * Check if the object at the given path is a container or not.
   * Returns true if it's a container, false otherwise.
   */
  public static boolean isContainer(String path, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Checking is container " + path);
    }

    try {
      assertRequiredPath(path);
      // get the item first
      RepositoryItem r = doGetService().getItem(path);
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

      // The check is a plain type test on the fetched item. A missing path throws from getItem and
      // is not reported as false with success.
      return r instanceof RepositoryContainer;
    } catch (Exception exc) {
      // The boolean checks use handleBooleanMethodException rather than handleException to fill
      // the Result.
      ExceptionHandler.handleBooleanMethodException(exc, result);

      return false;
    }
  }

  /**
   * Check if the given path contains a shared folder.
   * Returns true if it's a shared folder, false otherwise.
   */
  public static boolean isSharedFolder(String path, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Checking is shared folder " + path);
    }

    try {
      assertRequiredPath(path);
      // get the item first
      RepositoryItem r = doGetService().getItem(path);
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

      // A shared folder is identified by its runtime type, RepositorySharedFolder.
      return r instanceof RepositorySharedFolder;
    } catch (Exception exc) {
      ExceptionHandler.handleBooleanMethodException(exc, result);

      return false;
    }
  }

  // ***************************** Methods on files

  /**
   * Deletes a repository item.
   */
  public static void delete(String path, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Deleting " + path);
    }

    try {
      assertRequiredPath(path);

      // This uses the service's delete; permanentlyDelete below calls a separate service
      // operation.
      doGetService().delete(path);

      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  /**
   * This method deletes a single named version of a file and reports failure unless the service
   * confirms that exact version was deleted.
   */
  public static void deleteVersion(String filePath, String version, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Deleting version " + version + " of " + filePath);
    }

    try {
      assertRequiredPath(filePath);

      validateRequiredParameter(version, "Version");

      // The service takes a set of versions, so the one version is wrapped in a one-element set.
      List<VersionDeleteInfo> info = doGetService().deleteVersions(filePath, new HashSet<>(Arrays.asList(version)));
      // Only one version was requested, so only the first status entry is read.
      VersionDeleteInfo.DeleteStatus status = info.get(0).getDeleteStatus();
      // The service may return normally with a status other than DELETED. That status becomes a
      // SasDeleteVersionException carrying the status and version, so the Result reports the
      // failure.
      if (!VersionDeleteInfo.DeleteStatus.DELETED.equals(status)) {
        throw new SasDeleteVersionException(status, version);
      }

      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  public static void permanentlyDelete(String path, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Permanently deleting " + path);
    }

    try {
      assertRequiredPath(path);

      // The only difference from delete is that this calls the service's permanentlyDelete
      // operation.
      doGetService().permanentlyDelete(path);

      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  /**
   * Renames a repository item.
   *
   * <p>
   * The name should be a simple name, not a path.
   *
   * @return The new item path if successful, the empty string otherwise.
   */
  public static String rename(String sourcePath, String newName, Result result) {
    if (LOG.isDebugEnabled()) {
      // The debug line predicts the new path from the parent of the source path; for example,
      // "/a/b/old.sas" renamed to "new.sas" is logged as "/a/b/new.sas".
      LOG.debug("Renaming item from " + sourcePath + " to " + PathUtils.getParentPath(sourcePath) + "/" + newName);
    }

    try {
      // rename, move and copy check their paths with validateRequiredParameter, which names the
      // parameter, rather than with assertRequiredPath.
      validateRequiredParameter(sourcePath, "Source path");
      validateRequiredParameter(newName, "New name");

      RepositoryItem item = doGetService().rename(sourcePath, newName);

      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
      // The returned path comes from the renamed item the service hands back, not from the path
      // built in the debug message.
      return item.getPath();
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);

      return "";
    }
  }

  /**
   * Gets the type of a rpository item at the given path.
   */
  public static String getItemType(String location, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Getting item type for " + location);
    }

    try {
      assertRequiredPath(location);
      // Success is recorded before the lookup. Unlike most string getters here, this method
      // returns null rather than "" on failure.
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

      RepositoryItem r = doGetService().getItem(location);

      return r.getTypeId();
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);

      return null;
    }
  }

  /**
   * Gets the health status of a rpository item at the given path.
   */
  public static String getJobHealthStatus(String location, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Getting job health status for " + location);
    }

    try {
      assertRequiredPath(location);

      // Ordinary files and containers are rejected before the health status is read, so only job
      // files return a value.
      RepositoryExecutableFile job = doValidateRepositoryExecutableFile(location);
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

      // The health status is returned through toString, while state and workspace status elsewhere
      // use name().
      return job.getHealthStatus().toString();
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);

      return "";
    }
  }

  public static void move(String sourcePath, String targetPath, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Moving item from " + sourcePath + " to " + targetPath);
    }

    try {
      validateRequiredParameter(sourcePath, "Source path");
      validateRequiredParameter(targetPath, "Target path");

      // Both paths are passed straight to the service; any conflict at the target surfaces as an
      // exception handled below.
      doGetService().move(sourcePath, targetPath);

      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  public static void copy(String sourcePath, String targetPath, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Copying item from " + sourcePath + " to " + targetPath);
    }

    try {
      validateRequiredParameter(sourcePath, "Source path");
      validateRequiredParameter(targetPath, "Target path");

      // Like move, the copy is left entirely to the service, and success is recorded only if it
      // returns.
      doGetService().copy(sourcePath, targetPath);
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  /**
   * This method fills the result with the item's properties; for a file, it can use a specific
   * version.
   */
  public static void getProperties(String location, String version, SasRepositoryItemPropertiesResult result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Getting properties for " + location);
    }

    try {
      // The service is fetched once and reused, because getItem and getFileVersion may both be
      // needed.
      com.ralnoro.lsaf.content.repository.RepositoryService srv = doGetService();

      assertRequiredPath(location);

      // get the item by path
      RepositoryItem rItem = srv.getItem(location);
      List<SasItemProperty> properties;

      // handle files versioned/not versioned:
      if (rItem instanceof RepositoryFile) {
        RepositoryFile rFile = (RepositoryFile) rItem;
        // A version is honoured only for files. For a container, the version argument is ignored
        // and its current properties are returned.
        if (!ValidationUtils.valueIsMissing(version)) {
          // The file object is replaced by the requested version, so version, size, digest and the
          // other fields describe that version, not the latest.
          rFile = srv.getFileVersion(location, version);
        }
        properties = doGetSasItemProperties(rFile);
      }
      else
        properties = doGetSasItemProperties(rItem);

      // The properties are stored before success is recorded; a failure anywhere earlier leaves
      // them unset.
      result.setProperties(properties);
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  public static void updateProperties(String location, SasProperties sasProperties, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Updating properties for " + location);
    }

    try {
      com.ralnoro.lsaf.content.repository.RepositoryService srv = doGetService();

      assertRequiredPath(location);
      // The SAS property set is required, so an empty update fails before the item is fetched.
      assertRequiredSasProperties(sasProperties);

      // get the item by path
      RepositoryItem r = srv.getItem(location);

      // The attributes of the fetched item are changed in memory according to its type.
      PropertyUtils.updateIdentifiablePropertiesByType(r, r.getAttributes(), sasProperties);

      // save the updated item
      srv.updateItem(r);

      // Success is recorded only after updateItem, so a rejected save leaves the Result to the
      // handler.
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  // ***************************** Methods on files - versioning

  /**
   * Checks if a file is versioned.
   *
   * Returns true if the file is versioned, false otherwise.
   */
  public static boolean isVersioned(String location, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Checking is versioned " + location);
    }

    try {
      assertRequiredPath(location);

      // Get the item by path; we only need to know if this file is versioned or not.
      RepositoryFile r = doValidateRepositoryFile(location);
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

      // The item was narrowed to a file above, so this answers only for files; containers end in
      // the type error.
      return r.isVersioned();
    } catch (Exception exc) {
      ExceptionHandler.handleBooleanMethodException(exc, result);

      return false;
    }
  }

  /**
   * Get the versions of the file with the given location.
   */
  public static void getVersions(String location, SasRepositoryVersionsResult result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Getting version information for " + location);
    }

    try {
      assertRequiredPath(location);

      // The service's version list for the file is passed unchanged into the SAS result.
      List<RepositoryFileVersionInfo> rfvi = doGetService().getFileVersionInfos(location);

      result.setVersionInfo(rfvi);
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  public static void enableVersioning(String path, String comment, String startingVersionSas, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Enable versioning for file" + path);
    }

    try {
      assertRequiredPath(path);
      // The starting version goes through toJavaString, but the comment is passed to the service
      // as given.
      String sv = toJavaString(startingVersionSas);

      doGetService().enableVersioning(path, sv, comment);

      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  public static void disableVersioning(String path, String comment, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Disable versioning for file" + path);
    }

    try {
      assertRequiredPath(path);

      // The comment goes to the service as given, and the path is the only argument validated
      // here.
      doGetService().disableVersioning(path, comment);

      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  // ***************************** Methods on files - copy in/ copy out of the workspace

  public static String getCopyToWorkspaceStatus(String location, Result result) {
    // This method returns the item's copy-to-workspace status as an enum constant name, or null on
    // failure.
    if (LOG.isDebugEnabled()) {
      LOG.debug("Getting copy to workspace property for " + location);
    }

    try {
      assertRequiredPath(location);
      RepositoryItem r = doGetService().getItem(location);
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

      return r.getSyncable().name();
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);

      return null;
    }
  }

  public static void updateCopyToWorkspaceStatus(String location, String workspaceStatus, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Updating workspace property for " + location);
    }

    try {
      com.ralnoro.lsaf.content.repository.RepositoryService srv = doGetService();

      assertRequiredPath(location);

      // The status is validated before the item is fetched, so an unknown status fails without a
      // repository lookup.
      RepositoryItem.Syncable sync = doValidateCopyToWorkspaceStatus(workspaceStatus);

      // get the item by path
      RepositoryItem r = srv.getItem(location);
      // set property
      r.setSyncable(sync);
      // update the item on the repo
      srv.updateItem(r);
      // The new status is set on the fetched object and saved with updateItem; success is recorded
      // only after that save.
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  public static void copyFileToWorkspace(String filePath, String version, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Get repository file to workspace:" + filePath);
    }

    try {
      assertRequiredPath(filePath);

      RepositoryFile file = doValidateRepositoryFile(filePath);
      // Only whether a version string is present is tested here; its format is left to the
      // service.
      boolean versionSupplied = !ValidationUtils.valueIsMissing(version);

      // A specific version is copied only when the file is versioned and a version was given. For
      // example, an unversioned file with version "1.2" still receives the latest content.
      if (file.isVersioned() && versionSupplied)
        doGetService().copySpecificFileVersionToWorkspace(filePath, version);
      else
        doGetService().copyLatestFileVersionToWorkspace(filePath);

      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  public static void checkIn(String filePath, SasFileCheckinParameters sasParms, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Checking in file " + filePath);
    }

    try {
      assertRequiredPath(filePath);

      // The SAS check-in parameters are turned into a repository check-in specification before the
      // service call, so invalid parameters fail first.
      RepositoryCheckinSpecification rcs = ContentCreationParametersHelper.toRepoCheckinSpec(sasParms);

      doGetService().checkin(filePath, rcs);

      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  public static void checkOut(String filePath, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Checking out file " + filePath);
    }

    try {
      assertRequiredPath(filePath);

      // The check-out is left to the service, which raises an error if the file cannot be checked
      // out.
      doGetService().checkout(filePath);

      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  public static void undoCheckOut(String filePath, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Undo Check out for file " + filePath);
    }

    try {
      assertRequiredPath(filePath);

      // The undo is performed by the service; the path is the only argument checked here.
      doGetService().undoCheckout(filePath);

      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  public static boolean isCheckedOut(String filePath, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Checking is checked out " + filePath);
    }

    try {
      assertRequiredPath(filePath);

      // Containers are rejected by the file check, so only files can report a check-out state.
      RepositoryFile r = doValidateRepositoryFile(filePath);
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

      return r.isCheckedOut();
    } catch (Exception exc) {
      ExceptionHandler.handleBooleanMethodException(exc, result);
      return false;
    }
  }

  /**
   * Execute the search on the repository and returns the checked-out files matching the given user, name and location.
   * A missing or not provided parameter matches all values.
   */
  public static void getCheckedOutFiles(String userId, String name, String location, SasCheckedOutFilesResult result) {
    if(LOG.isDebugEnabled())
      LOG.debug("Getting checked out files from the repository");

    // The three patterns are built before the try block. For example, userId NOT_PROVIDED, name
    // "t*.sas" and location "" become "*", "t*.sas" and "*".
    String userIdPattern = validateSearchParameter(userId, NOT_PROVIDED);
    String namePattern = validateSearchParameter(name, NOT_PROVIDED);
    String locationPattern = validateSearchParameter(location, NOT_PROVIDED);

    try {
      //### Use existing API method to find the matching checked out files
      com.ralnoro.lsaf.content.repository.RepositoryService srv = doGetService();

      CheckedOutFilesQuery arg = new CheckedOutFilesQuery(userIdPattern, namePattern, locationPattern);
      // The search returns only summary information (row count and limit flag); the matching rows
      // are fetched by a second call.
      SearchResultsInfo sri = srv.searchCheckedOutFiles(arg);

      // The limit flag is stored whether or not any rows matched.
      result.setLimitReached(sri.isLimitReached());

      //### See if there's any item to return
      if(sri.getRowCount() > 0) {
        //### Get the maximum number of items that can be returned
        int max = srv.getPageSizeLimit();
        //### Find out how many items should be returned from the current output set: the maximum allowed, or all of them if search returned fewer
        int callRecords = sri.getRowCount() > max ? max : sri.getRowCount();

        //### There is some data to return - get and fill the defined objects
        List<SynchronizationInfo> si = srv.getCheckedOutFilesSearchResults(1, callRecords);

        // Rows are fetched only when the count is positive. The arguments are 1 and the smaller of
        // the row count and getPageSizeLimit(); for example, 250 matches and a limit of 100
        // request (1, 100). With zero matches, the checked-out list is never set.
        result.setCheckedOutFiles(si);
      }

      // Success is recorded even when nothing matched, so an empty search is not an error.
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch(Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  // ***************************** Methods on containers/folders

  /**
   * Search the repository.
   */
  public static void search(String location, String name, String type, String owner, String lastModifiedBy, String createdBy,
      String createdFrom, String createdTo, String lastModifiedFrom, String lastModifiedTo, String content,
      String copyToWorkspaceStatus, SasRepositoryItemsSearchResult result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Searching repository.");
    }

    try {
      SearchQuery query = new SearchQuery();

      // Each text criterion is converted with toJavaString before it is placed on the query.
      query.setLocation(toJavaString(location));
      query.setName(toJavaString(name));
      query.setTypeId(toJavaString(type));
      query.setOwner(toJavaString(owner));
      query.setLastModifiedBy(toJavaString(lastModifiedBy));
      query.setCreatedBy(toJavaString(createdBy));

      // Each date bound goes through validateDateString with a label, so a badly formed date
      // reports which bound was wrong.
      query.setFromCreated(ValidationUtils.validateDateString("From created", createdFrom));
      query.setToCreated(ValidationUtils.validateDateString("To created", createdTo));
      query.setFromLastModifiedDate(ValidationUtils.validateDateString("From last modified", lastModifiedFrom));
      query.setToLastModifiedDate(ValidationUtils.validateDateString("TO last modified", lastModifiedTo));
      query.setContent(toJavaString(content));
      // Validate file copy to workspace property if supplied
      if (!ValidationUtils.valueIsMissing(copyToWorkspaceStatus)) {
        // The workspace-status filter is set only when a value is supplied; otherwise the query's
        // own default is left in place.
        query.setCopyToWorkspaceStatus(doValidateCopyToWorkspaceStatus(copyToWorkspaceStatus));
      }

      // One search call produces the items and the limit-reached flag that are stored together.
      RepositorySearchResults searchResults = doGetService().search(query);

      result.setRepositoryItems(searchResults.getSearchResults(), searchResults.isLimitReached());
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  /**
   * Gets the children of a container at a certain depth.
   */
  public static void getChildren(String location, String recursion, SasRepositoryItemsResult result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Getting children for " + location + " with a depth of " + recursion);
    }

    try {
      assertRequiredPath(location);

      // The recursion argument is converted to an integer depth before the item is fetched.
      int depth = validateRecursionGetChildren(recursion);
      RepositoryItem item = doGetService().getItem(location);
      // Only containers are accepted; asking for the children of a file is an error, not an empty
      // list.
      if (!(item instanceof RepositoryContainer))
        throw new ItemTypeException("This operation can only be performed on a container.");

      List<RepositoryItem> children = new ArrayList<RepositoryItem>();
      // The container itself is always the first entry in the list.
      children.add(item);
      // Descendants are added only for a positive depth. A depth of 0 returns just the container,
      // while larger depths add what RepositoryUtils.getChildren collects to that depth.
      if (depth > 0)
        children.addAll(RepositoryUtils.getChildren((RepositoryContainer) item, depth));

      result.setRepositoryItems(children);

      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  /**
   * Create a file from the given local path in the LSAF repository.
   *
   */
  public static void createFile(String localFilePath, String filePath, String versionedSas, String startingVersionSas, String commentSas, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Creating file " + filePath + " from " + localFilePath + " (versioning=" + versionedSas + ", " + "startingVersion=" + startingVersionSas
          + ", comment=" + commentSas + ")");
    }

    try {
      // The session check runs before any argument is validated, so it can fail even when all
      // arguments are valid.
      validateInvalidTrustedLsafSessionOperation();

      validateRequiredParameter(localFilePath, "Local path");
      assertRequiredPath(filePath);
      // The versioning flag chooses between two service calls; the starting version is used only
      // when versioning is on.
      final boolean isVersioned = validateBinaryFlagDefaultFalse(versionedSas, "Versioning");

      // create the versioned file
      if (isVersioned) {
        String stVersion = toJavaString(startingVersionSas);
        // The starting version is converted with toJavaString, but the comment is passed as given;
        // the final argument is always true.
        doGetService().createVersionedFile(filePath, localFilePath, commentSas, stVersion, true);
      }
      else {
        // The unversioned branch ignores startingVersionSas completely.
        doGetService().createFile(filePath, localFilePath, commentSas, true);
      }

      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  /**
   * Updates the contents of a file in the LSAF repository from the given local path.
   */
  public static void updateFile(String localFilePath, String filePath, SasFileCheckinParameters sasParms, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Updating file " + filePath + " from " + localFilePath);
    }

    try {
      // The session check runs first, as in createFile, and the path is checked before the local
      // path.
      validateInvalidTrustedLsafSessionOperation();
      assertRequiredPath(filePath);
      validateRequiredParameter(localFilePath, "Local path");

      // The check-in parameters are converted before contents are sent, so invalid parameters stop
      // the update before any transfer.
      RepositoryCheckinSpecification rcs = ContentCreationParametersHelper.toRepoCheckinSpec(sasParms);

      doGetService().updateFileContents(filePath, rcs, localFilePath);

      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  public static void downloadFile(String filePath, String version, String localPath, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Downloading " + filePath + " version " + version + " to local path " + localPath);
    }

    try {
      // Downloads follow the same rule: the session check comes before any argument checks.
      validateInvalidTrustedLsafSessionOperation();

      assertRequiredPath(filePath);
      validateRequiredParameter(localPath, "Local path");

      // A missing version becomes null; the choice of which version to download is then left to
      // the service.
      String v = valueIsMissing(version) ? null : version;

      doGetService().downloadFile(filePath, v, localPath);

      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  // ***************************** Methods on files - locks

  public static void lockFile(String location, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Locking file" + location);
    }

    try {
      assertRequiredPath(location);

      // The lock is left to the service, and failures such as a file already locked by someone
      // else arrive as exceptions.
      doGetService().lockFile(location);

      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  public static void unlockFile(String location, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Unlocking file" + location);
    }

    try {
      assertRequiredPath(location);

      // Unlocking is delegated in the same way as locking, with no local checks beyond the path.
      doGetService().unlockFile(location);

      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  public static boolean isFileLocked(String location, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Checking file is locked " + location);
    }

    try {
      assertRequiredPath(location);

      RepositoryFile r = doValidateRepositoryFile(location);
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

      // The file check above rejects containers, so only files report a lock state here.
      return r.isLocked();
    } catch (Exception exc) {
      ExceptionHandler.handleBooleanMethodException(exc, result);

      return false;
    }
  }

  public static void getSynchInfo(String location, SasSyncPropertiesResult result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Getting synchronization information for " + location);
    }

    try {
      assertRequiredPath(location);
      // The synchronization information from the service is stored unchanged in the SAS result.
      result.setSyncProperties(doGetService().getSynchronizationInfo(location));
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }

  /**
   * Update the version limit properties for files and folders/containers.
   */
  public static void updateVersionLimits(String path, String majorVersion, String minorVersion, Result result) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Setting version limits on " + path);
    }

    try {
      assertRequiredPath(path);

      // The request is rejected only when both limits carry the marker. A missing value is not the
      // marker, so it passes this check.
      if (NOT_PROVIDED.equals(majorVersion) && NOT_PROVIDED.equals(minorVersion))
        throw new ResultException(Result.FAILURE_CODE, "A version limit must be provided.");

      // Both limits are parsed before the item is fetched, so a non-numeric limit fails before any
      // repository call.
      Integer validatedLimitMajor = doValidateVersionLimit("Major version limit", majorVersion);
      Integer validatedLimitMinor = doValidateVersionLimit("Minor version limit", minorVersion);

      // get item from path
      RepositoryItem item = doGetService().getItem(path);
      // Containers hold default limits for their contents, and any other item is treated as a file
      // holding its own limits.
      boolean isContainer = item instanceof RepositoryContainer;

      // Anything that is not a container is cast to RepositoryFile here without a type check.
      VersionLimits vl = isContainer ? ((RepositoryContainer) item).getDefaultVersionLimits() : ((RepositoryFile) item).getVersionLimits();

      // When no limits object exists, an empty one is created and attached to the item first, so
      // the setters below change an object that updateItem will save.
      if (vl == null) {
        vl = new VersionLimits(null, null);

        if (isContainer)
          ((RepositoryContainer) item).setDefaultVersionLimits(vl);
        else
          ((RepositoryFile) item).setVersionLimits(vl);
      }

      // update properties if one or both of them are supplied
      if (!NOT_PROVIDED.equals(majorVersion))
        vl.setMajorVersionLimit(validatedLimitMajor);
      // Each limit is written only when it is not the marker. For example, major "5" with minor
      // NOT_PROVIDED sets the major limit to 5 and keeps the current minor limit. A missing value
      // is written as null.
      if (!NOT_PROVIDED.equals(minorVersion))
        vl.setMinorVersionLimit(validatedLimitMinor);

      // do update
      doGetService().updateItem(item);

      // Success is recorded only after updateItem has saved the changed limits.
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception exc) {
      ExceptionHandler.handleException(exc, result);
    }
  }
}

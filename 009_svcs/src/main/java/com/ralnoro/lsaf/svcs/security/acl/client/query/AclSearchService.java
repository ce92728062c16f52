package com.ralnoro.lsaf.svcs.security.acl.client.query;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;
import com.ralnoro.lsaf.svcs.core.search.client.SearchResultsInfo;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.AclUser;
import com.ralnoro.lsaf.svcs.security.acl.client.DefaultAclSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclSearchException;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.List;
import java.util.Set;

/**
 * Runs ACL searches whose results are held under a search id and read back by row range. It also
 * starts owner changes over paths, securables or whole handler types.
 */
public interface AclSearchService {

	/**
	 * Limit reported by the implementation for searches. Callers can read it before building a
	 * query.
	 */
	public abstract int getSearchLimit();

	/**
	 * Hands out an AclQuery for the caller to fill in and pass to search.
	 */
	public abstract AclQuery getQuery();

	/**
	 * The returned SearchResultsInfo identifies the result set that resort, getResults,
	 * getRowCount, getQueryCurrentOwner and clearResults take as searchId.
	 */
	public abstract SearchResultsInfo search(AclQuery aclQuery) throws AclSearchException;

	/**
	 * Reorders the results already held under searchId, so later getResults pages follow the new
	 * sort. It does not run the query again.
	 */
	public abstract void resort(String searchId, AclSort sort) throws AclSearchException;

	/**
	 * Returns one page of the held results. Bound fromRow and toRow with getRowCount rather than
	 * assuming a result size.
	 */
	public abstract List<AclSearchResultItem> getResults(String searchId, int fromRow, int toRow) throws AclSearchException;

	/**
	 * Candidates are gathered under a single root path. Use getOwnerCandidatesByPaths when the
	 * paths span more than one root or implementation.
	 */
	public Set<Principal> getOwnerCandidates(String rootPath) throws AclSearchException;

	/**
	 * Same purpose as getOwnerCandidates, but over many paths, resolved by the named search
	 * implementation type (eg. acl_hdfs, acl_lsaf).
	 */
	public Set<Principal> getOwnerCandidatesByPaths(String searchImplType, Set<String> allSearchPaths) throws AclSearchException;

	/**
	 * Drops the results held under searchId. Later calls with that id cannot rely on them, so
	 * check resultsExist before reusing an id.
	 */
	public abstract void clearResults(String searchId);

	/**
	 * Lets callers test whether searchId still has results before paging, resorting or counting
	 * rows.
	 */
	public abstract boolean resultsExist(String searchId);

	/**
	 * Returns the number of paths affected by the query for a given search implementation id.<br>
	 * If the search was invalid, this will return zero.
	 * 
	 * @param searchId the id of a search
	 * @return number of paths in the search
	 */
	public int getRowCount(String searchId) throws AclSearchException;

	/**
	 * Given a set of paths, change the owner recorded in the ACLs to {@code newOwner}.<br>
	 * Optionally affects all descendants of the given paths if recursive is true.
	 * 
	 * <p>The method needs to parse the paths, eg. search datastores after preparing the paths for processing.<br>
	 * Thus this method is not asynchronous. However, the updating of the ACLs is. An ActionStatusToken will be
	 * returned for checking the status of the asynchronous operation.
	 * 
	 * @param searchImplType the search implementation that can be used to handle paths (eg. acl_hdfs, acl_lsaf)
	 * @param paths the paths to search for and prepare
	 * @param newOwner the identity assigned as owner field in the ACL. This can be an anonymous principal
	 * @param newOwnerType the type of anonymous to use for the newOwner, if needed. Can be null or empty string. Typically {@code PrincipalType#GENERIC}
	 * @param recursive whether to change descendants of the given paths as well (eg. if the given path is a folder, update all children path's acls too)
	 * @return a token for checking status of the action. status is unknown if the search implementation id was invalid.
	 */
	public ActionStatusToken batchUpdateCurrentAclOwnersByPath(String searchImplType, Set<String> paths, String newOwner, String newOwnerType, boolean recursive);

	/**
	 * Given a set of securable objects, change the owner recorded in the ACLs to {@code newOwner}.<br>
	 * Optionally affects all children of the given objects if recursive is true.
	 * 
	 * @param securableHandlerType the securable implementation type that can be used to handle objects (eg. acl_hdfs, acl_lsaf)
	 * @param securables the securable objects to update
	 * @param newOwner the identity assigned as owner field in the ACL. This can be an anonymous principal
	 * @param newOwnerType the type of anonymous to use for the newOwner, if needed. Can be null or empty string. Typically {@code PrincipalType#GENERIC}
	 * @param recursive whether to change descendants of the given paths as well (eg. if the given path is a folder, update all children path's acls too)
	 * @return a token for checking status of the action.
	 */
	public ActionStatusToken batchUpdateAclOwners(String securableHandlerType, Set<? extends AclSecurable> securables, String newOwner, String newOwnerType, boolean recursive);

	/**
	 * Given a set of default paths, change the owner recorded in the default ACLs to {@code newOwner}.<br>
	 * Optionally affects all descendants of the given paths if recursive is true.
	 * 
	 * <p>The method needs to parse the paths, eg. search datastores after preparing the paths for processing.<br>
	 * Thus this method is not asynchronous. However, the updating of the ACLs is. An ActionStatusToken will be
	 * returned for checking the status of the asynchronous operation.
	 * 
	 * @param searchImplType the search implementation that can be used to handle paths (eg. acl_hdfs, acl_lsaf)
	 * @param paths the paths to search for and prepare
	 * @param newOwner the identity assigned as owner field in the ACL. This can be an anonymous principal
	 * @param newOwnerType the type of anonymous to use for the newOwner, if needed. Can be null or empty string. Typically {@code PrincipalType#GENERIC}
	 * @param recursive whether to change descendants of the given paths as well (eg. if the given path is a folder, update all children path's acls too)
	 * @return a token for checking status of the action. status is unknown if the search implementation id was invalid.
	 */
	public ActionStatusToken batchUpdateDefaultAclOwnersByPath(String searchImplType, Set<String> paths, String newOwner, String newOwnerType, boolean recursive);

	/**
	 * Given a set of default securable objects, change the owner recorded in the ACLs to {@code newOwner}.<br>
	 * Optionally affects all children of the given objects if recursive is true.
	 * 
	 * @param securableHandlerType the securable implementation type that can be used to handle objects (eg. acl_hdfs, acl_lsaf)
	 * @param securables the securable objects to update
	 * @param newOwner the identity assigned as owner field in the ACL. This can be an anonymous principal
	 * @param newOwnerType the type of anonymous to use for the newOwner, if needed. Can be null or empty string. Typically {@code PrincipalType#GENERIC}
	 * @param recursive whether to change descendants of the given paths as well (eg. if the given path is a folder, update all children path's acls too)
	 * @return a token for checking status of the action.
	 */
	public ActionStatusToken batchUpdateDefaultAclOwners(String securableHandlerType, Set<? extends DefaultAclSecurable> securables, String newOwner, String newOwnerType, boolean recursive);

	/**
	 * Given a securable handler type, change the owner of all objects in the securable to {@code newOwner}.<br>
	 * New owner will be updated in current acl.
	 * 
	 * @param securableHandlerType the securable implementation id that can be used to handle requests (eg. acl_hdfs, acl_lsaf)
	 * @param newOwner the identity assigned as owner field in the ACL. This can be an anonymous principal
	 * @param newOwnerType the type of anonymous to use for the newOwner, if needed. Can be null or empty string. Typically {@code PrincipalType#GENERIC}
	 * @param recursive whether to change descendants of the given paths as well (eg. if the given path is a folder, update all children path's acls too)
	 * @return a token for checking status of the action.
	 */
	public ActionStatusToken batchUpdateAllCurrentAclOwners(String securableHandlerType, String newOwner, String newOwnerType, boolean recursive);
	
	/**
	 * Given a securable handler type, change the owner of all objects in the securable to {@code newOwner}.<br>
	 * New owner will be updated in default acl.
	 * 
	 * @param securableHandlerType the securable implementation id that can be used to handle requests (eg. acl_hdfs, acl_lsaf)
	 * @param newOwner the identity assigned as owner field in the ACL. This can be an anonymous principal
	 * @param newOwnerType the type of anonymous to use for the newOwner, if needed. Can be null or empty string. Typically {@code PrincipalType#GENERIC}
	 * @param recursive whether to change descendants of the given paths as well (eg. if the given path is a folder, update all children path's acls too)
	 * @return a token for checking status of the action.
	 */
	public ActionStatusToken batchUpdateAllDefaultAclOwners(String securableHandlerType, String newOwner, String newOwnerType, boolean recursive);

	/**
	 * Owner taken from the query held under searchId. It is returned as an AclUser, unlike the
	 * owner-candidate methods, which return Principal sets.
	 */
	public AclUser getQueryCurrentOwner(String searchId)  throws AclSearchException;
	
}

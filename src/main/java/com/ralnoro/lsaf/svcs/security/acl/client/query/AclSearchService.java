package com.ralnoro.lsaf.svcs.security.acl.client.query;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;
import com.ralnoro.lsaf.svcs.core.search.client.SearchResultsInfo;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.DefaultAclSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclSearchException;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.util.List;
import java.util.Set;

public interface AclSearchService {

    /**
     * Get the number of search results that are kept on the server and returned to the client
     * 
     * @return The number of search results kept on the server
     */
    public int getSearchLimit ();

    /**
     * Get a query object to be used in the search method
     * 
     * @return An AclQuery that should be used in the search method
     */
    public AclQuery getQuery ();

    /**
     * Perform a search
     * 
     * @param query
     *            - The AclQuery from getQuery
     * @return A SearchResultsInfo with a SearchResultsToken id
     * 
     * @throws AclSearchException
     *             There was an error running the search
     */
    public SearchResultsInfo search (final AclQuery query) throws AclSearchException;

    /**
     * Resort the result sets
     * 
     * @param resultsId
     *            - The retrieved results id from the search
     * @param sort
     *            - The information on the new sort
     */
    public void resort (final String resultsId,
                        final AclSort sort) throws AclSearchException;

    /**
     * Get a subset of the results list
     * 
     * @param resultsId
     *            - The retrieved results id from the search
     * @param start
     *            - The starting point of the page
     * @param pageSize
     *            - The page size
     * @return The AclSearchResultItems in the requested range
     */
    public List<AclSearchResultItem> getResults (final String resultsId,
                                                 final int start,
                                                 final int pageSize) throws AclSearchException;

    /**
     * Get valid owner candidates
     * 
     * @param resultsId - The ID of the results used to determine valid owner candidates
     * @return Set of UserDescriptor corresponding to candidates valid as owners
     * 
     * @throws AclSearchException
     *             There was an error retrieving the owners
     */
    public Set<UserDescriptor> getOwnerCandidates (final String resultsId) throws AclSearchException;

    /**
     * Clear the saved results
     * 
     * @param resultsId
     *            - The retrieved results id from the search
     */
    public void clearResults (final String resultsId);

    /**
     * It returns boolean depending on if the passed resultsId have results on the server-side
     * 
     * @param resultsId -
     *             The retrieved results id from the search
     * @return boolean depending on if the passed resultsId have results on the server-side
     */
    public boolean resultsExist(final String resultsId);


    /**
     * Returns the number of search results that were found
     * 
     * @param resultsId the results id from the search
     * @return Returns the number of search results found for the given resultsId
     */
    public int getRowCount(final String resultsId) throws AclSearchException;

    /**
     * Given a resultsId setup an action that when run, will update the ACL owner of all of the given securables.
     * 
     * @param resultsId
     *            The Id of a previous AclSearchResult
     * @param securables
     *            The securables whose ACL owner should be updated
     * @param ownerName
     *            The name of the user, corresponding to the type, that should be made the new ACL owner
     * @param ownerType
     *            The type of user that should be made the new ACL owner
     * @param includeChildren
     *            Whether or not the ownership change should also be applied to child resources recursively
     */
    public ActionStatusToken batchUpdateAclOwners (final String resultsId,
                                                   final Set<? extends AclSecurable> securables,
                                                   final String ownerName,
                                                   final String ownerType,
                                                   final boolean includeChildren);

    /**
     * Given a resultsId setup an action that when run, will update the current ACL owner of all of the
     * securables indicated by securablePaths.
     * 
     * @param resultsId
     *            The Id of a previous AclSearchResult
     * @param securablePaths
     *            The paths of the securables whose ACL owner should be updated
     * @param ownerName
     *            The name of the user, corresponding to the type, that should be made the new ACL owner
     * @param ownerType
     *            The type of user that should be made the new ACL owner
     * @param includeChildren
     *            Whether or not the ownership change should also be applied to child resources recursively
     */
    public ActionStatusToken batchUpdateCurrentAclOwnersByPath (final String resultsId,
                                                                final Set<String> securablePaths,
                                                                final String ownerName,
                                                                final String ownerType,
                                                                final boolean includeChildren);

    /**
     * Given a resultsId setup an action that when run, will update the default ACL owners of the given securables.
     * 
     * @param resultsId
     *            The Id of a previous AclSearchResult
     * @param securables
     *            The securables whose default ACL owner should be updated
     * @param ownerName
     *            The name of the user, corresponding to the type, that should be made the new defaultACL owner
     * @param ownerType
     *            The type of user that should be made the new defaultACL owner
     * @param includeChildren
     *            Whether or not the default ACL ownership change should also be applied to child resources recursively
     */
    public ActionStatusToken batchUpdateDefaultAclOwners (final String resultsId,
                                                          final Set<? extends DefaultAclSecurable> securables,
                                                          final String ownerName,
                                                          final String ownerType,
                                                          final boolean includeChildren);

    /**
     * Given a resultsId setup an action that when run, will update the default ACL owners of the securables indicated by securablePaths.
     * 
     * @param resultsId
     *            The Id of a previous AclSearchResult
     * @param securablePaths
     *            The paths of the securables whose default ACL owner should be updated
     * @param ownerName
     *            The name of the user, corresponding to the type, that should be made the new default ACL owner
     * @param ownerType
     *            The type of user that should be made the new default ACL owner
     * @param includeChildren
     *            Whether or not the default ACL ownership change should also be applied to child resources recursively
     */
    public ActionStatusToken batchUpdateDefaultAclOwnersByPath (final String resultsId,
                                                                final Set<String> securablePaths,
                                                                final String ownerName,
                                                                final String ownerType,
                                                                final boolean includeChildren);

    /**
     * Given a resultsId that indicates certain securables, setup an action that when run, will update the ACL owner of all of the securables
     * 
     * @param resultsId
     *            The Id of a previous AclSearchResult
     * @param ownerName
     *            The name of the user, corresponding to the type, that should be made the new ACL owner
     * @param ownerType
     *            The type of user that should be made the new ACL owner
     * @param includeChildren
     *            Whether or not the ACL ownership change should also be applied to child resources recursively
     */
    public ActionStatusToken batchUpdateAllCurrentAclOwners (final String resultsId,
                                                             final String ownerName,
                                                             final String ownerType,
                                                             final boolean includeChildren);

    /**
     *  Given a resultsId that indicates certain securables, setup an action that when run, will update the Default ACL owner of all of the securables
     * 
     * @param resultsId
     *            The Id of a previous AclSearchResult
     * @param ownerName
     *            The name of the user, corresponding to the type, that should be made the new default ACL owner
     * @param ownerType
     *            The type of user that should be made the new default ACL owner
     * @param includeChildren
     *            Whether or not the default ACL ownership change should also be applied to child resources recursively
     */
    public ActionStatusToken batchUpdateAllDefaultAclOwners (final String resultsId,
                                                             final String ownerName,
                                                             final String ownerType,
                                                             final boolean includeChildren);


}

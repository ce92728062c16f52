/*
 * Keeps ACL search results in memory per application session and per search token, and runs batch
 * owner changes over them. A caller takes a token from getQuery and fills it with search. It then
 * pages through or resorts the rows with getResults and resort, and may change the current or
 * default owners of chosen rows or of all rows. Every lookup goes through doLoadCacheResults,
 * which turns a missing session map or token into an AclSearchException; the owner updates catch
 * it and report error.resultsMissing instead. Each row carries a processed flag, set when an owner
 * update takes it, so a second update on the same search skips it. Destroying an authenticated
 * session drops all of its cached searches.
 */
package com.ralnoro.lsaf.svcs.security.acl.impl;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;
import com.ralnoro.lsaf.svcs.core.action.server.InternalActionStatusService;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatusEntry;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatusMessage;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.utils.client.ComparableUtils;
import com.ralnoro.lsaf.svcs.security.acl.client.AclContainerSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.AclCreatorUser;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.AclUser;
import com.ralnoro.lsaf.svcs.security.acl.client.AclUserUnknown;
import com.ralnoro.lsaf.svcs.security.acl.client.BatchAclService;
import com.ralnoro.lsaf.svcs.security.acl.client.DefaultAclSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclSearchException;
import com.ralnoro.lsaf.svcs.security.acl.client.query.AclQuery;
import com.ralnoro.lsaf.svcs.security.acl.client.query.AclSearchResultContainerItem;
import com.ralnoro.lsaf.svcs.security.acl.client.query.AclSearchResultItem;
import com.ralnoro.lsaf.svcs.security.acl.client.query.AclSearchResults;
import com.ralnoro.lsaf.svcs.security.acl.client.query.AclSearchService;
import com.ralnoro.lsaf.svcs.security.acl.client.query.AclSearchToken;
import com.ralnoro.lsaf.svcs.security.acl.client.query.AclSort;
import com.ralnoro.lsaf.svcs.security.acl.impl.dao.AclDao;
import com.ralnoro.lsaf.svcs.security.acl.server.AclMessages;
import com.ralnoro.lsaf.svcs.security.acl.server.AclUserProvider;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.group.server.InternalGroupService;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipDescriptor;
import com.ralnoro.lsaf.svcs.security.membership.server.InternalMembershipService;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSession;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSessionContextHolder;
import com.ralnoro.lsaf.svcs.security.session.server.event.ApplicationSessionEvent;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Serves as both the search service and an event listener; the listener role only evicts a
 * destroyed session's searches.
 */
public class AclSearchServiceImpl implements AclSearchService, EventListener {

  private static final Log LOG = LogFactory.getLog(AclSearchServiceImpl.class);
  /**
   * Keyed by application session id, then by search token. The outer map is concurrent; each inner
   * map is a ConcurrentHashMap.
   */
  private final Map<String, Map<AclSearchToken, QueryResults>> searchCache =
      new ConcurrentHashMap<String, Map<AclSearchToken, QueryResults>>();
  /**
   * Resolves the message codes of the action statuses built here, such as error.resultsMissing.
   */
  private final MessageSourceAccessor messageSource = AclMessages.getAccessor();
  private AclDao aclDao;
  private BatchAclService batchAclService;
  private InternalActionStatusService internalActionStatusService;
  private AclUserProvider aclUserProvider;
  private InternalMembershipService internalMembershipService;
  private InternalGroupService internalGroupService;

  /**
   * Passed to the DAO with each query and compared with the row count to set limitReached; 5000
   * unless configured.
   */
  private int searchLimit = 5000;

  /**
   * Sorts a copy of the cached rows and then replaces the list on the given QueryResults, which is
   * the object held in the cache. Collections.sort is stable, so rows equal in the chosen column
   * keep their earlier relative order.
   */
  private void doSort(QueryResults queryResults, final AclSort sort) {
    List<AclSearchResultItem> sortedResults = new ArrayList<AclSearchResultItem>(queryResults.results);

    switch (sort.getColumn()) {
      case TYPE:
        Collections.sort(sortedResults, new Comparator<AclSearchResultItem>() {
          // Ranks a row for the TYPE sort. The four container types rank 8 down to 5, and any
          // other row ranks by state: checked out by another user 1, checked out by the current
          // user 2, locked 3, otherwise 4. Ascending, a row checked out by someone else therefore
          // comes before any folder.
          private int toInt(AclSearchResultItem i) {
            if (i.getObjectType().equals("sas:organization")) {
              return 8;
            } else if (i.getObjectType().equals("sas:project")) {
              return 7;
            } else if (i.getObjectType().equals("sas:analysis")) {
              return 6;
            } else if (i.getObjectType().equals("sas:folder")) {
              return 5;
            } else {
              // Read on each comparison, so the ranks depend on the user whose thread runs the
              // sort.
              String currentUserId = ServerSecurityContext.getCurrentUserIdQuietly();
              if (i.getCheckedOut() && !i.getCheckedOutBy().equals(currentUserId)) {
                return 1;
              } else if (i.getCheckedOut()) {
                return 2;
              } else if (i.isLocked()) {
                return 3;
              }
            }

            return 4;
          }

          @Override
          public int compare(AclSearchResultItem s1, AclSearchResultItem s2) {
            return ComparableUtils.nullSafeCompareToIgnoreCase(
                toInt(s1),
                toInt(s2),
                sort.isAscending());
          }
        });
        break;
      case LAST_MODIFIED_BY:
        Collections.sort(sortedResults, new Comparator<AclSearchResultItem>() {
          @Override
          public int compare(AclSearchResultItem s1, AclSearchResultItem s2) {
            return ComparableUtils.nullSafeCompareToIgnoreCase(
                s1.getLastModifiedBy(),
                s2.getLastModifiedBy(),
                sort.isAscending());
          }
        });
        break;
      case LAST_MODIFIED_BY_DISPLAY_NAME:
        Collections.sort(sortedResults, new Comparator<AclSearchResultItem>() {
          @Override
          public int compare(AclSearchResultItem s1, AclSearchResultItem s2) {
            return ComparableUtils.nullSafeCompareToIgnoreCase(
                s1.getLastModifiedByDisplayName(),
                s2.getLastModifiedByDisplayName(),
                sort.isAscending());
          }
        });
        break;
      case LAST_MODIFIED_DATE:
        Collections.sort(sortedResults, new Comparator<AclSearchResultItem>() {
          @Override
          public int compare(AclSearchResultItem s1, AclSearchResultItem s2) {
            return ComparableUtils.nullSafeCompareToIgnoreCase(
                s1.getLastModifiedDate(),
                s2.getLastModifiedDate(),
                sort.isAscending());
          }
        });
        break;
      case LOCATION:
        Collections.sort(sortedResults, new Comparator<AclSearchResultItem>() {
          @Override
          public int compare(AclSearchResultItem s1, AclSearchResultItem s2) {
            return ComparableUtils.nullSafeCompareToIgnoreCase(
                s1.getLocation(),
                s2.getLocation(),
                sort.isAscending());
          }
        });
        break;
      case NAME:
        Collections.sort(sortedResults, new Comparator<AclSearchResultItem>() {
          @Override
          public int compare(AclSearchResultItem s1, AclSearchResultItem s2) {
            return ComparableUtils.nullSafeCompareToIgnoreCase(
                s1.getName(),
                s2.getName(),
                sort.isAscending());
          }
        });
        break;
      case REPOSITORY_VERSION:
        Collections.sort(sortedResults, new Comparator<AclSearchResultItem>() {
          @Override
          public int compare(AclSearchResultItem s1, AclSearchResultItem s2) {
            // Versions use ComparableUtils.nullSafeCompareVersions instead of the case-insensitive
            // comparison used for the other columns.
            return ComparableUtils.nullSafeCompareVersions(
                s1.getVersion(),
                s2.getVersion(),
                sort.isAscending());
          }
        });
        break;
      // A column not handled above leaves the order unchanged, though the list is still replaced
      // by a copy.
      default:
        break;
    }

    queryResults.results = sortedResults;
  }

  /**
   * Looks up the token in the current session's map. A missing session map and a missing token
   * raise the same AclSearchException, and both cases log the whole cache.
   */
  private QueryResults doLoadCacheResults(AclSearchToken token) throws AclSearchException {
    String sessionId = ApplicationSessionContextHolder.getApplicationSessionId();
    Map<AclSearchToken, QueryResults> results = searchCache.get(sessionId);

    // Within this class a session map is only created by getQuery and only removed by onEvent.
    if (results == null) {
      LOG.info("Results no longer exist for session id " + sessionId);
      LOG.info("Query cache: " + searchCache);

      throw new AclSearchException("Acl search results no longer exist with id " + token.getIdentifier());
    }

    QueryResults queryResults = results.get(token);

    if (queryResults == null) {
      LOG.info("Results no longer exist for search " + token);
      LOG.info("Query cache: " + searchCache);

      throw new AclSearchException("Acl search results no longer exist with id " + token.getIdentifier());
    }

    return queryResults;
  }

  /**
   * Returns the securables that match an unprocessed cached row by identifier, marking that row
   * processed. Each securable takes at most one row, the first match. A securable whose rows were
   * all taken by an earlier update is therefore left out, and two rows sharing an identifier need
   * two calls to take both. The work is the number of securables times the number of rows.
   */
  private Set<? extends AclSecurable> doProcessItems(Set<? extends AclSecurable> ass,
      QueryResults queryResults) {
    Set<AclSecurable> toProcess = new HashSet<AclSecurable>(ass.size());

    for (AclSecurable as : ass) {
      for (AclSearchResultItem asri : queryResults.results) {
        if (asri.getIdentifier().equals(as.getIdentifier()) && !asri.isProcessed()) {
          toProcess.add(as);
          asri.setProcessed(true);
          break;
        }
      }
    }

    return toProcess;
  }

  /**
   * Same matching as doProcessItems, for container securables; the cast is needed only because the
   * loop variable is typed as AclSecurable.
   */
  private Set<? extends AclContainerSecurable> doProcessContainerItems(Set<? extends AclContainerSecurable> acss,
      QueryResults queryResults) {
    Set<AclContainerSecurable> toProcess = new HashSet<AclContainerSecurable>(acss.size());

    for (AclSecurable acs : acss) {
      for (AclSearchResultItem asri : queryResults.results) {
        if (asri.getIdentifier().equals(acs.getIdentifier()) && !asri.isProcessed()) {
          toProcess.add((AclContainerSecurable) acs);
          asri.setProcessed(true);
          break;
        }
      }
    }

    return toProcess;
  }

  @Required
  public void setAclDao(AclDao aclDao) {
    this.aclDao = aclDao;
  }

  @Required
  public void setBatchAclService(BatchAclService batchAclService) {
    this.batchAclService = batchAclService;
  }

  /**
   * Affects only searches run afterwards; cached results keep the rows they already hold.
   */
  public void setSearchLimit(int searchLimit) {
    this.searchLimit = searchLimit;
  }

  public int getSearchLimit() {
    return searchLimit;
  }

  /**
   * Issues a new random token and registers an empty entry for it. The entry is added to the map
   * of the current session id, which is created if that session has none yet.
   */
  public AclQuery getQuery() {
    AclQuery query = new AclQuery();
    query.setToken(new AclSearchToken(UUID.randomUUID().toString()));

    String sessionId = ApplicationSessionContextHolder.getApplicationSessionId();
    Map<AclSearchToken, QueryResults> results;
    // Get-then-put is not atomic on a ConcurrentHashMap. The lock stops two concurrent calls for
    // one session from each creating an inner map, where the second put would replace the first
    // and lose its token.
    synchronized (searchCache) {
      results = searchCache.get(sessionId);
      if (results == null) {
        results = new ConcurrentHashMap<AclSearchToken, QueryResults>();
        searchCache.put(sessionId, results);
      }
    }
    // The inner map is concurrent, so adding the token needs no lock.
    results.put(query.getToken(), new QueryResults());

    return query;
  }

  @Transactional(readOnly = true)
  public AclSearchResults search(AclQuery query) throws AclSearchException {
    Assert.notNull(query, "Acl query is required");

    // Fails if the cached results for the token no longer exist.
    doLoadCacheResults(query.getToken());
    // A fresh QueryResults is filled and sorted, then replaces the entry getQuery registered, so
    // processed flags from an earlier search under this token are not carried over.
    QueryResults queryResults = new QueryResults();
    queryResults.results = aclDao.findByQuery(query, searchLimit);
    // Checked again after the DAO query, so a token cleared or a session destroyed while the query
    // ran fails here instead of being stored.
    doLoadCacheResults(query.getToken());

    AclSearchResults ret = new AclSearchResults();
    ret.setQuery(query);
    ret.setRowCount(queryResults.results.size());
    // Set only when the count equals searchLimit exactly: with the default, 5000 rows set it and
    // 4999 do not.
    ret.setLimitReached(queryResults.results.size() == searchLimit);

    LOG.info("Cached query results: " + ret);

    // Without a sort or a sort column, the rows stay in the order the DAO returned.
    if (query.getSort() != null &&
        query.getSort().getColumn() != null) {
      doSort(queryResults, query.getSort());
    }

    // Checked once more right before the put, so the entry is replaced only while the token is
    // still registered.
    doLoadCacheResults(query.getToken());
    searchCache.get(ApplicationSessionContextHolder.getApplicationSessionId()).put(query.getToken(), queryResults);

    return ret;
  }

  /**
   * Rows are 1-based with both ends inclusive. For 4 cached rows, fromRow 3 and toRow 10 give
   * indexes 2 to 4, so rows 3 and 4; fromRow 7 gives fromIndex 6, clamped to 4, and an empty list.
   * The rows are copied into a new list instead of returning the subList view of the cached list.
   */
  public List<AclSearchResultItem> getResults(AclSearchToken token, int fromRow, int toRow)
      throws AclSearchException {
    Assert.notNull(token, "Acl search token is required");
    Assert.hasText(token.getIdentifier(), "Acl search token identifier is required");
    Assert.isTrue(fromRow > 0, "Starting row requested must be greater than 0");
    Assert.isTrue(toRow >= fromRow, "Ending row requested must be greater than or equal to the starting row requested");

    LOG.info("Loading rows " + fromRow + " to " + toRow + " for search " + token);

    QueryResults queryResults = doLoadCacheResults(token);

    // If fromRow is beyond the number of results, fromIndex is clamped to toIndex, so the list
    // is empty.
    int fromIndex = fromRow - 1;
    int toIndex = toRow;
    if (queryResults.results.size() < toIndex) {
      toIndex = queryResults.results.size();
    }
    if (fromIndex > toIndex) {
      fromIndex = toIndex;
    }

    List<AclSearchResultItem> ret = new ArrayList<AclSearchResultItem>(toIndex - fromIndex);
    ret.addAll(queryResults.results.subList(fromIndex, toIndex));

    return ret;
  }

  /**
   * Only the token's entry is removed; the session's map stays even when empty. An unknown token
   * or session is ignored.
   */
  public void clearResults(AclSearchToken token) {
    Assert.notNull(token, "Acl search token is required");
    Assert.hasText(token.getIdentifier(), "Acl search token identifier is required");

    LOG.info("Removing acl search results for: " + token);

    String sessionId = ApplicationSessionContextHolder.getApplicationSessionId();
    Map<AclSearchToken, QueryResults> results = searchCache.get(sessionId);
    if (results != null) {
      results.remove(token);
    }
  }

  /**
   * An entry created by getQuery counts as existing before any search has filled it.
   */
  public boolean resultsExist(AclSearchToken token) {
    Assert.notNull(token, "Acl search token is required");
    Assert.hasText(token.getIdentifier(), "Acl search token identifier is required");

    String sessionId = ApplicationSessionContextHolder.getApplicationSessionId();
    Map<AclSearchToken, QueryResults> results = searchCache.get(sessionId);

    if (results == null) {
      return false;
    }

    if (results.get(token) == null) {
      return false;
    }

    return true;
  }

  /**
   * Reorders the same row objects through doSort, so their processed flags survive the resort.
   */
  public void resort(AclSearchToken token, AclSort sort) throws AclSearchException {
    Assert.notNull(token, "Acl search token is required");
    Assert.hasText(token.getIdentifier(), "Acl search token identifier is required");
    Assert.notNull(sort, "Acl search sort is required");
    Assert.notNull(sort.getColumn(), "Acl sort column is required");

    LOG.info("Sorting search " + token + " with " + sort);

    QueryResults queryResults = doLoadCacheResults(token);
    doSort(queryResults, sort);

    // Puts the sorted results in the cache (for storage).
    searchCache.get(ApplicationSessionContextHolder.getApplicationSessionId()).put(token, queryResults);
  }

  /**
   * Passes on only the securables that match unprocessed cached rows, marking those rows so a
   * later update on this search skips them. A missing search yields an action status with one
   * error.resultsMissing entry keyed by the token identifier instead of an exception.
   */
  public ActionStatus updateAclOwners(AclSearchToken token, Set<? extends AclSecurable> ass, String previousOwner,
      AclUser newOwner, boolean ensureMembership) {
    Assert.notNull(token, "Acl search token is required");
    Assert.hasText(token.getIdentifier(), "Acl search token identifier is required");
    Assert.notEmpty(ass, "Acl securables are required");
    Assert.notNull(newOwner, "Acl owner is required");

    try {
      LOG.info("Updating acl owner with search " + token);

      QueryResults queryResults = doLoadCacheResults(token);
      Set<? extends AclSecurable> toProcess = doProcessItems(ass, queryResults);

      return batchAclService.updateAclOwner(toProcess, previousOwner, newOwner, ensureMembership);
    } catch (AclSearchException e) {
      ActionStatusHelper ash = new ActionStatusHelper(messageSource,
          new ActionStatus("BatchAclService.updateOwner.status"));
      ash.addActionStatusEntry(token.getIdentifier(), "error.resultsMissing");

      return ash.endAndGetActionStatus();
    }
  }

  public ActionStatus updateAllAclOwners(AclSearchToken token, String previousOwner,
      AclUser newOwner, boolean ensureMembership) {
    Assert.notNull(token, "Acl search token is required");
    Assert.hasText(token.getIdentifier(), "Acl search token identifier is required");
    Assert.notNull(newOwner, "Acl owner is required");

    try {
      LOG.info("Updating acl owner by search " + token);

      QueryResults queryResults = doLoadCacheResults(token);
      // Removes the search from the cache before updating. After this call any further call for
      // the token reports missing results, while the rows already loaded are still used here.
      clearResults(token);

      Set<AclSearchResultItem> toProcess = new HashSet<AclSearchResultItem>();

      // Rows are not marked processed here, since the search is no longer reachable.
      for (AclSearchResultItem asri : queryResults.results) {
        if (!asri.isProcessed()) {
          toProcess.add(asri);
        }
      }

      return batchAclService.updateAclOwner(toProcess, previousOwner, newOwner, ensureMembership);
    } catch (AclSearchException e) {
      ActionStatusHelper ash = new ActionStatusHelper(messageSource,
          new ActionStatus("BatchAclService.updateOwner.status"));
      ash.addActionStatusEntry(token.getIdentifier(), "error.resultsMissing");

      return ash.endAndGetActionStatus();
    }
  }

  /**
   * Container counterpart of updateAclOwners, matched through doProcessContainerItems.
   */
  public ActionStatus updateAclDefaultOwners(AclSearchToken token, Set<? extends AclContainerSecurable> acss,
      String previousOwner, AclUser newOwner, boolean ensureMembership) {
    Assert.notNull(token, "Acl search token is required");
    Assert.hasText(token.getIdentifier(), "Acl search token identifier is required");
    Assert.notEmpty(acss, "Acl container securables are required");
    Assert.notNull(newOwner, "Acl owner is required");

    try {
      LOG.info("Updating acl default owner with search " + token);

      QueryResults queryResults = doLoadCacheResults(token);
      Set<? extends AclContainerSecurable> toProcess = doProcessContainerItems(acss, queryResults);

      return batchAclService.updateAclDefaultOwner(toProcess, previousOwner, newOwner, ensureMembership);
    } catch (AclSearchException e) {
      ActionStatusHelper ash = new ActionStatusHelper(messageSource,
          new ActionStatus("BatchAclService.updateDefaultOwner.status"));
      ash.addActionStatusEntry(token.getIdentifier(), "error.resultsMissing");

      return ash.endAndGetActionStatus();
    }
  }

  /**
   * Only unprocessed results that are AclSearchResultContainerItems are updated; other items are
   * skipped.
   */
  public ActionStatus updateAllAclDefaultOwners(AclSearchToken token,
      String previousOwner, AclUser newOwner, boolean ensureMembership) {
    Assert.notNull(token, "Acl search token is required");
    Assert.hasText(token.getIdentifier(), "Acl search token identifier is required");
    Assert.notNull(newOwner, "Acl owner is required");

    try {
      LOG.info("Updating acl default owner by search " + token);

      QueryResults queryResults = doLoadCacheResults(token);
      // As in updateAllAclOwners, the search is dropped from the cache before the update.
      clearResults(token);

      Set<AclSearchResultContainerItem> toProcess = new HashSet<AclSearchResultContainerItem>();

      for (AclSearchResultItem asri : queryResults.results) {
        if (!asri.isProcessed() && asri instanceof AclSearchResultContainerItem) {
          toProcess.add((AclSearchResultContainerItem) asri);
        }
      }

      return batchAclService.updateAclDefaultOwner(toProcess, previousOwner, newOwner, ensureMembership);
    } catch (AclSearchException e) {
      ActionStatusHelper ash = new ActionStatusHelper(messageSource,
          new ActionStatus("BatchAclService.updateDefaultOwner.status"));
      ash.addActionStatusEntry(token.getIdentifier(), "error.resultsMissing");

      return ash.endAndGetActionStatus();
    }
  }

  // Forms by results id: the results id is the identifier of the search token.

  @Override
  public void resort(String resultsId, AclSort sort) throws AclSearchException {
    resort(new AclSearchToken(resultsId), sort);
  }

  /**
   * Start counts from 0; a page past the end of the results is empty.
   */
  @Override
  public List<AclSearchResultItem> getResults(String resultsId, int start, int pageSize) throws AclSearchException {
    Assert.isTrue(start >= 0, "Start must not be negative");
    if (pageSize <= 0 || start >= getRowCount(resultsId)) {
      return new ArrayList<AclSearchResultItem>(0);
    }
    return getResults(new AclSearchToken(resultsId), start + 1, start + pageSize);
  }

  @Override
  public void clearResults(String resultsId) {
    clearResults(new AclSearchToken(resultsId));
  }

  @Override
  public boolean resultsExist(String resultsId) {
    return resultsExist(new AclSearchToken(resultsId));
  }

  @Override
  public int getRowCount(String resultsId) throws AclSearchException {
    Assert.hasText(resultsId, "Acl search token identifier is required");
    // Throws AclSearchException when the search is missing instead of returning 0.
    return doLoadCacheResults(new AclSearchToken(resultsId)).results.size();
  }

  /**
   * An owner must be a member of the membership of the item it owns, so the candidates are the
   * users that are members, directly or through a group, of the memberships of all the results.
   * Results without a membership do not narrow the candidates.
   */
  @Override
  @Transactional(readOnly = true)
  public Set<UserDescriptor> getOwnerCandidates(String resultsId) throws AclSearchException {
    Assert.hasText(resultsId, "Acl search token identifier is required");
    QueryResults queryResults = doLoadCacheResults(new AclSearchToken(resultsId));

    // Stays null until the first membership is seen, which tells no membership seen yet apart from
    // an intersection that has become empty.
    Set<UserDescriptor> candidates = null;
    Set<String> membershipIds = new HashSet<String>();
    for (AclSearchResultItem asri : queryResults.results) {
      MembershipDescriptor md = internalMembershipService.internalGetMembershipDescriptorByReferenceable(asri);
      // A membership context already counted is skipped, so rows sharing one membership are
      // intersected once.
      if (md == null || !membershipIds.add(md.getContext().getIdentifier())) {
        continue;
      }
      Set<UserDescriptor> users = new HashSet<UserDescriptor>();
      Set<GroupDescriptor> groups = new HashSet<GroupDescriptor>();
      for (Principal p : internalMembershipService.internalGetMembershipByMembershipContextIdentifier(md.getContext().getIdentifier()).getMembers()) {
        if (p instanceof UserDescriptor) {
          users.add((UserDescriptor) p);
        } else if (p instanceof GroupDescriptor) {
          groups.add((GroupDescriptor) p);
        }
      }
      // Group members are resolved to users, so membership through a group counts like direct
      // membership.
      users.addAll(internalGroupService.internalResolveGroupMemberships(groups));
      if (candidates == null) {
        candidates = users;
      } else {
        // With memberships holding users {a, b} and {b, c}, the candidates end as {b}.
        candidates.retainAll(users);
      }
    }
    // When no row has a membership, the result is empty rather than every user.
    return candidates == null ? new HashSet<UserDescriptor>(0) : candidates;
  }

  /**
   * Selects by the identifiers of the given securables; doUpdateOwners maps them to the paths of
   * the matching cached rows.
   */
  @Override
  public ActionStatusToken batchUpdateAclOwners(String resultsId, Set<? extends AclSecurable> securables, String ownerName,
      String ownerType, boolean includeChildren) {
    Assert.notEmpty(securables, "Acl securables are required");
    return doUpdateOwners(resultsId, doGetIds(securables), null, ownerName, ownerType, includeChildren, false);
  }

  /**
   * Paths need not match a cached row, but only cached rows are ever updated.
   */
  @Override
  public ActionStatusToken batchUpdateCurrentAclOwnersByPath(String resultsId, Set<String> securablePaths, String ownerName,
      String ownerType, boolean includeChildren) {
    Assert.notEmpty(securablePaths, "Paths are required");
    return doUpdateOwners(resultsId, null, securablePaths, ownerName, ownerType, includeChildren, false);
  }

  @Override
  public ActionStatusToken batchUpdateDefaultAclOwners(String resultsId, Set<? extends DefaultAclSecurable> securables,
      String ownerName, String ownerType, boolean includeChildren) {
    Assert.notEmpty(securables, "Default acl securables are required");
    return doUpdateOwners(resultsId, doGetIds(securables), null, ownerName, ownerType, includeChildren, true);
  }

  @Override
  public ActionStatusToken batchUpdateDefaultAclOwnersByPath(String resultsId, Set<String> securablePaths, String ownerName,
      String ownerType, boolean includeChildren) {
    Assert.notEmpty(securablePaths, "Paths are required");
    return doUpdateOwners(resultsId, null, securablePaths, ownerName, ownerType, includeChildren, true);
  }

  /**
   * Passing neither ids nor paths makes doUpdateOwners take every unprocessed row.
   */
  @Override
  public ActionStatusToken batchUpdateAllCurrentAclOwners(String resultsId, String ownerName, String ownerType,
      boolean includeChildren) {
    return doUpdateOwners(resultsId, null, null, ownerName, ownerType, includeChildren, false);
  }

  @Override
  public ActionStatusToken batchUpdateAllDefaultAclOwners(String resultsId, String ownerName, String ownerType,
      boolean includeChildren) {
    return doUpdateOwners(resultsId, null, null, ownerName, ownerType, includeChildren, true);
  }

  public void setInternalActionStatusService(InternalActionStatusService internalActionStatusService) {
    this.internalActionStatusService = internalActionStatusService;
  }

  public void setAclUserProvider(AclUserProvider aclUserProvider) {
    this.aclUserProvider = aclUserProvider;
  }

  public void setInternalMembershipService(InternalMembershipService internalMembershipService) {
    this.internalMembershipService = internalMembershipService;
  }

  public void setInternalGroupService(InternalGroupService internalGroupService) {
    this.internalGroupService = internalGroupService;
  }

  /**
   * Duplicate identifiers collapse into one.
   */
  private static Set<String> doGetIds(Set<? extends AclSecurable> securables) {
    Set<String> ids = new HashSet<String>(securables.size());
    for (AclSecurable as : securables) {
      ids.add(as.getIdentifier());
    }
    return ids;
  }

  /**
   * Changes the owner (or default owner) of the results not yet processed that are selected by id
   * or path, of all of them when neither is given; with includeChildren, also of the results
   * below the selected ones. The owner each result was found with is the previous owner, so an
   * item whose owner changed since is reported, not changed (see updateAclOwners). The outcome is
   * recorded under the returned token.
   */
  private ActionStatusToken doUpdateOwners(String resultsId, Set<String> ids, Set<String> paths, String ownerName,
      String ownerType, boolean includeChildren, boolean defaultOwner) {
    Assert.hasText(resultsId, "Acl search token identifier is required");
    Assert.hasText(ownerName, "Owner is required");
    // The same codes that updateAclOwners and updateAclDefaultOwners use for their statuses.
    String code = defaultOwner ? "BatchAclService.updateDefaultOwner.status" : "BatchAclService.updateOwner.status";
    AclUser owner;
    // The literal name <creator>, or an owner type of creator in any letter case, selects the
    // creator placeholder user; the type is not consulted otherwise.
    if ("<creator>".equals(ownerName) || "creator".equalsIgnoreCase(ownerType)) {
      owner = (AclUser) AclCreatorUser.ACL_CREATOR_USER;
    } else {
      owner = aclUserProvider.getAclUser(ownerName);
      // A name the provider does not know is still passed on, wrapped as AclUserUnknown, instead
      // of failing the whole batch here.
      if (owner == null) {
        owner = new AclUserUnknown(ownerName);
      }
    }

    ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus(code));
    try {
      QueryResults queryResults = doLoadCacheResults(new AclSearchToken(resultsId));

      // the selection: paths of the results with the ids, then the results at or (with
      // includeChildren) below these paths
      Set<String> selected = paths == null ? new HashSet<String>() : new HashSet<String>(paths);
      // An id is turned into the path of each cached row that has it, so other rows at that same
      // path are selected too.
      for (AclSearchResultItem asri : queryResults.results) {
        if (ids != null && ids.contains(asri.getIdentifier())) {
          selected.add(asri.getPath());
        }
      }
      // Rows are grouped by the owner they had at search time, because each batch call takes one
      // previous owner. A HashMap allows a null key, so rows without an owner form one group.
      Map<String, Set<AclSearchResultItem>> byOwner = new HashMap<String, Set<AclSearchResultItem>>();
      for (AclSearchResultItem asri : queryResults.results) {
        if (!asri.isProcessed() && ((ids == null && paths == null) || doIsSelected(asri.getPath(), selected, includeChildren))) {
          // Marked processed before the batch call, so a later update on the same search skips
          // them.
          asri.setProcessed(true);
          Set<AclSearchResultItem> items = byOwner.get(asri.getOwner());
          if (items == null) {
            items = new HashSet<AclSearchResultItem>();
            byOwner.put(asri.getOwner(), items);
          }
          items.add(asri);
        }
      }

      for (Map.Entry<String, Set<AclSearchResultItem>> e : byOwner.entrySet()) {
        ActionStatus part;
        if (defaultOwner) {
          // Only container rows can take a default owner, so other selected rows are dropped. A
          // group left empty makes no call, but its rows stay marked processed.
          Set<AclContainerSecurable> acss = new HashSet<AclContainerSecurable>();
          for (AclSearchResultItem asri : e.getValue()) {
            if (asri instanceof AclContainerSecurable) {
              acss.add((AclContainerSecurable) asri);
            }
          }
          if (acss.isEmpty()) {
            continue;
          }
          // ensureMembership is always false on this path.
          part = batchAclService.updateAclDefaultOwner(acss, e.getKey(), owner, false);
        } else {
          part = batchAclService.updateAclOwner(e.getValue(), e.getKey(), owner, false);
        }
        // Each partial status's entries, with their message text where present, are merged into
        // the single status for the whole batch.
        for (ActionStatusEntry ase : part.getEntries()) {
          ActionStatusMessage m = part.getActionStatusMessage(ase);
          ash.addActionStatusEntryFull(ase.getPath(), ase.getMessageCode(), m == null ? null : m.getMessage(), true);
        }
      }
    } catch (AclSearchException e) {
      // A missing search still produces a recorded status, with one error.resultsMissing entry
      // keyed by resultsId.
      ash.addActionStatusEntry(resultsId, "error.resultsMissing");
    }
    // The merged status is recorded, and its token is returned in place of the status itself.
    return internalActionStatusService.internalRecordActionStatus(ash.endAndGetActionStatus());
  }

  /**
   * Matches a path exactly or, with includeChildren, as a descendant. A slash is appended to the
   * selected path unless it already ends with one, so /a/b selects /a/b/c but not /a/bc. A null
   * path can match only by exact lookup.
   */
  private static boolean doIsSelected(String path, Set<String> selected, boolean includeChildren) {
    if (selected.contains(path)) {
      return true;
    }
    if (includeChildren && path != null) {
      for (String s : selected) {
        if (path.startsWith(s.endsWith("/") ? s : s + "/")) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public void onEvent(Event<?> event) {
    // isAssignableFrom also accepts subclasses of the destroyed-session event; every other event
    // is ignored.
    if (ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent.class.isAssignableFrom(
        event.getClass())) {
      ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent authSessionDestroyedEvent =
          (ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent) event;
      ApplicationSession applicationSession = authSessionDestroyedEvent.getSource();

      if (LOG.isDebugEnabled()) {
        LOG.debug("Removing acl search results for session " + applicationSession.getIdentifier());
      }

      // Once the session is destroyed, clean up associated search results in the map.
      Map<AclSearchToken, QueryResults> results = searchCache.remove(applicationSession.getIdentifier());

      // Null when the session never issued a query or was already cleaned up.
      if (results != null) {
        LOG.info("Removing " + results.size() + " acl search results for: " + applicationSession.getIdentifier());
      }
    }
  }

  /**
   * Mutable holder for a search's rows, shared by reference between the cache and whichever method
   * loaded it. Sorting it or marking its rows processed therefore changes the cached search
   * directly.
   */
  private static class QueryResults {

    /**
     * Null in the entry getQuery registers; search replaces that entry with a filled one.
     */
    List<AclSearchResultItem> results;

    public QueryResults() {
    }

  }

}

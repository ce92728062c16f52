/*
 * Serves the trashcan by reading, paging, permanently deleting and restoring repository nodes that
 * carry the "mix:deleted" mixin, turning each RepositoryNode into a TrashcanItem along the way.
 * Most repository work runs inside a RunAsContext built by the RunAsManager with a super-user
 * authority; the context is started with run() and ended with reset() in a finally block.
 * User-level permission checks go through the AccessDecisionManager, using small read-only
 * AclSecurable proxies. getTrashcanItemsInfoByQuery searches once and caches the full result list
 * under a new token; getTrashcanItemsByQuery then returns slices of that cached list.
 * clearTrashcanItemsInfo drops one cached list by token, and internalClearTrashcanItemsInfo drops
 * every list linked to a session.
 */
package com.ralnoro.lsaf.svcs.content.trashcan.impl;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositorySearchResults;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemDeleteException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemIllegalStateException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemRestoreException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemRestoreInvalidContextException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositorySearchException;
import com.ralnoro.lsaf.svcs.content.search.client.query.Comparisons;
import com.ralnoro.lsaf.svcs.content.search.client.query.Constraint;
import com.ralnoro.lsaf.svcs.core.search.client.query.Order;
import com.ralnoro.lsaf.svcs.content.search.client.query.Orders;
import com.ralnoro.lsaf.svcs.content.search.client.query.Predicate;
import com.ralnoro.lsaf.svcs.content.search.client.query.Predicates;
import com.ralnoro.lsaf.svcs.content.search.client.query.Query;
import com.ralnoro.lsaf.svcs.content.search.client.query.Scope;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanItem;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanItemQuery;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanItemsInfo;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanPrivileges;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanService;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanToken;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemDeleteException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemIdentifierNotFoundException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemPathNotFoundException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemRestoreException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemRestoreIllegalStateException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemRestoreInvalidContextException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemRestoreParentMissingException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemRestorePathExistsException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemSearchException;
import com.ralnoro.lsaf.svcs.content.trashcan.server.InternalTrashcanService;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.acl.server.AclPrivileges;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.group.client.GroupContext;
import com.ralnoro.lsaf.svcs.security.role.client.RoleContext;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSession;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSessionContext;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSessionContextHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

public class TrashcanServiceImpl implements TrashcanService, InternalTrashcanService {

    /**
     * Logger used only to trace the privilege lookup in getTrashcanItemsInfoByQuery.
     */
    private static final Log log = LogFactory.getLog(TrashcanServiceImpl.class.getName());

    // DI fields
    private AccessDecisionManager accessDecisionManager;
    /**
     * Holds both live and deleted nodes; every search, lookup, permanent delete and restore in
     * this class goes through it.
     */
    private RepositoryService repositoryService;
    /**
     * Cached search results keyed by trashcan token identifier, so a query can be paged later
     * without searching again. Entries are added only by getTrashcanItemsInfoByQuery and removed
     * only by the two clear methods, so a list stays cached until it is cleared. A
     * ConcurrentHashMap lets different callers add and remove tokens at the same time without
     * extra locking.
     */
    private final Map<String, List<TrashcanItem>> resultsById = new ConcurrentHashMap<String, List<TrashcanItem>>();
    // <trashcanToken, sessionId>
    private final Map<String, String> sessionTokenMap = new ConcurrentHashMap<String, String>();
    /**
     * Supplies the RunAsContext objects that raise authority around repository calls.
     */
    private RunAsManager runAsManager;

    /**
     * Adapts a TrashcanItem to AclSecurable so the AccessDecisionManager can check trashcan
     * privileges against it. All three setters do nothing, so a check cannot change the wrapped
     * item through this view.
     */
    private static class InternalTrashcanItemSecurableProxy implements AclSecurable
    {
        private static final long serialVersionUID = 1L;
        private final TrashcanItem trashcanItem;

        public InternalTrashcanItemSecurableProxy(TrashcanItem trashcanItem)
        {
            this.trashcanItem = trashcanItem;
        }

        @Override
        public String getName()
        {
            // Reports the deletedName attribute rather than the node's current name, so an ACL
            // check sees the name the item had before it was deleted.
            return trashcanItem.getDeletedName();
        }

        @Override
        public String getPath()
        {
            // This is the node's current location in deleted content, not the deletedPath it will
            // be restored to.
            return trashcanItem.getPath();
        }

        @Override
        public void setName(String name)
        {
            // Not doing anything since this class will only used to for getting
            // properties for an ACL check
        }

        @Override
        public void setPath(String path)
        {
            // Not doing anything since this class will only used to for getting
            // properties for an ACL check
        }

        @Override
        public String getIdentifier()
        {
            return trashcanItem.getIdentifier();
        }

        @Override
        public String getObjectType()
        {
            return trashcanItem.getObjectType();
        }

        @Override
        public void setIdentifier(String identifier)
        {
            // Not doing anything since this class will only used to for getting
            // properties for an ACL check
        }
    }

    /**
     * Read-only view of a RepositoryNode passed to hasPrivilege in getTrashcanItemsInfoByQuery. It
     * also declares RoleContext and GroupContext without overriding any extra methods for them,
     * and its setters do nothing.
     */
    private static class InternalRepositoryNodeSecurableProxy implements AclSecurable, RoleContext, GroupContext
    {
        private static final long serialVersionUID = 1L;
        private final RepositoryNode repositoryNode;

        public InternalRepositoryNodeSecurableProxy(RepositoryNode repositoryNode)
        {
            this.repositoryNode = repositoryNode;
        }

        @Override
        public String getName()
        {
            return repositoryNode.getName();
        }

        @Override
        public String getPath()
        {
            return repositoryNode.getPath();
        }

        @Override
        public void setName(String name)
        {
            // Not doing anything since this class will only used to for getting
            // properties for an ACL check
        }

        @Override
        public void setPath(String path)
        {
            // Not doing anything since this class will only used to for getting
            // properties for an ACL check
        }

        @Override
        public String getIdentifier()
        {
            return repositoryNode.getIdentifier();
        }

        @Override
        public String getObjectType()
        {
            return repositoryNode.getObjectType();
        }

        @Override
        public void setIdentifier(String identifier)
        {
            // Not doing anything since this class will only used to for getting
            // properties for an ACL check
        }
    }

    // Private helper methods
    private List<TrashcanItem> doQuery(Query q) throws TrashcanItemSearchException
    {
        // Searches deleted content only, through searchDeleted, and converts each result node in
        // the order the repository returns it. A search with no hits produces an empty list, not
        // an exception.
        RepositorySearchResults rsr;
        try
        {
            rsr = repositoryService.searchDeleted(q, false);
        }
        catch (RepositorySearchException e)
        {
            // Wraps the repository failure so callers only deal with trashcan exceptions; the
            // message is tagged with the query's scope path.
            throw new TrashcanItemSearchException(q.getScope().getPath(), "Error retrieving trashcan contents", e);
        }

        // The list is presized to the hit count because exactly one TrashcanItem is added per
        // node.
        List<TrashcanItem> tis = new ArrayList<TrashcanItem>(rsr.getResults().size());
        for (RepositoryNode rn : rsr.getResults())
        {
            tis.add(toTrashcanItem(rn));
        }

        return tis;
    }

    private TrashcanItem toTrashcanItem(RepositoryNode rn)
    {
        // Copies node attributes by name into a fresh TrashcanItem. Attributes that are absent
        // come through as whatever the node's getters return for a missing name, except size,
        // which is defaulted below.
        TrashcanItem ti = new TrashcanItem();
        ti.setCreated(rn.getAttributeAsDate("created"));
        ti.setCreatedBy(rn.getAttributeAsString("createdBy"));
        // Enum.valueOf requires the "deleted" attribute to hold exactly the name of a DeletedState
        // constant. Any other text throws IllegalArgumentException, and a null value throws
        // NullPointerException.
        ti.setDeleted(TrashcanItem.DeletedState.valueOf(rn.getAttributeAsString("deleted")));
        ti.setDeletedBy(rn.getAttributeAsString("deletedBy"));
        ti.setDeletedDate(rn.getAttributeAsDate("deletedDate"));
        ti.setDeletedName(rn.getAttributeAsString("deletedName"));
        ti.setDeletedPath(rn.getAttributeAsString("deletedPath"));
        ti.setIdentifier(rn.getIdentifier());
        ti.setLastModified(rn.getAttributeAsDate("lastModified"));
        ti.setLastModifiedBy(rn.getAttributeAsString("lastModifiedBy"));
        ti.setName(rn.getName());
        ti.setObjectType(rn.getObjectType());
        ti.setPath(rn.getPath());
        // A node without a size attribute gets size 0 rather than a null or a failure.
        ti.setSize(rn.getAttributeAsLong("size", 0L));

        return ti;
    }

    private TrashcanItem doGetTrashcanitemByIdentifier(String id) throws TrashcanItemIdentifierNotFoundException
    {
        try
        {
            // Does not raise authority itself; every caller wraps it in a super-user read context.
            // A node that exists but has no "mix:deleted" mixin is reported with the same
            // exception type as a missing node; only the message tells the two cases apart.
            RepositoryNode rn = repositoryService.getByIdentifier(id, true);

            if (rn.getMixins().contains("mix:deleted"))
            {
                return toTrashcanItem(rn);
            }
            else
            {
                throw new TrashcanItemIdentifierNotFoundException(id, "Item exists but is not deleted");
            }
        }
        catch (RepositoryItemNotFoundException e)
        {
            throw new TrashcanItemIdentifierNotFoundException(id, "Trashcan item does not exist", e);
        }
    }

    // DI methods

    @Required
    public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager)
    {
        // Used both for hasPrivilege queries, which return a boolean, and for checkPrivilege
        // enforcement, which throws on denial.
        this.accessDecisionManager = accessDecisionManager;
    }

    /**
     * Injects an {@link RepositoryService}. This will be used to search within trashcan content.
     *
     * @param repositoryService
     */
    @Required
    public void setRepositoryService(RepositoryService repositoryService)
    {
        this.repositoryService = repositoryService;
    }

    /**
     * Injects a {@link RunAsManager}. This is used to {@code RunAs} super-user during calls.
     *
     * @param runAsManager
     */
    @Required
    public void setRunAsManager(RunAsManager runAsManager)
    {
        this.runAsManager = runAsManager;
    }

    // API methods

    @Transactional(readOnly = true, noRollbackFor = { AccessDeniedException.class })
    public boolean exists(String id)
    {
        // Returns true only when a node with this identifier exists and has the "mix:deleted"
        // mixin. Live nodes and unknown identifiers both give false. The lookup runs with
        // super-user read authority, so the caller's own read rights do not change the answer.
        Assert.hasText(id, "Trashcan item identifier is required");

        RunAsContext rac = null;
        try
        {
            // rac stays null if building the context throws, which is why the finally block tests
            // it before calling reset.
            rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER_READ.getIdentifier());
            rac.run();

            RepositoryNode rn = repositoryService.getByIdentifier(id, true);
            return rn.getMixins().contains("mix:deleted");
        }
        catch (RepositoryItemNotFoundException e)
        {
            // Doesn't matter that it was not found by the system and it is deleted, there is no item as far as the user
            // can tell
            return false;
        }
        finally
        {
            if (rac != null)
            {
                // Reset runs on every exit path, including exceptions, so the authority set by
                // run() ends with this method.
                rac.reset();
            }
        }
    }

    @Override
    @Transactional(readOnly = true, noRollbackFor = { AccessDeniedException.class })
    public TrashcanItem getTrashcanItemByIdentifier(String id) throws TrashcanItemNotFoundException
    {
        // Same lookup as exists, but it returns the mapped item and throws
        // TrashcanItemIdentifierNotFoundException for both a missing node and a live one.
        Assert.hasText(id, "Trashcan item identifier is required");

        RunAsContext rac = null;
        try
        {
            rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER_READ.getIdentifier());
            rac.run();

            return doGetTrashcanitemByIdentifier(id);
        }
        finally
        {
            if (rac != null)
            {
                rac.reset();
            }
        }
    }

    @Transactional(readOnly = true, noRollbackFor = { AccessDeniedException.class })
    public List<TrashcanItem> getTrashcanItemsByIdentifiers(List<String> ids) throws TrashcanItemNotFoundException
    {
        // All identifiers are resolved under a single elevated context. The first identifier that
        // is missing or not deleted aborts the whole call, so no partial list is returned. The
        // output follows the input order, and a duplicate identifier yields a duplicate item.
        Assert.notEmpty(ids, "Trashcan item identifiers are required");

        RunAsContext rac = null;
        try
        {
            rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER_READ.getIdentifier());
            rac.run();

            List<TrashcanItem> tis = new ArrayList<TrashcanItem>(ids.size());
            for (String id : ids)
            {
                tis.add(doGetTrashcanitemByIdentifier(id));
            }

            return tis;
        }
        finally
        {
            if (rac != null)
            {
                rac.reset();
            }
        }
    }

    @Transactional(readOnly = true, noRollbackFor = { AccessDeniedException.class })
    public List<TrashcanItem> getTrashcanItemsByUserId(String userId) throws TrashcanItemSearchException
    {
        Assert.hasText(userId, "User ID is required");

        RunAsContext rac = null;
        try
        {
            rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER_READ.getIdentifier());
            rac.run();

            // Matches every deleted node whose deletedBy equals userId, ordered on deletedPath.
            // There is no constraint on the deleted state here, so implicitly deleted nodes are
            // included as well as explicit ones.
            Query query = new Query();
            query.setConstraint(Comparisons.equal("deletedBy", userId, true));
            query.order(Orders.ascending("deletedPath", true));
            return doQuery(query);
        }
        finally
        {
            if (rac != null)
            {
                rac.reset();
            }
        }
    }

    @Transactional(readOnly = true, noRollbackFor = { AccessDeniedException.class })
    public List<TrashcanItem> getTrashcanItems() throws TrashcanItemSearchException
    {
        RunAsContext rac = null;
        try
        {
            rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER_READ.getIdentifier());
            rac.run();

            Query query = new Query();
            // Only nodes whose deleted state is EXPLICIT are returned, across all users and with
            // no ordering set.
            query.setConstraint(Comparisons.equal("deleted", TrashcanItem.DeletedState.EXPLICIT, true));
            return doQuery(query);
        }
        finally
        {
            if (rac != null)
            {
                rac.reset();
            }
        }
    }

    @Transactional(readOnly = true, noRollbackFor = { AccessDeniedException.class })
    public List<TrashcanItem> getTrashcanItemsByQuery(TrashcanToken token, int fromRow, int toRow)
            throws TrashcanItemSearchException
    {
        // Pages through a list cached by getTrashcanItemsInfoByQuery. Rows are 1-based and
        // inclusive at both ends. No repository call is made, so no run-as context is needed.
        Assert.notNull(token, "Trashcan token is required");
        Assert.hasText(token.getIdentifier(), "Trashcan token identifier is required");
        Assert.isTrue(fromRow > 0, "Starting row requested must be greater than 0");
        Assert.isTrue(toRow >= fromRow, "Ending row requested must be greater than or equal to the starting row requested");

        List<TrashcanItem> tcis = resultsById.get(token.getIdentifier());

        if (tcis == null)
        {
            // Raised for a token that was never issued or has already been cleared. It is also
            // raised for a token whose search found nothing, because empty results are never
            // stored in the cache.
            throw new TrashcanItemSearchException("", "Trashcan items results no longer exist with id " + token.getIdentifier());
        }

        // toRow may equal the list size but cannot exceed it. For example, with 10 cached items,
        // fromRow 3 and toRow 5 pass and become subList(2, 5), which returns the items at indexes
        // 2, 3 and 4.
        Assert.isTrue(toRow < tcis.size() + 1,
                "Ending row requested is greater than search results, requested " + toRow + " but results size is "
                        + tcis.size());

        if (fromRow == toRow)
        {
            // For a single row, such as fromRow and toRow both 4, this is subList(3, 4), one item.
            // The returned list is a view backed by the cached list.
            return tcis.subList(fromRow - 1, toRow);
        }

        return tcis.subList(fromRow - 1, toRow);
    }

    @Transactional(readOnly = true, noRollbackFor = { AccessDeniedException.class })
    public TrashcanItemsInfo getTrashcanItemsInfoByQuery(TrashcanItemQuery tq) throws TrashcanItemSearchException
    {
        Assert.notNull(tq, "Trashcan query is required");

        // The result starts with no rows, limitReached false and a fresh random token. The token
        // is returned even when nothing gets cached under it.
        TrashcanItemsInfo tcInfo = new TrashcanItemsInfo();
        tcInfo.setLimitReached(false);
        tcInfo.setRowCount(0);
        tcInfo.setTrashcanToken(new TrashcanToken(UUID.randomUUID().toString()));

        boolean isPrivileged = false;

        /*
         * Privilege check based on entire content trashcan if a scope isn't specified. If a scope is specified, we will
         * determine permissions on the scope
         */
        String path = tq.getScope() == null ? "/" : tq.getScope();

        RunAsContext rac = null;
        try
        {
            // A missing scope node fails the whole call with a search exception before any search
            // runs.
            rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER_READ.getIdentifier());
            rac.run();

            log.info("Determining administrative delete privileges based on path " + path);
            // This single-argument getByPath looks up the scope as a plain path. Holding either
            // the permanent-delete or the restore privilege on that node is enough to count as
            // privileged, which then lets the caller query other users' deletions.
            RepositoryNode rn = repositoryService.getByPath(path);
            InternalRepositoryNodeSecurableProxy s = new InternalRepositoryNodeSecurableProxy(rn);
            if (accessDecisionManager.hasPrivilege(s, TrashcanPrivileges.PRIVILEGE_PERMANENTLY_DELETE)
                    || accessDecisionManager.hasPrivilege(s, TrashcanPrivileges.PRIVILEGE_RESTORE))
            {
                isPrivileged = true;
            }
            log.info("Administrative delete privileges results " + isPrivileged);
        }
        catch (RepositoryItemNotFoundException e)
        {
            throw new TrashcanItemSearchException(path, "Scope was not found '" + path + "'");
        }
        finally
        {
            if (rac != null)
            {
                rac.reset();
            }
        }

        String deletedBy = tq.getDeletedBy();
        // The owner filter is resolved from the requested deletedBy, the current user and
        // isPrivileged. For example, a non-privileged user u1 asking for u2 is switched to u1,
        // while a privileged user asking for u2 or "*" keeps that value.
        String currentUserId = ClientSecurityContext.getCurrentUserId();
        List<Constraint> constraints = new ArrayList<Constraint>();

        // if deletedBy is not set or it does not match the current user and the current user is not admin
        // constrain the search to the current user
        if (deletedBy == null || deletedBy.isEmpty())
        {
            deletedBy = currentUserId;
        }
        else if (!deletedBy.equals(currentUserId) && !isPrivileged)
        {
            // must set deletedBy to the current user when not admin. Admins can use their own user name or *
            deletedBy = currentUserId;
        }

        // deletedBy can only be null here when the query left it empty and there is no current
        // user id. In that case no search runs, and the info comes back with zero rows and an
        // unused token.
        if (deletedBy != null)
        {
            Query query = new Query();

            // constrain to those items the caller has actually deleted, not implicit deletions
            constraints.add(Comparisons.equal("deleted", TrashcanItem.DeletedState.EXPLICIT, true));

            // constrain the query based on the information in query object
            String deletedName = tq.getName();
            // The name filter is applied only when a non-empty name is given; it is a like
            // comparison on deletedName.
            if (deletedName != null && !deletedName.isEmpty())
            {
                constraints.add(Comparisons.like("deletedName", tq.getName(), false));
            }

            // The two date bounds are inclusive and independent. Giving both selects a closed
            // range of deletion dates, and giving one leaves the other end open.
            Date toDeletedDate = tq.getToDeletedDate();
            if (toDeletedDate != null)
            {
                constraints.add(Comparisons.lessThanOrEqual("deletedDate", toDeletedDate, true));
            }

            Date fromDeletedDate = tq.getFromDeletedDate();
            if (fromDeletedDate != null)
            {
                constraints.add(Comparisons.greaterThanOrEqual("deletedDate", tq.getFromDeletedDate(), true));
            }

            // The "*" wildcard survives only for a privileged caller, or for a caller whose own id
            // is "*". It drops the owner constraint, so explicit deletions by every user match.
            if (!deletedBy.equals("*"))
            {
                constraints.add(Comparisons.equal("deletedBy", deletedBy));
            }

            String scope = tq.getScope();
            // Without a scope the search is not limited to a subtree.
            if (scope != null && !scope.isEmpty())
            {
                query.setScope(new Scope(scope));
            }

            Predicate andPredicate = Predicates.and(constraints);
            query.setConstraint(andPredicate);
            // Results are ordered on name, so every page sliced from the cache follows that order.
            query.order(new Order("name", true));
            List<TrashcanItem> results = doQuery(query);

            // store the TrashCanItems so they can be paged
            if (results.size() > 0)
            {
                // Results are cached only when the search found something; otherwise the returned
                // token has no list behind it.
                String tokenId = tcInfo.getTrashcanToken().getIdentifier();
                resultsById.put(tokenId, results);
                // The token is linked to a session only when an application session context
                // exists. Tokens without a session can be removed only through
                // clearTrashcanItemsInfo.
                ApplicationSessionContext context = ApplicationSessionContextHolder.getContext();
                if (context != null)
                {
                    ApplicationSession applicationSession = context.getSession();
                    sessionTokenMap.put(tokenId, applicationSession.getIdentifier());
                }
                tcInfo.setRowCount(results.size());
            }

        }

        return tcInfo;
    }

    // Transactional writable methods

    @Override
    @Transactional
    public List<String> deleteItem(TrashcanItem ti) throws TrashcanItemNotFoundException, TrashcanItemDeleteException
    {
        // Identifier and object type are asserted but not used afterwards; the path alone selects
        // the node, which is then re-read so that stored state, not the caller's copy, drives the
        // privilege check.
        Assert.notNull(ti, "Trashcan item is required");
        Assert.hasText(ti.getIdentifier(), "Trashcan item identifier is required");
        Assert.hasText(ti.getObjectType(), "Trashcan item type is required");
        Assert.hasText(ti.getPath(), "Trashcan item path is required");

        RunAsContext rac = null;
        try
        {
            // Uses the full super-user authority rather than read-only authority, because this
            // call removes data.
            rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier());
            rac.run();

            RepositoryNode toDelete = repositoryService.getByPath(ti.getPath(), true);
            // The permanent-delete privilege is checked against a proxy of the freshly read node.
            // A denial propagates as thrown and is not mapped to a trashcan exception.
            accessDecisionManager.checkPrivilege(new InternalTrashcanItemSecurableProxy(toTrashcanItem(toDelete)),
                    TrashcanPrivileges.PRIVILEGE_PERMANENTLY_DELETE);

            // The caller receives whatever path list the repository returns for the permanent
            // delete.
            return repositoryService.deletePermanentlyByPath(toDelete.getPath());
        }
        catch (RepositoryItemNotFoundException e)
        {
            // A path that no longer exists is reported as a path-not-found trashcan error carrying
            // the path from the caller's item.
            throw new TrashcanItemPathNotFoundException(ti.getPath(),
                    "Trashcan item could not be deleted because it does not exist", e);
        }
        catch (RepositoryItemDeleteException e)
        {
            throw new TrashcanItemDeleteException(ti.getPath(), "Trashcan item could not be deleted", e);
        }
        finally
        {
            if (rac != null)
            {
                rac.reset();
            }
        }

    }

    @Override
    @Transactional
    public List<TrashcanItem> deleteItems(List<String> ids) throws TrashcanItemNotFoundException,
            TrashcanItemDeleteException
    {
        // Every identifier is resolved before anything is deleted, so an unknown or live
        // identifier fails the call with nothing removed.
        Assert.notEmpty(ids, "Trashcan item identifiers are required");
        List<TrashcanItem> tis = getTrashcanItemsByIdentifiers(ids);

        RunAsContext rac = null;
        try
        {
            // Each deleteItem call opens its own full super-user context inside this read context
            // and performs its own privilege check. Items are deleted in identifier order, and the
            // resolved items are returned rather than paths.
            rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER_READ.getIdentifier());
            rac.run();

            List<String> paths = new ArrayList<String>();
            for (TrashcanItem ti : tis)
            {
                paths.addAll(deleteItem(ti));
            }

            return tis;
        }
        finally
        {
            if (rac != null)
            {
                rac.reset();
            }
        }
    }

    @Override
    @Transactional
    public List<String> restoreItems(List<String> ids) throws TrashcanItemNotFoundException,
            TrashcanItemRestoreException
    {
        Assert.notEmpty(ids, "Trashcan item identifiers are required");
        // Every identifier is resolved up front, so a bad identifier fails before any restore is
        // attempted. The paths restored for each item are concatenated in identifier order.
        List<TrashcanItem> tis = getTrashcanItemsByIdentifiers(ids);

        // this method needs to authorize each call
        List<String> paths = new ArrayList<String>();
        for (TrashcanItem ti : tis)
        {
            paths.addAll(restoreItem(ti));
        }
        return paths;
    }

    /**
     * Restores one deleted node to its original location. The node is re-read by path under full
     * super-user authority, the caller's right to restore is checked, and the original parent is
     * confirmed to exist. Only after that, with the elevation reset, does it ask the repository to
     * restore. Spring is told to roll back on the illegal-state restore error.
     */
    @Override
    @Transactional(rollbackFor = { TrashcanItemRestoreIllegalStateException.class })
    public List<String> restoreItem(TrashcanItem ti) throws TrashcanItemNotFoundException, TrashcanItemRestoreException
    {
        Assert.notNull(ti, "Trashcan item is required");
        RunAsContext rac = null;
        try
        {
            try
            {
                rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier());
                rac.run();

                RepositoryNode toRestore = repositoryService.getByPath(ti.getPath(), true);
                TrashcanItem storedItem = toTrashcanItem(toRestore);
                // The owner is taken from the stored node, not from the caller's item, so editing
                // the passed item cannot bypass the check below.
                String deletedBy = toRestore.getAttributeAsString("deletedBy");
                String currentUser = ServerSecurityContext.getCurrentUserId();

                // The user who deleted the item may restore it without the restore privilege;
                // anyone else must hold the restore privilege on the stored item.
                if (!currentUser.equals(deletedBy))
                {
                    accessDecisionManager.checkPrivilege(new InternalTrashcanItemSecurableProxy(storedItem),
                            TrashcanPrivileges.PRIVILEGE_RESTORE);
                }

                // Restoring puts the node back under the parent of its original deletedPath, so
                // that parent must still exist as a live container.
                String targetParentPath = PathUtils.getParentPath(storedItem.getDeletedPath());
                // verify the target still exists
                try
                {
                    repositoryService.getByPath(targetParentPath);
                }
                catch (RepositoryItemNotFoundException e)
                {
                    // A missing parent is thrown as its own exception type; the repository
                    // exception handlers below do not catch it.
                    throw new TrashcanItemRestoreParentMissingException(targetParentPath,
                            "Trashcan item could not be restored because the destination parent container no longer exists "
                                    + ti.getPath(), e);
                }

            }
            finally
            {
                if (rac != null)
                {
                    rac.reset();
                }
            }

            // restoreByPath runs after the inner finally has already reset the context, so the
            // restore itself runs under the caller's own authority and not the elevated one.
            return repositoryService.restoreByPath(ti.getPath());
        }
        catch (RepositoryItemNotFoundException e)
        {
            // Each repository failure raised in this block, including the lookups above, maps to a
            // trashcan exception carrying the caller's item path.
            throw new TrashcanItemPathNotFoundException(ti.getPath(),
                    "Trashcan item could not be restored because it no longer exists " + ti.getPath(), e);

        }
        catch (RepositoryItemExistsException e)
        {
            throw new TrashcanItemRestorePathExistsException(ti.getPath(),
                    "Trashcan item could not be restored because the path already exists " + ti.getPath(), e);
        }
        catch (RepositoryItemRestoreInvalidContextException e)
        {
            throw new TrashcanItemRestoreInvalidContextException(ti.getPath(),
                    "Trashcan item could not be restored " + ti.getPath(), e);
        }
        catch (RepositoryItemRestoreException e)
        {
            throw new TrashcanItemRestoreException(ti.getPath(), "Trashcan item could not be restored " + ti.getPath(), e);
        }
        catch (RepositoryItemIllegalStateException e)
        {
            // An illegal state in the destination parent maps to the exception type that the
            // transaction annotation marks for rollback.
            throw new TrashcanItemRestoreIllegalStateException(ti.getPath(),
                    "Trashcan item could not be restored because the destination parent container state prevents this action "
                            + ti.getPath(), e);
        }
    }

    /**
     * Permanently deletes the trashcan item at the path and returns the trashcan items (the item and
     * its deleted descendants) that were deleted.
     */
    @Override
    @Transactional
    public List<TrashcanItem> deleteItem(String path) throws TrashcanItemNotFoundException, TrashcanItemDeleteException
    {
        // Resolves the path to a deleted item first, so a live or missing path fails before any
        // search or deletion.
        TrashcanItem ti = getTrashcanItemByPath(path);
        List<TrashcanItem> candidates = new ArrayList<TrashcanItem>();
        candidates.add(ti);

        RunAsContext rac = null;
        try
        {
            rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER_READ.getIdentifier());
            rac.run();

            // The candidates are the item itself plus every deleted node found under its path at
            // unlimited depth. They are gathered before deleting so they can be matched against
            // the repository's report afterwards.
            candidates.addAll(doQuery(new Query().scope(new Scope(ti.getPath(), Scope.Depth.INFINITY))));
        }
        catch (TrashcanItemSearchException e)
        {
            throw new TrashcanItemDeleteException(ti.getPath(), "Trashcan item could not be deleted", e);
        }
        finally
        {
            if (rac != null)
            {
                rac.reset();
            }
        }

        // The actual deletion goes through deleteItem(TrashcanItem), with its privilege check and
        // elevated context.
        List<String> deletedPaths = deleteItem(ti);
        List<TrashcanItem> deleted = new ArrayList<TrashcanItem>();
        for (TrashcanItem candidate : candidates)
        {
            // A candidate is returned only if its deletedPath appears in the repository's list,
            // and each path is removed once matched, so it can count toward at most one candidate.
            // For example, with candidates /p and /p/x and a repository list of [/p], only the /p
            // item is returned.
            if (deletedPaths.remove(candidate.getDeletedPath()))
            {
                deleted.add(candidate);
            }
        }
        return deleted;
    }

    @Override
    public List<String> restoreItem(String id) throws TrashcanItemNotFoundException, TrashcanItemRestoreException
    {
        // Resolves the identifier under read authority, then applies the same privilege and parent
        // checks as the item-based restore.
        return restoreItem(getTrashcanItemByIdentifier(id));
    }

    @Override
    @Transactional(readOnly = true, noRollbackFor = { AccessDeniedException.class })
    public TrashcanItem getTrashcanItemByPath(String path) throws TrashcanItemNotFoundException
    {
        Assert.hasText(path, "Trashcan item path is required");

        RunAsContext rac = null;
        try
        {
            rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER_READ.getIdentifier());
            rac.run();

            RepositoryNode rn = repositoryService.getByPath(path, true);
            if (!rn.getMixins().contains("mix:deleted"))
            {
                throw new TrashcanItemPathNotFoundException(path, "Item exists but is not deleted");
            }
            return toTrashcanItem(rn);
        }
        catch (RepositoryItemNotFoundException e)
        {
            throw new TrashcanItemPathNotFoundException(path, "Trashcan item does not exist", e);
        }
        finally
        {
            if (rac != null)
            {
                rac.reset();
            }
        }
    }

    @Override
    public List<TrashcanItem> getTrashcanItemsByPaths(List<String> paths) throws TrashcanItemNotFoundException
    {
        // Paths are resolved one at a time, each in its own read context. The first path that is
        // missing or not deleted aborts the call.
        Assert.notEmpty(paths, "Trashcan item paths are required");
        List<TrashcanItem> tis = new ArrayList<TrashcanItem>(paths.size());
        for (String path : paths)
        {
            tis.add(getTrashcanItemByPath(path));
        }
        return tis;
    }

    @Override
    public TrashcanItem getTrashcanItemById(String id) throws TrashcanItemNotFoundException
    {
        // Same behaviour as getTrashcanItemByIdentifier.
        return getTrashcanItemByIdentifier(id);
    }

    @Override
    public List<TrashcanItem> getTrashcanItemsByIds(List<String> ids) throws TrashcanItemNotFoundException
    {
        // Same behaviour as getTrashcanItemsByIdentifiers, including failure on the first bad
        // identifier.
        return getTrashcanItemsByIdentifiers(ids);
    }

    public void clearTrashcanItemsInfo(TrashcanToken token)
    {
        // Removes the cached results and any session link for this token. An unknown token is
        // simply ignored.
        Assert.notNull(token, "Trashcan token is required");
        Assert.hasText(token.getIdentifier(), "Trashcan token identifier is required");
        resultsById.remove(token.getIdentifier());
        sessionTokenMap.remove(token.getIdentifier());
    }

    // Internal methods for beans
    @Override
    public void internalClearTrashcanItemsInfo(String sessionId)
    {
        // Iterates the live key set of a ConcurrentHashMap, whose iterator tolerates removals
        // during the loop without a ConcurrentModificationException.
        Collection<String> tokenIds = sessionTokenMap.keySet();
        for (String t : tokenIds)
        {
            String sid = sessionTokenMap.get(t);
            // Only tokens linked to the given session are dropped, and both maps are cleared for
            // each such token.
            if (sid != null && sid.equals(sessionId))
            {
                sessionTokenMap.remove(t);
                resultsById.remove(t);
            }
        }
    }
}

package com.ralnoro.lsaf.macro.content.repository;

import com.ralnoro.lsaf.content.repository.RepositoryContainer;
import com.ralnoro.lsaf.content.repository.RepositoryContext;
import com.ralnoro.lsaf.content.repository.RepositoryItem;
import com.ralnoro.lsaf.content.repository.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.core.ObjectIdentity;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Repository utilities.
 * <P>
 * This is an API class. The static methods should not be changed in a private or incompatible
 * manner, in order not to break the SAS code that uses it with %call_method.
 */
@SuppressWarnings("unused")
public final class RepositoryUtils
{
    // log
    private static final Log LOG = LogFactory.getLog(RepositoryUtils.class);

    public enum UpdateFileVersionType {
        MAJOR,
        MINOR
    }

    /** the repository folder type for user folder */
    public static final String  TYPE_USERFOLDER     = "sas:userFolder";
    /** the repository folder type for users' folder */
    public static final String  TYPE_USERSFOLDER    = "sas:usersFolder";
    /** the repository item type for file */
    public static final String  TYPE_FILE           = "sas:file";
    /** the repository item type for folder */
    public static final String  TYPE_FOLDER         = "sas:folder";
    /** the repository item type for shared folder */
    public static final String  TYPE_SHAREDFOLDER   = "sas:sharedFolder";

    private static RepositoryUtils FOR_COVERAGE = new RepositoryUtils();

    /** Do not construct this object */
    private RepositoryUtils()
    {
    }


    /** Gets the cached repository service */
    private static com.ralnoro.lsaf.content.repository.RepositoryService doGetRepoService()
    {
        return ServiceManagerFactory.getApiRepositoryService();
    }

    /**
     * Walks the tree depth first and appends each container's full child list before descending
     * into its child containers. Only RepositoryContainer children are descended into, and only
     * while currentDepth is below targetDepth.
     */
    static private void doGetChildren(com.ralnoro.lsaf.content.repository.RepositoryService srv, RepositoryContainer currentParent,
        List<RepositoryItem> allChildren, int currentDepth, int targetDepth) throws RepositoryItemNotFoundException
    {
        List<RepositoryItem> children = srv.getChildren(currentParent.getPath());
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting children for " + currentParent + "depth " + currentDepth + " of " + targetDepth);
        }
        // A container with no children ends this branch and adds nothing.
        if (children.isEmpty()) {
            return; // got to the leafs
        }
        allChildren.addAll(children);
        if (currentDepth < targetDepth) {
            for (RepositoryItem child : children) {
                if (child instanceof RepositoryContainer) {
                    doGetChildren(srv, (RepositoryContainer) child, allChildren, currentDepth + 1, targetDepth);
                }
            }
        }
    }

    /* Returns the children of parent down depth levels deep
     * <P>
     * This is not part of the Lsaf API
     */
    public static List<RepositoryItem> getChildren(RepositoryContainer parent, int depth) throws RepositoryItemNotFoundException {
        com.ralnoro.lsaf.content.repository.RepositoryService srv = doGetRepoService();
        List<RepositoryItem> children = new ArrayList<RepositoryItem>();
        // The walk starts at level 1. Depth 1 returns direct children only. Depth 2 also adds the
        // children of direct child containers. Depth 0 or less still returns the direct children,
        // because the first level is always fetched.
        doGetChildren(srv, parent, children, 1, depth);
        return children;
    }

    /**
     * Gets an item's path in the repository.
     * <P>
     * This is an API method used directly with %call_method.
     *
     * @param oi object identity specifying the repository item.
     * @return the path
     */
    static public String getPathFromItemIdentity(ObjectIdentity oi)
    {
        // Any exception, including a NullPointerException from a null oi, is passed to
        // ExceptionHandler.throwNewResultException. Null is returned only if that call returns
        // normally.
        try {
            String id = oi.getId();
            RepositoryContext rc = ServiceManagerFactory.getApiRepositoryService().getContextById(id);
            return rc.getPath();
        }
        catch (Exception e) {
            ExceptionHandler.throwNewResultException(e);
            return null;
        }
    }

    /**
     * Gets a repository item's id given the path.
     * <P>
     * This is an API method used directly with %call_method.
     *
     * @param path to the repository item
     * @return the item's id.
     * @throws RepositoryItemNotFoundException if item does not exist
     */
    static public String getRepositoryItemId(String path) throws RepositoryItemNotFoundException
    {
        // Unlike the surrounding methods, a missing item propagates as
        // RepositoryItemNotFoundException and does not go through ExceptionHandler.
        RepositoryItem ri = ServiceManagerFactory.getApiRepositoryService().getItem(path);
        return ri.getId();
    }

    /**
     * Gets an item's type in the repository.
     *
     * @param path the path of the repository item to get the type
     * @return the type
     */
    static public String getItemTypeByPath(String path)
    {
        // Null is returned only if ExceptionHandler.throwNewResultException returns normally.
        try {
            RepositoryItem r = ServiceManagerFactory.getApiRepositoryService().getItem(path);
            return r.getTypeId();
        }
        catch (Exception e) {
            ExceptionHandler.throwNewResultException(e);
            return null;
        }
    }
}

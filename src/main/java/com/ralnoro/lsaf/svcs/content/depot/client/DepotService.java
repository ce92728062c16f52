package com.ralnoro.lsaf.svcs.content.depot.client;

import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemCopyException;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemDeleteException;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemExistsException;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemLockException;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemMoveException;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemUnlockException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectExistsException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;

import java.util.Date;
import java.util.List;

/**
 * Reads and manages depots and their files and containers.
 */
public interface DepotService {

    Depot getDepotByPath(String path) throws ObjectNotFoundException;

    Depot getDepotByIdentifier(String id) throws ObjectNotFoundException;

    /** @return the depot that the depotable object owns */
    Depot getDepot(Depotable d) throws ObjectNotFoundException;

    boolean depotExistsByPath(String path);

    boolean existsByPath(String path);

    DepotNode getByPath(String path) throws ObjectNotFoundException;

    DepotNode getByRelativePath(Depot depot, String relativePath) throws ObjectNotFoundException;

    DepotNode getByIdentifier(String id) throws ObjectNotFoundException;

    List<DepotNode> getChildren(DepotContainer container) throws ObjectNotFoundException;

    /** Stores the attributes of the node. */
    DepotNode update(DepotNode node) throws ObjectNotFoundException, ObjectExistsException;

    DepotNode rename(DepotNode src, String newName) throws ObjectNotFoundException, ObjectExistsException;

    /** @return the paths of the deleted items */
    List<String> deleteNode(DepotNode node) throws DepotItemNotFoundException, DepotItemDeleteException;

    DepotCopyResults copy(DepotNode src, DepotContainer dest, String name)
            throws DepotItemNotFoundException, DepotItemExistsException, DepotItemCopyException;

    /**
     * Moves the item unless it changed after the timestamp; an item at the destination is
     * replaced only when overwrite is set.
     */
    DepotMoveResults move(String srcPath, String destPath, boolean overwrite, Date timestamp)
            throws DepotItemNotFoundException, DepotItemExistsException, DepotItemMoveException;

    DepotFile lock(DepotFile df) throws ObjectNotFoundException, DepotItemLockException;

    DepotFile unlock(DepotFile df) throws ObjectNotFoundException, DepotItemUnlockException;
}

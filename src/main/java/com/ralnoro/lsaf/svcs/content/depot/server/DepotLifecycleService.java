package com.ralnoro.lsaf.svcs.content.depot.server;

import com.ralnoro.lsaf.svcs.content.depot.client.Depot;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotNode;
import com.ralnoro.lsaf.svcs.content.depot.client.Depotable;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotDeleteException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectExistsException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;

/**
 * Server side creation, lookup and deletion of depots, for the services that own depots (user homes,
 * depotable objects).
 */
public interface DepotLifecycleService {

	/**
	 * Creates a depot at the path.
	 *
	 * @param path the path of the depot
	 * @param name the name of the depot
	 * @return the depot
	 */
	Depot createDepot(String path, String name) throws ObjectNotFoundException, ObjectExistsException;

	/**
	 * Creates the depot of a depotable object.
	 */
	Depot createDepotByDepotable(Depotable depotable, String path, String name) throws ObjectNotFoundException,
			ObjectExistsException;

	/**
	 * Deletes a depot.
	 */
	void deleteDepot(Depot depot) throws ObjectNotFoundException, DepotDeleteException;

	/**
	 * @return the depot at the path
	 */
	Depot getDepotByPath(String path) throws ObjectNotFoundException;

	/**
	 * @return the depot item with the identifier
	 */
	DepotNode getByIdentifier(String id) throws ObjectNotFoundException;

	/**
	 * @param includeDeleted true to find items in the trash can too
	 * @return the depot item with the identifier
	 */
	DepotNode getByIdentifier(String id, boolean includeDeleted) throws ObjectNotFoundException;
}

package com.ralnoro.lsaf.svcs.content.depot.server;

import com.ralnoro.lsaf.svcs.content.depot.client.Depot;
import com.ralnoro.lsaf.svcs.content.depot.client.Depotable;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectExistsException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.security.acl.server.AclPrivileges;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Helper for Depotable objects.
 * 
 */
public class DepotableHelper {
	/**
	 * The service used to create Depot
	 */
	private DepotLifecycleService depotLifeCycleService;

	/**
	 * The repository service, used to retrieve absolute path
	 */
	private RepositoryService repositoryService;

	/**
	 * The service used to elevate access rights
	 */
	private RunAsManager runAsManager;

	/**
	 * Retrieves the path of an entity from repository.
	 * 
	 * @param entity
	 *            the entity we seek path
	 * @return the absolute path
	 * @throws ObjectNotFoundException
	 *             if the entity does not have a representation in the
	 *             repository, or a matching node cannot be found
	 */
	private String getAbsolutePath(final Identifiable entity) throws ObjectNotFoundException {
		// A null node and a RepositoryItemNotFoundException both end as ObjectNotFoundException,
		// so callers handle only one exception type for a missing repository entry.
		try {
			final RepositoryNode node = repositoryService.getByIdentifier(entity.getIdentifier());
			if (node == null) {
				throw new ObjectNotFoundException("Entity not found: " + entity);
			}
			return node.getPath();
		} catch (final RepositoryItemNotFoundException e) {
			// The repository exception is kept as the cause, so its detail stays in the stack
			// trace.
			throw new ObjectNotFoundException("Repository item was not found: " + entity.getIdentifier(), e);
		}
	}

	/**
	 * Sets the depot lifecycle service
	 * 
	 * @param depotLifeCycleService
	 *            the depot life cycle service
	 */
	@Required
	public void setDepotLifecycleService(final DepotLifecycleService depotLifeCycleService) {
		this.depotLifeCycleService = depotLifeCycleService;
	}

	/**
	 * Sets the repository service
	 * 
	 * @param repositoryService
	 *            the repository service
	 */
	@Required
	public void setRepositoryService(final RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	/**
	 * Sets the service to elevate rights
	 * 
	 * @param runAsManager
	 *            the service used to elevate rights
	 */
	@Required
	public void setRunAsManager(final RunAsManager runAsManager) {
		this.runAsManager = runAsManager;
	}

	/**
	 * Creates a depot named "Files" under the repository tree path of the
	 * depotable object, running with super user authority.
	 * 
	 * @param depotable
	 *            the object for which we want to create a depot
	 * @return the created depot
	 * @throws ObjectNotFoundException
	 *             if the depotable object is not found
	 * @throws ObjectExistsException
	 *             if the depot already exists
	 */
	public Depot createDepot(final Depotable depotable) throws ObjectNotFoundException, ObjectExistsException {
		// This fails fast with an IllegalArgumentException, before any elevated context is built.
		Assert.notNull(depotable, "Depotable is required");
		// Building the context does not elevate anything yet. The super user authority applies
		// only between run() and reset().
		final RunAsContext rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier());
		try {
			// The path lookup and the depot creation both come after run(), so both use the super
			// user authority and not the caller's own rights.
			rac.run();
			// For example, an entity at "/a/b" gets its depot at "/a/b/Files". The last path
			// segment must match the name passed on the next line, so keep the two literals in
			// step.
			final String path = getAbsolutePath(depotable) + "/" + "Files";
			return depotLifeCycleService.createDepotByDepotable(depotable, path, "Files");
		} finally {
			// reset() is in the finally block, so the elevated authority is dropped on every exit.
			// That includes ObjectNotFoundException, ObjectExistsException and an exception thrown
			// by run() itself.
			rac.reset();
		}
	}
}

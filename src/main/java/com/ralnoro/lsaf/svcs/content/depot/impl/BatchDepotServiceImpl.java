/*
 * Runs delete, copy and move over several depot nodes by calling the single-node DepotService once
 * per item. Each batch method builds one ActionStatusHelper and records an entry per affected
 * path, either an info.ok success or an error key with optional arguments, resolved through the
 * shared message accessor. A failure on one item is caught, mapped to a message key and recorded,
 * and the loop continues with the next item. Only argument checks fail the whole call. Move first
 * resolves the destination once; if that fails, every source path gets the same error and no move
 * is attempted.
 */
package com.ralnoro.lsaf.svcs.content.depot.impl;

import com.ralnoro.lsaf.svcs.content.depot.client.BatchDepotService;
import com.ralnoro.lsaf.svcs.content.depot.client.Depot;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotContainer;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotCopyResults;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotFile;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotMoveResults;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotMoveSpecification;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotNode;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotPathSpecification;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotService;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemCopyException;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemExistsException;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemMoveException;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.depot.server.DepotMessages;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckedoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemDeletePermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemIllegalStateException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemLockedException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemOptimisticLockException;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatusMessageProvider;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.DefaultPermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PrivilegeRequiredAccessDeniedException;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.util.Assert;

public class BatchDepotServiceImpl implements BatchDepotService
{
	private static final Log log = LogFactory.getLog(BatchDepotServiceImpl.class.getName());
	/**
	 * Defaults to the depot message bundle accessor, so the setter only needs to be called to
	 * override it. The status keys such as info.ok and error.itemMissing are resolved against
	 * whichever accessor is set.
	 */
	private MessageSourceAccessor messageSource = DepotMessages.getAccessor();

	private DepotService depotService;

	@Required
	public void setDepotService(DepotService depotService)
	{
		this.depotService = depotService;
	}

	/**
	 * Sets the message source that will be used to access message values.
	 * 
	 * @param messageSource	the message sources
	 */
	public void setMessageSource(MessageSourceAccessor messageSource)
	{
		this.messageSource = messageSource;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.lsaf.svcs.content.depot.client.BatchDepotService#
	 * deleteNodes(java.util.List)
	 */
	public ActionStatus deleteNodes(List<DepotNode> dns)
	{
		// Assert.notEmpty throws IllegalArgumentException for both a null and an empty list,
		// before any status is built.
		Assert.notEmpty(dns, "Depot nodes are required");
		ActionStatusHelper ash = new ActionStatusHelper(messageSource,
				new ActionStatus("BatchDepotService.delete.status"));

		log.info("Attempting to delete " + dns.size() + " depot node(s)");
		for (int i = 0; i < dns.size(); i++)
		{
			Object o = dns.get(i);
			// A Depot in the list is never passed to the service; it only gets an error.depot
			// entry.
			if (o instanceof Depot)
			{
				Depot d = (Depot) o;
				ash.addActionStatusEntry(d.getPath(), "error.depot");
			}
			else
			{
				DepotNode dn = (DepotNode) o;
				String path = dn.getPath();

				try
				{
					// The service returns every path it removed, and each one gets its own info.ok
					// entry, so one input node can produce several success lines.
					List<String> paths = depotService.deleteNode(dn);
					for (String p : paths)
					{
						ash.addActionStatusEntry(p, "info.ok");
					}
				}
				catch (DepotItemNotFoundException e)
				{
					ash.addActionStatusEntry(path, "error.itemMissing");
				}
				catch (CheckedoutException e)
				{
					ash.addActionStatusEntry(path, "error.itemCheckedOut");
				}
				catch (RepositoryItemLockedException e)
				{
					ash.addActionStatusEntry(path, "error.itemLocked");
				}
				catch (RepositoryItemIllegalStateException e)
				{
					// The item's state name is lowercased and passed as the message argument, so a
					// state named LOCKED is shown as locked.
					ash.addActionStatusEntry(path, "error.itemState", e
							.getState().getName().toLowerCase());
				}
				catch (RepositoryItemDeletePermissionRequiredAccessDeniedException e)
				{
					// A null path on the exception is treated as a denied permission somewhere
					// below the node, with no specific child known.
					if (e.getPath() == null)
					{
						ash.addActionStatusEntry(path,
								"error.childPermissionRequired");
					}
					else
					{
						// If the denied path is the node itself, this is an ordinary permission
						// error. Otherwise the denied child path is passed as the message
						// argument.
						if (path.equals(e.getPath()))
						{
							ash.addActionStatusEntry(path,
									"error.permissionRequired");
						}
						else
						{
							ash.addActionStatusEntry(path,
									"error.childPermissionRequiredWithRead",
									e.getPath());
						}
					}
				}
				catch (PermissionRequiredAccessDeniedException e)
				{
					ash.addActionStatusEntry(path, "error.permissionRequired");
				}
				catch (PrivilegeRequiredAccessDeniedException ade)
				{
					ash.addActionStatusEntry(path, "error.privilegeRequired");
				}
				catch (Throwable t)
				{
					// The batch continues after logging, so an unexpected failure affects only
					// this node's entry.
					log.error("An unexpected error occurred deleting node", t);
					ash.addActionStatusEntry(path, "error.unexpectedError", t
							.getMessage());
				}
			}
		}

		// Closes the helper and returns the accumulated status with one or more entries per input
		// node.
		return ash.endAndGetActionStatus();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralnoro.lsaf.svcs.content.depot.client.BatchDepotService#copy(java.util
	 * .List,
	 * com.ralnoro.lsaf.svcs.content.depot.client.DepotContainer)
	 */
	public ActionStatus copy(List<DepotNode> dns, DepotContainer dc)
	{
		Assert.notEmpty(dns, "Depot nodes are required");
		Assert.notNull(dc, "Depot container is required");

		ActionStatusHelper ash = new ActionStatusHelper(messageSource,
				new ActionStatus("BatchDepotService.copy.status"));

		log.info("Attempting to copy " + dns.size() + " depot node(s)");
		for (DepotNode dn : dns)
		{
			String path = dn.getPath();

			try
			{
				// Each node is copied into the target container under its current name.
				DepotCopyResults dcr = depotService.copy(dn, dc, dn.getName());
				// The boolean passed to the helper is true for file paths and false for container
				// paths, throughout copy.
				if (dn instanceof DepotFile)
				{
					ash.addActionStatusEntry(dcr.getDepotNode().getPath(),
							"info.ok", true);
				}
				else
				{
					ash.addActionStatusEntry(dcr.getDepotNode().getPath(),
							"info.ok", false);
				}

				// Containers and files created beneath a copied container are reported
				// individually, tagged with their own file flag.
				for (String p : dcr.getNewDepotContainerPaths())
				{
					ash.addActionStatusEntry(p, "info.ok", false);
				}
				for (String p : dcr.getNewDepotFilePaths())
				{
					ash.addActionStatusEntry(p, "info.ok", true);
				}
			}
			catch (DepotItemCopyException e)
			{
				// Recorded against the path carried by the exception rather than the source node's
				// path.
				ash.addActionStatusEntry(e.getPath(),
						"error.destinationInvalid", e.getLocalizedMessage());
			}
			catch (DepotItemNotFoundException e)
			{
				ash.addActionStatusEntry(path, "error.itemMissing", dn instanceof DepotFile);
			}
			catch (DepotItemExistsException e)
			{
				ash.addActionStatusEntry(path, "error.itemExists", dn instanceof DepotFile);
			}
			catch (CheckedoutException e)
			{
				ash.addActionStatusEntry(path, "error.itemCheckedOut", dn instanceof DepotFile);
			}
			catch (RepositoryItemIllegalStateException e)
			{
				// The Full variant passes the file flag and the message arguments together, with
				// the state name lowercased as in delete.
				ash.addActionStatusEntryFull(path, "error.itemState", dn instanceof DepotFile,
						new Object[] { e.getState().getName().toLowerCase() });
			}
			catch (DefaultPermissionRequiredAccessDeniedException e)
			{
				// The permission failures here are recorded without the file flag, unlike the item
				// errors above.
				ash.addActionStatusEntry(path,
						"error.destinationDefaultPermissionRequired");
			}
			catch (PermissionRequiredAccessDeniedException ade)
			{
				ash.addActionStatusEntry(path, "error.permissionRequired");
			}
			catch (PrivilegeRequiredAccessDeniedException ade)
			{
				ash.addActionStatusEntry(path, "error.privilegeRequired");
			}
			catch (Throwable t)
			{
				// Exceptions that supply their own status message are recorded with that message
				// and are not logged. The continue skips the logging and generic entry below.
				if (t instanceof ActionStatusMessageProvider)
				{
					ash.addActionStatusEntry(path, "error.providerError",
							((ActionStatusMessageProvider) t)
									.getActionStatusMessage());
					continue;
				}

				log.error("An unexpected error occurred copying node", t);
				ash.addActionStatusEntryFull(
						path,
						"error.unexpectedError",
						dn instanceof DepotFile,
						new Object[] { t.getMessage() });
			}
		}

		return ash.endAndGetActionStatus();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralnoro.lsaf.svcs.content.depot.client.BatchDepotService#move(com.ralnoro
	 * .lsaf
	 * .svcs.content.depot.client.DepotMoveSpecification)
	 */
	public ActionStatus move(DepotMoveSpecification dms)
	{
		Assert.notNull(dms, "Depot move specification is required");
		Assert.notEmpty(dms.getSourcePaths(),
				"At least one source path is required");
		Assert.hasText(dms.getDestinationPath(),
				"Destination path is required");

		ActionStatusHelper ash = new ActionStatusHelper(messageSource,
				new ActionStatus("BatchDepotService.move.status"));

		// get a reference to the destination node
		DepotContainer dest = null;
		try
		{
			// Resolved once before any move, so a bad destination is reported for every source
			// without touching any of them.
			DepotNode dn = depotService.getByPath(dms.getDestinationPath());
			// A file cannot receive moved items. Each source gets error.destinationTypeInvalid and
			// dest stays null, which skips the move loop.
			if (dn instanceof DepotFile)
			{
				for (DepotPathSpecification dps : dms.getSourcePaths())
				{
					ash.addActionStatusEntry(dps.getPath(),
							"error.destinationTypeInvalid");
				}
			}
			else
			{
				dest = (DepotContainer) dn;
			}
		}
		catch (PermissionRequiredAccessDeniedException e)
		{
			// When the destination cannot be read or found, each source path is marked and dest
			// stays null. Other exceptions from getByPath propagate out of move.
			for (DepotPathSpecification dps : dms.getSourcePaths())
			{
				ash.addActionStatusEntry(dps.getPath(),
						"error.destinationPermissionRequired");
			}
		}
		catch (ObjectNotFoundException e)
		{
			for (DepotPathSpecification dps : dms.getSourcePaths())
			{
				ash.addActionStatusEntry(dps.getPath(),
						"error.destinationMissing");
			}
		}

		// Moves run only when the destination resolved to a container.
		if (dest != null)
		{
			log.info("Attempting to move " + dms.getSourcePaths().size()
					+ " depot node(s)");

			for (DepotPathSpecification dps : dms.getSourcePaths())
			{
				try
				{
					// construct the destination path
					String name = PathUtils.getName(dps.getPath());
					// The moved item keeps its name. For a destination /a/b and a source whose
					// name is report.txt, the target becomes /a/b/report.txt. The per-source
					// overwrite flag and the specification's timestamp are handed to the service
					// with it.
					String destinationPath = dms.getDestinationPath() + "/"
							+ name;

					log.info("  moving " + dps.getPath() + " to "
							+ destinationPath);

					// perform the move operation
					DepotMoveResults dmr = depotService.move(dps.getPath(),
							destinationPath, dps.isOverwrite(), dms
									.getTimestamp());

					// Success is reported at the node's resulting path, followed by one entry for
					// each moved child path.
					ash.addActionStatusEntry(dmr.getDepotNode().getPath(),
							"info.ok");
					for (String childPath : dmr.getChildPaths())
					{
						ash.addActionStatusEntry(childPath, "info.ok");
					}
				}
				catch (DepotItemNotFoundException e)
				{
					ash.addActionStatusEntry(dps.getPath(),
							"error.itemMissing");
				}
				catch (DepotItemExistsException e)
				{
					ash.addActionStatusEntry(dps.getPath(), "error.itemExists");
				}
				catch (DepotItemMoveException e)
				{
					ash.addActionStatusEntry(dps.getPath(),
							"error.destinationInvalid", e
									.getLocalizedMessage());
				}
				catch (CheckedoutException e)
				{
					ash.addActionStatusEntry(dps.getPath(),
							"error.itemCheckedOut");
				}
				catch (RepositoryItemLockedException e)
				{
					ash.addActionStatusEntry(dps.getPath(), "error.itemLocked");
				}
				catch (RepositoryItemIllegalStateException e)
				{
					ash.addActionStatusEntry(dps.getPath(), "error.itemState",
							e.getState().getName().toLowerCase());
				}
				catch (RepositoryItemOptimisticLockException e)
				{
					// Matching the source path means the source item itself was modified
					// concurrently. Any other path is reported as a destination-side conflict, and
					// that entry is keyed by the exception's path rather than the source path.
					if (dps.getPath().equals(e.getPath()))
					{
						ash.addActionStatusEntry(dps.getPath(),
								"error.optimisticLock");
					}
					else
					{
						ash.addActionStatusEntry(e.getPath(),
								"error.destinationOptimisticLock");
					}
				}
				catch (DefaultPermissionRequiredAccessDeniedException e)
				{
					ash.addActionStatusEntry(dps.getPath(),
							"error.destinationDefaultPermissionRequired");
				}
				catch (PermissionRequiredAccessDeniedException e)
				{
					ash.addActionStatusEntry(dps.getPath(),
							"error.permissionRequired");
				}
				catch (ValidationException e)
				{
					// The validation exception's localized message becomes the message argument.
					ash.addActionStatusEntry(dps.getPath(),
							"error.validation", e.getLocalizedMessage());
				}
				catch (Throwable t)
				{
					// As in copy, self-describing exceptions are recorded with their own message
					// and are not logged.
					if (t instanceof ActionStatusMessageProvider)
					{
						ash.addActionStatusEntry(dps.getPath(),
								"error.providerError",
								((ActionStatusMessageProvider) t)
										.getActionStatusMessage());
						continue;
					}

					log.error("An unexpected error occurred moving node", t);
					ash.addActionStatusEntry(dps.getPath(),
							"error.unexpectedError", t.getLocalizedMessage());
				}
			}
		}

		// Every source path has at least one entry here, whether a move failed or the destination
		// check failed.
		return ash.endAndGetActionStatus();
	}

}

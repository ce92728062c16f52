/*
 * Clears synchronization entries when content they point at goes away or changes path, by reacting
 * to server events. onEvent tests the event type, works out the affected path and calls the
 * synchronization service's internalDeleteByPath on it. File events pass false as the second
 * argument. Container events, generic delete and rename events, and membership removals pass true.
 * For an explicit membership removal, the listener switches to the system context. For each
 * removed user it undoes that user's checkouts under the source path, then deletes the user's sync
 * entries there.
 */
package com.ralnoro.lsaf.svcs.content.synchronization.impl;

import com.ralnoro.lsaf.svcs.content.depot.server.event.DepotContainerEvent;
import com.ralnoro.lsaf.svcs.content.depot.server.event.DepotContainerEvent.DepotContainerLogicalDeleteEvent;
import com.ralnoro.lsaf.svcs.content.depot.server.event.DepotContainerEvent.DepotContainerMoveEvent;
import com.ralnoro.lsaf.svcs.content.depot.server.event.DepotContainerEvent.DepotContainerRenameEvent;
import com.ralnoro.lsaf.svcs.content.depot.server.event.DepotFileEvent;
import com.ralnoro.lsaf.svcs.content.depot.server.event.DepotFileEvent.DepotFileLogicalDeleteEvent;
import com.ralnoro.lsaf.svcs.content.depot.server.event.DepotFileEvent.DepotFileMoveEvent;
import com.ralnoro.lsaf.svcs.content.depot.server.event.DepotFileEvent.DepotFileRenameEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.InternalRepositoryService;
import com.ralnoro.lsaf.svcs.content.synchronization.server.InternalSynchronizationService;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.LogicalDeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.RenameEvent;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.membership.server.event.MembershipEvent.MembershipRemovedPostEvent;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Synchronization Service event listener.
 */
public class SynchronizationEventListener implements EventListener
{
	/**
	 * Each debug message below is guarded by isDebugEnabled, so the event's string form is built
	 * only when debug logging is on.
	 */
	private static final Log LOG = LogFactory.getLog(SynchronizationEventListener.class.getName());

	private InternalSynchronizationService internalSynchronizationService;
	private InternalRepositoryService internalRepositoryService;
	private RunAsManager runAsManager;

	/**
	 * Set the {@link InternalSynchronizationService}.
	 * 
	 * @param internalSynchronizationService
	 *            the internalSynchronizationService to set
	 */
	@Required
	public void setInternalSynchronizationService(InternalSynchronizationService internalSynchronizationService)
	{
		this.internalSynchronizationService = internalSynchronizationService;
	}

	/**
	 * Set the {@link InternalRepositoryService}
	 * 
	 * @param internalRepositoryService
	 *            the internalRepositoryService to set
	 */
	@Required
	public void setInternalRepositoryService(InternalRepositoryService internalRepositoryService)
	{
		this.internalRepositoryService = internalRepositoryService;
	}

	/**
	 * Set the RunAs manager for enabling system context while cleaning up after membership removals
	 * 
	 * @param runAsManager The RunAsManager
	 */
	@Required
	public void setRunAsManager(RunAsManager runAsManager)
	{
		this.runAsManager = runAsManager;
	}

	/**
	 * The branches form one else-if chain. A depot file or container event is therefore handled
	 * only by its depot branch, even if it also carries a LogicalDeleteEvent or RenameEvent
	 * stereotype. Events that match no branch are ignored.
	 */
	@Override
	public void onEvent(Event<?> event)
	{
		if (event instanceof DepotFileEvent)
		{
			if (event instanceof DepotFileLogicalDeleteEvent)
			{
				DepotFileLogicalDeleteEvent e = (DepotFileLogicalDeleteEvent) event;
				if (LOG.isDebugEnabled())
				{
					LOG.debug("Received depot file logical delete event, removing sync entries " + e);
				}
				internalSynchronizationService.internalDeleteByPath(e.getSource().getPath(), false);
			}
			else if (event instanceof DepotFileMoveEvent)
			{
				DepotFileMoveEvent e = (DepotFileMoveEvent) event;
				// A move that is not flagged explicit leaves entries alone; only explicit moves
				// clear entries at the previous path.
				if (e.isExplicit())
				{
					if (LOG.isDebugEnabled())
					{
						LOG.debug("Received depot file explicit move event, removing sync entries " + e);
					}
					internalSynchronizationService.internalDeleteByPath(e.getPreviousPath(), false);
				}
			}
			else if (event instanceof DepotFileRenameEvent)
			{
				DepotFileRenameEvent e = (DepotFileRenameEvent) event;
				if (LOG.isDebugEnabled())
				{
					LOG.debug("Received depot file rename event, removing sync entries " + e);
				}
				// The old path is rebuilt from the parent's path and the previous name. For
				// example, parent "/study/data" and previous name "a.sas" give
				// "/study/data/a.sas".
				internalSynchronizationService.internalDeleteByPath(e.getParent().getPath() + "/" + e.getPreviousName(), false);
			}
		}
		else if (event instanceof DepotContainerEvent)
		{
			if (event instanceof DepotContainerLogicalDeleteEvent)
			{
				DepotContainerLogicalDeleteEvent e = (DepotContainerLogicalDeleteEvent) event;
				if (LOG.isDebugEnabled())
				{
					LOG.debug("Received depot container logical delete event, removing sync entries " + e);
				}
				internalSynchronizationService.internalDeleteByPath(e.getSource().getPath(), true);
			}
			else if (event instanceof DepotContainerMoveEvent)
			{
				DepotContainerMoveEvent e = (DepotContainerMoveEvent) event;
				if (e.isExplicit())
				{
					if (LOG.isDebugEnabled())
					{
						LOG.debug("Received depot container explicit move event, removing sync entries " + e);
					}
					internalSynchronizationService.internalDeleteByPath(e.getPreviousPath(), true);
				}
			}
			else if (event instanceof DepotContainerRenameEvent)
			{
				DepotContainerRenameEvent e = (DepotContainerRenameEvent) event;
				if (LOG.isDebugEnabled())
				{
					LOG.debug("Received depot container rename event, removing sync entries " + e);
				}
				internalSynchronizationService.internalDeleteByPath(e.getParent().getPath() + "/" + e.getPreviousName(), true);
			}
		}
		else if (event instanceof LogicalDeleteEvent)
		{
			// Sources that are not Referenceable are skipped, because only a Referenceable
			// supplies a path to clear.
			if (event.getSource() instanceof Referenceable)
			{
				Referenceable r = (Referenceable) event.getSource();
				if (LOG.isDebugEnabled())
				{
					LOG.debug("Received referenceable delete event, removing sync entries " + event);
				}
				internalSynchronizationService.internalDeleteByPath(r.getPath(), true);
			}
		}
		else if (event instanceof RenameEvent)
		{
			if (event.getSource() instanceof Referenceable)
			{

				Referenceable r = (Referenceable) event.getSource();
				if (LOG.isDebugEnabled())
				{
					LOG.debug("Received referenceable rename event, removing sync entries " + event);
				}
				// Unlike the depot rename branches, this uses the source's own getPath rather than
				// a path rebuilt from a previous name.
				internalSynchronizationService.internalDeleteByPath(r.getPath(), true);
			}
		}
		else if (event instanceof MembershipRemovedPostEvent)
		{
			MembershipRemovedPostEvent mrpe = (MembershipRemovedPostEvent) event;
			// Only explicit removals whose source is a Referenceable trigger cleanup.
			if (mrpe.isExplicit() && (event.getSource() instanceof Referenceable))
			{
				RunAsContext rac = runAsManager.buildRunAsSystemContext();
				try
				{
					// run() sits inside the try, so the finally's reset is reached even if
					// switching context throws. Everything below in the try runs in the system
					// context.
					rac.run();
					Referenceable r = (Referenceable) event.getSource();
					if (LOG.isDebugEnabled())
					{
						LOG.debug("Received referenceable membership removed event, removing sync entries " + event);
					}
					for (Principal p : mrpe.getRemovals())
					{
						// Principals that are not UserDescriptor are skipped, so removing a
						// non-user principal causes no cleanup here.
						if (p instanceof UserDescriptor)
						{
							UserDescriptor ud = (UserDescriptor) p;
							List<String> checkedOutPaths = internalSynchronizationService.internalGetCheckedOutPathsByPathAndUser(r
									.getPath(), ud.getUserId(), true);
							for (String path : checkedOutPaths)
							{
								if (LOG.isDebugEnabled())
								{
									LOG.debug("  Undoing checkout for " + ud.getUserId() + " for  " + path);
								}
								// Every path the user has checked out under the source path is
								// undone before that user's sync entries are deleted below.
								internalRepositoryService.internalUndoCheckout(path);
							}
							if (LOG.isDebugEnabled())
							{
								LOG.debug("  Removing all sync entries for " + ud.getUserId() + " for  " + r.getPath());
							}
							internalSynchronizationService.internalDeleteByPathAndUser(r.getPath(), ud.getUserId(), true);
						}
					}
				}
				finally
				{
					// Restores the previous context whether the cleanup completes or throws.
					rac.reset();
				}
			}
		}
	}
}

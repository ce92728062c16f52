/*
 * Keeps a user's depot, workspace, metadata-repository account, depot privileges and Visual
 * Analytics link in step with user and privilege events. Creation builds the depot, then the
 * workspace, then the metadata user. Deletion is split in two: the delete phase removes the depot,
 * and the post-delete phase removes the workspace and then the metadata user. Activation and
 * deactivation grant or revoke privileges on the depot root while running with ACL super-user
 * authority. Privilege-added and privilege-removed events create or delete the Visual Analytics
 * link.
 */
package com.ralnoro.lsaf.svcs.security.user.impl;

import com.ralnoro.lsaf.svcs.content.depot.client.Depot;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotPrivileges;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanPrivileges;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectExistsException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.config.client.ApplicationPrivileges;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListenerException;
import com.ralnoro.lsaf.svcs.core.lock.client.LockingPrivileges;
import com.ralnoro.lsaf.svcs.security.acl.server.AclPrivileges;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.client.PrivilegeContext;
import com.ralnoro.lsaf.svcs.security.privilege.client.PrivilegeService;
import com.ralnoro.lsaf.svcs.security.privilege.server.event.PrivilegeEvent;
import com.ralnoro.lsaf.svcs.content.signature.client.SignaturePrivileges;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;
import com.ralnoro.lsaf.svcs.security.user.server.InternalUserResourceService;
import com.ralnoro.lsaf.svcs.security.user.server.MetadataHelper;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEventListenerAdapter;
import com.ralnoro.lsaf.svcs.security.user.server.exception.MetadataRepositoryException;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.Ordered;

/**
 * Handles user events to manage the user's other resources
 *
 */
public class UserResourceEventListener extends UserEventListenerAdapter implements Ordered {

  /**
   * One static logger shared by every instance; debug messages are built only when debug logging
   * is enabled, so string concatenation is skipped otherwise.
   */
  private static final Log log = LogFactory.getLog(UserResourceEventListener.class.getName());

  private PrivilegeService privilegeService;

  private UserResourceService userResourceService;

  private InternalUserResourceService internalUserResourceService;

  private MetadataHelper metadataHelper;

  private RunAsManager runAsManager;

  @Required
  public void setUserResourceService(UserResourceService userResourceService) {
    this.userResourceService = userResourceService;
  }

  @Required
  public void setInternalUserResourceService(InternalUserResourceService internalUserResourceService) {
    this.internalUserResourceService = internalUserResourceService;
  }

  @Required
  public void setMetadataHelper(MetadataHelper metadataHelper) {
    this.metadataHelper = metadataHelper;
  }

  @Required
  public void setPrivilegeService(PrivilegeService privilegeService) {
    this.privilegeService = privilegeService;
  }

  @Required
  public void setRunAsManager(RunAsManager runAsManager) {
    this.runAsManager = runAsManager;
  }

  /**
   * Any failure is turned into an EventListenerException, which stops the remaining steps.
   * Resources created by earlier steps stay in place, because nothing here undoes them.
   */
  @Override
  public void onUserCreate(UserEvent.UserCreateEvent event) {
    if (log.isDebugEnabled()) {
      log.debug("Handling user create event, creating user resources for " + event.getSource().getUserId());
    }

    // create depot for user
    try {
      if (log.isDebugEnabled()) {
        log.debug("Creating user depot for " + event.getSource().getUserId());
      }
      // An ObjectExistsException is logged and then wrapped. An ObjectNotFoundException is wrapped
      // without logging, and only its message is kept.
      internalUserResourceService.createUserDepot(event.getSource());
    } catch (ObjectExistsException e) {
      log.error("Error creating user depot: " + event.getSource(), e);
      throw new EventListenerException("Error creating user depot: " + event.getSource() + " - " + e.getMessage());

    } catch (ObjectNotFoundException e) {
      throw new EventListenerException("Error creating user depot: " + event.getSource() + " - " + e.getMessage());
    }

    // create workspace for user
    try {
      if (log.isDebugEnabled()) {
        log.debug("Creating user workspace for " + event.getSource().getUserId());
      }
      internalUserResourceService.createUserWorkspace(event.getSource());
    } catch (WorkspaceExistsException e) {
      log.error("Error creating user workspace: " + event.getSource(), e);
      throw new EventListenerException("Error creating user workspace: " + event.getSource() + " - " + e.getMessage());
    }

    // first let's ensure that the user id doesn't match our omr administrator id
    if ( event.getSource().getUserId().equalsIgnoreCase( "sasadm" )) {
      throw new EventListenerException("The user id 'sasadm' is a reserved user id and cannot be used");
    }

    // and also create a user for them in our metadata service
    if (log.isDebugEnabled()) {
      log.debug("Creating OMR user for " + event.getSource().getUserId());
    }
    try {
      // A null display name or email becomes an empty string, so the metadata helper always
      // receives non-null strings. For example, a user with no email is sent as "".
      String displayName = event.getSource().getDisplayName() == null ? "" : event.getSource().getDisplayName();
      String emailAddress = event.getSource().getEmail() == null ? "" : event.getSource().getEmail();
      metadataHelper.createUserInMetadata(event.getSource().getUserId(), displayName, emailAddress);
    } catch (MetadataRepositoryException e) {
      log.error("Error creating metadata user: " + event.getSource().getUserId(), e);
      // The caller sees only a generic message, and the cause is written to the log only.
      throw new EventListenerException(
          "Error creating user account in metadata repository, please see log for details");
    }
  }

  /**
   * Runs after the user update and pushes the current display name and email to the metadata
   * repository, with the same reserved-id rule and null-to-empty handling used on create.
   */
  @Override
  public void onUserPostUpdate(UserEvent.UserUpdatePostEvent event) {
    if (log.isDebugEnabled()) {
      log.debug("Handling user postupdate event, updating OMR user: " + event.getSource().getUserId());
    }

    // first let's ensure that the user id doesn't match our omr administrator id
    if ( event.getSource().getUserId().equalsIgnoreCase( "sasadm" )) {
      throw new EventListenerException("The user id 'sasadm' is a reserved user id and cannot be used");
    }

    // update the OMR user
    try {
      String displayName = event.getSource().getDisplayName() == null ? "" : event.getSource().getDisplayName();
      String emailAddress = event.getSource().getEmail() == null ? "" : event.getSource().getEmail();
      metadataHelper.updateUserInMetadata(event.getSource().getUserId(), displayName, emailAddress);
    } catch (MetadataRepositoryException e) {
      log.error("Error updating metadata for user: " + event.getPreviousSource().getUserId(), e);
      throw new EventListenerException("Error updating metadata for user: " + event.getPreviousSource().getUserId()
          + " - " + e.getMessage());
    }
  }

  @Override
  public void onUserDelete(UserEvent.UserDeleteEvent event) {
    if (log.isDebugEnabled()) {
      log.debug("Handling user delete event, removing user resources for " + event.getSource().getUserId());
    }

    // Only the depot is removed in this phase. The workspace and metadata user are handled in
    // onUserPostDelete, so both events must fire for full cleanup.
    internalUserResourceService.deleteUserDepot(event.getSource());
  }

  @Override
  public void onUserPostDelete(UserEvent.UserDeletePostEvent event) {
    if (log.isDebugEnabled()) {
      log.debug("Handling user postdelete event, deleting metadata user: " + event.getSource().getUserId());
    }

    // depot deletion takes place in onUserDelete, the workspace is removed here
    internalUserResourceService.deleteUserWorkspace(event.getSource());

    // check whether the user id matches our omr administrator id
    if ( event.getSource().getUserId().equalsIgnoreCase( "sasadm" )) {
      log.error("The user id 'sasadm' is reserved and connot be deleted from OMR");
      // Returning instead of throwing lets the post-delete phase finish without an error for the
      // reserved id.
      return;
    }

    try {
      // remove the user from OMR
      metadataHelper.deleteUserInMetadata(event.getSource().getUserId());
    } catch (MetadataRepositoryException e) {
      log.error("Error updating metadata for user: " + event.getSource().getUserId(), e);
      throw new EventListenerException("Error updating metadata for user: " + event.getSource().getUserId() + " - "
          + e.getMessage());
    }
  }

  /**
   * The run-as context gives this code ACL super-user authority, because the user being activated
   * cannot be assumed to have the rights to grant privileges.
   */
  @Override
  public void onUserActivate(UserEvent.UserActivateEvent event) {
    // create a runas context for system
    RunAsContext rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier());
    try {
      // run() sits inside the try, so the finally block calls reset() even if run() or any later
      // step throws, and the caller's identity is restored.
      rac.run();

      if (log.isDebugEnabled()) {
        log.debug("Handling user activate event, granting user depot privileges for " + event.getSource().getUserId());
      }

      // grant user privileges on their own depot location
      Set<Privilege> ps = new HashSet<Privilege>();
      ps.add(TrashcanPrivileges.PRIVILEGE_PERMANENTLY_DELETE);
      ps.add(DepotPrivileges.PRIVILEGE_DISABLE_VERSIONING);
      ps.add(DepotPrivileges.PRIVILEGE_ENABLE_VERSIONING);
      ps.add(LockingPrivileges.PRIVILEGE_MANAGE_LOCKS);
      ps.add(SignaturePrivileges.PRIVILEGE_SIGN_FILE);

      Depot d = userResourceService.getUserDepot(event.getSource());

      // The depot's root container is wrapped in a read-only privilege context, so the grant
      // applies at the root of the depot.
      privilegeService.grantPrivileges(new InternalPrivilegeContext(d.getRootContainer()), event.getSource(), ps);
    } catch (ObjectNotFoundException e) {
      log.error("Error assigning privileges to user on their depot - this must be rectified by administrative action",
          e);
    } finally {
      // reset the system to its original user context
      rac.reset();
    }

  }

  /**
   * Mirrors onUserActivate: it uses the same super-user run-as context and restores it in finally.
   */
  @Override
  public void onUserDeactivate(UserEvent.UserDeactivateEvent event) {
    // create a runas context for system
    RunAsContext rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier());
    try {
      rac.run();

      if (log.isDebugEnabled()) {
        log.debug("Handling user deactivate event, revoking user depot privileges for "
            + event.getSource().getUserId());
      }

      // Used only for the info log below. For example, a start of 1000 and an end of 1040 is
      // logged as "40ms".
      long start = System.currentTimeMillis();

      // revoke all of the user's privileges on their own depot location
      Depot d = userResourceService.getUserDepot(event.getSource());
      // Revokes every privilege the user holds on the depot root, not only the five granted at
      // activation.
      privilegeService.revokeAllPrivileges(new InternalPrivilegeContext(d.getRootContainer()), event.getSource());

      log.info("  revoking all privileges " + (System.currentTimeMillis() - start) + "ms");
    } catch (ObjectNotFoundException e) {
      log.error("Error revoking privileges to user on their depot - this must be rectified by administrative action",
          e);
    } finally {
      // reset the system to its original user context
      rac.reset();
    }
  }

  /**
   * Creates and deletes Visual Analytics links on setting/revoking of
   * {@link ApplicationPrivileges#PRIVILEGE_ALLOW_VISUAL_ANALYTICS}.
   *
   * @see #getOrder()
   */
  @Override
  public final void onEvent(final Event<?> event) {
    // The adapter handles the event first, so user events still reach the on* methods before any
    // privilege checks here.
    super.onEvent(event);
    if (event instanceof PrivilegeEvent.PrivilegeAddedEvent) {
      final PrivilegeEvent.PrivilegeAddedEvent pae = (PrivilegeEvent.PrivilegeAddedEvent) event;
      // Acts only when the added set contains the Visual Analytics privilege; other privilege
      // additions are ignored.
      if (pae.getAdditions().contains(ApplicationPrivileges.PRIVILEGE_ALLOW_VISUAL_ANALYTICS)) {
        if (log.isDebugEnabled()) log.info("Handling VA privilege addition for " + pae.getSource());
        try {
          internalUserResourceService.createVisualAnalyticsLink(pae.getSource());
        } catch (final WorkspaceItemExistsException | IOException e) {
          throw new EventListenerException(e.getLocalizedMessage(), e);
        }
      }
    } else if (event instanceof PrivilegeEvent.PrivilegeRemovedEvent) {
      final PrivilegeEvent.PrivilegeRemovedEvent pre = (PrivilegeEvent.PrivilegeRemovedEvent) event;
      // Handles removal the same way: the link is deleted only when the Visual Analytics privilege
      // is among the removals.
      if (pre.getRemovals().contains(ApplicationPrivileges.PRIVILEGE_ALLOW_VISUAL_ANALYTICS)) {
        if (log.isDebugEnabled()) log.info("Handling VA privilege removal for " + pre.getSource());
        try {
          internalUserResourceService.deleteVisualAnalyticsLink(pre.getSource());
        } catch (final IOException e) {
          throw new EventListenerException("Error deleting symbolic link", e);
        }
      }

    }
  }

  /**
   * High precedence so this listener runs before other listeners.
   */
  @Override
  public int getOrder() {
    // Under Spring's Ordered contract a lower value means higher precedence, so -500 sorts ahead
    // of listeners ordered at 0 or at any value above -500.
    return -500;
  }

  /**
   * Adapts any Referenceable to PrivilegeContext by delegating the getters to it. The setters do
   * nothing, so the context always reflects the wrapped object.
   */
  private static class InternalPrivilegeContext implements PrivilegeContext {

    private static final long serialVersionUID = 1L;

    /**
     * The wrapped object is the only state, and it is fixed at construction.
     */
    private final Referenceable r;

    public InternalPrivilegeContext(Referenceable r) {
      this.r = r;
    }

    @Override
    public String getName() {
      return r.getName();
    }

    @Override
    public String getPath() {
      return r.getPath();
    }

    /**
     * Ignored on purpose: renaming the context must not change the identity of the container the
     * privileges refer to.
     */
    @Override
    public void setName(String name) {
      // noop
    }

    @Override
    public void setPath(String path) {
      // noop
    }

    @Override
    public String getIdentifier() {
      return r.getIdentifier();
    }

    @Override
    public String getObjectType() {
      return r.getObjectType();
    }

    /**
     * Also ignored, so the identifier always comes from the wrapped Referenceable.
     */
    @Override
    public void setIdentifier(String identifier) {
      // noop
    }

  }

}

/*
 * Manages projects inside organizations: it creates, updates, renames, changes lifecycle state,
 * deletes and looks them up, and the project DAO handles persistence. Each write path validates
 * the project, persists it, builds audit records and sends them through the event sender as a
 * paired transactional event and post event. Creation also records the lead and the initial state,
 * and can grant the creating user an explicit ACL entry when someone else is the owner. State
 * changes either check the project's analyses or cascade the new state to them. The list lookups
 * skip identifiers that are missing or denied.
 */
package com.ralnoro.lsaf.svcs.content.project.impl;

import com.ralnoro.lsaf.svcs.content.analysis.client.Analysis;
import com.ralnoro.lsaf.svcs.content.analysis.client.AnalysisService;
import com.ralnoro.lsaf.svcs.content.analysis.client.exception.AnalysisNotFoundException;
import com.ralnoro.lsaf.svcs.content.analysis.client.exception.AnalysisStateException;
import com.ralnoro.lsaf.svcs.content.organization.client.OrganizationDescriptor;
import com.ralnoro.lsaf.svcs.content.organization.client.exception.OrganizationNotFoundException;
import com.ralnoro.lsaf.svcs.content.project.client.Project;
import com.ralnoro.lsaf.svcs.content.project.client.ProjectDescriptor;
import com.ralnoro.lsaf.svcs.content.project.client.ProjectService;
import com.ralnoro.lsaf.svcs.content.project.client.ProjectStateResults;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectExistsException;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectNotFoundException;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectRenameException;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectStateException;
import com.ralnoro.lsaf.svcs.content.project.impl.dao.ProjectDao;
import com.ralnoro.lsaf.svcs.content.project.server.ProjectLifecycleService;
import com.ralnoro.lsaf.svcs.content.project.server.event.ProjectEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryTypeHelper;
import com.ralnoro.lsaf.svcs.core.common.client.AbstractSynchronizable;
import com.ralnoro.lsaf.svcs.core.common.client.StatePrivileges;
import com.ralnoro.lsaf.svcs.core.common.client.Stateable;
import com.ralnoro.lsaf.svcs.content.common.client.Synchronizable;
import com.ralnoro.lsaf.svcs.core.common.server.LeadEvent;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.type.server.TypeAttributeFormatter;
import com.ralnoro.lsaf.svcs.core.type.server.TypeUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationService;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.security.acl.client.AclContainer;
import com.ralnoro.lsaf.svcs.security.acl.client.AclEntry;
import com.ralnoro.lsaf.svcs.security.acl.client.AclService;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclUpdateException;
import com.ralnoro.lsaf.svcs.security.acl.server.AclPrivileges;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.audit.server.Auditor;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Implementation of the {@link ProjectService} and {@link ProjectLifecycleService}.
 *
 */
public class ProjectServiceImpl implements ProjectService, ProjectLifecycleService
{
    private static final Log log = LogFactory.getLog( ProjectServiceImpl.class );

    private ProjectDao projectDao;
    private AnalysisService analysisService;
    private AclService aclService;
    private Auditor auditor;
    private EventSender eventSender;
    private ValidationService validationService;
    private RunAsManager runAsManager;
    private AccessDecisionManager accessDecisionManager;
    private TypeService typeService;
    /** Formatter for detailed audits */
    private final ProjectTypeAttributeFormatter formatter = new ProjectTypeAttributeFormatter();

    /**
     * Defaults to true. When false, doCreate skips the explicit ACL entry for a creator who is not
     * the owner; changed through setAddExplicitNonOwnerAce.
     */
    private boolean addExplicitNonOwnerAce = true;

    /**
     * Generate a {@link Project} on behalf of owner
     *
     * @param od
     *     Organization the project belongs to
     * @param p
     *     Project from which to base the new project
     * @param owner
     *     Project owner
     * @return A new project
     */
    private Project doCreate( final OrganizationDescriptor od, final Project p, final String owner )
        throws OrganizationNotFoundException, ProjectExistsException
    {
        // The passed project is changed in place: created attributes, lead and possibly state are
        // written onto the caller's object before validation, so validation sees the complete
        // project.
        RepositoryTypeHelper.setCreatedAttributes( p );
        p.setLead( owner );
        // A project with no state starts in DEV; an explicit state supplied by the caller is kept.
        if ( p.getState() == null )
        {
            p.setState( Stateable.State.DEV );
        }
        // Validation runs before the DAO call, so an invalid project fails before anything is
        // persisted.
        ValidationUtils.validate( this.validationService, p );
        // From here on the copy returned by the DAO is used, so audits and events carry whatever
        // the DAO filled in, such as the identifier.
        final Project created = this.projectDao.create( od, p );

        // audits
        final AuditInfo ai = this.auditor.generateAuditInfoWithDetails( "created", null, created, formatter );

        /* associate org with project */
        final AuditInfo associated = AuditUtils.generateAuditInfo( created, "associated" );
        // The creation is recorded from both sides: on the project as associated with its
        // organization, and on the organization as having a project added. Each detail carries the
        // other object's type, identifier, display name and name.
        AuditUtils.addAuditDetail( associated, od.getObjectType(), od.getIdentifier(),
                                   TypeUtils.getTypeDisplayName( this.typeService, od.getObjectType() ), null, od.getName() );
        /* associate project with org */
        final AuditInfo added = AuditUtils.generateAuditInfo( od, "projectAdded" );
        AuditUtils.addAuditDetail( added, created.getObjectType(), created.getIdentifier(),
                                   TypeUtils.getTypeDisplayName( this.typeService, created.getObjectType() ), null, created.getName() );

        // events
        this.eventSender.send( new TransactionalEvent( new ProjectEvent.ProjectCreateEvent( od, created, owner, Arrays.asList( ai, associated, added ) ),
                                                       new ProjectEvent.ProjectCreatePostEvent( od, created, owner, Arrays.asList( ai, associated, added ) ) ) );
        // All three creation audits travel with one create event pair. A creation is also sent as
        // a lead assignment from null to the owner and, below, as a state change from null to the
        // initial state, so listeners of those events see new projects too.
        final AuditInfo lai = AuditUtils.generateAuditInfo( created, "leadChanged" );
        AuditUtils.addAuditDetail( lai, "string", "lead", "Lead", null, created.getLead() );
        this.eventSender.send( new TransactionalEvent( new LeadEvent.LeadAssignmentEvent( created, null, created.getLead(), Arrays.asList( lai ) ),
                                                       new LeadEvent.LeadAssignmentPostEvent( created, null, created.getLead(), Arrays.asList( lai ) ) ) );
        final AuditInfo sai =
            AuditUtils.generateAuditInfo( created, "stateChanged" );
        // The state goes through the formatter, so a new project in DEV is audited as Development;
        // the stored state comment is recorded next to it.
        AuditUtils.addAuditDetail( sai, "string", "state", "State", null,
                                   this.formatter.format( created.getState() ) );
        AuditUtils.addAuditDetail( sai, "string", "stateComment", "Comment", null,
                                   created.getStateComment() );
        this.eventSender.send( new TransactionalEvent( new ProjectEvent.ProjectStateChangedEvent( created, null, Arrays.asList( sai ) ),
                                                       new ProjectEvent.ProjectStateChangedPostEvent( created, null, Arrays.asList( sai ) ) ) );

        // Create an explicit ACE for the current user if they are not the owner
        if ( this.addExplicitNonOwnerAce )
        {
            // createProject passes the current user id as owner, so this branch is taken when
            // createProjectByName names an owner other than the caller.
            if (!owner.equals( ServerSecurityContext.getCurrentUserId() )) {

                log.info("Owner is not the current user, inserting explicit ace for current user");

                // The ACL is read and written under the ACL super user privilege, so these steps
                // do not depend on the caller's own ACL rights. rac.reset() in finally undoes the
                // context even if a step throws.
                RunAsContext rac =
                    this.runAsManager.buildRunWithAuthorityContext( AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier() );
                try
                {
                    rac.run();

                    AclContainer acl = this.aclService.getAclContainer( created );
                    // The entry grants read and both write permissions but sets delete and admin
                    // to FALSE. The creator can work in the project without being able to delete
                    // it or administer its ACL.
                    AclEntry ace = new AclEntry();
                    ace.setPrincipal( ServerSecurityContext.getCurrentUser() );
                    ace.setReadPermission( AclEntry.PermissionValue.TRUE );
                    ace.setWriteMetadataPermission( AclEntry.PermissionValue.TRUE );
                    ace.setWriteContentPermission( AclEntry.PermissionValue.TRUE );
                    ace.setDeletePermission( AclEntry.PermissionValue.FALSE );
                    ace.setAdminPermission( AclEntry.PermissionValue.FALSE );

                    // Does the ace exist on the acl?
                    List<AclEntry> aces = acl.getEntries();
                    boolean found = false;
                    // Entries are matched by principal equality, and only the first match is
                    // replaced because the loop breaks there.
                    for (int i = 0; i < aces.size(); i++) {
                        if ( aces.get( i ).getPrincipal().equals( ace.getPrincipal() ) ) {
                            // REPLACE
                            aces.set( i, ace );
                            found = true;
                            break;
                        }
                    }

                    // The entry is appended when no entry for this principal was found; the ACL
                    // is written either way.
                    if ( !found ) {
                        aces.add( ace );
                    }
                    acl.setEntries( aces );
                    // Update the ace
                    try {
                        // A failed ACL update is logged and swallowed, so the project is still
                        // created and returned without the extra entry.
                        this.aclService.updateAclContainer( created, acl );
                    } catch ( AclUpdateException e )
                    {
                        log.error("Error updating acl - logging exception but continuing",e);
                    }

                }
                finally
                {
                    rac.reset();
                }
            }
        }

        return created;
    }

    @Required
    public void setProjectDao( final ProjectDao pd )
    {
        this.projectDao = pd;
    }

    @Required
    public void setAnalysisService( final AnalysisService as )
    {
        this.analysisService = as;
    }

    @Required
    public void setAclService( final AclService as )
    {
        this.aclService = as;
    }

    @Required
    public void setEventSender( final EventSender es )
    {
        this.eventSender = es;
    }

    @Required
    public void setValidationService( final ValidationService vs )
    {
        this.validationService = vs;
    }

    @Required
    public void setRunAsManager( final RunAsManager ram )
    {
        this.runAsManager = ram;
    }

    @Required
    public void setAccessDecisionManager( final AccessDecisionManager adm )
    {
        this.accessDecisionManager = adm;
    }

    @Required
    public void setAuditor( final Auditor a )
    {
        this.auditor = a;
    }

    @Required
    public void setTypeService( final TypeService ts )
    {
        this.typeService = ts;
    }

    /**
     * Should the {@link #createProject(OrganizationDescriptor, Project)} operation always add an explicit ACE for the current user
     * if they are not the owner? The default value is true.
     *
     * @param add
     *     Should the project creator get an explicit ACE?
     */
    public void setAddExplicitNonOwnerAce( final boolean add )
    {
        this.addExplicitNonOwnerAce = add;
    }

    /**
     *
     * @see com.ralnoro.lsaf.svcs.content.project.client.ProjectService#createProject(com.ralnoro.lsaf.svcs.content.organization.client.OrganizationDescriptor,
     * com.ralnoro.lsaf.svcs.content.project.client.Project)
     */
    @Override
    @Transactional
    public Project createProject( final OrganizationDescriptor od, final Project p )
        throws OrganizationNotFoundException, ProjectExistsException
    {
        // The caller becomes both the owner and the lead of the new project.
        Assert.notNull( od, "Organization descriptor required" );
        Assert.notNull( p, "Project required" );
        final Project created = this.doCreate( od, p, ServerSecurityContext.getCurrentUserId() );
        return created;
    }

    /**
     *
     * @see com.ralnoro.lsaf.svcs.content.project.client.ProjectService#createProjectByName(com.ralnoro.lsaf.svcs.content.organization.client.OrganizationDescriptor,
     * java.lang.String, java.lang.String)
     */
    @Override
    @Transactional
    public Project createProjectByName( final OrganizationDescriptor od, final String name, final String owner )
        throws OrganizationNotFoundException, ProjectExistsException
    {
        Assert.notNull( od, "Organization descriptor is required" );
        Assert.hasText( name, "Project name is required" );
        Assert.hasText( owner, "Owner is required" );
        // Only the name is supplied. doCreate starts from a fresh Project carrying that name and
        // sets its state to DEV when the new project has none.
        final Project created = this.doCreate( od, new Project( name ), owner );
        return created;
    }

    /**
     *
     * @see com.ralnoro.lsaf.svcs.content.project.client.ProjectService#createProjects(com.ralnoro.lsaf.svcs.content.organization.client.OrganizationDescriptor,
     * java.util.List)
     */
    @Override
    @Transactional
    public List<Project> createProjects( final OrganizationDescriptor o, final List<Project> ps )
        throws OrganizationNotFoundException, ProjectExistsException
    {
        // A null or empty list is rejected with IllegalArgumentException. Projects are created one
        // by one through createProject, in list order, each owned by the caller. The first failure
        // propagates and stops the loop.
        Assert.notNull( o, "Organization required" );
        Assert.notEmpty( ps, "Projects required" );
        final List<Project> ret = new ArrayList<>( ps.size() );
        for ( final Project p : ps )
        {
            ret.add( this.createProject( o, p ) );
        }

        return ret;
    }

    /**
     *
     * @see com.ralnoro.lsaf.svcs.content.project.client.ProjectService#updateProject(com.ralnoro.lsaf.svcs.content.project.client.Project)
     */
    @Override
    @Transactional
    public Project updateProject( final Project p )
        throws ProjectNotFoundException
    {
        Assert.notNull( p, "Project required" );

        boolean updated = false;
        boolean leadUpdated = false;

        // The stored project is the base, not the argument. An unknown identifier throws
        // ProjectNotFoundException before anything changes. Only lead, attributes and syncable are
        // taken from p.
        final Project original = this.getProjectByIdentifier( p.getIdentifier() );
        Project toUpdate;
        try
        {
            // A clone is edited so that original keeps the stored values. Those values are needed
            // for the audit comparison and for the old lead and old project passed with the
            // events.
            toUpdate = original.clone();
        }
        catch ( CloneNotSupportedException e )
        {
            throw new IllegalStateException( e );
        }

        // Set lead
        if (p.getLead() != null && !toUpdate.getLead().equals( p.getLead() ) ){
            toUpdate.setLead( p.getLead() );
            leadUpdated = true;
        }

        // Set attributes
        final AuditInfo ai =
            this.auditor.generateAuditInfoWithDetails( "updated", original, p, this.formatter );
        // The auditor compares original with p, and any differing attribute yields a detail. In
        // that case all of p's attributes replace the stored ones at once. With no details, the
        // stored attributes are kept.
        if ( ai.getDetails().size() > 0 )
        {
            updated = true;
            toUpdate.setAttributes( p.getAttributes() );
        }

        if ( p.getSyncable() != toUpdate.getSyncable() )
        {
            toUpdate.setSyncable( p.getSyncable() );
        }

        // Without a lead or attribute change nothing is saved and no event is sent; the clone is
        // returned as is. Otherwise the modified attributes are refreshed and the project is
        // validated before the DAO update.
        if ( updated || leadUpdated )
        {
            // Refresh the modifiedDate
            RepositoryTypeHelper.setLastModifiedAttributes( toUpdate );
            ValidationUtils.validate( this.validationService, toUpdate );

            // Update in the db
            toUpdate = this.projectDao.update( toUpdate );

            // The update event carries the DAO's returned copy together with the original. When
            // the lead also changed, a separate lead event pair follows, so one call can send two
            // event pairs.
            if ( updated )
            {
                // Attribute event(s)
                this.eventSender.send( new TransactionalEvent( new ProjectEvent.ProjectUpdateEvent( toUpdate, original, Arrays.asList( ai ) ),
                                                               new ProjectEvent.ProjectUpdatePostEvent( toUpdate, original, Arrays.asList( ai ) ) ) );
            }

            if ( leadUpdated )
            {
                final AuditInfo lai = AuditUtils.generateAuditInfo( toUpdate, "leadChanged" );
                AuditUtils.addAuditDetail( lai, "string", "lead", "Lead", original.getLead(),
                                           toUpdate.getLead() );
                this.eventSender.send( new TransactionalEvent( new LeadEvent.LeadAssignmentEvent( toUpdate, original.getLead(), toUpdate.getLead(),
                                                                                                  Arrays.asList( lai ) ),
                                                               new LeadEvent.LeadAssignmentPostEvent( toUpdate, original.getLead(), toUpdate.getLead(),
                                                                                                      Arrays.asList( lai ) ) ) );
            }
        }

        return toUpdate;
    }

    /**
     *
     * @see com.ralnoro.lsaf.svcs.content.project.client.ProjectService#renameProject(com.ralnoro.lsaf.svcs.content.project.client.Project,
     * java.lang.String)
     */
    @Override
    @Transactional
    public Project renameProject( final Project p, final String newName )
        throws ProjectNotFoundException, ProjectRenameException
    {
        Assert.notNull( p, "Project required" );
        Assert.hasText( newName, "Name is required" );

        // The current name is read from the stored project. Renaming to that same name is refused
        // with ProjectRenameException rather than treated as a no-op.
        Project toUpdate = this.getProjectByIdentifier( p.getIdentifier() );
        final String oldName = toUpdate.getName();
        if ( oldName.equals( newName ) )
        {
            throw new ProjectRenameException( "New name equals existing name" );
        }

        // The stored project is validated before the DAO rename. The new name is passed straight
        // to the DAO and checked here only for having text.
        ValidationUtils.validate( this.validationService, toUpdate );

        toUpdate = this.projectDao.rename( toUpdate, newName );

        // audits
        final AuditInfo oldAi = new AuditInfo( "renamed", toUpdate.getObjectType(),
                                               toUpdate.getIdentifier(), oldName,
                                               PathUtils.getParentPath( toUpdate.getPath() ) );
        // Two audits record the rename. oldAi is built by hand with the old name and the parent of
        // the renamed project's path, because the renamed project carries only the new name. newAi
        // is generated from the renamed project. Both get the same old-to-new name detail.
        AuditUtils.addAuditDetail( oldAi, "string", "name", "Name", oldName, newName );

        final AuditInfo newAi = AuditUtils.generateAuditInfo( toUpdate, "renamed" );
        AuditUtils.addAuditDetail( newAi, "string", "name", "Name", oldName, newName );

        this.eventSender.send( new TransactionalEvent( new ProjectEvent.ProjectRenameEvent( toUpdate, oldName, Arrays.asList( oldAi, newAi ) ),
                                                       new ProjectEvent.ProjectRenamePostEvent( toUpdate, oldName, Arrays.asList( oldAi, newAi ) ) ) );

        return toUpdate;
    }

    /**
     *
     * @see com.ralnoro.lsaf.svcs.content.project.client.ProjectService#updateProjects(java.util.List)
     */
    @Override
    @Transactional
    public List<Project> updateProjects( final List<Project> ps )
        throws ProjectNotFoundException
    {
        // Updates run one by one through updateProject, and the returned list keeps input order. A
        // missing project throws and ends the loop; a null or empty list is rejected.
        Assert.notEmpty( ps, "Projects required" );
        final List<Project> ret = new ArrayList<>( ps.size() );
        for ( final Project p : ps )
        {
            ret.add( this.updateProject( p ) );
        }

        return ret;
    }

    /**
     *
     * @see com.ralnoro.lsaf.svcs.content.project.server.ProjectLifecycleService#setProjectState(com.ralnoro.lsaf.svcs.content.project.client.ProjectDescriptor,
     * com.ralnoro.lsaf.svcs.core.common.client.Stateable.State, java.lang.String, boolean)
     */
    @Override
    @Transactional
    public ProjectStateResults setProjectState( final ProjectDescriptor pd, final Stateable.State newState,
                                                final String comment, final boolean includeAnalyses )
        throws ProjectNotFoundException, ProjectStateException
    {
        Assert.notNull( pd, "Project descriptor is required" );
        Assert.notNull( newState, "Project state is required" );
        // The comment is validated before any lookup, under the field name comment, with bounds 0
        // and 1024.
        ValidationUtils.validateMultiLineString( "Comment".toLowerCase(), comment, 0,
                                                 1024, false );

        // The manage-state privilege is checked on the descriptor before the project is loaded.
        this.accessDecisionManager.checkPrivilege( pd, StatePrivileges.PRIVILEGE_MANAGE_STATE );

        final Project p = this.getProjectByIdentifier( pd.getIdentifier() );

        final ProjectStateResults psr = new ProjectStateResults();

        // Setting the state the project already has is a no-op. There is no DAO write, no analysis
        // check and no event, and the result carries the reloaded project with no child results.
        if ( p.getState() != newState )
        {
            final Stateable.State previousState = p.getState();

            // Unless the analyses are changed along with the project, no analysis may be
            // in a state that blocks the new project state
            List<Analysis> as = null;
            // Analyses are listed inside a run-as context built by the run-as manager. reset in
            // finally restores the context even if the lookup throws.
            final RunAsContext rac = this.runAsManager.buildRunAsSystemContext();
            try
            {
                rac.run();
                as = this.analysisService.getAnalysesByProject( p );
            }
            finally
            {
                rac.reset();
            }
            // The checks apply only when analyses are not cascaded. Target DEV never throws.
            // Target PROD throws for any analysis still in DEV. Target CLOSED throws for any
            // analysis in DEV or PROD, so a single analysis in PROD blocks closing.
            if ( ( as != null ) && ( as.size() > 0 ) && !includeAnalyses )
            {
                for ( final Analysis a : as )
                {
                    switch ( newState )
                    {
                        case DEV:
                            // no check
                            continue;
                        case PROD:
                            if ( a.getState() == Stateable.State.DEV )
                            {
                                throw new ProjectStateException( "Analysis '" + a.getName() + "' is currently in " +
                                    a.getState() + " which prevents the project from being set to " + newState );
                            }
                            break;
                        // Reached for any target other than DEV and PROD.
                        default: // CLOSED
                            if ( ( a.getState() == Stateable.State.DEV ) || ( a.getState() == Stateable.State.PROD ) )
                            {
                                throw new ProjectStateException( "Analysis " + a.getName() + " is currently in " +
                                    a.getState() + " which prevents the project from being set to " + newState );
                            }
                            break;
                    }
                }
            }

            // The project's own state is written before any analysis is touched. A later failure
            // on an analysis surfaces as ProjectStateException.
            final Project updated = this.projectDao.updateState( p, previousState, newState, comment );

            // With includeAnalyses, each analysis not already in the target state is set to it,
            // using the same comment. Every analysis, changed or not, gets a child result holding
            // its path, its state as read from a, and the target state.
            if ( ( as != null ) && ( as.size() > 0 ) && includeAnalyses )
            {
                for ( final Analysis a : as )
                {
                    // If the state is the same, do nothing
                    if ( a.getState() != newState )
                    {
                        log.info( "Analysis is not in the same state - setting state on " + a.getName() );
                        try
                        {
                            // Both analysis failures are rethrown as ProjectStateException with
                            // the cause attached, so callers handle one exception type.
                            this.analysisService.setAnalysisState( a, newState, comment, false );
                        }
                        catch ( AnalysisNotFoundException e )
                        {
                            throw new ProjectStateException( "Project state could not be changed because an analysis could not be retrieved",
                                                             e );
                        }
                        catch ( AnalysisStateException e )
                        {
                            throw new ProjectStateException( "Project state could not be changed because there was an error setting the analysis state",
                                                             e );
                        }
                    }
                    else
                    {
                        log.info( "Analysis is in the same state - not setting state on " + a.getName() );
                    }
                    psr.getChildResults().add(
                                               new ProjectStateResults.ChildStateResults( a.getPath(), a.getState(),
                                                                                          newState ) );
                }
            }

            final AuditInfo ai =
                AuditUtils.generateAuditInfo( p, "stateChanged" );
            // Old and new state are audited through the formatter, for example Development to
            // Production. The state comment before and after is taken from the loaded project and
            // from the DAO result.
            AuditUtils.addAuditDetail( ai, "string", "state", "State",
                                       this.formatter.format( previousState ),
                                       this.formatter.format( updated.getState() ) );
            AuditUtils.addAuditDetail( ai, "string", "stateComment", "Comment", p.getStateComment(),
                                       updated.getStateComment() );
            this.eventSender.send( new TransactionalEvent( new ProjectEvent.ProjectStateChangedEvent( updated, previousState, Arrays.asList( ai ) ),
                                                           new ProjectEvent.ProjectStateChangedPostEvent( updated, previousState, Arrays.asList( ai ) ) ) );
        }

        // The project is reloaded by identifier, so the result reflects the stored state after the
        // DAO update and any analysis changes.
        psr.setProject( this.getProjectByIdentifier( p.getIdentifier() ) );
        return psr;
    }

    /**
     *
     * @see com.ralnoro.lsaf.svcs.content.project.client.ProjectService#deleteProjects(java.util.List)
     */
    @Override
    @Transactional
    public List<String> deleteProjects( final List<? extends ProjectDescriptor> pds )
        throws ProjectNotFoundException
    {
        // A null list is rejected, but an empty one returns an empty list. The paths returned for
        // each descriptor are appended in order, and a missing project throws and stops the loop.
        Assert.notNull( pds, "Project descriptors required" );
        final List<String> paths = new ArrayList<>();
        for ( final ProjectDescriptor pd : pds )
        {
            paths.addAll( this.deleteProject( pd ) );
        }

        return paths;
    }

    /**
     *
     * @see com.ralnoro.lsaf.svcs.content.project.client.ProjectService#getProjectByName(com.ralnoro.lsaf.svcs.content.organization.client.OrganizationDescriptor,
     * java.lang.String)
     */
    @Transactional( readOnly = true, noRollbackFor = AccessDeniedException.class )
    @Override
    public Project getProjectByName( final OrganizationDescriptor od, final String name )
        throws ProjectNotFoundException
    {
        Assert.notNull( od, "Organization descriptor required" );
        Assert.hasText( name, "Name required" );

        // Any not-found case comes from the DAO as ProjectNotFoundException. noRollbackFor keeps
        // an AccessDeniedException from marking a surrounding transaction for rollback.
        final Project p = this.projectDao.findByName( od, name );
        return p;
    }

    /**
     *
     * @see com.ralnoro.lsaf.svcs.content.project.client.ProjectService#projectExists(com.ralnoro.lsaf.svcs.content.organization.client.OrganizationDescriptor,
     * java.lang.String)
     */
    @Transactional( readOnly = true )
    @Override
    public boolean projectExists( final OrganizationDescriptor od, final String name )
    {
        Assert.notNull( od, "Organization descriptor required" );
        Assert.hasText( name, "Name required" );

        // Not found and access denied both count as absent, so a project the caller may not see
        // reports false instead of throwing.
        Project p = null;
        try
        {
            p = this.projectDao.findByName( od, name );
        }
        catch ( final ProjectNotFoundException e )
        {
            // do nothing
        }
        catch ( final AccessDeniedException e )
        {
            // do nothing
        }

        return p != null;
    }

    /**
     *
     * @see com.ralnoro.lsaf.svcs.content.project.client.ProjectService#getProjectByIdentifier(java.lang.String)
     */
    @Transactional( readOnly = true, noRollbackFor = AccessDeniedException.class )
    @Override
    public Project getProjectByIdentifier( final String id )
        throws ProjectNotFoundException
    {
        // Deleted projects are excluded by passing false to the two-argument form.
        return this.getProjectByIdentifier( id, false );
    }

    /**
     *
     * @see com.ralnoro.lsaf.svcs.content.project.client.ProjectService#getProjectDescriptorByName(com.ralnoro.lsaf.svcs.content.organization.client.OrganizationDescriptor,
     * java.lang.String)
     */
    @Transactional( readOnly = true, noRollbackFor = AccessDeniedException.class )
    @Override
    public ProjectDescriptor getProjectDescriptorByName( final OrganizationDescriptor od, final String name )
        throws ProjectNotFoundException
    {
        Assert.notNull( od, "Organization descriptor required" );
        Assert.hasText( name, "Name required" );

        final ProjectDescriptor pd = this.projectDao.findDescriptorByName( od, name );
        return pd;
    }

    /**
     *
     * @see com.ralnoro.lsaf.svcs.content.project.client.ProjectService#getProjectDescriptorByIdentifier(java.lang.String)
     */
    @Transactional( readOnly = true, noRollbackFor = AccessDeniedException.class )
    @Override
    public ProjectDescriptor getProjectDescriptorByIdentifier( final String id )
        throws ProjectNotFoundException
    {
        // Deleted projects are excluded by passing false to the two-argument form.
        return this.getProjectDescriptorByIdentifier( id, false );
    }

    /**
     *
     * @see com.ralnoro.lsaf.svcs.content.project.client.ProjectService#getProjectDescriptorsByOrganization(com.ralnoro.lsaf.svcs.content.organization.client.OrganizationDescriptor)
     */
    @Transactional( readOnly = true, noRollbackFor = AccessDeniedException.class )
    @Override
    public List<ProjectDescriptor> getProjectDescriptorsByOrganization( final OrganizationDescriptor od )
        throws OrganizationNotFoundException
    {
        Assert.notNull( od, "Organization descriptor required" );

        // The DAO's list is returned as is. An unknown organization surfaces as
        // OrganizationNotFoundException from the DAO.
        final List<ProjectDescriptor> pds = this.projectDao.findDescriptorsByOrganization( od );
        return pds;
    }

    /**
     *
     * @see com.ralnoro.lsaf.svcs.content.project.client.ProjectService#getProjectsByOrganization(com.ralnoro.lsaf.svcs.content.organization.client.OrganizationDescriptor)
     */
    @Transactional( readOnly = true, noRollbackFor = AccessDeniedException.class )
    @Override
    public List<Project> getProjectsByOrganization( final OrganizationDescriptor od )
        throws OrganizationNotFoundException
    {
        Assert.notNull( od, "Organization descriptor required" );

        final List<Project> ps = this.projectDao.findByOrganization( od );
        return ps;
    }



    /**
     *
     * @see com.ralnoro.lsaf.svcs.content.project.client.ProjectService#getProjectDescriptorsByIdentifiers(java.util.List)
     */
    @Transactional( readOnly = true, noRollbackFor = AccessDeniedException.class )
    @Override
    public List<ProjectDescriptor> getProjectDescriptorsByIdentifiers( final List<String> ids )
    {
        // Deleted projects are excluded; identifiers that are missing or denied are dropped, as in
        // the two-argument form.
        return this.getProjectDescriptorsByIdentifiers( ids, false );
    }

    /**
     *
     * @see com.ralnoro.lsaf.svcs.content.project.client.ProjectService#getProjectsByIdentifiers(java.util.List)
     */
    @Transactional( readOnly = true, noRollbackFor = AccessDeniedException.class )
    @Override
    public List<Project> getProjectsByIdentifiers( final List<String> ids )
    {
        // Deleted projects are excluded; identifiers that are missing or denied are dropped, as in
        // the two-argument form.
        return this.getProjectsByIdentifiers( ids, false );
    }

    /**
     *
     * @see com.ralnoro.lsaf.svcs.content.project.client.ProjectService#deleteProject(com.ralnoro.lsaf.svcs.content.project.client.ProjectDescriptor)
     */
    @Override
    @Transactional
    public List<String> deleteProject( final ProjectDescriptor pd )
        throws ProjectNotFoundException
    {
        Assert.notNull( pd, "Project required" );
        // The full project is loaded first, so an unknown identifier throws
        // ProjectNotFoundException. The DAO then deletes the stored project rather than the given
        // descriptor, and its list of paths is returned to the caller.
        Project realProject = getProjectByIdentifier( pd.getIdentifier() );
        return this.projectDao.delete( realProject );
    }

    /**
     *
     * @see com.ralnoro.lsaf.svcs.content.project.client.ProjectService#getProjectByIdentifier(java.lang.String,
     * boolean)
     */
    @Transactional( readOnly = true, noRollbackFor = AccessDeniedException.class )
    @Override
    public Project getProjectByIdentifier( final String id, final boolean includeDeleted )
        throws ProjectNotFoundException
    {
        // An empty or null identifier is rejected with IllegalArgumentException before the DAO is
        // called. The flag is passed to the DAO unchanged.
        Assert.hasText( id, "Identifier required" );

        final Project p = this.projectDao.findByIdentifier( id, includeDeleted );
        return p;
    }

    /**
     *
     * @see com.ralnoro.lsaf.svcs.content.project.client.ProjectService#getProjectDescriptorByIdentifier(java.lang.String,
     * boolean)
     */
    @Transactional( readOnly = true, noRollbackFor = AccessDeniedException.class )
    @Override
    public ProjectDescriptor getProjectDescriptorByIdentifier( final String id, final boolean includeDeleted )
        throws ProjectNotFoundException
    {
        Assert.hasText( id, "Identifier required" );

        final ProjectDescriptor pd = this.projectDao.findDescriptorByIdentifier( id, includeDeleted );
        return pd;
    }

    /**
     *
     * @see com.ralnoro.lsaf.svcs.content.project.client.ProjectService#getProjectDescriptorsByIdentifiers(java.util.List,
     * boolean)
     */
    @Transactional( readOnly = true, noRollbackFor = AccessDeniedException.class )
    @Override
    public List<ProjectDescriptor> getProjectDescriptorsByIdentifiers( final List<String> ids, final boolean includeDeleted )
    {
        // Each identifier is looked up on its own, and missing or denied ones are skipped without
        // error. The result can be shorter than ids and keeps the order of the ones found. For
        // example, three ids with one unknown give two descriptors, and a duplicated id that is
        // found appears twice.
        Assert.notNull( ids, "Identifiers required" );

        final List<ProjectDescriptor> pds = new ArrayList<>( ids.size() );
        for ( final String id : ids )
        {
            try
            {
                final ProjectDescriptor pd = this.projectDao.findDescriptorByIdentifier( id, includeDeleted );
                pds.add( pd );
            }
            catch ( final ProjectNotFoundException e )
            {
                // do nothing
            }
            catch ( final AccessDeniedException e )
            {
                // do nothing
            }
        }

        return pds;
    }

    /**
     *
     * @see com.ralnoro.lsaf.svcs.content.project.client.ProjectService#getProjectsByIdentifiers(java.util.List,
     * boolean)
     */
    @Transactional( readOnly = true, noRollbackFor = AccessDeniedException.class )
    @Override
    public List<Project> getProjectsByIdentifiers( final List<String> ids, final boolean includeDeleted )
    {
        // Follows the same skipping rule as getProjectDescriptorsByIdentifiers but returns full
        // projects; a null list is rejected while an empty one gives an empty result.
        Assert.notNull( ids, "Identifiers required" );

        final List<Project> pds = new ArrayList<>( ids.size() );
        for ( final String id : ids )
        {
            try
            {
                final Project p = this.projectDao.findByIdentifier( id, includeDeleted );
                pds.add( p );
            }
            catch ( final ProjectNotFoundException e )
            {
                // do nothing
            }
            catch ( final AccessDeniedException e )
            {
                // do nothing
            }
        }

        return pds;
    }

    /**
     * Turns typed values into display text for audits. It serves the detailed create and update
     * audits and the state audits built in this class.
     */
    static protected class ProjectTypeAttributeFormatter
        implements TypeAttributeFormatter
    {
        public String format( final Stateable.State s )
        {
            // A null state yields null rather than a label.
            if ( s == null )
            {
                return null;
            }

            switch ( s )
            {
                case DEV:
                    return "Development";
                case PROD:
                    return "Production";
                case CLOSED:
                    return "Closed";
                // Reached only for a State constant other than the three above.
                default:
                    return "<Unknown>";
            }
        }

        @Override
        public String format( final AttributeDefinition ad, final Object value )
        {
            // Dispatches on the attribute name: state and syncable values are cast to their enum
            // types and labelled. Any other value falls back to toString, which requires a
            // non-null value.
            if ( ad.getName().equals( "state" ) )
            {
                final Stateable.State s = (Stateable.State) value;
                return this.format( s );
            }

            if ( ad.getName().equals( "syncable" ) )
            {
                final Synchronizable.Syncable s = (Synchronizable.Syncable) value;
                return AbstractSynchronizable.toDisplayValue( s );
            }

            return value.toString();
        }
    }

}

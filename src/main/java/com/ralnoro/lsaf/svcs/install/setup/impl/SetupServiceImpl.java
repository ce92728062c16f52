package com.ralnoro.lsaf.svcs.install.setup.impl;

import com.ralnoro.lsaf.svcs.content.depot.client.Depot;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotPrivileges;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotService;
import com.ralnoro.lsaf.svcs.content.organization.client.Organization;
import com.ralnoro.lsaf.svcs.content.organization.client.OrganizationService;
import com.ralnoro.lsaf.svcs.content.organization.client.exception.OrganizationNotFoundException;
import com.ralnoro.lsaf.svcs.content.organization.server.InternalOrganizationService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryContainerExistsException;
import com.ralnoro.lsaf.svcs.content.repository.server.InternalRepositoryService;
import com.ralnoro.lsaf.svcs.content.tenant.client.Tenant;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanPrivileges;
import com.ralnoro.lsaf.svcs.content.webdav.client.WebDavPrivileges;
import com.ralnoro.lsaf.svcs.core.common.client.StatePrivileges;
import com.ralnoro.lsaf.svcs.core.config.client.ApplicationPrivileges;
import com.ralnoro.lsaf.svcs.core.lock.client.LockingPrivileges;
import com.ralnoro.lsaf.svcs.core.type.client.TypePrivileges;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionPrivileges;
import com.ralnoro.lsaf.svcs.install.setup.client.SetupService;
import com.ralnoro.lsaf.svcs.install.setup.client.exception.SetupException;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscriptionPrivileges;
import com.ralnoro.lsaf.svcs.messaging.system.client.InternalMessagePrivileges;
import com.ralnoro.lsaf.svcs.scheduler.client.SchedulerPrivileges;
import com.ralnoro.lsaf.svcs.security.acl.client.AclContainer;
import com.ralnoro.lsaf.svcs.security.acl.client.AclEntry;
import com.ralnoro.lsaf.svcs.security.acl.client.AclService;
import com.ralnoro.lsaf.svcs.security.acl.client.DefaultAcl;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditPrivileges;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.RunAsAuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.clinical.model.client.ModelDescriptor;
import com.ralnoro.lsaf.svcs.clinical.model.client.Model;
import com.ralnoro.lsaf.svcs.clinical.model.client.ModelConstants;
import com.ralnoro.lsaf.svcs.clinical.model.client.ModelConstants.ClinicalEntity;
import com.ralnoro.lsaf.svcs.clinical.model.client.ModelConstants.SupportedModelStandardTypes;
import com.ralnoro.lsaf.svcs.clinical.model.client.ValueListMetadata;
import com.ralnoro.lsaf.svcs.clinical.model.client.ValueListValueMetadata;
import com.ralnoro.lsaf.svcs.clinical.model.server.InternalModelService;
import com.ralnoro.lsaf.svcs.clinical.standards.client.AnalysisStandardConstants;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardsServiceConstants;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelDeleteException;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.install.setup.client.SetupTaskResults;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.group.client.GroupImportBean;
import com.ralnoro.lsaf.svcs.security.group.client.GroupImportService;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipPrivileges;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipService;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.client.PrivilegeService;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegePrivileges;
import com.ralnoro.lsaf.svcs.security.role.client.Role;
import com.ralnoro.lsaf.svcs.security.role.client.RoleAssignment;
import com.ralnoro.lsaf.svcs.security.role.client.RoleAssignmentService;
import com.ralnoro.lsaf.svcs.security.role.client.RoleDefinitionService;
import com.ralnoro.lsaf.svcs.security.role.client.RolePrivileges;
import com.ralnoro.lsaf.svcs.content.signature.client.SignaturePrivileges;
import com.ralnoro.lsaf.svcs.security.user.client.AccountInfo;
import com.ralnoro.lsaf.svcs.security.user.client.User;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserImportBean;
import com.ralnoro.lsaf.svcs.security.user.client.UserImportService;
import com.ralnoro.lsaf.svcs.security.user.client.UserPrivileges;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;
import com.ralnoro.lsaf.svcs.security.user.server.LdapUserService;
import com.ralnoro.lsaf.svcs.security.user.server.MetadataHelper;
import com.ralnoro.lsaf.svcs.security.user.server.exception.MetadataRepositoryException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowPrivileges;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessFlowDefinitionPrivileges;
import com.ralnoro.lsaf.svcs.work.workflow.server.ServerProcessDefinitionService;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

public class SetupServiceImpl implements SetupService {
    private static final Log log = LogFactory.getLog(SetupServiceImpl.class);

    /**
     * Each profile uses fixed passwords. An account is created with a default, and the owner or
     * production account is then moved to another value through changePasswordByUserId. That call
     * must be given, as the old password, the exact value the account was created with.
     */
    private static final String DEFAULT_PROD_PASSWORD    = "1Simian.";
    private static final String DEFAULT_PASSWORD         = "1Monkey.";
    private static final String DEFAULT_PASSWORD2        = "2Monkey."; // the owner's password is changed to this during setup, so it must differ from DEFAULT_PASSWORD
    private static final String DEFAULT_TEST_PASSWORD    = "1Monkey.";
    private static final String DEFAULT_DEMO_PASSWORD ="Start1!";

    /**
     * Global privileges granted tenant-wide by doSetupGlobalPrivileges to every account in the
     * dev, test and load-test profiles, and to the demo system administrators. The sets are
     * static, filled once by the static initializer and passed directly to the services, so adding
     * to one here changes every profile that uses it.
     */
    private static final Set<Privilege> ALL_GLOBAL_PRIVILEGES = new HashSet<Privilege>();
    /**
     * Organization-scoped privileges, used only to define roles. They make up the Administrator
     * and Developers roles in dev, test and load test, and the System Administrator role in the
     * production profiles and demo.
     */
    private static final Set<Privilege> ALL_SCOPED_PRIVILEGES = new HashSet<Privilege>();
    /**
     * The only global privilege granted to the single production account. Its other powers come
     * from the organization role that doSetupProd creates for it.
     */
    private static final Set<Privilege> PROD_PRIVILEGES       = new HashSet<Privilege>();

    /**
     * Collaborators injected through the setters below. None is checked for null here, so a
     * missing one shows up as a NullPointerException at first use.
     */
    private InternalRepositoryService internalRepositoryService;
    private UserService userService;
    private UserImportService userImportService;
    private MembershipService membershipService;
    private OrganizationService organizationService;
    private InternalOrganizationService internalOrganizationService;
    private RoleDefinitionService roleDefinitionService;
    private RoleAssignmentService roleAssignmentService;
    private PrivilegeService privilegeService;
    private AclService aclService;
    private DepotService depotService;
    private RunAsManager runAsManager;

    private GroupImportService groupImportService;
    private LdapUserService ldapUserService;
    private MetadataHelper metadataHelper;

    private ServerProcessDefinitionService serverProcessDefinitionService;
    /**
     * Comma-separated class path locations of workflow subprocess definitions, set through
     * setWorkflowCallActivitySubprocesses. Every account-creating profile and setupWorkflow fails
     * with SetupException when this is null or empty.
     */
    private String subprocessPaths;

    /**
     * Metadata read from the import file's metadata block. doProcessImport resets both fields to
     * empty instances at the start of each import, and doProcessMetadata replaces one of them
     * whenever a user or group section ends.
     */
    private ImportMetadata userMetadata;
    private ImportMetadata groupMetadata;

    /**
     * Inclusive index ranges for the three load-test account families built by
     * doBuildLoadTestAccounts. With these defaults it builds 10 functional, 1000 vuser and 1000
     * zuser accounts. A start greater than its end yields no accounts of that family.
     */
    private int loadTestFunctionalStart = 1;
    private int loadTestFunctionalEnd   = 10;
    private int loadTestVuserStart      = 0;
    private int loadTestVuserEnd        = 999;
    private int loadTestZuserStart      = 0;
    private int loadTestZuserEnd        = 999;

    static {
        // Filled once when the class is loaded. The demo profile builds its narrower per-group
        // sets from the same privilege constants instead of from these sets.
        ALL_GLOBAL_PRIVILEGES.add(UserPrivileges.PRIVILEGE_MANAGE_USER_ACCOUNTS);
        ALL_GLOBAL_PRIVILEGES.add(ApplicationPrivileges.PRIVILEGE_ALLOW_DOWNLOAD);
        ALL_GLOBAL_PRIVILEGES.add(ApplicationPrivileges.PRIVILEGE_MANAGE_MESSAGE_OF_THE_DAY);
        ALL_GLOBAL_PRIVILEGES.add(AuditPrivileges.PRIVILEGE_AUDIT_REPORTING);
        ALL_GLOBAL_PRIVILEGES.add(AuditPrivileges.PRIVILEGE_AUDIT_VIEWING);
        ALL_GLOBAL_PRIVILEGES.add(SchedulerPrivileges.PRIVILEGE_MANAGE_ALL_SCHEDULES);
        ALL_GLOBAL_PRIVILEGES.add(SchedulerPrivileges.PRIVILEGE_MANAGE_SCHEDULES);
        ALL_GLOBAL_PRIVILEGES.add(SessionPrivileges.PRIVILEGE_SUBMIT_SESSION);
        ALL_GLOBAL_PRIVILEGES.add(SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS);
        ALL_GLOBAL_PRIVILEGES.add(SubscriptionPrivileges.PRIVILEGE_MANAGE_ALL_SUBSCRIPTIONS);
        ALL_GLOBAL_PRIVILEGES.add(DepotPrivileges.PRIVILEGE_MANAGE_CHECKEDOUT_FILES);
        ALL_GLOBAL_PRIVILEGES.add(InternalMessagePrivileges.PRIVILEGE_CREATE_MESSAGE);
        ALL_GLOBAL_PRIVILEGES.add(TypePrivileges.PRIVILEGE_MANAGE_EXTENDED_ATTRIBUTES);
        ALL_GLOBAL_PRIVILEGES.add(UserPrivileges.PRIVILEGE_MANAGE_USERS);
        ALL_GLOBAL_PRIVILEGES.add(UserPrivileges.PRIVILEGE_VIEW_USERS);
        ALL_GLOBAL_PRIVILEGES.add(WebDavPrivileges.PRIVILEGE_WEBDAV_ACCESS);
        ALL_GLOBAL_PRIVILEGES.add(ProcessFlowDefinitionPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOW_DEFINITIONS);


        // Scoped privileges, which this class grants only through roles defined on an
        // organization, never through doSetupGlobalPrivileges.
        ALL_SCOPED_PRIVILEGES.add(DepotPrivileges.PRIVILEGE_DISABLE_VERSIONING);
        ALL_SCOPED_PRIVILEGES.add(DepotPrivileges.PRIVILEGE_ENABLE_VERSIONING);
        ALL_SCOPED_PRIVILEGES.add(DepotPrivileges.PRIVILEGE_OPEN_CONTEXT);
        ALL_SCOPED_PRIVILEGES.add(LockingPrivileges.PRIVILEGE_MANAGE_LOCKS);
        ALL_SCOPED_PRIVILEGES.add(MembershipPrivileges.PRIVILEGE_MANAGE_MEMBERSHIP);
        ALL_SCOPED_PRIVILEGES.add(RolePrivileges.PRIVILEGE_MANAGE_ROLES);
        ALL_SCOPED_PRIVILEGES.add(SignaturePrivileges.PRIVILEGE_SIGN_FILE);
        ALL_SCOPED_PRIVILEGES.add(TrashcanPrivileges.PRIVILEGE_PERMANENTLY_DELETE);
        ALL_SCOPED_PRIVILEGES.add(TrashcanPrivileges.PRIVILEGE_RESTORE);
        ALL_SCOPED_PRIVILEGES.add(ProcessFlowPrivileges.PRIVILEGE_CREATE_PROCESS_FLOWS);
        ALL_SCOPED_PRIVILEGES.add(ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS);
        ALL_SCOPED_PRIVILEGES.add(ProcessFlowPrivileges.PRIVILEGE_PROCESS_FLOW_ADMINISTRATION);
        ALL_SCOPED_PRIVILEGES.add(StatePrivileges.PRIVILEGE_MANAGE_STATE);

        PROD_PRIVILEGES.add(UserPrivileges.PRIVILEGE_MANAGE_USER_ACCOUNTS);
    }

    /**
     * Builds an account through doBuildUser, then attaches a fresh AccountInfo marked
     * non-interactive and active. The integration test accounts are built this way. Accounts from
     * doBuildUser get no AccountInfo set here.
     */
    private User doBuildSystemUser(String userId, String password, String email, String displayName) {
        User u = doBuildUser(userId, password, email, displayName);
        u.setAccountInfo(new AccountInfo());
        u.getAccountInfo().setAccountType(AccountInfo.AccountType.NON_INTERACTIVE);
        u.getAccountInfo().setActive(true);
        return u;
    }

    /**
     * Builds an in-memory User only; nothing is stored until doCreateUsers passes it to
     * userService.createUsers. The password given here is the initial one, and later
     * changePasswordByUserId calls must quote it as the old value.
     */
    private User doBuildUser(String userId, String password, String email, String displayName) {
        User user = new User(userId, password);
        user.setDisplayName(displayName);
        user.setEmail(email);
        return user;
    }

    /**
     * Creates the organization through the internal service without opening a super-user context.
     * The lead attribute is taken from the current security context, so the caller must already be
     * running as the intended lead. In every profile this runs inside the owner's run-as context.
     * Any failure is logged and rethrown as SetupException with the original cause.
     */
    private Organization doSetupOrganization(String name, String description) throws SetupException {
        log.info("Setting up organization");
        try {
            Organization root = new Organization(name);
            root.setAttribute("description", description);
            root.setAttribute("lead", ServerSecurityContext.getCurrentUserId());
            return internalOrganizationService.internalCreateOrganization(root);
        }
        catch (Exception e) {
            log.error("Error setting up organization", e);
            throw new SetupException("Error setting up organization", e);
        }
    }

    /**
     * Creating the /Users system container doubles as the run-once guard: if it already exists,
     * setup is refused. Every account-creating profile calls this before clearing directories or
     * creating users, so a repeated run stops before it changes anything.
     */
    private void doSetupUsersFolder() throws SetupException {
        log.info("Setting up users folder");
        try {
            internalRepositoryService.internalCreateSystemContainer("/Users", "sas:container", null, null);
        }
        catch (RepositoryContainerExistsException e) {
            // Only the already-exists case gets the run-once message, and it carries no cause. Any
            // other failure is wrapped with its cause kept.
            log.error("Setup has already been run - it cannot be run twice");
            throw new SetupException("Setup has already been run");
        }
        catch (Exception e) {
            log.error("Error setting up users folder", e);
            throw new SetupException("Error setting up users folder", e);
        }
    }

    /**
     * Builds the developer and integration accounts as a list in a fixed order. The dev and test
     * profiles copy it into a HashSet, so this order does not decide creation order. Three of the
     * integration accounts are built with doBuildSystemUser, which makes them non-interactive; the
     * rest are plain accounts.
     */
    private List<User> doBuildSasAccounts() {
        List<User> users = new ArrayList<User>();

        users.add(doBuildUser("dev01", DEFAULT_PASSWORD, "dev01@corp.example", "Developer 01"));
        users.add(doBuildUser("dev02", DEFAULT_PASSWORD, "dev02@corp.example", "Developer 02"));
        users.add(doBuildUser("dev03", DEFAULT_PASSWORD, "dev03@corp.example", "Developer 03"));
        users.add(doBuildUser("dev04", DEFAULT_PASSWORD, "dev04@corp.example", "Developer 04"));
        users.add(doBuildUser("dev05", DEFAULT_PASSWORD2,"dev05@corp.example", "Developer 05"));
        users.add(doBuildUser("dev06", DEFAULT_PASSWORD, "dev06@corp.example", "Developer 06"));
        users.add(doBuildUser("dev07", DEFAULT_PASSWORD, "dev07@corp.example", "Developer 07"));
        users.add(doBuildUser("dev08", DEFAULT_PASSWORD, "dev08@corp.example", "Developer 08"));

        users.add(doBuildUser("dev09", DEFAULT_PASSWORD, "dev09@corp.example", "Developer 09"));
        users.add(doBuildUser("dev10", DEFAULT_PASSWORD, "dev10@corp.example", "Developer 10"));
        users.add(doBuildUser("dev11", DEFAULT_PASSWORD, "dev11@corp.example", "Developer 11"));
        users.add(doBuildUser("dev12", DEFAULT_PASSWORD, "dev12@corp.example", "Developer 12"));
        users.add(doBuildUser("dev13", DEFAULT_PASSWORD, "dev13@corp.example", "Developer 13"));
        users.add(doBuildUser("dev14", DEFAULT_PASSWORD, "dev14@corp.example", "Developer 14"));
        users.add(doBuildUser("dev15", DEFAULT_PASSWORD, "dev15@corp.example", "Developer 15"));
        users.add(doBuildUser("dev16", DEFAULT_PASSWORD, "dev16@corp.example", "Developer 16"));

        users.add(doBuildUser("dev17", DEFAULT_PASSWORD, "dev17@corp.example", "Developer 17"));
        users.add(doBuildUser("dev18", DEFAULT_PASSWORD, "dev18@corp.example", "Developer 18"));
        users.add(doBuildUser("dev19", DEFAULT_PASSWORD, "dev19@corp.example", "Developer 19"));
        users.add(doBuildUser("dev20", DEFAULT_PASSWORD, "dev20@corp.example", "Developer 20"));
        users.add(doBuildUser("dev21", DEFAULT_PASSWORD, "dev21@corp.example", "Developer 21"));
        users.add(doBuildUser("dev22", DEFAULT_PASSWORD, "dev22@corp.example", "Developer 22"));
        users.add(doBuildUser("dev23", DEFAULT_PASSWORD, "dev23@corp.example", "Developer 23"));
        users.add(doBuildUser("dev24", DEFAULT_PASSWORD, "dev24@corp.example", "Developer 24"));

        users.add(doBuildUser("dev25", DEFAULT_PASSWORD, "dev25@corp.example", "Developer 25"));
        users.add(doBuildUser("dev26", DEFAULT_PASSWORD, "dev26@corp.example", "Developer 26"));
        users.add(doBuildUser("dev27", DEFAULT_PASSWORD, "dev27@corp.example", "Developer 27"));
        users.add(doBuildUser("dev28", DEFAULT_PASSWORD, "dev28@corp.example", "Developer 28"));
        users.add(doBuildUser("dev29", DEFAULT_PASSWORD, "dev29@corp.example", "Developer 29"));
        users.add(doBuildUser("dev30", DEFAULT_PASSWORD, "dev30@corp.example", "Developer 30"));

        users.add(doBuildUser("dev31", DEFAULT_PASSWORD, "dev31@corp.example", "Developer 31"));
        users.add(doBuildUser("dev32", DEFAULT_PASSWORD, "dev32@corp.example", "Developer 32"));
        users.add(doBuildUser("dev33", DEFAULT_PASSWORD, "dev33@corp.example", "Developer 33"));

        users.add(doBuildUser("dev34", DEFAULT_PASSWORD, "dev34@corp.example", "Developer 34"));

        users.add(doBuildUser("dev35", DEFAULT_PASSWORD, "dev35@corp.example", "Developer 35"));

        users.add(doBuildUser("dev36", DEFAULT_PASSWORD, "dev36@corp.example", "Developer 36"));
        users.add(doBuildUser("dev37", DEFAULT_PASSWORD, "dev37@corp.example", "Developer 37"));
        users.add(doBuildUser("dev38", DEFAULT_PASSWORD, "dev38@corp.example", "Developer 38"));

        users.add(doBuildUser("dev39", DEFAULT_PASSWORD, "dev39@corp.example", "Developer 39"));

        users.add(doBuildUser("dev40", DEFAULT_PASSWORD, "dev40@corp.example", "Developer 40"));

        users.add(doBuildUser("dev41", DEFAULT_PASSWORD, "dev41@corp.example", "Developer 41"));
        users.add(doBuildUser("dev42", DEFAULT_PASSWORD, "dev42@corp.example", "Developer 42"));

        users.add(doBuildUser("dev43", DEFAULT_PASSWORD, "dev43@corp.example", "Developer 43"));
        users.add(doBuildUser("dev44", DEFAULT_PASSWORD, "dev44@corp.example", "Developer 44"));
        users.add(doBuildUser("dev45", DEFAULT_PASSWORD, "dev45@corp.example", "Developer 45"));
        users.add(doBuildUser("dev46", DEFAULT_PASSWORD, "dev46@corp.example", "Developer 46"));

        users.add(doBuildUser("sasdemo", DEFAULT_PASSWORD, "dev29@corp.example", "SAS Demo Account"));
        users.add(doBuildSystemUser("sastest", DEFAULT_PASSWORD, "dev03@corp.example", "SAS Integration Tester"));
        users.add(doBuildSystemUser("sastest1", DEFAULT_PASSWORD, "dev03@corp.example", "SAS Integration Tester 1"));
        users.add(doBuildSystemUser("sastest2", DEFAULT_PASSWORD, "dev03@corp.example", "SAS Integration Tester 2"));
        users.add(doBuildUser("sasautest", DEFAULT_PASSWORD, "dev02@corp.example", "SAS UI Automation Tester"));

        return users;
    }

    /**
     * Builds the extra accounts that only the test profile adds. They come in groups of four that
     * share a contact e-mail, plus one with a long user ID and a very long display name. All are
     * plain accounts with the test default password.
     */
    private List<User> doBuildTestAccounts() {
        List<User> users = new ArrayList<User>();
        users.add(doBuildUser("user_1",  DEFAULT_TEST_PASSWORD, "dev32@corp.example", "user_1"));
        users.add(doBuildUser("user_2",  DEFAULT_TEST_PASSWORD, "dev32@corp.example", "user_2"));
        users.add(doBuildUser("user_3",  DEFAULT_TEST_PASSWORD, "dev32@corp.example", "user_3"));
        users.add(doBuildUser("user_4",  DEFAULT_TEST_PASSWORD, "dev32@corp.example", "user_4"));

        users.add(doBuildUser("user_5",  DEFAULT_TEST_PASSWORD, "dev29@corp.example", "user_5"));
        users.add(doBuildUser("user_6",  DEFAULT_TEST_PASSWORD, "dev29@corp.example", "user_6"));
        users.add(doBuildUser("user_7",  DEFAULT_TEST_PASSWORD, "dev29@corp.example", "user_7"));
        users.add(doBuildUser("user_8",  DEFAULT_TEST_PASSWORD, "dev29@corp.example", "user_8"));

        users.add(doBuildUser("user_9",  DEFAULT_TEST_PASSWORD, "dev31@corp.example", "user_9"));
        users.add(doBuildUser("user_10", DEFAULT_TEST_PASSWORD, "dev31@corp.example", "user_10"));
        users.add(doBuildUser("user_11", DEFAULT_TEST_PASSWORD, "dev31@corp.example", "user_11"));
        users.add(doBuildUser("user_12", DEFAULT_TEST_PASSWORD, "dev31@corp.example", "user_12"));

        users.add(doBuildUser("user_13", DEFAULT_TEST_PASSWORD, "dev30@corp.example", "user_13"));
        users.add(doBuildUser("user_14", DEFAULT_TEST_PASSWORD, "dev30@corp.example", "user_14"));
        users.add(doBuildUser("user_15", DEFAULT_TEST_PASSWORD, "dev30@corp.example", "user_15"));
        users.add(doBuildUser("user_16", DEFAULT_TEST_PASSWORD, "dev30@corp.example", "user_16"));

        users.add(doBuildUser("user_17", DEFAULT_TEST_PASSWORD, "dev28@corp.example", "user_17"));
        users.add(doBuildUser("user_18", DEFAULT_TEST_PASSWORD, "dev28@corp.example", "user_18"));
        users.add(doBuildUser("user_19", DEFAULT_TEST_PASSWORD, "dev28@corp.example", "user_19"));
        users.add(doBuildUser("user_20", DEFAULT_TEST_PASSWORD, "dev28@corp.example", "user_20"));

        users.add(doBuildUser("user_21", DEFAULT_TEST_PASSWORD, "dev19@corp.example", "user_21"));
        users.add(doBuildUser("user_22", DEFAULT_TEST_PASSWORD, "dev19@corp.example", "user_22"));
        users.add(doBuildUser("user_23", DEFAULT_TEST_PASSWORD, "dev19@corp.example", "user_23"));
        users.add(doBuildUser("user_24", DEFAULT_TEST_PASSWORD, "dev19@corp.example", "user_24"));

        users.add(doBuildUser("user_25", DEFAULT_TEST_PASSWORD, "dev36@corp.example", "user_25"));
        users.add(doBuildUser("user_26", DEFAULT_TEST_PASSWORD, "dev36@corp.example", "user_26"));
        users.add(doBuildUser("user_27", DEFAULT_TEST_PASSWORD, "dev36@corp.example", "user_27"));
        users.add(doBuildUser("user_28", DEFAULT_TEST_PASSWORD, "dev36@corp.example", "user_28"));

        users.add(doBuildUser("user_29", DEFAULT_TEST_PASSWORD, "dev34@corp.example", "user_29"));
        users.add(doBuildUser("user_30", DEFAULT_TEST_PASSWORD, "dev34@corp.example", "user_30"));
        users.add(doBuildUser("user_31", DEFAULT_TEST_PASSWORD, "dev34@corp.example", "user_31"));
        users.add(doBuildUser("user_32", DEFAULT_TEST_PASSWORD, "dev34@corp.example", "user_32"));

        users.add(doBuildUser("user_33", DEFAULT_TEST_PASSWORD, "dev35@corp.example", "user_33"));
        users.add(doBuildUser("user_34", DEFAULT_TEST_PASSWORD, "dev35@corp.example", "user_34"));
        users.add(doBuildUser("user_35", DEFAULT_TEST_PASSWORD, "dev35@corp.example", "user_35"));
        users.add(doBuildUser("user_36", DEFAULT_TEST_PASSWORD, "dev35@corp.example", "user_36"));

        users.add(doBuildUser("user_37", DEFAULT_TEST_PASSWORD, "dev43@corp.example", "user_37"));
        users.add(doBuildUser("user_38", DEFAULT_TEST_PASSWORD, "dev43@corp.example", "user_38"));
        users.add(doBuildUser("user_39", DEFAULT_TEST_PASSWORD, "dev43@corp.example", "user_39"));
        users.add(doBuildUser("user_40", DEFAULT_TEST_PASSWORD, "dev43@corp.example", "user_40"));

        users.add(doBuildUser("user_41", DEFAULT_TEST_PASSWORD, "dev37@corp.example", "user_41"));
        users.add(doBuildUser("user_42", DEFAULT_TEST_PASSWORD, "dev37@corp.example", "user_42"));
        users.add(doBuildUser("user_43", DEFAULT_TEST_PASSWORD, "dev37@corp.example", "user_43"));
        users.add(doBuildUser("user_44", DEFAULT_TEST_PASSWORD, "dev37@corp.example", "user_44"));

        users.add(doBuildUser("user_45", DEFAULT_TEST_PASSWORD, "dev38@corp.example", "user_45"));
        users.add(doBuildUser("user_46", DEFAULT_TEST_PASSWORD, "dev38@corp.example", "user_46"));
        users.add(doBuildUser("user_47", DEFAULT_TEST_PASSWORD, "dev38@corp.example", "user_47"));
        users.add(doBuildUser("user_48", DEFAULT_TEST_PASSWORD, "dev38@corp.example", "user_48"));

        users.add(doBuildUser("user_49", DEFAULT_TEST_PASSWORD, "dev45@corp.example", "user_49"));
        users.add(doBuildUser("user_50", DEFAULT_TEST_PASSWORD, "dev45@corp.example", "user_50"));
        users.add(doBuildUser("user_51", DEFAULT_TEST_PASSWORD, "dev45@corp.example", "user_51"));
        users.add(doBuildUser("user_52", DEFAULT_TEST_PASSWORD, "dev45@corp.example", "user_52"));

        users.add(doBuildUser("user_53", DEFAULT_TEST_PASSWORD, "dev46@corp.example", "user_53"));
        users.add(doBuildUser("user_54", DEFAULT_TEST_PASSWORD, "dev46@corp.example", "user_54"));
        users.add(doBuildUser("user_55", DEFAULT_TEST_PASSWORD, "dev46@corp.example", "user_55"));
        users.add(doBuildUser("user_56", DEFAULT_TEST_PASSWORD, "dev46@corp.example", "user_56"));

        // Add a test to create a longer max username
        users.add(doBuildUser("maximumlength456789012345678", DEFAULT_TEST_PASSWORD, "dev28@corp.example", "Max Length1234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678"));

        users.add(doBuildUser("al_1",    DEFAULT_TEST_PASSWORD, "dev40@corp.example", "al_1"));
        users.add(doBuildUser("al_2",    DEFAULT_TEST_PASSWORD, "dev40@corp.example", "al_2"));
        users.add(doBuildUser("al_3",    DEFAULT_TEST_PASSWORD, "dev40@corp.example", "al_3"));
        users.add(doBuildUser("al_4",    DEFAULT_TEST_PASSWORD, "dev40@corp.example", "al_4"));

        users.add(doBuildUser("al_5",    DEFAULT_TEST_PASSWORD, "dev42@corp.example", "al_5"));
        users.add(doBuildUser("al_6",    DEFAULT_TEST_PASSWORD, "dev42@corp.example", "al_6"));
        users.add(doBuildUser("al_7",    DEFAULT_TEST_PASSWORD, "dev42@corp.example", "al_7"));
        users.add(doBuildUser("al_8",    DEFAULT_TEST_PASSWORD, "dev42@corp.example", "al_8"));

        users.add(doBuildUser("al_9",    DEFAULT_TEST_PASSWORD, "dev41@corp.example", "al_9"));
        users.add(doBuildUser("al_10",   DEFAULT_TEST_PASSWORD, "dev41@corp.example", "al_10"));
        users.add(doBuildUser("al_11",   DEFAULT_TEST_PASSWORD, "dev41@corp.example", "al_11"));
        users.add(doBuildUser("al_12",   DEFAULT_TEST_PASSWORD, "dev41@corp.example", "al_12"));

        users.add(doBuildUser("al_13",   DEFAULT_TEST_PASSWORD, "dev33@corp.example", "al_13"));
        users.add(doBuildUser("al_14",   DEFAULT_TEST_PASSWORD, "dev33@corp.example", "al_14"));
        users.add(doBuildUser("al_15",   DEFAULT_TEST_PASSWORD, "dev33@corp.example", "al_15"));
        users.add(doBuildUser("al_16",   DEFAULT_TEST_PASSWORD, "dev33@corp.example", "al_16"));

        users.add(doBuildUser("al_17",   DEFAULT_TEST_PASSWORD, "dev44@corp.example", "al_17"));
        users.add(doBuildUser("al_18",   DEFAULT_TEST_PASSWORD, "dev44@corp.example", "al_18"));
        users.add(doBuildUser("al_19",   DEFAULT_TEST_PASSWORD, "dev44@corp.example", "al_19"));
        users.add(doBuildUser("al_20",   DEFAULT_TEST_PASSWORD, "dev44@corp.example", "al_20"));

        return users;
    }

    /**
     * Builds load-test accounts in three loops over the inclusive ranges in the loadTest fields.
     * Functional IDs are user_ plus the plain number. The other two families zero-pad to three
     * digits: index 7 gives vuser_007, and 1000 gives vuser_1000 because %03d only sets a minimum
     * width. With the default ranges the list holds 10 + 1000 + 1000 = 2010 accounts.
     */
    private List<User> doBuildLoadTestAccounts() {
        List<User> users = new ArrayList<User>();

        for(int i = loadTestFunctionalStart; i <= loadTestFunctionalEnd; i++) {
            String userId = "user_" + i;
            users.add(doBuildUser(userId, DEFAULT_TEST_PASSWORD, "dev29@corp.example", userId));
        }

        for(int i = loadTestVuserStart; i <= loadTestVuserEnd; i++) {
            String userId = "vuser_" + String.format("%03d", i);
            users.add(doBuildUser(userId, DEFAULT_TEST_PASSWORD, "dev29@corp.example", userId));
        }

        for(int i = loadTestZuserStart; i <= loadTestZuserEnd; i++) {
            String userId = "zuser_" + String.format("%03d", i);
            users.add(doBuildUser(userId, DEFAULT_TEST_PASSWORD, "dev29@corp.example", userId));
        }

        return users;
    }

    /**
     * Stores the accounts and returns what userService.createUsers returns. The callers ignore
     * that result and keep using their own in-memory User objects for later steps. The context is
     * built before the try, so a failure while building it escapes as it is, while a failure in
     * run() or createUsers becomes SetupException.
     */
    private Set<User> doCreateUsers(Set<User> users) throws SetupException {
        log.info("Setting up " + users.size() + " user(s)");
        // The context carries the super-user privilege's identifier, so createUsers runs with that
        // authority rather than the caller's. run() sits inside the try, so the finally reset
        // undoes it even when run() itself throws.
        RunAsContext rac = runAsManager.buildRunWithAuthorityContext(PrivilegePrivileges.PRIVILEGE_PRIVILEGE_SUPER_USER.getIdentifier());
        try {
            rac.run();
            return userService.createUsers(users);
        }
        catch (Exception e) {
            log.error("Error setting up users", e);
            throw new SetupException("Error setting up users", e);
        }
        finally {
            rac.reset();
        }
    }

    /**
     * Deploys each workflow subprocess named in subprocessPaths from the class path. The value is
     * split on commas into a HashSet, so a duplicate path deploys once and the deploy order is not
     * the listed order. StringTokenizer skips empty tokens and does not trim them: "a,,b" yields a
     * and b, while "a, b" yields a and " b". Every profile that creates accounts calls this right
     * after doCreateUsers, so a failure here comes after the users already exist.
     */
    private void doDeploySubprocessesForSystemTasks() throws SetupException {
        log.info("Setting up for deployment of subprocess for workflow system tasks.");
        if (subprocessPaths != null && subprocessPaths.length() > 0) {
            RunAsContext rac = runAsManager.buildRunWithAuthorityContext(PrivilegePrivileges.PRIVILEGE_PRIVILEGE_SUPER_USER.getIdentifier());
            try {
                rac.run();
                Set<String> paths = new HashSet<String>();
                StringTokenizer sPath = new StringTokenizer(subprocessPaths, ",");
                while(sPath.hasMoreTokens()) {
                    // Passing "," sets the delimiter again to the same comma, so this behaves like
                    // nextToken().
                    String path = sPath.nextToken(",");
                    paths.add(path);
                }
                for(String path : paths) {
                    log.info("Deploying subprocess for workflow system tasks: " + path);
                    serverProcessDefinitionService.deployProcessDefinitionFromClassPath(path);
                }
            }
            catch (Exception e) {
                log.error("Error setting up users", e);
                throw new SetupException("Error deploying subprocesses for system workflow tasks. ", e);
            }
            finally {
                rac.reset();
            }
        } else {
            // An unset or empty subprocess list is an error, not a no-op, so configuration must
            // supply it for any profile to finish.
            throw new SetupException("No subprocesses were found in the configuration and are required to use system tasks within a process flow.");
        }
    }

    /**
     * Makes the users members of the organization and sets owner as its lead. It also makes owner
     * the owner of the organization's ACL and of the ACL on its depot's root container, and widens
     * access on both. Only the entry at index 1 of each entry list is changed. A list with fewer
     * than two entries throws IndexOutOfBoundsException, which becomes SetupException.
     * membersHaveAdmin adds admin permission to that entry, and setCreator switches default owner
     * propagation to CREATOR.
     */
    private void doAssignUsersToOrganization(Organization o, User owner, boolean membersHaveAdmin, boolean setCreator, Set<User> users) throws SetupException {
        log.info("Setting up user access to organization");
        RunAsContext rac = runAsManager.buildRunWithAuthorityContext(PrivilegePrivileges.PRIVILEGE_PRIVILEGE_SUPER_USER.getIdentifier());
        try {
            rac.run();
            log.info("  -assigning users to organization");
            // Every caller removes the owner from users before calling, so the owner becomes lead
            // and ACL owner without also being added here as a plain member.
            membershipService.addMembers(o, new HashSet<Principal>(users));
            log.info("  -setting organization lead");
            o.setLead(owner.getUserId());
            organizationService.updateOrganization(o);
            log.info("  -setting organization acl defaults");
            AclContainer acl = aclService.getAclContainer(o);
            acl.setOwner(owner);
            acl.getDefaultAcl().setOwner(owner);
            List<AclEntry> aces = acl.getEntries();
            // Organization ACL: entry 1 gains read, write-metadata, write-content and delete, plus
            // admin only when membersHaveAdmin is true. The changed list is written back with
            // setEntries before the container is saved.
            aces.get(1).setReadPermission(AclEntry.PermissionValue.TRUE);
            aces.get(1).setWriteMetadataPermission(AclEntry.PermissionValue.TRUE);
            aces.get(1).setWriteContentPermission(AclEntry.PermissionValue.TRUE);
            aces.get(1).setDeletePermission(AclEntry.PermissionValue.TRUE);
            if (membersHaveAdmin) aces.get(1).setAdminPermission(AclEntry.PermissionValue.TRUE);
            acl.setEntries(aces);
            // When setCreator is false, the default ACL's owner propagation is left as it was
            // fetched.
            if (setCreator) acl.getDefaultAcl().setOwnerPropagation(DefaultAcl.OwnerPropagation.CREATOR);
            // On the organization's default ACL, entry 1 gains only read. On the depot root's
            // default ACL below, entry 1 gains read, both write permissions and delete.
            List<AclEntry> defaultAces = acl.getDefaultAcl().getEntries();
            defaultAces.get(1).setReadPermission(AclEntry.PermissionValue.TRUE);
            acl.getDefaultAcl().setEntries(defaultAces);
            aclService.updateAclContainer(o, acl);

            log.info("  -setting organization depot acl defaults");
            // The depot root container has its own ACL, fetched and saved separately from the
            // organization's. It repeats the owner, entry-1 and propagation changes, and widens
            // its default entry further than the organization's.
            Depot rootDepot = depotService.getDepot(o);
            acl = aclService.getAclContainer(rootDepot.getRootContainer());
            acl.setOwner(owner);
            acl.getDefaultAcl().setOwner(owner);
            aces = acl.getEntries();
            aces.get(1).setReadPermission(AclEntry.PermissionValue.TRUE);
            aces.get(1).setWriteMetadataPermission(AclEntry.PermissionValue.TRUE);
            aces.get(1).setWriteContentPermission(AclEntry.PermissionValue.TRUE);
            aces.get(1).setDeletePermission(AclEntry.PermissionValue.TRUE);
            if (membersHaveAdmin) aces.get(1).setAdminPermission(AclEntry.PermissionValue.TRUE);
            acl.setEntries(aces);
            if (setCreator) acl.getDefaultAcl().setOwnerPropagation(DefaultAcl.OwnerPropagation.CREATOR);
            defaultAces = acl.getDefaultAcl().getEntries();
            defaultAces.get(1).setReadPermission(AclEntry.PermissionValue.TRUE);
            defaultAces.get(1).setWriteMetadataPermission(AclEntry.PermissionValue.TRUE);
            defaultAces.get(1).setWriteContentPermission(AclEntry.PermissionValue.TRUE);
            defaultAces.get(1).setDeletePermission(AclEntry.PermissionValue.TRUE);
            if (membersHaveAdmin) defaultAces.get(1).setAdminPermission(AclEntry.PermissionValue.TRUE);
            acl.getDefaultAcl().setEntries(defaultAces);
            aclService.updateAclContainer(rootDepot.getRootContainer(), acl);
        }
        catch (Exception e) {
            log.error("Error setting up user access to organization", e);
            throw new SetupException("Error setting up user access to organization", e);
        }
        finally {
            rac.reset();
        }
    }

    /**
     * Grants the privileges tenant-wide to every given user in one service call, inside a
     * super-user authority context. The tenant comes from ServerSecurityContext, so this must run
     * while a context with a tenant is active. Every caller here runs it inside its owner's run-as
     * context.
     */
    private void doSetupGlobalPrivileges(Set<User> users, Set<Privilege> privs) throws SetupException {
        log.info("Setting up global privileges");
        RunAsContext rac = runAsManager.buildRunWithAuthorityContext(PrivilegePrivileges.PRIVILEGE_PRIVILEGE_SUPER_USER.getIdentifier());
        try {
            rac.run();

            Tenant tenant = ServerSecurityContext.getCurrentTenant();
            privilegeService.grantPrivilegesToPrincipals(tenant, users, privs);
        }
        catch (Exception e) {
            log.error("Error setting up privileges", e);
            throw new SetupException("Error setting up privileges", e);
        }
        finally {
            rac.reset();
        }
    }

    /**
     * Creates a role on the organization with the given privileges. When users is not null, the
     * role assignment's members are replaced with exactly that set. With null, the role is created
     * and its assignment is left as the service made it. The logged and thrown messages are the
     * same for every role, so only the earlier info log names the role being set up.
     */
    private void doSetupOrganizationRole(Organization o, String name, String description, Set<Privilege> privs, Set<User> users) throws SetupException {
        log.info("Setting up organization role: " + name);
        RunAsContext rac = runAsManager.buildRunWithAuthorityContext(PrivilegePrivileges.PRIVILEGE_PRIVILEGE_SUPER_USER.getIdentifier());
        try {
            rac.run();
            Role dev = roleDefinitionService.createRole(o, name, description, privs);
            if (users != null) {
                RoleAssignment ra = roleAssignmentService.getRoleAssignment(o, dev);
                // The users are copied into a new HashSet<Principal> because a Set<User> cannot be
                // passed where a Set<Principal> is expected.
                ra.setMembers(new HashSet<Principal>(users));
                roleAssignmentService.updateRoleAssignment(ra);
            }
        }
        catch (Exception e) {
            log.error("Error setting up organization developer role", e);
            throw new SetupException("Error setting up organization developer role", e);
        }
        finally {
            rac.reset();
        }
    }

    /**
     * Deletes every LDAP user entry, then every user on the metadata server, without opening a
     * run-as context of its own. Only the metadata failure is wrapped in SetupException. Nothing
     * thrown by ldapUserService.deleteAll is caught here, and if it throws, the metadata step does
     * not run.
     */
    private void doClearLdapAndOmr() throws SetupException {
        // Remove all currently known ldap entries
        ldapUserService.deleteAll();

        // Tell the meta repo server to remove all the current users
        try {
            metadataHelper.deleteAllUsers();
        }
        catch (MetadataRepositoryException e) {
            throw new SetupException("Error removing entries from metadata server", e);
        }
    }

    /**
     * Dev profile: one owner account plus the developer and integration accounts. The steps must
     * stay in this order: the users-folder guard, clearing the directories, creating the users,
     * deploying subprocesses, changing the owner's password, and only then running as the owner,
     * because organization setup records the current user as lead. Only
     * RunAsAuthenticationException is caught here; a SetupException from any helper passes
     * straight up to setup().
     */
    private void doSetupDev() throws SetupException {
        Set<User> users = new HashSet<User>();
        User testoo = doBuildUser("testoo", DEFAULT_PASSWORD, "dev28@corp.example", "Test Organization Owner");

        users.add(testoo);
        users.addAll(doBuildSasAccounts());

        RunAsContext rac = null;
        doSetupUsersFolder();
        // Clearing comes after the guard and before creation, so a repeated run is refused before
        // any directory user is deleted.
        doClearLdapAndOmr();
        doCreateUsers(users);

        // Deploy subprocesses for workflow system tasks.
        doDeploySubprocessesForSystemTasks();

        try {
            // This runs in the system context opened by setup(), not as the owner, and passes the
            // creation-time password as the old value.
            userService.changePasswordByUserId(testoo.getUserId(), DEFAULT_PASSWORD, DEFAULT_PASSWORD2);
        }
        catch (Exception e) {
            log.error("Error changing password for user", e);
            throw new SetupException("Error changing password for user", e);
        }

        try {
            // From here the current user is the owner, which doSetupOrganization reads to fill the
            // lead attribute.
            rac = runAsManager.buildRunAsUserContext(testoo.getUserId());
            rac.run();

            // The owner is taken out so that doAssignUsersToOrganization adds only the other
            // accounts as members. It is put back afterwards so that the global privileges and the
            // Developers role include the owner.
            users.remove(testoo);

            Organization o = doSetupOrganization("SAS", "SAS Institute");
            doAssignUsersToOrganization(o, testoo, true, true, users);
            users.add(testoo);

            doSetupGlobalPrivileges(users, ALL_GLOBAL_PRIVILEGES);
            // The Administrator role gets all scoped privileges but null users, so no one is
            // assigned to it here. Every account, the owner included, gets the same scoped
            // privileges through the Developers role.
            doSetupOrganizationRole(o, "Administrator", "Administrators can manage all system resources", ALL_SCOPED_PRIVILEGES, null);
            doSetupOrganizationRole(o, "Developers", "Developers are neat", ALL_SCOPED_PRIVILEGES, users);
        }
        catch (RunAsAuthenticationException e) {
            log.error("Error running as user", e);
            throw new SetupException("Error running as user", e);
        }
        finally {
            // rac is still null only when buildRunAsUserContext itself threw, and in that case
            // there is nothing to reset.
            if (rac != null) rac.reset();
        }
    }


    /**
     * Test profile: the same steps and order as dev, with the test-only accounts added to the set.
     * The organization, privileges and roles match dev; only the membership is larger. Assuming
     * all accounts are distinct, the set holds the owner, 51 developer and integration accounts
     * and 77 test accounts, 129 in all.
     */
    private void doSetupTest() throws SetupException {
        Set<User> users = new HashSet<User>();
        User testoo = doBuildUser("testoo", DEFAULT_PASSWORD, "dev28@corp.example", "Test Organization Owner");

        users.add(testoo);
        users.addAll(doBuildSasAccounts());
        users.addAll(doBuildTestAccounts());

        RunAsContext rac = null;
        doSetupUsersFolder();
        doClearLdapAndOmr();
        doCreateUsers(users);

        // Deploy subprocesses for workflow system tasks.
        doDeploySubprocessesForSystemTasks();

        try {
            userService.changePasswordByUserId(testoo.getUserId(), DEFAULT_PASSWORD, DEFAULT_PASSWORD2);
        }
        catch (Exception e) {
            log.error("Error changing password for user", e);
            throw new SetupException("Error changing password for user", e);
        }

        try {
            rac = runAsManager.buildRunAsUserContext(testoo.getUserId());
            rac.run();

            users.remove(testoo);

            Organization o = doSetupOrganization("SAS", "SAS Institute");
            doAssignUsersToOrganization(o, testoo, true, true, users);
            users.add(testoo);

            doSetupGlobalPrivileges(users, ALL_GLOBAL_PRIVILEGES);
            doSetupOrganizationRole(o, "Administrator", "Administrators can manage all system resources", ALL_SCOPED_PRIVILEGES, null);
            doSetupOrganizationRole(o, "Developers", "Developers are neat", ALL_SCOPED_PRIVILEGES, users);
        }
        catch (RunAsAuthenticationException e) {
            log.error("Error running as user", e);
            throw new SetupException("Error running as user", e);
        }
        finally {
            if (rac != null) rac.reset();
        }
    }

    /**
     * Load-test profile: the same steps as dev, but the accounts come from
     * doBuildLoadTestAccounts. With the default ranges, 2011 users including the owner are created
     * in one createUsers call, and all of them become organization members and members of the
     * Developers role.
     */
    private void doSetupLoadTest() throws SetupException {
        Set<User> users = new HashSet<User>();
        User testoo = doBuildUser("testoo", DEFAULT_PASSWORD, "dev28@corp.example", "Test Organization Owner");

        users.add(testoo);
        users.addAll(doBuildLoadTestAccounts());

        RunAsContext rac = null;
        doSetupUsersFolder();
        doClearLdapAndOmr();
        doCreateUsers(users);

        // Deploy subprocesses for workflow system tasks.
        doDeploySubprocessesForSystemTasks();

        try {
            userService.changePasswordByUserId(testoo.getUserId(), DEFAULT_PASSWORD, DEFAULT_PASSWORD2);
        }
        catch (Exception e) {
            log.error("Error changing password for user", e);
            throw new SetupException("Error changing password for user", e);
        }

        try {
            rac = runAsManager.buildRunAsUserContext(testoo.getUserId());
            rac.run();

            users.remove(testoo);

            Organization o = doSetupOrganization("SAS", "SAS Institute");
            doAssignUsersToOrganization(o, testoo, true, true, users);
            users.add(testoo);

            doSetupGlobalPrivileges(users, ALL_GLOBAL_PRIVILEGES);
            doSetupOrganizationRole(o, "Administrator", "Administrators can manage all system resources", ALL_SCOPED_PRIVILEGES, null);
            doSetupOrganizationRole(o, "Developers", "Developers are neat", ALL_SCOPED_PRIVILEGES, users);
        }
        catch (RunAsAuthenticationException e) {
            log.error("Error running as user", e);
            throw new SetupException("Error running as user", e);
        }
        finally {
            if (rac != null) rac.reset();
        }
    }



    /**
     * Production setup for one administrator account described by props. The asserts run before
     * anything is written and throw IllegalArgumentException if props is null or if any of
     * organization.name, organization.description, user.id, user.password, user.email or
     * user.display is blank. clearUsers is true only for the PRODISH profile, so PROD keeps
     * existing directory users.
     */
    private void doSetupProd(Properties props, boolean clearUsers) throws SetupException {
        Assert.notNull(props, "Properties are required");
        Assert.hasText(props.getProperty("organization.name"), "Organization name is required");
        Assert.hasText(props.getProperty("organization.description"), "Organization description is required");
        Assert.hasText(props.getProperty("user.id"), "User ID is required");
        Assert.hasText(props.getProperty("user.password"), "User password is required");
        Assert.hasText(props.getProperty("user.email"), "User email is required");
        Assert.hasText(props.getProperty("user.display"), "User display name is required");

        RunAsContext rac = null;

        doSetupUsersFolder();
        if (clearUsers) doClearLdapAndOmr();
        // The account is built with the fixed production initial password, not with user.password.
        // The configured value is applied only through changePasswordByUserId below.
        User u = doBuildUser(props.getProperty("user.id"), DEFAULT_PROD_PASSWORD, props.getProperty("user.email"), props.getProperty("user.display"));
        Set<User> users = new HashSet<User>();
        users.add(u);
        doCreateUsers(users);

        // Deploy subprocesses for workflow system tasks.
        doDeploySubprocessesForSystemTasks();

        try {
            // The old-password argument must equal the initial value passed to doBuildUser above,
            // so these two lines have to change together.
            userService.changePasswordByUserId(u.getUserId(), DEFAULT_PROD_PASSWORD, props.getProperty("user.password"));
        }
        catch (Exception e) {
            log.error("Error changing password for user", e);
            throw new SetupException("Error changing password for user", e);
        }

        try {
            rac = runAsManager.buildRunAsUserContext(u.getUserId());
            rac.run();

            // Unlike the other account-creating profiles, there is no membership or ACL step here.
            // The user is lead through doSetupOrganization, holds the one PROD_PRIVILEGES grant,
            // and receives every scoped privilege through the System Administrator role.
            Organization o = doSetupOrganization(props.getProperty("organization.name"), props.getProperty("organization.description"));
            doSetupGlobalPrivileges(users, PROD_PRIVILEGES);
            doSetupOrganizationRole(o, "System Administrator", "System administrators can manage all resources", ALL_SCOPED_PRIVILEGES, users);
        }
        catch (RunAsAuthenticationException e) {
            log.error("Error running as user", e);
            throw new SetupException("Error running as user", e);
        }
        finally {
            if (rac != null) rac.reset();
        }
    }

    /**
     * Demo profile: three system administrators plus six groups of twenty accounts, each group
     * with its own global privileges and organization role. All 123 accounts are created together.
     * Every account except sysadmin becomes an organization member. With membersHaveAdmin false,
     * members get no admin permission on the organization or depot ACLs, while setCreator true
     * still makes creators own the items they create.
     */
    private void doSetupDemo() throws SetupException {
        Set<User> allUsers = new HashSet<User>();

        Set<User> sysAdmins = new HashSet<User>();
        // Only sysadmin is the organization owner and lead. dev47 and dev09 become plain members,
        // but they share its full global privileges and the System Administrator role.
        User sysadmin = doBuildUser("sysadmin",  DEFAULT_PASSWORD, "sysadmin@corp.example",  "System administrator");
        User sysadmin2 = doBuildUser("dev47",  DEFAULT_PASSWORD, "dev47@corp.example",  "Developer 47");
        User sysadmin3 = doBuildUser("dev09",  DEFAULT_PASSWORD, "dev09@corp.example",  "Developer 09");
        sysAdmins.add(sysadmin);
        sysAdmins.add(sysadmin2);
        sysAdmins.add(sysadmin3);
        allUsers.addAll(sysAdmins);

        Set<User> userAdmins = new HashSet<User>();
        userAdmins.add(doBuildUser("usradmin1",  "Start1!", "usradmin1@QAGPharma.com",  "User Administrator 1"));
        userAdmins.add(doBuildUser("usradmin2",  "Start1!", "usradmin2@QAGPharma.com",  "User Administrator 2"));
        userAdmins.add(doBuildUser("usradmin3",  "Start1!", "usradmin3@QAGPharma.com",  "User Administrator 3"));
        userAdmins.add(doBuildUser("usradmin4",  "Start1!", "usradmin4@QAGPharma.com",  "User Administrator 4"));
        userAdmins.add(doBuildUser("usradmin5",  "Start1!", "usradmin5@QAGPharma.com",  "User Administrator 5"));
        userAdmins.add(doBuildUser("usradmin6",  "Start1!", "usradmin6@QAGPharma.com",  "User Administrator 6"));
        userAdmins.add(doBuildUser("usradmin7",  "Start1!", "usradmin7@QAGPharma.com",  "User Administrator 7"));
        userAdmins.add(doBuildUser("usradmin8",  "Start1!", "usradmin8@QAGPharma.com",  "User Administrator 8"));
        userAdmins.add(doBuildUser("usradmin9",  "Start1!", "usradmin9@QAGPharma.com",  "User Administrator 9"));
        userAdmins.add(doBuildUser("usradmin10", "Start1!", "usradmin10@QAGPharma.com", "User Administrator 10"));
        userAdmins.add(doBuildUser("usradmin11", "Start1!", "usradmin11@QAGPharma.com", "User Administrator 11"));
        userAdmins.add(doBuildUser("usradmin12", "Start1!", "usradmin12@QAGPharma.com", "User Administrator 12"));
        userAdmins.add(doBuildUser("usradmin13", "Start1!", "usradmin13@QAGPharma.com", "User Administrator 13"));
        userAdmins.add(doBuildUser("usradmin14", "Start1!", "usradmin14@QAGPharma.com", "User Administrator 14"));
        userAdmins.add(doBuildUser("usradmin15", "Start1!", "usradmin15@QAGPharma.com", "User Administrator 15"));
        userAdmins.add(doBuildUser("usradmin16", "Start1!", "usradmin16@QAGPharma.com", "User Administrator 16"));
        userAdmins.add(doBuildUser("usradmin17", "Start1!", "usradmin17@QAGPharma.com", "User Administrator 17"));
        userAdmins.add(doBuildUser("usradmin18", "Start1!", "usradmin18@QAGPharma.com", "User Administrator 18"));
        userAdmins.add(doBuildUser("usradmin19", "Start1!", "usradmin19@QAGPharma.com", "User Administrator 19"));
        userAdmins.add(doBuildUser("usradmin20", "Start1!", "usradmin20@QAGPharma.com", "User Administrator 20"));
        allUsers.addAll(userAdmins);

        Set<User> projLeads = new HashSet<User>();
        projLeads.add(doBuildUser("projlead1",  "Start1!", "projlead1@QAGPharma.com",  "Project Lead 1"));
        projLeads.add(doBuildUser("projlead2",  "Start1!", "projlead2@QAGPharma.com",  "Project Lead 2"));
        projLeads.add(doBuildUser("projlead3",  "Start1!", "projlead3@QAGPharma.com",  "Project Lead 3"));
        projLeads.add(doBuildUser("projlead4",  "Start1!", "projlead4@QAGPharma.com",  "Project Lead 4"));
        projLeads.add(doBuildUser("projlead5",  "Start1!", "projlead5@QAGPharma.com",  "Project Lead 5"));
        projLeads.add(doBuildUser("projlead6",  "Start1!", "projlead6@QAGPharma.com",  "Project Lead 6"));
        projLeads.add(doBuildUser("projlead7",  "Start1!", "projlead7@QAGPharma.com",  "Project Lead 7"));
        projLeads.add(doBuildUser("projlead8",  "Start1!", "projlead8@QAGPharma.com",  "Project Lead 8"));
        projLeads.add(doBuildUser("projlead9",  "Start1!", "projlead9@QAGPharma.com",  "Project Lead 9"));
        projLeads.add(doBuildUser("projlead10", "Start1!", "projlead10@QAGPharma.com", "Project Lead 10"));
        projLeads.add(doBuildUser("projlead11", "Start1!", "projlead11@QAGPharma.com", "Project Lead 11"));
        projLeads.add(doBuildUser("projlead12", "Start1!", "projlead12@QAGPharma.com", "Project Lead 12"));
        projLeads.add(doBuildUser("projlead13", "Start1!", "projlead13@QAGPharma.com", "Project Lead 13"));
        projLeads.add(doBuildUser("projlead14", "Start1!", "projlead14@QAGPharma.com", "Project Lead 14"));
        projLeads.add(doBuildUser("projlead15", "Start1!", "projlead15@QAGPharma.com", "Project Lead 15"));
        projLeads.add(doBuildUser("projlead16", "Start1!", "projlead16@QAGPharma.com", "Project Lead 16"));
        projLeads.add(doBuildUser("projlead17", "Start1!", "projlead17@QAGPharma.com", "Project Lead 17"));
        projLeads.add(doBuildUser("projlead18", "Start1!", "projlead18@QAGPharma.com", "Project Lead 18"));
        projLeads.add(doBuildUser("projlead19", "Start1!", "projlead19@QAGPharma.com", "Project Lead 19"));
        projLeads.add(doBuildUser("projlead20", "Start1!", "projlead20@QAGPharma.com", "Project Lead 20"));
        allUsers.addAll(projLeads);

        Set<User> aLeads = new HashSet<User>();
        aLeads.add(doBuildUser("alead1",  "Start1!", "alead1@QAGPharma.com",  "Analysis Lead 1"));
        aLeads.add(doBuildUser("alead2",  "Start1!", "alead2@QAGPharma.com",  "Analysis Lead 2"));
        aLeads.add(doBuildUser("alead3",  "Start1!", "alead3@QAGPharma.com",  "Analysis Lead 3"));
        aLeads.add(doBuildUser("alead4",  "Start1!", "alead4@QAGPharma.com",  "Analysis Lead 4"));
        aLeads.add(doBuildUser("alead5",  "Start1!", "alead5@QAGPharma.com",  "Analysis Lead 5"));
        aLeads.add(doBuildUser("alead6",  "Start1!", "alead6@QAGPharma.com",  "Analysis Lead 6"));
        aLeads.add(doBuildUser("alead7",  "Start1!", "alead7@QAGPharma.com",  "Analysis Lead 7"));
        aLeads.add(doBuildUser("alead8",  "Start1!", "alead8@QAGPharma.com",  "Analysis Lead 8"));
        aLeads.add(doBuildUser("alead9",  "Start1!", "alead9@QAGPharma.com",  "Analysis Lead 9"));
        aLeads.add(doBuildUser("alead10", "Start1!", "alead10@QAGPharma.com", "Analysis Lead 10"));
        aLeads.add(doBuildUser("alead11", "Start1!", "alead11@QAGPharma.com", "Analysis Lead 11"));
        aLeads.add(doBuildUser("alead12", "Start1!", "alead12@QAGPharma.com", "Analysis Lead 12"));
        aLeads.add(doBuildUser("alead13", "Start1!", "alead13@QAGPharma.com", "Analysis Lead 13"));
        aLeads.add(doBuildUser("alead14", "Start1!", "alead14@QAGPharma.com", "Analysis Lead 14"));
        aLeads.add(doBuildUser("alead15", "Start1!", "alead15@QAGPharma.com", "Analysis Lead 15"));
        aLeads.add(doBuildUser("alead16", "Start1!", "alead16@QAGPharma.com", "Analysis Lead 16"));
        aLeads.add(doBuildUser("alead17", "Start1!", "alead17@QAGPharma.com", "Analysis Lead 17"));
        aLeads.add(doBuildUser("alead18", "Start1!", "alead18@QAGPharma.com", "Analysis Lead 18"));
        aLeads.add(doBuildUser("alead19", "Start1!", "alead19@QAGPharma.com", "Analysis Lead 19"));
        aLeads.add(doBuildUser("alead20", "Start1!", "alead20@QAGPharma.com", "Analysis Lead 20"));
        allUsers.addAll(aLeads);

        Set<User> progs = new HashSet<User>();
        progs.add(doBuildUser("prog1",  "Start1!", "prog1@QAGPharma.com",  "Programmer 1"));
        progs.add(doBuildUser("prog2",  "Start1!", "prog2@QAGPharma.com",  "Programmer 2"));
        progs.add(doBuildUser("prog3",  "Start1!", "prog3@QAGPharma.com",  "Programmer 3"));
        progs.add(doBuildUser("prog4",  "Start1!", "prog4@QAGPharma.com",  "Programmer 4"));
        progs.add(doBuildUser("prog5",  "Start1!", "prog5@QAGPharma.com",  "Programmer 5"));
        progs.add(doBuildUser("prog6",  "Start1!", "prog6@QAGPharma.com",  "Programmer 6"));
        progs.add(doBuildUser("prog7",  "Start1!", "prog7@QAGPharma.com",  "Programmer 7"));
        progs.add(doBuildUser("prog8",  "Start1!", "prog8@QAGPharma.com",  "Programmer 8"));
        progs.add(doBuildUser("prog9",  "Start1!", "prog9@QAGPharma.com",  "Programmer 9"));
        progs.add(doBuildUser("prog10", "Start1!", "prog10@QAGPharma.com", "Programmer 10"));
        progs.add(doBuildUser("prog11", "Start1!", "prog11@QAGPharma.com", "Programmer 11"));
        progs.add(doBuildUser("prog12", "Start1!", "prog12@QAGPharma.com", "Programmer 12"));
        progs.add(doBuildUser("prog13", "Start1!", "prog13@QAGPharma.com", "Programmer 13"));
        progs.add(doBuildUser("prog14", "Start1!", "prog14@QAGPharma.com", "Programmer 14"));
        progs.add(doBuildUser("prog15", "Start1!", "prog15@QAGPharma.com", "Programmer 15"));
        progs.add(doBuildUser("prog16", "Start1!", "prog16@QAGPharma.com", "Programmer 16"));
        progs.add(doBuildUser("prog17", "Start1!", "prog17@QAGPharma.com", "Programmer 17"));
        progs.add(doBuildUser("prog18", "Start1!", "prog18@QAGPharma.com", "Programmer 18"));
        progs.add(doBuildUser("prog19", "Start1!", "prog19@QAGPharma.com", "Programmer 19"));
        progs.add(doBuildUser("prog20", "Start1!", "prog20@QAGPharma.com", "Programmer 20"));
        allUsers.addAll(progs);

        Set<User> qcprogs = new HashSet<User>();
        qcprogs.add(doBuildUser("qcprog1",  "Start1!", "qcprog1@QAGPharma.com",  "QC Programmer 1"));
        qcprogs.add(doBuildUser("qcprog2",  "Start1!", "qcprog2@QAGPharma.com",  "QC Programmer 2"));
        qcprogs.add(doBuildUser("qcprog3",  "Start1!", "qcprog3@QAGPharma.com",  "QC Programmer 3"));
        qcprogs.add(doBuildUser("qcprog4",  "Start1!", "qcprog4@QAGPharma.com",  "QC Programmer 4"));
        qcprogs.add(doBuildUser("qcprog5",  "Start1!", "qcprog5@QAGPharma.com",  "QC Programmer 5"));
        qcprogs.add(doBuildUser("qcprog6",  "Start1!", "qcprog6@QAGPharma.com",  "QC Programmer 6"));
        qcprogs.add(doBuildUser("qcprog7",  "Start1!", "qcprog7@QAGPharma.com",  "QC Programmer 7"));
        qcprogs.add(doBuildUser("qcprog8",  "Start1!", "qcprog8@QAGPharma.com",  "QC Programmer 8"));
        qcprogs.add(doBuildUser("qcprog9",  "Start1!", "qcprog9@QAGPharma.com",  "QC Programmer 9"));
        qcprogs.add(doBuildUser("qcprog10", "Start1!", "qcprog10@QAGPharma.com", "QC Programmer 10"));
        qcprogs.add(doBuildUser("qcprog11", "Start1!", "qcprog11@QAGPharma.com", "QC Programmer 11"));
        qcprogs.add(doBuildUser("qcprog12", "Start1!", "qcprog12@QAGPharma.com", "QC Programmer 12"));
        qcprogs.add(doBuildUser("qcprog13", "Start1!", "qcprog13@QAGPharma.com", "QC Programmer 13"));
        qcprogs.add(doBuildUser("qcprog14", "Start1!", "qcprog14@QAGPharma.com", "QC Programmer 14"));
        qcprogs.add(doBuildUser("qcprog15", "Start1!", "qcprog15@QAGPharma.com", "QC Programmer 15"));
        qcprogs.add(doBuildUser("qcprog16", "Start1!", "qcprog16@QAGPharma.com", "QC Programmer 16"));
        qcprogs.add(doBuildUser("qcprog17", "Start1!", "qcprog17@QAGPharma.com", "QC Programmer 17"));
        qcprogs.add(doBuildUser("qcprog18", "Start1!", "qcprog18@QAGPharma.com", "QC Programmer 18"));
        qcprogs.add(doBuildUser("qcprog19", "Start1!", "qcprog19@QAGPharma.com", "QC Programmer 19"));
        qcprogs.add(doBuildUser("qcprog20", "Start1!", "qcprog20@QAGPharma.com", "QC Programmer 20"));
        allUsers.addAll(qcprogs);

        Set<User> users = new HashSet<User>();
        users.add(doBuildUser("user1",  "Start1!", "user1@QAGPharma.com",  "Business User 1"));
        users.add(doBuildUser("user2",  "Start1!", "user2@QAGPharma.com",  "Business User 2"));
        users.add(doBuildUser("user3",  "Start1!", "user3@QAGPharma.com",  "Business User 3"));
        users.add(doBuildUser("user4",  "Start1!", "user4@QAGPharma.com",  "Business User 4"));
        users.add(doBuildUser("user5",  "Start1!", "user5@QAGPharma.com",  "Business User 5"));
        users.add(doBuildUser("user6",  "Start1!", "user6@QAGPharma.com",  "Business User 6"));
        users.add(doBuildUser("user7",  "Start1!", "user7@QAGPharma.com",  "Business User 7"));
        users.add(doBuildUser("user8",  "Start1!", "user8@QAGPharma.com",  "Business User 8"));
        users.add(doBuildUser("user9",  "Start1!", "user9@QAGPharma.com",  "Business User 9"));
        users.add(doBuildUser("user10", "Start1!", "user10@QAGPharma.com", "Business User 10"));
        users.add(doBuildUser("user11", "Start1!", "user11@QAGPharma.com", "Business User 11"));
        users.add(doBuildUser("user12", "Start1!", "user12@QAGPharma.com", "Business User 12"));
        users.add(doBuildUser("user13", "Start1!", "user13@QAGPharma.com", "Business User 13"));
        users.add(doBuildUser("user14", "Start1!", "user14@QAGPharma.com", "Business User 14"));
        users.add(doBuildUser("user15", "Start1!", "user15@QAGPharma.com", "Business User 15"));
        users.add(doBuildUser("user16", "Start1!", "user16@QAGPharma.com", "Business User 16"));
        users.add(doBuildUser("user17", "Start1!", "user17@QAGPharma.com", "Business User 17"));
        users.add(doBuildUser("user18", "Start1!", "user18@QAGPharma.com", "Business User 18"));
        users.add(doBuildUser("user19", "Start1!", "user19@QAGPharma.com", "Business User 19"));
        users.add(doBuildUser("user20", "Start1!", "user20@QAGPharma.com", "Business User 20"));
        allUsers.addAll(users);

        RunAsContext rac = null;
        doSetupUsersFolder();
        doClearLdapAndOmr();
        doCreateUsers(allUsers);

        // Deploy subprocesses for workflow system tasks.
        doDeploySubprocessesForSystemTasks();


        try {
            userService.changePasswordByUserId(sysadmin.getUserId(), DEFAULT_PASSWORD, DEFAULT_PASSWORD2);
        }
        catch (Exception e) {
            log.error("Error changing password for user", e);
            throw new SetupException("Error changing password for user", e);
        }

        try {
            rac = runAsManager.buildRunAsUserContext(sysadmin.getUserId());
            rac.run();

            // sysadmin is removed so it is not added as a plain member, and restored right after
            // the assignment.
            allUsers.remove(sysadmin);

            Organization o = doSetupOrganization("QAGPharma", "QAG Pharmaceutical");
            doAssignUsersToOrganization(o, sysadmin, false, true, allUsers);
            allUsers.add(sysadmin);

            // The global grants are made group by group, and each call opens and resets its own
            // super-user context. A failure in one group stops the profile after the grants
            // already made for earlier groups.
            doSetupGlobalPrivileges(sysAdmins, ALL_GLOBAL_PRIVILEGES);

            Set<Privilege> userAdminPrivs = new HashSet<Privilege>();
            userAdminPrivs.add(UserPrivileges.PRIVILEGE_MANAGE_USER_ACCOUNTS);
            userAdminPrivs.add(ApplicationPrivileges.PRIVILEGE_MANAGE_MESSAGE_OF_THE_DAY);
            doSetupGlobalPrivileges(userAdmins, userAdminPrivs);

            Set<Privilege> projLeadPrivs = new HashSet<Privilege>();
            projLeadPrivs.add(ApplicationPrivileges.PRIVILEGE_ALLOW_DOWNLOAD);
            projLeadPrivs.add(AuditPrivileges.PRIVILEGE_AUDIT_REPORTING);
            projLeadPrivs.add(AuditPrivileges.PRIVILEGE_AUDIT_VIEWING);
            projLeadPrivs.add(SchedulerPrivileges.PRIVILEGE_MANAGE_ALL_SCHEDULES);
            projLeadPrivs.add(SchedulerPrivileges.PRIVILEGE_MANAGE_SCHEDULES);
            projLeadPrivs.add(SessionPrivileges.PRIVILEGE_SUBMIT_SESSION);
            projLeadPrivs.add(SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS);
            projLeadPrivs.add(SubscriptionPrivileges.PRIVILEGE_MANAGE_ALL_SUBSCRIPTIONS);
            projLeadPrivs.add(DepotPrivileges.PRIVILEGE_MANAGE_CHECKEDOUT_FILES);
            projLeadPrivs.add(InternalMessagePrivileges.PRIVILEGE_CREATE_MESSAGE);
            projLeadPrivs.add(TypePrivileges.PRIVILEGE_MANAGE_EXTENDED_ATTRIBUTES);
            doSetupGlobalPrivileges(projLeads, projLeadPrivs);

            Set<Privilege> aLeadPrivs = new HashSet<Privilege>();
            aLeadPrivs.add(ApplicationPrivileges.PRIVILEGE_ALLOW_DOWNLOAD);
            aLeadPrivs.add(AuditPrivileges.PRIVILEGE_AUDIT_REPORTING);
            aLeadPrivs.add(AuditPrivileges.PRIVILEGE_AUDIT_VIEWING);
            aLeadPrivs.add(SchedulerPrivileges.PRIVILEGE_MANAGE_SCHEDULES);
            aLeadPrivs.add(SessionPrivileges.PRIVILEGE_SUBMIT_SESSION);
            aLeadPrivs.add(DepotPrivileges.PRIVILEGE_MANAGE_CHECKEDOUT_FILES);
            aLeadPrivs.add(InternalMessagePrivileges.PRIVILEGE_CREATE_MESSAGE);
            aLeadPrivs.add(TypePrivileges.PRIVILEGE_MANAGE_EXTENDED_ATTRIBUTES);
            doSetupGlobalPrivileges(aLeads, aLeadPrivs);

            Set<Privilege> progPrivs = new HashSet<Privilege>();
            progPrivs.add(ApplicationPrivileges.PRIVILEGE_ALLOW_DOWNLOAD);
            progPrivs.add(AuditPrivileges.PRIVILEGE_AUDIT_REPORTING);
            progPrivs.add(AuditPrivileges.PRIVILEGE_AUDIT_VIEWING);
            progPrivs.add(SchedulerPrivileges.PRIVILEGE_MANAGE_SCHEDULES);
            progPrivs.add(SessionPrivileges.PRIVILEGE_SUBMIT_SESSION);
            progPrivs.add(InternalMessagePrivileges.PRIVILEGE_CREATE_MESSAGE);
            doSetupGlobalPrivileges(progs, progPrivs);

            // QC programmers receive only these global privileges; none of the roles created below
            // lists them as members.
            Set<Privilege> qcprogPrivs = new HashSet<Privilege>();
            qcprogPrivs.add(AuditPrivileges.PRIVILEGE_AUDIT_REPORTING);
            qcprogPrivs.add(AuditPrivileges.PRIVILEGE_AUDIT_VIEWING);
            qcprogPrivs.add(SchedulerPrivileges.PRIVILEGE_MANAGE_SCHEDULES);
            qcprogPrivs.add(SessionPrivileges.PRIVILEGE_SUBMIT_SESSION);
            qcprogPrivs.add(InternalMessagePrivileges.PRIVILEGE_CREATE_MESSAGE);
            doSetupGlobalPrivileges(qcprogs, qcprogPrivs);

            Set<Privilege> userPrivs = new HashSet<Privilege>();
            userPrivs.add(ApplicationPrivileges.PRIVILEGE_ALLOW_DOWNLOAD);
            userPrivs.add(AuditPrivileges.PRIVILEGE_AUDIT_REPORTING);
            userPrivs.add(AuditPrivileges.PRIVILEGE_AUDIT_VIEWING);
            userPrivs.add(InternalMessagePrivileges.PRIVILEGE_CREATE_MESSAGE);
            doSetupGlobalPrivileges(users, userPrivs);

            // One role is defined per group, each with a hand-picked subset of the scoped
            // privileges. The System Administrator role with the full set is created last.
            Set <Privilege> userAdminRolePrivs = new HashSet <Privilege>();
            userAdminRolePrivs.add(ProcessFlowPrivileges.PRIVILEGE_PROCESS_FLOW_ADMINISTRATION);
            // The User Administrator role holds only process-flow administration. These users'
            // user-account management privilege is the global one granted above.
            doSetupOrganizationRole(o, "User Administrator", "User administrator role", userAdminRolePrivs, userAdmins);

            Set <Privilege> projLeadRolePrivs = new HashSet <Privilege>();
            projLeadRolePrivs.add(DepotPrivileges.PRIVILEGE_DISABLE_VERSIONING);
            projLeadRolePrivs.add(DepotPrivileges.PRIVILEGE_ENABLE_VERSIONING);
            projLeadRolePrivs.add(DepotPrivileges.PRIVILEGE_OPEN_CONTEXT);
            projLeadRolePrivs.add(LockingPrivileges.PRIVILEGE_MANAGE_LOCKS);
            projLeadRolePrivs.add(MembershipPrivileges.PRIVILEGE_MANAGE_MEMBERSHIP);
            projLeadRolePrivs.add(RolePrivileges.PRIVILEGE_MANAGE_ROLES);
            projLeadRolePrivs.add(SignaturePrivileges.PRIVILEGE_SIGN_FILE);
            projLeadRolePrivs.add(TrashcanPrivileges.PRIVILEGE_PERMANENTLY_DELETE);
            projLeadRolePrivs.add(TrashcanPrivileges.PRIVILEGE_RESTORE);
            projLeadRolePrivs.add(ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS);
            projLeadRolePrivs.add(StatePrivileges.PRIVILEGE_MANAGE_STATE);
            doSetupOrganizationRole(o, "Project Administrator", "Project administrator role", projLeadRolePrivs, projLeads);

            Set <Privilege> aLeadRolePrivs = new HashSet <Privilege>();
            aLeadRolePrivs.add(MembershipPrivileges.PRIVILEGE_MANAGE_MEMBERSHIP);
            aLeadRolePrivs.add(RolePrivileges.PRIVILEGE_MANAGE_ROLES);
            aLeadRolePrivs.add(SignaturePrivileges.PRIVILEGE_SIGN_FILE);
            aLeadRolePrivs.add(ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS);
            doSetupOrganizationRole(o, "Analysis Lead", "Analysis lead role", aLeadRolePrivs, aLeads);

            Set <Privilege> progRolePrivs = new HashSet <Privilege>();
            progRolePrivs.add(SignaturePrivileges.PRIVILEGE_SIGN_FILE);
            progRolePrivs.add(ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS);
            doSetupOrganizationRole(o, "Programmer", "Programmer role", progRolePrivs, progs);

            Set <Privilege> userRolePrivs = new HashSet <Privilege>();
            userRolePrivs.add(SignaturePrivileges.PRIVILEGE_SIGN_FILE);
            userRolePrivs.add(ProcessFlowPrivileges.PRIVILEGE_CREATE_PROCESS_FLOWS);
            doSetupOrganizationRole(o, "Business User", "Business user role", userRolePrivs, users);

            doSetupOrganizationRole(o, "System Administrator", "System administrators can manage all resources", ALL_SCOPED_PRIVILEGES, sysAdmins);
        }
        catch (RunAsAuthenticationException e) {
            log.error("Error running as user", e);
            throw new SetupException("Error running as user", e);
        }
        finally {
            if (rac != null) rac.reset();
        }
    }

    /**
     * Deploys only the workflow subprocesses. It creates no users, folder or organization, so it
     * is not stopped by the users-folder guard.
     */
    private void doSetupWorkflow() throws SetupException {
        // Deploy default subprocesses for system tasks.
        doDeploySubprocessesForSystemTasks();
    }

    /**
     * Imports users and groups from an XML file while running as the system. Every problem is
     * logged instead of thrown. A missing organization, a missing file or malformed XML ends the
     * import; a failing user or group is skipped and the next element is processed. Elements
     * handled before a parse error stay imported. The organization returned by getOrganization
     * receives every imported user as a member and is given to every imported group.
     */
    private void doProcessImport(String importFilePath) {
        Set<Principal> members = new HashSet<Principal>();
        Organization org1 = null;
        // Metadata from any earlier import is discarded. A file without a metadata block therefore
        // gets empty metadata, whose null maps the user and group branches check for.
        this.userMetadata = new ImportMetadata();
        this.groupMetadata = new ImportMetadata();

        // Everything below, including the early return when no organization exists, runs in this
        // system context and is reset in finally.
        RunAsContext rac = runAsManager.buildRunAsSystemContext();
        try {
            rac.run();
            try {
                // Without an organization nothing is read from the file.
                org1 = organizationService.getOrganization();
            } catch (OrganizationNotFoundException e) {
                log.error("Error getting organization when doing import.", e);
                return;
            }
            InputStream in = null;
            try {
                XMLInputFactory inputFactory = XMLInputFactory.newInstance();
                // DTD processing and external entities are switched off on the StAX factory, so
                // entity declarations in the file cannot pull in outside content.
                inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
                inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

                in = new FileInputStream(importFilePath);
                XMLEventReader eventReader = inputFactory.createXMLEventReader(in);

                UserImportBean userImportBean = new UserImportBean();
                UserDescriptor user = null;
                String groupName = null;
                String groupDesc = null;
                // Per-record override values, keyed by the metadata item object itself and cleared
                // at each user or group start respectively.
                Map<ImportMetadataItem, String> userRefValues = new HashMap<ImportMetadataItem, String>();
                Map<ImportMetadataItem, String> groupRefValues = new HashMap<ImportMetadataItem, String>();

                while (eventReader.hasNext()) {
                    XMLEvent event = eventReader.nextEvent();
                    if (event.isStartElement()) {
                        StartElement startElement = event.asStartElement();
                        // Elements are matched by local name, so a namespace prefix on an element
                        // makes no difference. When a metadata element starts, doProcessMetadata
                        // reads events from this same reader up to the metadata end tag, so this
                        // loop resumes after the whole block. userMetadata and groupMetadata stay
                        // empty until such a block has been read, and the user and group branches
                        // below read them.
                        if (startElement.getName().getLocalPart() == ("metadata")) {
                            this.doProcessMetadata(eventReader);
                        } else if (startElement.getName().getLocalPart() == ("user")) {
                            // A user element starts a fresh bean and clears the per-user override
                            // values, so nothing carries over from the previous user. The bean is
                            // imported only when the matching end element arrives.
                            userImportBean = new UserImportBean();
                            userRefValues.clear();
                            Iterator<Attribute> attributes = startElement.getAttributes();
                            while (attributes.hasNext()) {
                                Attribute attribute = attributes.next();
                                // Attribute names come from QName.toString(), which for an
                                // attribute without a namespace is just its local name. Names are
                                // compared ignoring case.
                                String name = attribute.getName().toString();
                                String value = attribute.getValue();
                                if (name.equalsIgnoreCase("userid")) {
                                    userImportBean.setUserId(value);
                                } else if (name.equalsIgnoreCase("password")) {
                                    userImportBean.setPassword(value);
                                } else if (name.equalsIgnoreCase("firstname")) {
                                    userImportBean.setFirstName(value);
                                } else if (name.equalsIgnoreCase("lastname")) {
                                    userImportBean.setLastName(value);
                                } else if (name.equalsIgnoreCase("displayname")) {
                                    userImportBean.setDisplayName(value);
                                } else if (name.equalsIgnoreCase("email")) {
                                    userImportBean.setEmail(value);
                                } else if (name.equalsIgnoreCase("active")) {
                                    // Boolean.parseBoolean gives true only for "true" in any
                                    // letter case. Any other text, such as "yes" or "1", gives
                                    // false.
                                    userImportBean.setActive(Boolean.parseBoolean(value));
                                } else if (name.equalsIgnoreCase("locked")) {
                                    userImportBean.setLocked(Boolean.parseBoolean(value));
                                } else {
                                    // An attribute not handled above is compared, ignoring case,
                                    // with the refValue of every user audit item and attribute
                                    // item. On a match, the attribute's value is used for that
                                    // item for the current user only. Items whose refValue is null
                                    // keep the value given in the metadata block.
                                    if (this.userMetadata.auditInfo != null && this.userMetadata.auditInfo.size() > 0) {
                                        for (ImportMetadataItem item : this.userMetadata.auditInfo.values()) {
                                            if (item.refValue != null && name.equalsIgnoreCase(item.refValue)) {
                                                userRefValues.put(item, value);
                                            }
                                        }
                                    }
                                    if (this.userMetadata.attributeInfo != null && this.userMetadata.attributeInfo.size() > 0) {
                                        for (ImportMetadataItem item : this.userMetadata.attributeInfo.values()) {
                                            if (item.refValue != null && name.equalsIgnoreCase(item.refValue)) {
                                                userRefValues.put(item, value);
                                            }
                                        }
                                    }
                                }
                            }
                            // Without a displayname attribute, the display name is the first and
                            // last names joined by a space. A missing part appears as the text
                            // null, so firstname="A" alone gives "A null".
                            if (userImportBean.getDisplayName() == null) {
                                userImportBean.setDisplayName(userImportBean.getFirstName() + " " + userImportBean.getLastName());
                            }
                        } else if (startElement.getName().getLocalPart() == ("group")) {
                            // A group element clears the shared member set and the per-group
                            // override values. groupName and groupDesc are overwritten only when
                            // those attributes are present, so a group without a name attribute
                            // keeps the previous group's name.
                            members.clear();
                            groupRefValues.clear();
                            Iterator<Attribute> attributes = startElement.getAttributes();
                            while (attributes.hasNext()) {
                                Attribute attribute = attributes.next();
                                String name = attribute.getName().toString();
                                String value = attribute.getValue();
                                if (name.equalsIgnoreCase("name")) {
                                    groupName = value;
                                } else if (name.equalsIgnoreCase("description")) {
                                    groupDesc = value;
                                } else {
                                    if (this.groupMetadata.auditInfo != null && this.groupMetadata.auditInfo.size() > 0) {
                                        for (ImportMetadataItem item : this.groupMetadata.auditInfo.values()) {
                                            if (item.refValue != null && name.equalsIgnoreCase(item.refValue)) {
                                                groupRefValues.put(item, value);
                                            }
                                        }
                                    }
                                    if (this.groupMetadata.attributeInfo != null && this.groupMetadata.attributeInfo.size() > 0) {
                                        for (ImportMetadataItem item : this.groupMetadata.attributeInfo.values()) {
                                            if (item.refValue != null && name.equalsIgnoreCase(item.refValue)) {
                                                groupRefValues.put(item, value);
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (startElement.getName().getLocalPart() == ("member")) {
                            Iterator<Attribute> attributes = startElement.getAttributes();
                            while (attributes.hasNext()) {
                                Attribute attribute = attributes.next();
                                // Each member's userid is resolved to an existing user descriptor.
                                // Users imported earlier in the same file qualify, because each
                                // user is imported at its own end element. A member element
                                // outside a group lands in the set that the next group start
                                // clears.
                                if (attribute.getName().toString().equalsIgnoreCase("userid")) {
                                    String userId = attribute.getValue();
                                    try {
                                        user = userService.getUserDescriptorByUserId(userId);
                                        members.add(user);
                                    } catch (UserNotFoundException e) {
                                        log.error("User " + userId + " not found and will not be added to group.", e);
                                    }
                                }

                            }
                        }
                    }

                    if (event.isEndElement()) {
                        EndElement endElement = event.asEndElement();
                        // At a user end element the bean is completed and imported. Each audit
                        // item takes this user's matching attribute value if one was given, and
                        // otherwise the metadata default. With no audit metadata, no audit map is
                        // set on the bean. Example: an item named reason with value import and
                        // refvalue why, read for a user carrying why="transfer", records
                        // reason=transfer.
                        if (endElement.getName().getLocalPart() == ("user")) {
                            try {
                                if (this.userMetadata.auditInfo != null && this.userMetadata.auditInfo.size() > 0) {
                                    Map<String, String> auditRecs = new HashMap<String, String>();
                                    for (ImportMetadataItem item : this.userMetadata.auditInfo.values()) {
                                        auditRecs.put(item.name, userRefValues.containsKey(item) ? userRefValues.get(item) : item.value);
                                    }
                                    userImportBean.setAuditInfo(auditRecs);
                                }

                                // importUser's result replaces user and is the principal then
                                // added to the organization and granted privileges.
                                user = this.userImportService.importUser(userImportBean);

                                try {
                                    // A membership failure is only logged; the user stays imported
                                    // without organization membership.
                                    this.membershipService.addMember(org1, user);
                                } catch (Exception e) {
                                    log.error("User not added as member to organization.", e);
                                }
                                // Each metadata privilege name becomes a Privilege whose three
                                // constructor arguments are all that name, and the set is granted
                                // tenant-wide to this user. A failure is rethrown as
                                // SetupException but caught by the Throwable handler below, so it
                                // is only logged, the created user remains, and the import
                                // continues.
                                if (this.userMetadata.privileges != null && this.userMetadata.privileges.size() > 0) {
                                    Set<Privilege> privs = new HashSet<Privilege>(5);
                                    for (String priv : this.userMetadata.privileges) {
                                        privs.add(new Privilege(priv, priv, priv));
                                    }
                                    try {
                                        Tenant tenant = ServerSecurityContext.getCurrentTenant();
                                        privilegeService.grantPrivileges(tenant, user, privs);
                                    } catch (Exception e) {
                                        log.error("Error setting up privileges", e);
                                        throw new SetupException("Error setting up privileges", e);
                                    }
                                }
                            } catch (Throwable e) {
                                log.error("User not created.", e);
                            }
                        } else if (endElement.getName().getLocalPart() == ("group")) {
                            try {
                                // For groups, auditRecs stays null when the group metadata has no
                                // audit items, and it is handed to GroupImportBean as null. The
                                // bean gets the organization, null as its second argument, the
                                // name, description, current member set and audit map.
                                Map<String, String> auditRecs = null;
                                if (this.groupMetadata.auditInfo != null && this.groupMetadata.auditInfo.size() > 0) {
                                    auditRecs = new HashMap<String, String>();
                                    for (ImportMetadataItem item : this.groupMetadata.auditInfo.values()) {
                                        auditRecs.put(item.name, groupRefValues.containsKey(item) ? groupRefValues.get(item) : item.value);
                                    }
                                }
                                GroupImportBean groupImportBean = new GroupImportBean(org1, null, groupName, groupDesc, members, auditRecs);

                                this.groupImportService.importGroup(groupImportBean);
                            } catch (Exception e) {
                                // A failed group import is logged with the group's name, and the
                                // loop moves on to the next event.
                                log.error("Error creating group " + groupName, e);
                            }
                        }
                    }
                }
            }
            catch (FileNotFoundException e) {
                // A missing file or a stream error is logged and the method returns normally, so
                // setupFromImportXML reports nothing of it to its caller.
                log.error(e);
            }
            catch (XMLStreamException e) {
                log.error(e);
            } finally {
                rac.reset();
                // The file is closed whatever happened, and a failure to close is only logged.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        log.error("Error closing stream", e);
                    }
                }
            }
        }
        finally {
            rac.reset();
        }
    }

    /**
     * Consumes events from the shared reader through the end of the metadata element. Inside it, a
     * user or group element opens a section, and the audit-info, attributes and privileges blocks
     * fill working collections. When a user or group section ends, copies of those collections
     * become userMetadata or groupMetadata. If the metadata end tag never arrives, the rest of the
     * document is consumed here.
     */
    private void doProcessMetadata(XMLEventReader eventReader) throws XMLStreamException {
        boolean userSection = false;
        boolean groupSection = false;
        boolean auditInfoSection = false;
        boolean attributesSection = false;
        boolean privilegesSection = false;
        // The working collections are shared by both sections and are cleared only when their own
        // block starts. A group section that omits audit-info, attributes or privileges therefore
        // inherits what the user section before it read.
        Map<String, ImportMetadataItem> auditInfo = new HashMap<String, ImportMetadataItem>(5);
        Map<String, ImportMetadataItem> attributeInfo = new HashMap<String, ImportMetadataItem>(5);
        Set<String> privilegesInfo = new HashSet<String>(5);

        while (eventReader.hasNext()) {
            XMLEvent event = eventReader.nextEvent();
            if (event.isStartElement()) {
                StartElement startElement = event.asStartElement();
                if (startElement.getName().getLocalPart() == ("user")) {
                    userSection = true;
                } else if (startElement.getName().getLocalPart() == ("group")) {
                    groupSection = true;
                } else if (startElement.getName().getLocalPart() == ("audit-info")) {
                    auditInfoSection = true;
                    auditInfo.clear();
                } else if (startElement.getName().getLocalPart() == ("attributes")) {
                    attributesSection = true;
                    attributeInfo.clear();
                } else if (startElement.getName().getLocalPart() == ("privileges")) {
                    privilegesSection = true;
                    privilegesInfo.clear();
                } else if (auditInfoSection && startElement.getName().getLocalPart() == ("audit-detail")) {
                    Iterator<Attribute> attributes = startElement.getAttributes();
                    ImportMetadataItem importMetadata = new ImportMetadataItem();
                    while (attributes.hasNext()) {
                        Attribute attribute = attributes.next();
                        if (attribute.getName().toString().equalsIgnoreCase("name")) {
                            importMetadata.name = attribute.getValue();
                        } else if (attribute.getName().toString().equalsIgnoreCase("value")) {
                            importMetadata.value = attribute.getValue();
                        } else if (attribute.getName().toString().equalsIgnoreCase("refvalue")) {
                            importMetadata.refValue = attribute.getValue();
                        }
                    }
                    if (importMetadata.name != null) {
                        auditInfo.put(importMetadata.name, importMetadata);
                    }
                } else if (attributesSection && startElement.getName().getLocalPart() == ("attribute")) {
                    Iterator<Attribute> attributes = startElement.getAttributes();
                    ImportMetadataItem importMetadata = new ImportMetadataItem();
                    while (attributes.hasNext()) {
                        Attribute attribute = attributes.next();
                        if (attribute.getName().toString().equalsIgnoreCase("name")) {
                            importMetadata.name = attribute.getValue();
                        } else if (attribute.getName().toString().equalsIgnoreCase("value")) {
                            importMetadata.value = attribute.getValue();
                        } else if (attribute.getName().toString().equalsIgnoreCase("refvalue")) {
                            importMetadata.refValue = attribute.getValue();
                        }
                    }
                    if (importMetadata.name != null) {
                        attributeInfo.put(importMetadata.name, importMetadata);
                    }
                } else if (privilegesSection && startElement.getName().getLocalPart() == ("privilege")) {
                  Iterator<Attribute> attributes = startElement.getAttributes();
                  while (attributes.hasNext()) {
                      Attribute attribute = attributes.next();
                      if (attribute.getName().toString().equalsIgnoreCase("name")) {
                          privilegesInfo.add(attribute.getValue());
                      }
                  }
              }
            }

            if (event.isEndElement()) {
                EndElement endElement = event.asEndElement();
                // Reaching the metadata end stops reading at once. A section still open at that
                // point never has its collections saved.
                if (endElement.getName().getLocalPart() == ("metadata")) {
                    break;
                }
                else if (userSection && endElement.getName().getLocalPart() == ("user")) {
                    userSection = false;
                    // The collections are copied into a new map and set, so clearing the working
                    // collections when the next block starts does not change the saved metadata.
                    this.userMetadata = new ImportMetadata(new HashMap<String, ImportMetadataItem>(auditInfo), new HashMap<String, ImportMetadataItem>(attributeInfo), new HashSet<String>(privilegesInfo));
                } else if (groupSection && endElement.getName().getLocalPart() == ("group")) {
                    groupSection = false;
                    this.groupMetadata = new ImportMetadata(new HashMap<String, ImportMetadataItem>(auditInfo), new HashMap<String, ImportMetadataItem>(attributeInfo), new HashSet<String>(privilegesInfo));
                } else if (endElement.getName().getLocalPart() == ("audit-info")) {
                    // Once audit-info or attributes has closed, their item elements are ignored
                    // until the block opens again.
                    auditInfoSection = false;
                } else if (endElement.getName().getLocalPart() == ("attributes")) {
                    attributesSection = false;
                } else if (endElement.getName().getLocalPart() == ("audit-detail")) {
                }
            }
        }
    }

    /**
     * One metadata entry. For audit items, name is both the key the item is stored under and the
     * key its value is written with; value is the default, and refValue is the import attribute
     * name that supplies a per-record value. The class defines no equals or hashCode, so the
     * per-record maps in doProcessImport match items by identity. That works because the lookups
     * use the same objects held in the metadata fields.
     */
    class ImportMetadataItem {
        String name;
        String value;
        String refValue;

        public ImportMetadataItem() {}

        public ImportMetadataItem(String name, String value, String refValue) {
            this.name = name;
            this.value = value;
            this.refValue = refValue;
        }
    }

    /**
     * Metadata for one record type. The no-argument form leaves all three fields null, which is
     * why every reader checks for null before calling size().
     */
    class ImportMetadata {
        Map<String, ImportMetadataItem> auditInfo = null;
        Map<String, ImportMetadataItem> attributeInfo = null;
        Set<String> privileges = null;

        public ImportMetadata() {}

        public ImportMetadata(Map<String, ImportMetadataItem> auditInfo, Map<String, ImportMetadataItem> attributeInfo, Set<String> privileges) {
            // The constructor stores the collections as given; doProcessMetadata always passes
            // fresh copies.
            this.auditInfo = auditInfo;
            this.attributeInfo = attributeInfo;
            this.privileges = privileges;
        }
    }



    ///////////////////////////////////////////////////////////////////////////
    // Setter methods
    ///////////////////////////////////////////////////////////////////////////
    @Required
    public void setAclService(AclService aclService) {
        // Setters used for dependency injection. The ones marked @Required name properties that
        // Spring's required-property check expects to be set when the bean is built.
        this.aclService = aclService;
    }

    @Required
    public void setInternalRepositoryService(InternalRepositoryService internalRepositoryService) {
        this.internalRepositoryService = internalRepositoryService;
    }

    @Required
    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    @Required
    public void setLdapUserService(LdapUserService ldapUserService) {
        this.ldapUserService = ldapUserService;
    }

    @Required
    public void setMetadataHelper(MetadataHelper metadataHelper) {
        this.metadataHelper = metadataHelper;
    }

    @Required
    public void setUserImportService(UserImportService userImportService) {
        this.userImportService = userImportService;
    }

    @Required
    public void setGroupImportService(GroupImportService groupImportService) {
        this.groupImportService = groupImportService;
    }

    @Required
    public void setOrganizationService(OrganizationService organizationService) {
        this.organizationService = organizationService;
    }

    @Required
    public void setRunAsManager(RunAsManager runAsManager) {
        this.runAsManager = runAsManager;
    }

    @Required
    public void setInternalOrganizationService(InternalOrganizationService internalOrganizationService) {
        this.internalOrganizationService = internalOrganizationService;
    }

    @Required
    public void setServerProcessDefinitionService(ServerProcessDefinitionService serverProcessDefinitionService) {
        this.serverProcessDefinitionService = serverProcessDefinitionService;
    }

    /**
     * The property name differs from the field it fills: the configured value is the
     * comma-separated subprocess list kept in subprocessPaths.
     */
    @Required
    public void setWorkflowCallActivitySubprocesses(String subprocessPaths) {
        this.subprocessPaths = subprocessPaths;
    }

    @Required
    public void setRoleDefinitionService(RoleDefinitionService roleDefinitionService) {
        this.roleDefinitionService = roleDefinitionService;
    }

    @Required
    public void setRoleAssignmentService(RoleAssignmentService roleAssignmentService) {
        this.roleAssignmentService = roleAssignmentService;
    }

    @Required
    public void setPrivilegeService(PrivilegeService privilegeService) {
        this.privilegeService = privilegeService;
    }

    @Required
    public void setDepotService(DepotService depotService) {
        this.depotService = depotService;
    }

    @Required
    public void setMembershipService(MembershipService membershipService) {
        this.membershipService = membershipService;
    }

    /**
     * Load-test bounds are inclusive and have defaults, so configuring them is optional. Setting a
     * start above its end leaves that family out.
     */
    public void setLoadTestFunctionalStart(int loadTestFunctionalStart) {
        this.loadTestFunctionalStart = loadTestFunctionalStart;
    }
    public void setLoadTestFunctionalEnd(int loadTestFunctionalEnd) {
        this.loadTestFunctionalEnd = loadTestFunctionalEnd;
    }
    public void setLoadTestVuserStart(int loadTestVuserStart) {
        this.loadTestVuserStart = loadTestVuserStart;
    }
    public void setLoadTestVuserEnd(int loadTestVuserEnd) {
        this.loadTestVuserEnd = loadTestVuserEnd;
    }
    public void setLoadTestZuserStart(int loadTestZuserStart) {
        this.loadTestZuserStart = loadTestZuserStart;
    }
    public void setLoadTestZuserEnd(int loadTestZuserEnd) {
        this.loadTestZuserEnd = loadTestZuserEnd;
    }



    ///////////////////////////////////////////////////////////////////////////
    // Public methods
    ///////////////////////////////////////////////////////////////////////////
    @Transactional
    public void setup(Profile profile, Properties props) throws SetupException {
        // Runs one profile inside a system run-as context that is reset even on failure. Only PROD
        // checks the LDAP installation first; PRODISH, which is the same production routine with
        // directory clearing, skips that check. props is read only by the two production profiles.
        // @Transactional places the whole run in one Spring transaction when the bean is called
        // through its proxy.
        Assert.notNull(profile, "Profile is required");

        RunAsContext rac = runAsManager.buildRunAsSystemContext();
        try {
            rac.run();
            if (profile == Profile.PROD) ldapUserService.verifyInstall();
            long start = System.currentTimeMillis();
            log.info("Attempting to setup " + profile.name() + " profile");
            log.info("==================================");

            // A profile value without a case here is logged and rejected with SetupException. The
            // closing timing logs run only after a profile has completed.
            switch (profile) {
                case     DEV: doSetupDev();    break;
                case    TEST: doSetupTest();   break;
                case LOADTEST: doSetupLoadTest(); break;
                case    PROD: doSetupProd(props, false); break;
                case PRODISH: doSetupProd(props, true); break;
                case    DEMO: doSetupDemo();   break;
                case WORKFLOW: doSetupWorkflow(); break;
                default:
                    log.error("!!!!!!!!!!! Unrecognized setup profile: " + profile);
                    throw new SetupException("Unrecognized setup profile: " + profile);
            }

            log.info("==================================");
            log.info("Done - setup process took " + (System.currentTimeMillis() - start) + "ms");
        } finally {
            rac.reset();
        }
    }

    /**
     * Public entry point for XML import. It opens no run-as context itself, because
     * doProcessImport runs as the system. It returns normally even when the import stopped early,
     * so the elapsed-time log does not indicate success.
     */
    public void setupFromImportXML(String importFilePath) {
        Assert.hasText(importFilePath, "Path to import file is required");

        long start = System.currentTimeMillis();
        log.info("Attempting to setup import XML file " + importFilePath);
        log.info("==================================");

        doProcessImport(importFilePath);

        log.info("==================================");
        log.info("Done - setup process took " + (System.currentTimeMillis() - start) + "ms");
    }

    /**
     * Deploys workflow subprocesses on their own inside a system context, the same work as the
     * WORKFLOW profile, but callable without a Profile.
     */
    @Override
    public void setupWorkflow() throws SetupException {
        RunAsContext rac = runAsManager.buildRunAsSystemContext();
        try {
            rac.run();
            doSetupWorkflow();
        } finally {
            rac.reset();
        }
    }

    // The default clinical models of ModelConstants, as the code defines them (and the migration V4_6_0_6 seeds them):
    // one per supported standard type, with the base standards that can be imported for it, the first the default.

    private InternalModelService modelService;

    public void setModelService(InternalModelService modelService) {
        this.modelService = modelService;
    }

    /**
     * Builds the built-in model definitions as new objects on each call, tabulation first and
     * analysis second. setupModels and updateModels can therefore change them, for example by
     * overwriting the id, without affecting later calls.
     */
    private static List<Model> getDefaultModels() {
        List<Model> models = new ArrayList<Model>();
        models.add(getDefaultModel(ModelConstants.DEFAULT_TABULATION_MODEL_NAME, SupportedModelStandardTypes.Tabulation,
                StandardsServiceConstants.SDTMGROUP, StandardsServiceConstants.SENDGROUP));
        models.add(getDefaultModel(ModelConstants.DEFAULT_ANALYSIS_MODEL_NAME, SupportedModelStandardTypes.Analysis,
                AnalysisStandardConstants.BASE_STANDARD_TYPE));
        return models;
    }

    /**
     * Builds one built-in, define-enabled model for the standard type, with a single value list of
     * its base standards. Ids come from the type's string form in lower case. For a type whose
     * string is Tabulation and base standards X and Y, the model id is tabulation, the list id is
     * tabulation-standards, and the values are tabulation-x numbered 1 and tabulation-y numbered
     * 2.
     */
    private static Model getDefaultModel(String name, SupportedModelStandardTypes type, String... baseStandards) {
        Model model = new Model();
        model.setId(type.toString().toLowerCase());
        model.setName(name);
        model.setDescription(name);
        model.setBuiltIn(true);
        model.setClinicalEntity(ClinicalEntity.Standard.toString());
        model.setStandardType(type.toString());
        model.setDefineEnabled(true);
        ValueListMetadata list = new ValueListMetadata();
        list.setId(model.getId() + "-standards");
        list.setName("Supported CDISC Standards"); // read by Model.getBaseStandardTypes
        list.setModelId(model.getId());
        list.setBuiltIn(true);
        // With no base standards the list stays empty. Otherwise only the first standard gets true
        // in the third argument.
        for (int i = 0; i < baseStandards.length; i++) {
            list.getValueListValues().add(new ValueListValueMetadata(model.getId() + "-" + baseStandards[i].toLowerCase(),
                    baseStandards[i], i == 0, i + 1));
        }
        // The value lists are set as a new, mutable ArrayList holding the single list, rather than
        // as the fixed-size singletonList itself.
        model.setValueLists(new ArrayList<ValueListMetadata>(Collections.singletonList(list)));
        return model;
    }

    /**
     * Creates each default model that is missing, looking it up by name, and reports one result
     * per model in definition order. An existing model is left untouched and reported without
     * error. A storage failure while creating is logged, reported with the error flag set, and the
     * loop continues. Exceptions other than ModelNotFoundException and DataAccessException,
     * including a DataAccessException from the lookup itself, are not caught.
     */
    @Override
    public List<SetupTaskResults> setupModels() throws SetupException {
        List<SetupTaskResults> results = new ArrayList<SetupTaskResults>();
        for (Model model : getDefaultModels()) {
            try {
                // Existence is decided only by whether this throws; the returned descriptor is not
                // examined.
                modelService.getModelDescriptorByName(model.getName());
                results.add(new SetupTaskResults("Model already exists with name '" + model.getName() + "'", false));
            } catch (ModelNotFoundException e) {
                try {
                    modelService.internalCreateModel(model);
                    results.add(new SetupTaskResults("Model successfully set up with name '" + model.getName() + "'", false));
                } catch (DataAccessException dae) {
                    log.error("Error setting up model " + model.getName(), dae);
                    // The error result carries the exception message, and true is passed as the
                    // second argument only on these storage-failure paths.
                    results.add(new SetupTaskResults("Model could not be set up with name '" + model.getName() + "': "
                            + dae.getMessage(), true));
                }
            }
        }
        return results;
    }

    /**
     * Overwrites each stored default model with the built-in definition. The lookup by name
     * supplies the stored id, which replaces the derived id before internalUpdateModel runs. A
     * model that is not found is reported without error and is not created. Storage failures from
     * the lookup or the update are reported with the error flag set.
     */
    @Override
    public List<SetupTaskResults> updateModels() throws SetupException {
        List<SetupTaskResults> results = new ArrayList<SetupTaskResults>();
        for (Model model : getDefaultModels()) {
            try {
                // Example: if the stored tabulation model has an id other than tabulation, that
                // stored id is used, so the update targets the existing model rather than the
                // derived id.
                model.setId(modelService.getModelDescriptorByName(model.getName()).getId());
                modelService.internalUpdateModel(model);
                results.add(new SetupTaskResults("Model successfully updated with name '" + model.getName() + "'", false));
            } catch (ModelNotFoundException e) {
                results.add(new SetupTaskResults("Model is not set up with name '" + model.getName() + "', not updated", false));
            } catch (DataAccessException dae) {
                log.error("Error updating model " + model.getName(), dae);
                results.add(new SetupTaskResults("Model could not be updated with name '" + model.getName() + "': "
                        + dae.getMessage(), true));
            }
        }
        return results;
    }

    @Override
    public List<ModelDescriptor> getAllModelDescriptors() {
        return modelService.getAllModelDescriptors();
    }

    @Override
    public List<ModelDescriptor> getUnusedModelDescriptors() {
        return modelService.getUnusedModelDescriptors();
    }

    @Override
    public void deleteModel(String modelName) throws ModelNotFoundException, ModelDeleteException {
        // A null or blank name is rejected with IllegalArgumentException before the service is
        // called. Not-found and delete failures come from the service.
        Assert.hasText(modelName, "Model name is required");
        modelService.deleteModel(modelName);
    }

    @Override
    public void saveCoverageData() {
        // Saves with a zero delay through the overload below.
        saveCoverageData(0);
    }

    /*
     * Saves the Cobertura coverage data file, if Cobertura is on the class path.
     */
    public void saveCoverageData(int shutdownDelay) {
        try {
            final String className = "net.sourceforge.cobertura.coveragedata.ProjectData";
            final String methodName = "saveGlobalProjectData";
            // The class is looked up by name at run time, so nothing here depends on the coverage
            // library at compile time. When the class is absent, ClassNotFoundException is logged
            // and the method returns. invoke(null) works because the method is static and takes no
            // arguments.
            final Class<?> saveClass = Class.forName(className);
            final Method saveMethod = saveClass.getDeclaredMethod(methodName);
            saveMethod.invoke(null);
        } catch (final Exception e) {
            log.error("Error saving coverage data", e);
        }
    }
}

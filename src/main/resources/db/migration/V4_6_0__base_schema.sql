-- The server's own tables, as its DAOs and query services read and write them (H2 in Oracle mode).
-- Dates that the code binds as epoch milliseconds (Date.getTime()) are NUMBER(19); dates that it
-- binds as java.sql.Types.TIMESTAMP are TIMESTAMP. Flags that the code writes as 0/1
-- (booleanToInt) are NUMBER(1). The document store (XYF_*), Quartz (QRTZ_*) and Activiti (ACT_*)
-- tables come from their own scripts.

-- Core: registry (JdbcRegistryDao), server contexts (JdbcContextDao), user preferences
-- (JdbcPreferenceDao) and code snippets (JdbcSnippetDao)
CREATE TABLE sas_registry (
  id     VARCHAR2(36)    NOT NULL PRIMARY KEY,
  path   VARCHAR2(4000)  NOT NULL,
  depth  NUMBER(10)      NOT NULL,
  CONSTRAINT sas_registry_path_uk UNIQUE (path)
);

CREATE TABLE sas_registry_properties (
  id    VARCHAR2(36)    NOT NULL,
  name  VARCHAR2(255)   NOT NULL,
  val   VARCHAR2(4000),
  CONSTRAINT sas_registry_properties_pk PRIMARY KEY (id, name),
  CONSTRAINT sas_registry_properties_fk FOREIGN KEY (id) REFERENCES sas_registry (id) ON DELETE CASCADE
);

CREATE TABLE sas_appservers (
  serverid   VARCHAR2(255)  NOT NULL PRIMARY KEY,
  hostname   VARCHAR2(255),
  httpport   NUMBER(10),
  httpsport  NUMBER(10)
);

CREATE TABLE sas_preferences (
  userid    VARCHAR2(255)   NOT NULL,
  category  VARCHAR2(255)   NOT NULL,
  key       VARCHAR2(255)   NOT NULL,
  value     VARCHAR2(4000),
  CONSTRAINT sas_preferences_pk PRIMARY KEY (userid, category, key)
);

CREATE TABLE sas_snippets (
  id           VARCHAR2(36)     NOT NULL PRIMARY KEY,
  userid       NVARCHAR2(255)   NOT NULL,
  category     NVARCHAR2(255),
  name         NVARCHAR2(255)   NOT NULL,
  description  NVARCHAR2(2000),
  code         NCLOB
);
CREATE INDEX sas_snippets_userid_ix ON sas_snippets (userid);

-- Security: users, their attributes and password history (JdbcUserDao, JdbcAttributeDao,
-- JdbcPasswordHistoryDao)
CREATE TABLE sas_users (
  id                     VARCHAR2(255)  NOT NULL PRIMARY KEY,
  revision               NUMBER(19)     NOT NULL,
  userid                 VARCHAR2(255)  NOT NULL,
  firstname              VARCHAR2(255),
  lastname               VARCHAR2(255),
  displayname            VARCHAR2(255),
  department             VARCHAR2(255),
  email                  VARCHAR2(255),
  phone                  VARCHAR2(255),
  password               VARCHAR2(255),
  passworddate           NUMBER(19),
  accounttype            VARCHAR2(32)   NOT NULL,
  licensetype            VARCHAR2(255),
  authenticator          VARCHAR2(255),
  authenticatorusername  VARCHAR2(255),
  activationdate         NUMBER(19),
  deactivationdate       NUMBER(19),
  loginattempts          NUMBER(19)     DEFAULT 0 NOT NULL,
  logincount             NUMBER(19)     DEFAULT 0 NOT NULL,
  lastlogin              NUMBER(19),
  active                 NUMBER(1)      DEFAULT 0 NOT NULL,
  statusby               VARCHAR2(255),
  statusdate             NUMBER(19),
  locked                 NUMBER(1)      DEFAULT 0 NOT NULL,
  lockedby               VARCHAR2(255),
  lockeddate             NUMBER(19),
  lastsync               NUMBER(19)     DEFAULT 0 NOT NULL,
  uidnumber              NUMBER(10),
  gidnumber              NUMBER(10),
  CONSTRAINT sas_users_userid_uk UNIQUE (userid)
);

-- The name under which the permission and membership queries (005) read the users.
CREATE VIEW sas_user AS SELECT * FROM sas_users;

CREATE TABLE sas_attributes (
  objecttype     VARCHAR2(255)   NOT NULL,
  objectid       VARCHAR2(255)   NOT NULL,
  attributename  VARCHAR2(255)   NOT NULL,
  attributetype  VARCHAR2(1)     NOT NULL,
  booleanvalue   NUMBER(1),
  datevalue      NUMBER(19),
  longvalue      NUMBER(19),
  stringvalue    VARCHAR2(4000),
  CONSTRAINT sas_attributes_pk PRIMARY KEY (objecttype, objectid, attributename)
);

CREATE TABLE sas_user_passwords (
  userid    VARCHAR2(255)  NOT NULL,
  password  VARCHAR2(255),
  created   NUMBER(19)
);
CREATE INDEX sas_user_passwords_userid_ix ON sas_user_passwords (userid);

-- Security: groups and context memberships (JdbcGroupDao, JdbcMembershipDao). The member tables
-- keep only the columns the joins expect, so the unqualified column lists stay unambiguous.
CREATE TABLE sas_group (
  id           VARCHAR2(36)    NOT NULL PRIMARY KEY,
  revision     NUMBER(19)      NOT NULL,
  object_type  VARCHAR2(255)   NOT NULL,
  object_id    VARCHAR2(255)   NOT NULL,
  name         VARCHAR2(255)   NOT NULL,
  description  VARCHAR2(4000),
  CONSTRAINT sas_group_uk UNIQUE (object_type, object_id, name)
);

CREATE TABLE sas_group_member (
  group_id        VARCHAR2(36)   NOT NULL,
  principal_type  VARCHAR2(255)  NOT NULL,
  principal_id    VARCHAR2(255)  NOT NULL,
  CONSTRAINT sas_group_member_fk FOREIGN KEY (group_id) REFERENCES sas_group (id) ON DELETE CASCADE
);
CREATE INDEX sas_group_member_principal_ix ON sas_group_member (principal_type, principal_id);

CREATE TABLE sas_membership (
  object_type  VARCHAR2(255)  NOT NULL,
  object_id    VARCHAR2(255)  NOT NULL PRIMARY KEY,
  revision     NUMBER(19)     NOT NULL,
  parent_id    VARCHAR2(255)
);
CREATE INDEX sas_membership_parent_ix ON sas_membership (parent_id);

CREATE TABLE sas_membership_member (
  membership_id   VARCHAR2(255)  NOT NULL,
  principal_type  VARCHAR2(255)  NOT NULL,
  principal_id    VARCHAR2(255)  NOT NULL,
  assigned        NUMBER(1)      NOT NULL,
  CONSTRAINT sas_membership_member_fk FOREIGN KEY (membership_id) REFERENCES sas_membership (object_id) ON DELETE CASCADE
);
CREATE INDEX sas_membership_member_prin_ix ON sas_membership_member (principal_type, principal_id);

-- Security: roles, role assignments and privilege assignments (JdbcRoleDao,
-- JdbcRoleAssignmentDao, JdbcPrivilegeAssignmentDao) and administrative mode
-- (JdbcAdministrativeModeDao)
CREATE TABLE sas_role (
  id                 VARCHAR2(36)    NOT NULL PRIMARY KEY,
  version            NUMBER(19)      NOT NULL,
  object_type        VARCHAR2(255)   NOT NULL,
  object_identifier  VARCHAR2(255)   NOT NULL,
  name               VARCHAR2(255)   NOT NULL,
  description        VARCHAR2(4000),
  CONSTRAINT sas_role_uk UNIQUE (object_type, object_identifier, name)
);

CREATE TABLE sas_role_privilege (
  role_id       VARCHAR2(36)   NOT NULL,
  privilege_id  VARCHAR2(255)  NOT NULL,
  CONSTRAINT sas_role_privilege_pk PRIMARY KEY (role_id, privilege_id),
  CONSTRAINT sas_role_privilege_fk FOREIGN KEY (role_id) REFERENCES sas_role (id) ON DELETE CASCADE
);

CREATE TABLE sas_role_assignment (
  id                 VARCHAR2(36)   NOT NULL PRIMARY KEY,
  version            NUMBER(19)     NOT NULL,
  object_type        VARCHAR2(255)  NOT NULL,
  object_identifier  VARCHAR2(255)  NOT NULL,
  role_id            VARCHAR2(36)   NOT NULL,
  CONSTRAINT sas_role_assignment_uk UNIQUE (object_type, object_identifier, role_id)
);
CREATE INDEX sas_role_assignment_role_ix ON sas_role_assignment (role_id);

CREATE TABLE sas_role_assignment_member (
  role_assignment_id    VARCHAR2(36)   NOT NULL,
  principal_type        VARCHAR2(255)  NOT NULL,
  principal_identifier  VARCHAR2(255)  NOT NULL,
  CONSTRAINT sas_role_assignment_member_fk FOREIGN KEY (role_assignment_id) REFERENCES sas_role_assignment (id) ON DELETE CASCADE
);
CREATE INDEX sas_role_assign_member_prin_ix ON sas_role_assignment_member (principal_type, principal_identifier);

CREATE TABLE sas_privilege (
  id                 VARCHAR2(255)  NOT NULL PRIMARY KEY,
  version            NUMBER(19)     NOT NULL,
  object_type        VARCHAR2(255)  NOT NULL,
  object_identifier  VARCHAR2(255)  NOT NULL,
  privilege_id       VARCHAR2(255)  NOT NULL,
  CONSTRAINT sas_privilege_uk UNIQUE (object_type, object_identifier, privilege_id)
);

CREATE TABLE sas_privilege_member (
  privilege_assignment_id  VARCHAR2(255)  NOT NULL,
  principal_type           VARCHAR2(255)  NOT NULL,
  principal_identifier     VARCHAR2(255)  NOT NULL,
  CONSTRAINT sas_privilege_member_fk FOREIGN KEY (privilege_assignment_id) REFERENCES sas_privilege (id) ON DELETE CASCADE
);
CREATE INDEX sas_privilege_member_prin_ix ON sas_privilege_member (principal_type, principal_identifier);

CREATE TABLE sas_admin_mode_users (
  userid  VARCHAR2(255)  NOT NULL PRIMARY KEY
);

-- Security: audit trail (JdbcAuditDao of 001 writes sas_audit and sas_audit_details; the audit DAO
-- and query service of 005 read sas_audit, sas_audit_detail and the security audit tables
-- sas_sec_audit and sas_sec_audit_detail in UNIONs, so each pair has the same columns in the same
-- order). Values longer than a chunk are split over several detail rows (AuditValueChunker).
CREATE TABLE sas_audit (
  id               VARCHAR2(36)    NOT NULL PRIMARY KEY,
  stamp            NUMBER(19)      NOT NULL,
  userid           VARCHAR2(255),
  umode            NUMBER(10),
  action           VARCHAR2(255),
  source_type      VARCHAR2(255),
  source_id        VARCHAR2(255),
  source_name      VARCHAR2(4000),
  source_location  VARCHAR2(4000)
);
CREATE INDEX sas_audit_stamp_ix ON sas_audit (stamp);

CREATE TABLE sas_audit_details (
  audit_id        VARCHAR2(36)    NOT NULL,
  detail_id       NUMBER(10)      NOT NULL,
  attribute_type  VARCHAR2(255),
  attribute_id    VARCHAR2(255),
  attribute       VARCHAR2(255),
  old_value       VARCHAR2(4000),
  new_value       VARCHAR2(4000),
  chunk           NUMBER(10)      NOT NULL,
  CONSTRAINT sas_audit_details_pk PRIMARY KEY (audit_id, detail_id, chunk)
);

-- The name under which 005 reads the details that 001 writes.
CREATE VIEW sas_audit_detail AS SELECT * FROM sas_audit_details;

CREATE TABLE sas_sec_audit (
  id               VARCHAR2(36)    NOT NULL PRIMARY KEY,
  stamp            NUMBER(19)      NOT NULL,
  userid           VARCHAR2(255),
  umode            NUMBER(10),
  action           VARCHAR2(255),
  source_type      VARCHAR2(255),
  source_id        VARCHAR2(255),
  source_name      VARCHAR2(4000),
  source_location  VARCHAR2(4000)
);

CREATE TABLE sas_sec_audit_detail (
  audit_id        VARCHAR2(36)    NOT NULL,
  detail_id       NUMBER(10)      NOT NULL,
  attribute_type  VARCHAR2(255),
  attribute_id    VARCHAR2(255),
  attribute       VARCHAR2(255),
  old_value       VARCHAR2(4000),
  new_value       VARCHAR2(4000),
  chunk           NUMBER(10)      NOT NULL,
  CONSTRAINT sas_sec_audit_detail_pk PRIMARY KEY (audit_id, detail_id, chunk)
);

-- Security: access control lists in the layout of Spring Security ACL (its JDBC ACL service fetches
-- new ids with "call identity()"); object_id_identity holds repository identifiers and
-- 'DEFAULT_' || identifier, which JdbcAclDao and the permission queries compare with strings.
CREATE TABLE acl_sid (
  id         BIGINT         AUTO_INCREMENT PRIMARY KEY,
  principal  NUMBER(1)      NOT NULL,
  sid        VARCHAR2(255)  NOT NULL,
  CONSTRAINT acl_sid_uk UNIQUE (sid, principal)
);

CREATE TABLE acl_class (
  id     BIGINT         AUTO_INCREMENT PRIMARY KEY,
  class  VARCHAR2(255)  NOT NULL,
  CONSTRAINT acl_class_uk UNIQUE (class)
);

CREATE TABLE acl_object_identity (
  id                  BIGINT         AUTO_INCREMENT PRIMARY KEY,
  object_id_class     BIGINT         NOT NULL,
  object_id_identity  VARCHAR2(255)  NOT NULL,
  parent_object       BIGINT,
  owner_sid           BIGINT,
  entries_inheriting  NUMBER(1)      NOT NULL,
  CONSTRAINT acl_object_identity_uk UNIQUE (object_id_class, object_id_identity),
  CONSTRAINT acl_object_identity_parent_fk FOREIGN KEY (parent_object) REFERENCES acl_object_identity (id),
  CONSTRAINT acl_object_identity_class_fk FOREIGN KEY (object_id_class) REFERENCES acl_class (id),
  CONSTRAINT acl_object_identity_owner_fk FOREIGN KEY (owner_sid) REFERENCES acl_sid (id)
);
CREATE INDEX acl_object_identity_ident_ix ON acl_object_identity (object_id_identity);

CREATE TABLE acl_entry (
  id                   BIGINT      AUTO_INCREMENT PRIMARY KEY,
  acl_object_identity  BIGINT      NOT NULL,
  ace_order            NUMBER(10)  NOT NULL,
  sid                  BIGINT      NOT NULL,
  mask                 NUMBER(10)  NOT NULL,
  granting             NUMBER(1)   NOT NULL,
  audit_success        NUMBER(1)   NOT NULL,
  audit_failure        NUMBER(1)   NOT NULL,
  CONSTRAINT acl_entry_uk UNIQUE (acl_object_identity, ace_order),
  CONSTRAINT acl_entry_object_fk FOREIGN KEY (acl_object_identity) REFERENCES acl_object_identity (id),
  CONSTRAINT acl_entry_sid_fk FOREIGN KEY (sid) REFERENCES acl_sid (id)
);

-- The system sids; JdbcAclDao (doGetSystemId, doGetSystemOwnerId) reads their ids with
-- queryForObject when it hands ownership to the system, so both rows must be present.
INSERT INTO acl_sid (principal, sid) VALUES (1, '<system>');
INSERT INTO acl_sid (principal, sid) VALUES (1, 'OWNER_<system>');

-- Security: electronic signatures of repository file versions (SignatureServiceImpl through its
-- SignatureDao; the repository query of 005 counts the reasons per object and version).
CREATE TABLE sas_signature (
  id         VARCHAR2(36)    NOT NULL PRIMARY KEY,
  objectid   VARCHAR2(255)   NOT NULL,
  version    VARCHAR2(64),
  userid     VARCHAR2(255),
  role       VARCHAR2(255),
  reason     VARCHAR2(4000),
  comments   VARCHAR2(4000),
  stamp      TIMESTAMP,
  signature  VARCHAR2(4000)
);
CREATE INDEX sas_signature_object_ix ON sas_signature (objectid, version);

-- Content: workspaces (JdbcWorkspaceDao), workspace entries of checked out and synchronized files
-- (JdbcSynchronizationEntryDao) and attachments (JdbcAttachmentDao)
CREATE TABLE sas_workspaces (
  id           VARCHAR2(36)    NOT NULL PRIMARY KEY,
  revision     NUMBER(19)      NOT NULL,
  owner        VARCHAR2(255),
  name         VARCHAR2(255),
  description  VARCHAR2(4000),
  path         VARCHAR2(4000),
  transient    NUMBER(1)       DEFAULT 0 NOT NULL,
  readonly     NUMBER(1)       DEFAULT 0 NOT NULL
);
CREATE INDEX sas_workspaces_path_ix ON sas_workspaces (path);
CREATE INDEX sas_workspaces_owner_ix ON sas_workspaces (owner, name);

CREATE TABLE sas_workspace_entries (
  id                 VARCHAR2(36)    NOT NULL PRIMARY KEY,
  workspace_id       VARCHAR2(36)    NOT NULL,
  userid             VARCHAR2(255),
  path               VARCHAR2(4000)  NOT NULL,
  sync_date          NUMBER(19),
  file_status        VARCHAR2(32),
  sync_status        VARCHAR2(32),
  checkout_status    VARCHAR2(32),
  sync_version       VARCHAR2(64),
  sync_lastmodified  NUMBER(19),
  sync_size          NUMBER(19)
);
CREATE INDEX sas_workspace_entries_path_ix ON sas_workspace_entries (workspace_id, path);
CREATE INDEX sas_workspace_entries_user_ix ON sas_workspace_entries (userid);

CREATE TABLE sas_attachments (
  id               VARCHAR2(36)     NOT NULL PRIMARY KEY,
  contextId        VARCHAR2(255)    NOT NULL,
  attachedPath     NVARCHAR2(2000),
  attachedVersion  VARCHAR2(64),
  dateAttached     TIMESTAMP,
  attachedBy       VARCHAR2(255)
);
CREATE INDEX sas_attachments_context_ix ON sas_attachments (contextId);

-- Messaging: welcome messages (JdbcWelcomeMessageDao: one per creation time), internal messages
-- (JdbcInternalMessageDao) and subscriptions (JdbcSubscriptionDao)
CREATE TABLE sas_welcome_messages (
  id         VARCHAR2(36)   NOT NULL PRIMARY KEY,
  created    NUMBER(19)     NOT NULL,
  createdBy  VARCHAR2(255),
  message    NCLOB,
  CONSTRAINT sas_welcome_messages_uk UNIQUE (created)
);

CREATE TABLE sas_messages (
  id          VARCHAR2(36)    NOT NULL PRIMARY KEY,
  revision    NUMBER(19)      NOT NULL,
  sender      VARCHAR2(255),
  recipient   VARCHAR2(255),
  uri         VARCHAR2(4000),
  priority    VARCHAR2(32),
  status      VARCHAR2(32),
  sendDate    TIMESTAMP,
  subject     VARCHAR2(4000),
  message     NCLOB,
  fromSystem  NUMBER(1),
  umode       NUMBER(10)
);
CREATE INDEX sas_messages_recipient_ix ON sas_messages (recipient);
CREATE INDEX sas_messages_sender_ix ON sas_messages (sender);

CREATE TABLE sas_subscriptions (
  id                   VARCHAR2(36)    NOT NULL PRIMARY KEY,
  path                 VARCHAR2(4000)  NOT NULL,
  objectType           VARCHAR2(255),
  principaltype        VARCHAR2(255)   NOT NULL,
  principalidentifier  VARCHAR2(255)   NOT NULL,
  eventclass           VARCHAR2(255)   NOT NULL,
  includechildren      NUMBER(1)       DEFAULT 0 NOT NULL
);
CREATE INDEX sas_subscriptions_path_ix ON sas_subscriptions (path);
CREATE INDEX sas_subscriptions_principal_ix ON sas_subscriptions (principaltype, principalidentifier);

-- Scheduler: history of scheduled runs (JdbcHistoricScheduledOccurrenceDao)
CREATE TABLE sas_hist_sched_occs (
  id       VARCHAR2(36)    NOT NULL PRIMARY KEY,
  name     VARCHAR2(255),
  uri      VARCHAR2(4000),
  jobname  VARCHAR2(255),
  owner    VARCHAR2(255),
  rundate  TIMESTAMP,
  didrun   NUMBER(1)
);

-- Execution: statistics sessions (JdbcSessionDao), submissions of code to them
-- (JdbcSubmissionDao) and job runs (JdbcJobSubmissionDao)
CREATE TABLE sas_sessions (
  id               VARCHAR2(255)   NOT NULL PRIMARY KEY,
  pid              NUMBER(10),
  application_id   VARCHAR2(255),
  sas_hostname     VARCHAR2(255),
  sas_workdir      VARCHAR2(4000),
  osuid            VARCHAR2(255),
  start_date       TIMESTAMP,
  end_date         TIMESTAMP,
  stype            VARCHAR2(32),
  state            VARCHAR2(32),
  userid           VARCHAR2(255),
  cluster_id       VARCHAR2(255),
  submission_name  VARCHAR2(4000),
  client_id        NUMBER(10),
  workspaceId      VARCHAR2(36)
);
CREATE INDEX sas_sessions_userid_ix ON sas_sessions (userid);

CREATE TABLE sas_submissions (
  id               VARCHAR2(255)   NOT NULL PRIMARY KEY,
  name             VARCHAR2(4000),
  path             VARCHAR2(4000),
  jobSubmissionId  VARCHAR2(255),
  session_id       VARCHAR2(255),
  state            VARCHAR2(32),
  submittedLong    NUMBER(19),
  queued           TIMESTAMP,
  completed        TIMESTAMP,
  canceledby       VARCHAR2(255),
  info             VARCHAR2(4000),
  sassyscc         NUMBER(10)
);
CREATE INDEX sas_submissions_session_ix ON sas_submissions (session_id);
CREATE INDEX sas_submissions_jobsub_ix ON sas_submissions (jobSubmissionId);

CREATE TABLE sas_job_submissions (
  id                   VARCHAR2(255)   NOT NULL PRIMARY KEY,
  jobIdentifier        VARCHAR2(255),
  jobPath              VARCHAR2(4000),
  jobResourceUri       VARCHAR2(4000),
  jobName              VARCHAR2(255),
  jobVersion           VARCHAR2(64),
  jobOwner             VARCHAR2(255),
  runAsUser            VARCHAR2(255),
  runAsOwner           NUMBER(1),
  jobRunContext        VARCHAR2(255),
  sessionId            VARCHAR2(255),
  state                VARCHAR2(32),
  numTasksCompleted    NUMBER(10),
  numTasks             NUMBER(10),
  submitted            TIMESTAMP,
  completed            TIMESTAMP,
  canceledBy           VARCHAR2(255),
  submittedBy          VARCHAR2(255),
  info                 VARCHAR2(4000),
  messageCode          VARCHAR2(255),
  workspaceId          VARCHAR2(36),
  sasSYSCC             NUMBER(10),
  publishedRun         NUMBER(1),
  manifestResourceUri  VARCHAR2(4000)
);
CREATE INDEX sas_job_submissions_session_ix ON sas_job_submissions (sessionId);
CREATE INDEX sas_job_submissions_job_ix ON sas_job_submissions (jobIdentifier);

-- Workflow: deployed process definitions (JdbcProcessDefinitionDao), process flows
-- (JdbcProcessFlowDao), their setup (JdbcProcessFlowSetupDao), signal events (JdbcSignalEventDao),
-- task assignment history (JdbcTaskHistoryDao) and system tasks (JdbcSystemTaskDao). The view
-- sas_v_context_paths reads the document store's tables, so it is made after them
-- (V4_6_0_2__context_paths_view.sql).
CREATE TABLE sas_process_definitions (
  id             VARCHAR2(255)   NOT NULL PRIMARY KEY,
  deployedBy     VARCHAR2(255),
  deployedDate   NUMBER(19),
  modifiedBy     VARCHAR2(255),
  modifiedDate   NUMBER(19),
  contexts       VARCHAR2(4000),
  comments       VARCHAR2(4000),
  sourcePath     VARCHAR2(4000),
  sourceVersion  VARCHAR2(64),
  revision       NUMBER(19)      NOT NULL
);

CREATE TABLE sas_process_flows (
  id                 VARCHAR2(36)    NOT NULL PRIMARY KEY,
  revision           NUMBER(19)      NOT NULL,
  name               VARCHAR2(255)   NOT NULL,
  description        VARCHAR2(4000),
  createdBy          VARCHAR2(255),
  createdDate        NUMBER(19),
  lastModifiedBy     VARCHAR2(255),
  lastModifiedDate   NUMBER(19),
  owner              VARCHAR2(255),
  processDefId       VARCHAR2(255),
  processDefKey      VARCHAR2(255),
  status             VARCHAR2(32)    NOT NULL,
  contextId          VARCHAR2(255),
  contextType        VARCHAR2(255),
  processInstanceId  VARCHAR2(255)
);
CREATE INDEX sas_process_flows_context_ix ON sas_process_flows (contextId);
CREATE INDEX sas_process_flows_instance_ix ON sas_process_flows (processInstanceId);

CREATE TABLE sas_process_flow_setup (
  processflowid  VARCHAR2(36)    NOT NULL,
  revision       NUMBER(19),
  objecttype     VARCHAR2(255),
  objectid       VARCHAR2(255)   NOT NULL,
  attributename  VARCHAR2(255)   NOT NULL,
  attributetype  VARCHAR2(1)     NOT NULL,
  booleanvalue   NUMBER(1),
  datevalue      NUMBER(19),
  longvalue      NUMBER(19),
  stringvalue    VARCHAR2(4000),
  clobvalue      NCLOB,
  CONSTRAINT sas_process_flow_setup_pk PRIMARY KEY (processflowid, objectid, attributename)
);

CREATE TABLE sas_process_flow_setup_details (
  id             VARCHAR2(36)    NOT NULL PRIMARY KEY,
  processflowid  VARCHAR2(36)    NOT NULL,
  objectid       VARCHAR2(255),
  attributename  VARCHAR2(255),
  valuetype      VARCHAR2(1),
  booleanvalue   NUMBER(1),
  datevalue      NUMBER(19),
  longvalue      NUMBER(19),
  stringvalue    VARCHAR2(4000),
  clobvalue      NCLOB
);
CREATE INDEX sas_pf_setup_details_ix ON sas_process_flow_setup_details (processflowid, objectid);

CREATE TABLE sas_process_flow_signal_events (
  element_id    NVARCHAR2(255),
  execution_id  NVARCHAR2(255),
  signal_name   NVARCHAR2(255),
  proc_inst_id  NVARCHAR2(255),
  proc_flow_id  VARCHAR2(36),
  location      NVARCHAR2(2000)
);
CREATE INDEX sas_pf_signal_events_exec_ix ON sas_process_flow_signal_events (execution_id);

CREATE TABLE sas_task_assignment_history (
  id               VARCHAR2(36)   NOT NULL PRIMARY KEY,
  task_identifier  VARCHAR2(255),
  task_id          VARCHAR2(255),
  processflow_id   VARCHAR2(36),
  assign_date      NUMBER(19),
  assignee         VARCHAR2(255),
  start_date       NUMBER(19),
  actual_hours     NUMBER
);
CREATE INDEX sas_task_assign_hist_task_ix ON sas_task_assignment_history (task_identifier);

CREATE TABLE sas_system_tasks (
  id                         VARCHAR2(255)  NOT NULL PRIMARY KEY,
  processInstance_id         VARCHAR2(255),
  parentProcessInstance_id   VARCHAR2(255),
  task_id                    VARCHAR2(255),
  jobsubmission_id           VARCHAR2(255),
  suspended                  NUMBER(1)      DEFAULT 0 NOT NULL
);
CREATE INDEX sas_system_tasks_task_ix ON sas_system_tasks (task_id);

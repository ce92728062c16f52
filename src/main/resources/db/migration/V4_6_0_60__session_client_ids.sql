-- Each session of a workspace has its own client id (JdbcSessionDao.create), the name of its folder under
-- /.sessions of the workspace; two sessions that take the same id at once make the second insert a duplicate, which
-- SASSessionServiceImpl retries. Sessions stored before all held 0: they are numbered 1, 2, ... per workspace first.
UPDATE sas_sessions s SET client_id = (SELECT COUNT(*) FROM sas_sessions t
  WHERE t.workspaceId = s.workspaceId AND t.id <= s.id);
CREATE UNIQUE INDEX sas_sessions_client_ix ON sas_sessions (workspaceId, client_id);

-- Context paths: the repository identifier of each document store entry with the entry's path
-- (the full path without its leading "/root"), per property definition. JdbcProcessFlowDao and
-- JdbcProcessFlowSetupDao join process flows to it on contextId = identifier and filter on
-- property_definition_id (the "identifier" property) and path. It reads the document store's
-- tables, so it comes after V4_6_0_1__document_store.sql.
CREATE VIEW sas_v_context_paths AS
  SELECT xp.string_value AS identifier,
         substr(xu.full_path, 6) AS path,
         xp.property_definition_id AS property_definition_id
    FROM xyf_urls xu, xyf_files xf, xyf_properties xp
   WHERE xu.file_id = xf.file_id
     AND xp.property_owner_type = 0
     AND xp.property_owner_id = xf.file_id
     AND xp.version_number = xf.latest_version
     AND xp.value_position = 0;

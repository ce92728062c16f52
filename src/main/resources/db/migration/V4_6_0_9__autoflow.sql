-- Autoflow mappings of process definitions (ProcessDefinitionServiceImpl through JdbcProcessDefinitionMappingDao):
-- one row per definition key and autoflow type; revision is the optimistic lock that each update names.
CREATE TABLE sas_process_def_mappings (
  processDefKey  VARCHAR2(255)   NOT NULL,
  autoFlowType   VARCHAR2(32)    NOT NULL,
  enabled        NUMBER(1)       NOT NULL,
  complete       NUMBER(1)       NOT NULL,
  revision       NUMBER(19)      NOT NULL,
  CONSTRAINT sas_process_def_mappings_pk PRIMARY KEY (processDefKey, autoFlowType)
);

-- The element mappings of a mapping in their order (elemPosition): one row for each attribute mapping of an element
-- (attrPosition), one row with a null attrName for an element without attribute mappings.
CREATE TABLE sas_process_def_elem_mappings (
  processDefKey  VARCHAR2(255)   NOT NULL,
  autoFlowType   VARCHAR2(32)    NOT NULL,
  elemPosition   NUMBER(10)      NOT NULL,
  attrPosition   NUMBER(10)      NOT NULL,
  elementId      VARCHAR2(255),
  elementType    VARCHAR2(64),
  attrName       VARCHAR2(255),
  mapAttrName    VARCHAR2(255),
  attrType       VARCHAR2(32),
  CONSTRAINT sas_process_def_elem_map_fk FOREIGN KEY (processDefKey, autoFlowType)
    REFERENCES sas_process_def_mappings (processDefKey, autoFlowType) ON DELETE CASCADE
);
CREATE INDEX sas_process_def_elem_map_ix ON sas_process_def_elem_mappings (processDefKey, autoFlowType);

-- Auto process flows (AutoFlowServiceImpl through JdbcAutoFlowDao): the source each flow was launched from; a flow
-- that is deleted takes its row with it.
CREATE TABLE sas_autoflows (
  processFlowId  VARCHAR2(36)    NOT NULL PRIMARY KEY,
  autoFlowType   VARCHAR2(32)    NOT NULL,
  sourceId       VARCHAR2(255)   NOT NULL,
  sourceTypeId   VARCHAR2(255),
  contextId      VARCHAR2(255),
  CONSTRAINT sas_autoflows_flow_fk FOREIGN KEY (processFlowId) REFERENCES sas_process_flows (id) ON DELETE CASCADE
);
CREATE INDEX sas_autoflows_source_ix ON sas_autoflows (autoFlowType, sourceId);

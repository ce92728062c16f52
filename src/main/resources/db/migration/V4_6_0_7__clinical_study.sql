-- Clinical studies and TLFs. A study is a repository context of type sas:analysis (its identifier is the
-- repository identifier); these tables hold what the study services keep beside it.

-- study details (StudyService.updateStudy)
CREATE TABLE sas_study_details (
  study_id          VARCHAR2(64) NOT NULL PRIMARY KEY,
  study_name        NVARCHAR2(256),
  study_description NVARCHAR2(2000),
  protocol_name     NVARCHAR2(256),
  file_identifier   NVARCHAR2(256),
  study_identifier  NVARCHAR2(256)
);

-- standards, dictionaries (ordered) and external dictionaries associated with a study
CREATE TABLE sas_study_standards (
  study_id    VARCHAR2(64) NOT NULL,
  standard_id VARCHAR2(64) NOT NULL,
  PRIMARY KEY (study_id, standard_id)
);
CREATE TABLE sas_study_dictionaries (
  study_id      VARCHAR2(64) NOT NULL,
  dictionary_id VARCHAR2(64) NOT NULL,
  position      NUMBER(10) NOT NULL,
  PRIMARY KEY (study_id, dictionary_id)
);
CREATE TABLE sas_study_ext_dictionaries (
  study_id           VARCHAR2(64) NOT NULL,
  ext_dictionary_id  VARCHAR2(64) NOT NULL,
  PRIMARY KEY (study_id, ext_dictionary_id)
);

-- edit locks of study components (one per study and component)
CREATE TABLE sas_study_component_locks (
  study_id  VARCHAR2(64) NOT NULL,
  component VARCHAR2(32) NOT NULL,
  lock_id   VARCHAR2(64) NOT NULL,
  locked_by NVARCHAR2(256) NOT NULL,
  locked    TIMESTAMP NOT NULL,
  PRIMARY KEY (study_id, component)
);

-- TLF templates
CREATE TABLE sas_tlf_templates (
  id               VARCHAR2(64) NOT NULL PRIMARY KEY,
  name             NVARCHAR2(256) NOT NULL,
  description      NVARCHAR2(2000),
  revision         NUMBER(19) NOT NULL,
  tlf_revision     NUMBER(19) NOT NULL,
  created_by       NVARCHAR2(256),
  created          TIMESTAMP,
  last_modified_by NVARCHAR2(256),
  last_modified    TIMESTAMP
);
CREATE UNIQUE INDEX sas_tlf_templates_name ON sas_tlf_templates (name);

-- the TLF metadata of a study for one base standard and model (sas:studyTlfRoot)
CREATE TABLE sas_study_tlf_roots (
  id            VARCHAR2(64) NOT NULL PRIMARY KEY,
  study_id      VARCHAR2(64) NOT NULL,
  base_standard NVARCHAR2(256) NOT NULL,
  model_id      VARCHAR2(64) NOT NULL,
  revision      NUMBER(19) NOT NULL
);
CREATE UNIQUE INDEX sas_study_tlf_roots_key ON sas_study_tlf_roots (study_id, base_standard, model_id);

-- sections and TLFs of a study TLF root or of a TLF template (owner_id); parent_id is the section or null
CREATE TABLE sas_tlf_sections (
  id          VARCHAR2(64) NOT NULL PRIMARY KEY,
  owner_id    VARCHAR2(64) NOT NULL,
  parent_id   VARCHAR2(64),
  name        NVARCHAR2(256) NOT NULL,
  identifier  NVARCHAR2(256),
  description NVARCHAR2(2000),
  position    NUMBER(10) NOT NULL
);
CREATE TABLE sas_tlfs (
  id          VARCHAR2(64) NOT NULL PRIMARY KEY,
  owner_id    VARCHAR2(64) NOT NULL,
  parent_id   VARCHAR2(64),
  name        NVARCHAR2(256) NOT NULL,
  identifier  NVARCHAR2(256) NOT NULL,
  auto_flow   NUMBER(1) NOT NULL,
  position    NUMBER(10) NOT NULL,
  attributes  BLOB
);
CREATE INDEX sas_tlfs_owner ON sas_tlfs (owner_id);

-- analysis results of TLFs and their data sets (owner_id as above)
CREATE TABLE sas_analysis_results (
  id                 VARCHAR2(64) NOT NULL PRIMARY KEY,
  owner_id           VARCHAR2(64) NOT NULL,
  tlf_id             VARCHAR2(64) NOT NULL,
  description        NVARCHAR2(2000),
  reason             NVARCHAR2(2000),
  purpose            NVARCHAR2(2000),
  analysis_parameter NVARCHAR2(2000),
  document_reference NVARCHAR2(2000),
  documentation      NCLOB,
  code               NCLOB,
  code_context       NVARCHAR2(2000),
  table_join_comment NVARCHAR2(2000),
  position           NUMBER(10) NOT NULL
);
CREATE TABLE sas_analysis_datasets (
  id               VARCHAR2(64) NOT NULL PRIMARY KEY,
  owner_id         VARCHAR2(64) NOT NULL,
  result_id        VARCHAR2(64) NOT NULL,
  name             NVARCHAR2(256) NOT NULL,
  analysis_columns NVARCHAR2(2000),
  where_clause     NVARCHAR2(2000)
);

-- other metadata of a study component, kept whole (serialized) per key: value level metadata per base standard and
-- model, supporting documents per source type and source
CREATE TABLE sas_study_metadata (
  study_id  VARCHAR2(64) NOT NULL,
  component VARCHAR2(32) NOT NULL,
  key1      NVARCHAR2(256) NOT NULL,
  key2      NVARCHAR2(256) NOT NULL,
  revision  NUMBER(19) NOT NULL,
  content   BLOB,
  PRIMARY KEY (study_id, component, key1, key2)
);

-- The tables of studies (StudyTableService): per study, base standard and model, each table with the standard it
-- belongs to and its columns (in their order). Attributes of tables and columns are kept serialized, in their order.

CREATE TABLE sas_study_tables (
  id            VARCHAR2(64) NOT NULL PRIMARY KEY,
  study_id      VARCHAR2(64) NOT NULL,
  base_standard NVARCHAR2(256) NOT NULL,
  model_id      VARCHAR2(64) NOT NULL,
  standard_id   VARCHAR2(64),
  name          NVARCHAR2(256) NOT NULL,
  attributes    BLOB
);
CREATE UNIQUE INDEX sas_study_tables_name ON sas_study_tables (study_id, base_standard, model_id, name);

CREATE TABLE sas_study_table_columns (
  id         VARCHAR2(64) NOT NULL PRIMARY KEY,
  table_id   VARCHAR2(64) NOT NULL,
  name       NVARCHAR2(256) NOT NULL,
  position   NUMBER(10) NOT NULL,
  attributes BLOB,
  CONSTRAINT sas_study_table_columns_fk FOREIGN KEY (table_id) REFERENCES sas_study_tables (id) ON DELETE CASCADE
);
CREATE INDEX sas_study_table_columns_table ON sas_study_table_columns (table_id);

-- The clinical metadata store of the standards, dictionaries, models and external dictionaries services
-- (com.ralnoro.lsaf.svcs.clinical.*.impl).
--
-- A standard or dictionary (cln_entity, kind STANDARD or DICTIONARY) has versions (cln_entity_version): the
-- published ones (type PUBLISHED, version 1.0, 2.0 ...) and at most one working version (type INPROGRESS before
-- the first check-in, CHECKEDOUT after a check-out). The content of a version is a tree of items (cln_item): the
-- table templates and column groups of a standard with their columns, the code lists of a dictionary with their
-- terms; every item has named attribute values (cln_item_attribute).

CREATE TABLE cln_entity (
  id                VARCHAR2(36)   NOT NULL PRIMARY KEY,
  kind              VARCHAR2(16)   NOT NULL,
  name              VARCHAR2(255)  NOT NULL,
  description       VARCHAR2(2000),
  model_id          VARCHAR2(36),
  base_type         VARCHAR2(64),
  base_name         VARCHAR2(255),
  base_version      VARCHAR2(64),
  standard          VARCHAR2(64),
  source            VARCHAR2(255),
  source_version    VARCHAR2(64),
  release_date      VARCHAR2(64),
  created           NUMBER(19)     NOT NULL,
  created_by        VARCHAR2(255),
  checked_out_by    VARCHAR2(255),
  checked_out_date  NUMBER(19),
  current_comment   VARCHAR2(2000),
  CONSTRAINT cln_entity_uk UNIQUE (kind, name)
);

CREATE TABLE cln_entity_version (
  id                VARCHAR2(36)   NOT NULL PRIMARY KEY,
  entity_id         VARCHAR2(36)   NOT NULL,
  version           VARCHAR2(32),
  type              VARCHAR2(16)   NOT NULL,
  revision          NUMBER(19)     NOT NULL,
  state             VARCHAR2(16)   NOT NULL,
  state_comment     VARCHAR2(2000),
  version_comment   VARCHAR2(2000),
  created           NUMBER(19)     NOT NULL,
  created_by        VARCHAR2(255),
  last_modified     NUMBER(19)     NOT NULL,
  last_modified_by  VARCHAR2(255),
  CONSTRAINT cln_entity_version_fk FOREIGN KEY (entity_id) REFERENCES cln_entity (id) ON DELETE CASCADE
);
CREATE INDEX cln_entity_version_ix ON cln_entity_version (entity_id);

CREATE TABLE cln_item (
  id                VARCHAR2(36)   NOT NULL PRIMARY KEY,
  version_id        VARCHAR2(36)   NOT NULL,
  parent_id         VARCHAR2(36),
  kind              VARCHAR2(16)   NOT NULL,
  name              VARCHAR2(255),
  short_name        VARCHAR2(255),
  ordering          NUMBER(10)     NOT NULL,
  CONSTRAINT cln_item_fk FOREIGN KEY (version_id) REFERENCES cln_entity_version (id) ON DELETE CASCADE
);
CREATE INDEX cln_item_version_ix ON cln_item (version_id);

CREATE TABLE cln_item_attribute (
  item_id           VARCHAR2(36)   NOT NULL,
  ordering          NUMBER(10)     NOT NULL,
  name              VARCHAR2(255)  NOT NULL,
  value             VARCHAR2(2500),
  value_type        VARCHAR2(8),
  CONSTRAINT cln_item_attribute_pk PRIMARY KEY (item_id, ordering),
  CONSTRAINT cln_item_attribute_fk FOREIGN KEY (item_id) REFERENCES cln_item (id) ON DELETE CASCADE
);

CREATE TABLE cln_external_dictionary (
  id                  VARCHAR2(36)   NOT NULL PRIMARY KEY,
  short_name          VARCHAR2(70)   NOT NULL,
  reference_name      VARCHAR2(255)  NOT NULL,
  data_type           VARCHAR2(8)    NOT NULL,
  description         VARCHAR2(1024),
  dictionary_name     VARCHAR2(256)  NOT NULL,
  dictionary_version  VARCHAR2(256)  NOT NULL,
  href                VARCHAR2(2048),
  created             NUMBER(19)     NOT NULL,
  created_by          VARCHAR2(255),
  last_modified       NUMBER(19)     NOT NULL,
  last_modified_by    VARCHAR2(255),
  revision            NUMBER(19)     NOT NULL,
  CONSTRAINT cln_external_dictionary_uk UNIQUE (reference_name)
);

-- The metadata models that standards are built on (ModelConstants: the default tabulation and analysis models) and
-- their value lists (Model.getBaseStandardTypes reads "Supported CDISC Standards").
CREATE TABLE cln_model (
  id                VARCHAR2(36)   NOT NULL PRIMARY KEY,
  name              VARCHAR2(255)  NOT NULL,
  description       VARCHAR2(2000),
  source            VARCHAR2(255),
  source_version    VARCHAR2(64),
  built_in          NUMBER(1)      NOT NULL,
  clinical_entity   VARCHAR2(64),
  entity_group      VARCHAR2(64),
  standard_type     VARCHAR2(64),
  define_enabled    NUMBER(1)      NOT NULL,
  CONSTRAINT cln_model_uk UNIQUE (name)
);

CREATE TABLE cln_model_valuelist (
  id                VARCHAR2(36)   NOT NULL PRIMARY KEY,
  model_id          VARCHAR2(36)   NOT NULL,
  name              VARCHAR2(255)  NOT NULL,
  built_in          NUMBER(1)      NOT NULL,
  extensible        NUMBER(1)      NOT NULL,
  CONSTRAINT cln_model_valuelist_fk FOREIGN KEY (model_id) REFERENCES cln_model (id) ON DELETE CASCADE
);

CREATE TABLE cln_model_value (
  id                VARCHAR2(36)   NOT NULL PRIMARY KEY,
  valuelist_id      VARCHAR2(36)   NOT NULL,
  value             VARCHAR2(255)  NOT NULL,
  is_default        NUMBER(1)      NOT NULL,
  ordering          NUMBER(10)     NOT NULL,
  CONSTRAINT cln_model_value_fk FOREIGN KEY (valuelist_id) REFERENCES cln_model_valuelist (id) ON DELETE CASCADE
);

-- StandardsServiceConstants.IMPORTTYPES: SDTM and SEND are tabulation standards, ADaM the analysis standard.
INSERT INTO cln_model (id, name, description, source, source_version, built_in, clinical_entity, entity_group, standard_type, define_enabled)
  VALUES ('tabulation', 'Tabulation Standard', 'Tabulation Standard', NULL, NULL, 1, 'Standard', NULL, 'Tabulation', 1);
INSERT INTO cln_model (id, name, description, source, source_version, built_in, clinical_entity, entity_group, standard_type, define_enabled)
  VALUES ('analysis', 'Analysis Standard', 'Analysis Standard', NULL, NULL, 1, 'Standard', NULL, 'Analysis', 1);
INSERT INTO cln_model_valuelist (id, model_id, name, built_in, extensible) VALUES ('tabulation-standards', 'tabulation', 'Supported CDISC Standards', 1, 0);
INSERT INTO cln_model_valuelist (id, model_id, name, built_in, extensible) VALUES ('analysis-standards', 'analysis', 'Supported CDISC Standards', 1, 0);
INSERT INTO cln_model_value (id, valuelist_id, value, is_default, ordering) VALUES ('tabulation-sdtm', 'tabulation-standards', 'SDTM', 1, 1);
INSERT INTO cln_model_value (id, valuelist_id, value, is_default, ordering) VALUES ('tabulation-send', 'tabulation-standards', 'SEND', 0, 2);
INSERT INTO cln_model_value (id, valuelist_id, value, is_default, ordering) VALUES ('analysis-adam', 'analysis-standards', 'ADaM', 1, 1);

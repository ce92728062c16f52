-- Tables of the document store (the stand-in of stubs/ for the document server API com.xythos).
-- The store writes entries, versions, content blobs and properties here; the project's own SQL
-- (repository, recycle bin, permission and membership queries, JdbcAclDao) reads the same tables
-- and columns. H2 in Oracle mode.

-- Ids of entries, blobs, locks, principals and property definitions.
CREATE SEQUENCE XYF_ID_SEQ START WITH 1000;

-- Entries: FILE_TYPE_CODE 'D' (directory) or 'F' (file). LATEST_VERSION is the newest version
-- (always 1 for a directory). FILE_SIZE: of a file, the size of its latest version; of a
-- directory, the sum of the latest versions of the files below it.
CREATE TABLE XYF_FILES (
  FILE_ID             NUMBER(19)    NOT NULL PRIMARY KEY,
  FILE_TYPE_CODE      CHAR(1)       NOT NULL,
  LATEST_VERSION      NUMBER(10)    NOT NULL,
  FILE_SIZE           NUMBER(19)    DEFAULT 0 NOT NULL,
  REVISIONABLE_FLAG   CHAR(1)       DEFAULT 'N' NOT NULL,
  MIME_TYPE           VARCHAR2(255),
  DOCUMENT_CLASS      VARCHAR2(255),
  RETENTION_SCHEDULE  VARCHAR2(255),
  LOGGING_FLAG        CHAR(1)       DEFAULT 'N' NOT NULL,
  CREATION_DATE       TIMESTAMP     NOT NULL
);

-- Where each entry is: its full path (such as /root/a/b.txt), its name and its parent
-- directory (PARENT_ID 0 for the top level directories such as /root).
CREATE TABLE XYF_URLS (
  FILE_ID    NUMBER(19)      NOT NULL PRIMARY KEY,
  PARENT_ID  NUMBER(19)      NOT NULL,
  FULL_PATH  VARCHAR2(4000)  NOT NULL,
  FILE_NAME  VARCHAR2(1024)  NOT NULL,
  CONSTRAINT XYF_URLS_PATH_UK UNIQUE (FULL_PATH)
);
CREATE INDEX XYF_URLS_PARENT_IX ON XYF_URLS (PARENT_ID);

-- Content: one immutable blob per stored content, kept as the file STORAGE_FILE_NAME in the
-- store's storage directory; DIGEST is the MD5 of the content in hex.
CREATE TABLE XYF_BLOBS (
  BLOB_ID            NUMBER(19)    NOT NULL PRIMARY KEY,
  BLOB_SIZE          NUMBER(19)    NOT NULL,
  DIGEST             VARCHAR2(64),
  STORAGE_FILE_NAME  VARCHAR2(255) NOT NULL
);

-- Extracted text of blobs for full-text search (NULL when the text could not be extracted).
CREATE TABLE XYF_BLOB_TEXT (
  BLOB_ID       NUMBER(19) NOT NULL PRIMARY KEY,
  CONTENT_TEXT  CLOB
);

-- Users that created versions, by internal id.
CREATE TABLE XYF_PRINCIPAL_LOOKUPS (
  INTERNAL_PRINCIPAL_ID  NUMBER(19)    NOT NULL PRIMARY KEY,
  PRINCIPAL_ID           VARCHAR2(255) NOT NULL,
  CONSTRAINT XYF_PRINCIPAL_LOOKUPS_UK UNIQUE (PRINCIPAL_ID)
);

-- Versions of files, numbered from 1; VERSION 0 is the working version of a checked out
-- revisionable file. CREATED_BY is an INTERNAL_PRINCIPAL_ID.
CREATE TABLE XYF_FILE_VERSIONS (
  FILE_ID        NUMBER(19)      NOT NULL,
  VERSION        NUMBER(10)      NOT NULL,
  BLOB_ID        NUMBER(19)      NOT NULL,
  VER_COMMENT    VARCHAR2(4000),
  CREATED_BY     NUMBER(19),
  CREATION_DATE  TIMESTAMP       NOT NULL,
  CONSTRAINT XYF_FILE_VERSIONS_PK PRIMARY KEY (FILE_ID, VERSION)
);
CREATE INDEX XYF_FILE_VERSIONS_BLOB_IX ON XYF_FILE_VERSIONS (BLOB_ID);

-- Property definitions. DATA_TYPE: 1 string, 2 string array, 3 long, 4 long array,
-- 5 timestamp, 6 timestamp array, 7 boolean, 8 boolean array.
CREATE TABLE XYF_PROPERTY_DEFINITIONS (
  PROPERTY_DEFINITION_ID  NUMBER(10)     NOT NULL PRIMARY KEY,
  NAMESPACE               VARCHAR2(255)  NOT NULL,
  LOCAL_NAME              VARCHAR2(255)  NOT NULL,
  DATA_TYPE               NUMBER(2)      NOT NULL,
  CONSTRAINT XYF_PROPERTY_DEFINITIONS_UK UNIQUE (NAMESPACE, LOCAL_NAME)
);

-- Property values of entry versions (PROPERTY_OWNER_TYPE 0: an entry of XYF_FILES; VERSION_NUMBER:
-- the version, 1 for directories). Multi-valued properties have one row per value
-- (VALUE_POSITION 0, 1, ...). Strings are in STRING_VALUE, longs in NUMBER_VALUE, timestamps in
-- DATE_VALUE and booleans in SHORT_STRING_VALUE ('Y' or 'N').
CREATE TABLE XYF_PROPERTIES (
  PROPERTY_OWNER_TYPE     NUMBER(2)       NOT NULL,
  PROPERTY_OWNER_ID       NUMBER(19)      NOT NULL,
  VERSION_NUMBER          NUMBER(10)      NOT NULL,
  PROPERTY_DEFINITION_ID  NUMBER(10)      NOT NULL,
  VALUE_POSITION          NUMBER(10)      NOT NULL,
  STRING_VALUE            VARCHAR2(4000),
  SHORT_STRING_VALUE      VARCHAR2(255),
  NUMBER_VALUE            NUMBER(19),
  DATE_VALUE              TIMESTAMP,
  CONSTRAINT XYF_PROPERTIES_PK PRIMARY KEY (PROPERTY_OWNER_TYPE, PROPERTY_OWNER_ID, VERSION_NUMBER, PROPERTY_DEFINITION_ID, VALUE_POSITION)
);
CREATE INDEX XYF_PROPERTIES_VALUE_IX ON XYF_PROPERTIES (PROPERTY_DEFINITION_ID, STRING_VALUE);

-- Locks on files (LOCK_SCOPE 1: exclusive).
CREATE TABLE XYF_LOCKS (
  LOCK_ID          NUMBER(19)    NOT NULL PRIMARY KEY,
  FILE_ID          NUMBER(19)    NOT NULL,
  LOCK_SCOPE       NUMBER(2)     NOT NULL,
  LOCK_DEPTH       NUMBER(10)    NOT NULL,
  LOCK_OWNER       VARCHAR2(255),
  EXPIRATION_DATE  TIMESTAMP     NOT NULL
);
CREATE INDEX XYF_LOCKS_FILE_IX ON XYF_LOCKS (FILE_ID);

-- The top level directory of the repository; the repository service gives it its type and
-- identifier at the first start.
INSERT INTO XYF_FILES (FILE_ID, FILE_TYPE_CODE, LATEST_VERSION, FILE_SIZE, REVISIONABLE_FLAG, LOGGING_FLAG, CREATION_DATE)
  VALUES (1, 'D', 1, 0, 'N', 'N', CURRENT_TIMESTAMP);
INSERT INTO XYF_URLS (FILE_ID, PARENT_ID, FULL_PATH, FILE_NAME) VALUES (1, 0, '/root', 'root');

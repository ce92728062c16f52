// Stand-in for the document server API (com.xythos): an entry (directory or file) of the store,
// read from its XYF_URLS and XYF_FILES rows. Its name is its full path (such as /root/a/b.txt).
// Properties belong to one version: the only version (1) of a directory, the target version of a
// file.
package com.xythos.storageServer.api;

import com.xythos.common.api.VirtualServer;
import com.xythos.common.api.XythosException;
import com.xythos.security.ContextImpl;
import com.xythos.security.api.Context;
import com.xythos.storageServer.properties.api.Property;
import com.xythos.storageServer.properties.api.PropertyDefinition;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

public abstract class FileSystemEntry {

	final ContextImpl context;
	final long fileId;
	long parentId;
	String name;
	int latestVersion;
	final Timestamp creationTimestamp;

	FileSystemEntry(ContextImpl context, ResultSet rs) throws SQLException {
		this.context = context;
		this.fileId = rs.getLong("FILE_ID");
		this.parentId = rs.getLong("PARENT_ID");
		this.name = rs.getString("FULL_PATH");
		this.latestVersion = rs.getInt("LATEST_VERSION");
		this.creationTimestamp = rs.getTimestamp("CREATION_DATE");
	}

	/** The full path of the entry. */
	public String getName() {
		return name;
	}

	public Context getContext() {
		return context;
	}

	/** The version whose properties this object reads and writes. */
	abstract int getPropertyVersion();

	/** The properties of this entry; the flag asks for a check of the definitions' read rights, which this store does not keep. */
	public Property[] getProperties(boolean checkPropertyDefinitionPermission, Context ctx) throws XythosException {
		return Property.load(fileId, getPropertyVersion(), ctx);
	}

	public void addStringProperty(PropertyDefinition pd, String value, boolean checkPermission, Context ctx) throws XythosException {
		Property.create(fileId, getPropertyVersion(), pd, Property.TYPE_STRING, new Object[] { value }, ctx);
	}

	public void addStringArrayProperty(PropertyDefinition pd, String[] values, boolean checkPermission, Context ctx)
			throws XythosException {
		Property.create(fileId, getPropertyVersion(), pd, Property.TYPE_STRING_ARRAY, doValues(values), ctx);
	}

	public void addLongProperty(PropertyDefinition pd, Long value, boolean checkPermission, Context ctx) throws XythosException {
		Property.create(fileId, getPropertyVersion(), pd, Property.TYPE_LONG, new Object[] { value }, ctx);
	}

	public void addLongArrayProperty(PropertyDefinition pd, Long[] values, boolean checkPermission, Context ctx)
			throws XythosException {
		Property.create(fileId, getPropertyVersion(), pd, Property.TYPE_LONG_ARRAY, doValues(values), ctx);
	}

	public void addTimestampProperty(PropertyDefinition pd, Timestamp value, boolean checkPermission, Context ctx)
			throws XythosException {
		Property.create(fileId, getPropertyVersion(), pd, Property.TYPE_TIMESTAMP, new Object[] { value }, ctx);
	}

	public void addTimestampArrayProperty(PropertyDefinition pd, Timestamp[] values, boolean checkPermission, Context ctx)
			throws XythosException {
		Property.create(fileId, getPropertyVersion(), pd, Property.TYPE_TIMESTAMP_ARRAY, doValues(values), ctx);
	}

	public void addBooleanProperty(PropertyDefinition pd, boolean value, boolean checkPermission, Context ctx) throws XythosException {
		Property.create(fileId, getPropertyVersion(), pd, Property.TYPE_BOOLEAN, new Object[] { Boolean.valueOf(value) }, ctx);
	}

	public void addBooleanArrayProperty(PropertyDefinition pd, Boolean[] values, boolean checkPermission, Context ctx)
			throws XythosException {
		Property.create(fileId, getPropertyVersion(), pd, Property.TYPE_BOOLEAN_ARRAY, doValues(values), ctx);
	}

	private static Object[] doValues(Object[] values) {
		return values == null ? new Object[0] : values;
	}

	public void deleteProperty(Property p, boolean checkPermission, Context ctx) throws XythosException {
		p.delete(ctx);
	}

	/**
	 * Deletes the entry for good: its rows, versions, properties and locks, and those of every
	 * entry below it. Without the recursive flag a directory must be empty.
	 */
	public void delete(boolean recursive) throws XythosException {
		if (!recursive && this instanceof FileSystemDirectory
				&& ((FileSystemDirectory) this).getDirectoryContents(false, false).length > 0) {
			throw new StorageServerException("Directory is not empty " + name);
		}
		String subtree = "SELECT FILE_ID FROM XYF_URLS WHERE FULL_PATH = ? OR SUBSTR(FULL_PATH, 1, ?) = ?";
		Object[] p = { name, name.length() + 1, name + "/" };
		List<Long> blobs = context.query("SELECT DISTINCT BLOB_ID FROM XYF_FILE_VERSIONS WHERE FILE_ID IN (" + subtree + ")",
				rs -> rs.getLong(1), p);
		FileSystem.adjustAncestorSizes(context, name, -doCurrentSize());
		context.update("DELETE FROM XYF_PROPERTIES WHERE PROPERTY_OWNER_TYPE = 0 AND PROPERTY_OWNER_ID IN (" + subtree + ")", p);
		context.update("DELETE FROM XYF_FILE_VERSIONS WHERE FILE_ID IN (" + subtree + ")", p);
		context.update("DELETE FROM XYF_LOCKS WHERE FILE_ID IN (" + subtree + ")", p);
		context.update("DELETE FROM XYF_FILES WHERE FILE_ID IN (" + subtree + ")", p);
		context.update("DELETE FROM XYF_URLS WHERE FULL_PATH = ? OR SUBSTR(FULL_PATH, 1, ?) = ?", p);
		for (Long blobId : blobs) {
			FileSystem.releaseBlob(context, blobId.longValue());
		}
	}

	long doCurrentSize() throws StorageServerException {
		return context.query("SELECT FILE_SIZE FROM XYF_FILES WHERE FILE_ID = ?", rs -> rs.getLong(1), fileId).get(0).longValue();
	}

	/**
	 * Moves (or renames) the entry with everything below it to the named place in the parent
	 * directory; an existing entry there is deleted first if overwrite is set.
	 */
	public void move(String parentPath, String newName, boolean overwrite) throws XythosException {
		FileSystem.checkName(newName);
		String newPath = FileSystem.join(parentPath, newName);
		if (newPath.equals(name)) {
			return;
		}
		if (newPath.startsWith(name + "/")) {
			throw new StorageServerException("Cannot move " + name + " below itself to " + newPath);
		}
		long newParentId = FileSystem.findParentId(context, parentPath);
		FileSystemEntry existing = FileSystem.findEntry(null, newPath, true, context);
		if (existing != null) {
			if (!overwrite) {
				throw new DuplicateEntryException("An entry exists at " + newPath);
			}
			existing.delete(true);
		}
		long size = doCurrentSize();
		FileSystem.adjustAncestorSizes(context, name, -size);
		context.update("UPDATE XYF_URLS SET FULL_PATH = CAST(? AS VARCHAR2(4000)) || SUBSTR(FULL_PATH, ?) WHERE SUBSTR(FULL_PATH, 1, ?) = ?",
				newPath, name.length() + 1, name.length() + 1, name + "/");
		context.update("UPDATE XYF_URLS SET FULL_PATH = ?, FILE_NAME = ?, PARENT_ID = ? WHERE FILE_ID = ?", newPath, newName,
				newParentId, fileId);
		FileSystem.adjustAncestorSizes(context, newPath, size);
		name = newPath;
		parentId = newParentId;
	}

	/**
	 * Copies the entry to the named place in a parent directory, with what lies below it down to
	 * the given depth (-1 for all). A copied file gets one version (1): the content and properties
	 * of the file's latest version. Entries that the context's security manager does not find
	 * readable are left out with what lies below them.
	 */
	public void copyToLocal(int depth, VirtualServer virtualServer, String parentPath, String newName, String user, boolean overwrite)
			throws XythosException {
		FileSystem.checkName(newName);
		String newPath = FileSystem.join(parentPath, newName);
		if (newPath.equals(name) || newPath.startsWith(name + "/")) {
			throw new StorageServerException("Cannot copy " + name + " onto or below itself " + newPath);
		}
		long newParentId = FileSystem.findParentId(context, parentPath);
		FileSystemEntry existing = FileSystem.findEntry(virtualServer, newPath, true, context);
		if (existing != null) {
			if (!overwrite) {
				throw new DuplicateEntryException("An entry exists at " + newPath);
			}
			existing.delete(true);
		}
		long size = doCopy(newParentId, newPath, newName, depth, user, new Timestamp(System.currentTimeMillis()));
		FileSystem.adjustAncestorSizes(context, newPath, size);
	}

	private long doCopy(long newParentId, String newPath, String newName, int depth, String user, Timestamp now)
			throws XythosException {
		long newId = context.nextId();
		context.update("INSERT INTO XYF_FILES (FILE_ID, FILE_TYPE_CODE, LATEST_VERSION, FILE_SIZE, REVISIONABLE_FLAG, MIME_TYPE, "
				+ "DOCUMENT_CLASS, RETENTION_SCHEDULE, LOGGING_FLAG, CREATION_DATE) SELECT ?, FILE_TYPE_CODE, 1, FILE_SIZE, "
				+ "REVISIONABLE_FLAG, MIME_TYPE, DOCUMENT_CLASS, RETENTION_SCHEDULE, LOGGING_FLAG, ? FROM XYF_FILES WHERE FILE_ID = ?",
				newId, now, fileId);
		context.update("INSERT INTO XYF_URLS (FILE_ID, PARENT_ID, FULL_PATH, FILE_NAME) VALUES (?, ?, ?, ?)", newId, newParentId,
				newPath, newName);
		context.update("INSERT INTO XYF_PROPERTIES (PROPERTY_OWNER_TYPE, PROPERTY_OWNER_ID, VERSION_NUMBER, PROPERTY_DEFINITION_ID, "
				+ "VALUE_POSITION, STRING_VALUE, SHORT_STRING_VALUE, NUMBER_VALUE, DATE_VALUE) SELECT 0, ?, 1, PROPERTY_DEFINITION_ID, "
				+ "VALUE_POSITION, STRING_VALUE, SHORT_STRING_VALUE, NUMBER_VALUE, DATE_VALUE FROM XYF_PROPERTIES "
				+ "WHERE PROPERTY_OWNER_TYPE = 0 AND PROPERTY_OWNER_ID = ? AND VERSION_NUMBER = ?", newId, fileId, latestVersion);
		if (this instanceof FileSystemFile) {
			context.update("INSERT INTO XYF_FILE_VERSIONS (FILE_ID, VERSION, BLOB_ID, VER_COMMENT, CREATED_BY, CREATION_DATE) "
					+ "SELECT ?, 1, BLOB_ID, VER_COMMENT, ?, ? FROM XYF_FILE_VERSIONS WHERE FILE_ID = ? AND VERSION = ?", newId,
					FileSystem.principalId(context, user), now, fileId, latestVersion);
			return doCurrentSize();
		}
		long size = 0;
		if (depth != 0) {
			for (FileSystemEntry child : ((FileSystemDirectory) this).getDirectoryContents(false, false)) {
				if (context.getFileSystemSecurityManager6().isEntryReadable(child)) {
					String childName = child.name.substring(child.name.lastIndexOf('/') + 1);
					size += child.doCopy(newId, newPath + "/" + childName, childName, depth - 1, user, now);
				}
			}
		}
		context.update("UPDATE XYF_FILES SET FILE_SIZE = ? WHERE FILE_ID = ?", size, newId);
		return size;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + name + "]";
	}
}

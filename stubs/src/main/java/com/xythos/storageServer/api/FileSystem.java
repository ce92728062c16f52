// Stand-in for the document server API (com.xythos): finds and creates entries. The store's
// tables: XYF_URLS (FILE_ID, PARENT_ID, FULL_PATH, FILE_NAME), XYF_FILES (FILE_ID,
// FILE_TYPE_CODE, LATEST_VERSION, FILE_SIZE, REVISIONABLE_FLAG, ...), XYF_FILE_VERSIONS,
// XYF_BLOBS, XYF_PROPERTIES, XYF_PROPERTY_DEFINITIONS, XYF_PRINCIPAL_LOOKUPS and XYF_LOCKS
// (src/main/resources/db/migration/V4_6_0_1__document_store.sql).
package com.xythos.storageServer.api;

import com.xythos.common.api.VirtualServer;
import com.xythos.common.api.XythosException;
import com.xythos.security.ContextImpl;
import com.xythos.security.api.Context;
import com.xythos.security.api.ContextFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

public final class FileSystem {

	/** Selects the columns entries are read from; add conditions with AND. */
	public static final String ENTRY_QUERY = "SELECT u.FILE_ID, u.PARENT_ID, u.FULL_PATH, f.FILE_TYPE_CODE, f.LATEST_VERSION, "
			+ "f.FILE_SIZE, f.REVISIONABLE_FLAG, f.MIME_TYPE, f.DOCUMENT_CLASS, f.RETENTION_SCHEDULE, f.LOGGING_FLAG, f.CREATION_DATE "
			+ "FROM XYF_URLS u, XYF_FILES f WHERE u.FILE_ID = f.FILE_ID";

	private FileSystem() {
	}

	/** Reads an entry from a row of ENTRY_QUERY. */
	public static FileSystemEntry readEntry(ResultSet rs, Context ctx) throws SQLException {
		if ("D".equals(rs.getString("FILE_TYPE_CODE"))) {
			return new FileSystemDirectory((ContextImpl) ctx, rs);
		}
		return new FileSystemFile((ContextImpl) ctx, rs);
	}

	/** The entry at the path, or null; with lockForUpdate its row stays locked until the context ends. */
	public static FileSystemEntry findEntry(VirtualServer virtualServer, String path, boolean lockForUpdate, Context ctx)
			throws XythosException {
		ContextImpl c = (ContextImpl) ctx;
		List<FileSystemEntry> found = c.query(ENTRY_QUERY + " AND u.FULL_PATH = ?", rs -> readEntry(rs, ctx), doNormalize(path));
		if (found.isEmpty()) {
			return null;
		}
		if (lockForUpdate) {
			lockForUpdate(c, found.get(0).fileId);
		}
		return found.get(0);
	}

	/** The entry with the id, or null. */
	public static FileSystemEntry loadEntry(long fileId, Context ctx) throws XythosException {
		List<FileSystemEntry> found = ((ContextImpl) ctx).query(ENTRY_QUERY + " AND u.FILE_ID = ?", rs -> readEntry(rs, ctx), fileId);
		return found.isEmpty() ? null : found.get(0);
	}

	public static FileSystemDirectory createDirectory(CreateDirectoryData data, Context ctx) throws XythosException {
		ContextImpl c = (ContextImpl) ctx;
		checkName(data.getName());
		String path = join(data.getParentPath(), data.getName());
		long parentId = findParentId(c, data.getParentPath());
		if (findEntry(data.getVirtualServer(), path, false, c) != null) {
			throw new DuplicateEntryException("An entry exists at " + path);
		}
		long id = c.nextId();
		c.update("INSERT INTO XYF_FILES (FILE_ID, FILE_TYPE_CODE, LATEST_VERSION, FILE_SIZE, REVISIONABLE_FLAG, LOGGING_FLAG, "
				+ "CREATION_DATE) VALUES (?, 'D', 1, 0, 'N', 'N', ?)", id, new Timestamp(System.currentTimeMillis()));
		c.update("INSERT INTO XYF_URLS (FILE_ID, PARENT_ID, FULL_PATH, FILE_NAME) VALUES (?, ?, ?, ?)", id, parentId, path,
				data.getName());
		return (FileSystemDirectory) loadEntry(id, c);
	}

	/**
	 * Creates a file with version 1 holding the content. With the overwrite flag an existing file
	 * gets the content instead: a revisionable file in its working version (created if needed, to
	 * be checked in by doCheckInWorking), any other file in its latest version. The content
	 * stream is read to its end and closed.
	 */
	public static FileSystemFile createFile(CreateFileData data, Context ctx) throws XythosException {
		ContextImpl c = (ContextImpl) ctx;
		checkName(data.getName());
		String path = join(data.getParentPath(), data.getName());
		long parentId = findParentId(c, data.getParentPath());
		FileSystemEntry existing = findEntry(data.getVirtualServer(), path, true, c);
		if (existing != null && (!data.isOverwrite() || existing instanceof FileSystemDirectory)) {
			throw new DuplicateEntryException("An entry exists at " + path);
		}
		long blobId = doStoreBlob(c, data.getContent());
		String logging = data.isLogging() ? "Y" : "N";
		String revisionable = data.isRevisionable() ? "Y" : "N";
		if (existing == null) {
			long id = c.nextId();
			c.update("INSERT INTO XYF_FILES (FILE_ID, FILE_TYPE_CODE, LATEST_VERSION, FILE_SIZE, REVISIONABLE_FLAG, MIME_TYPE, "
					+ "DOCUMENT_CLASS, RETENTION_SCHEDULE, LOGGING_FLAG, CREATION_DATE) VALUES (?, 'F', 1, 0, ?, ?, ?, ?, ?, ?)", id,
					revisionable, data.getMimeType(), data.getDocumentClass(), data.getRetentionSchedule(), logging,
					new Timestamp(System.currentTimeMillis()));
			c.update("INSERT INTO XYF_URLS (FILE_ID, PARENT_ID, FULL_PATH, FILE_NAME) VALUES (?, ?, ?, ?)", id, parentId, path,
					data.getName());
			c.update("INSERT INTO XYF_FILE_VERSIONS (FILE_ID, VERSION, BLOB_ID, CREATED_BY, CREATION_DATE) VALUES (?, 1, ?, ?, ?)", id,
					blobId, principalId(c, data.getUser()), new Timestamp(System.currentTimeMillis()));
			FileSystemFile file = (FileSystemFile) loadEntry(id, c);
			file.doUpdateFileSize();
			return file;
		}
		c.update("UPDATE XYF_FILES SET REVISIONABLE_FLAG = ?, MIME_TYPE = COALESCE(?, MIME_TYPE), DOCUMENT_CLASS = ?, "
				+ "RETENTION_SCHEDULE = ?, LOGGING_FLAG = ? WHERE FILE_ID = ?", revisionable, data.getMimeType(),
				data.getDocumentClass(), data.getRetentionSchedule(), logging, existing.fileId);
		FileSystemFile file = (FileSystemFile) loadEntry(existing.fileId, c);
		if (file.isRevisionable()) {
			if (!file.isCheckedOut()) {
				file.doCheckOutWorking();
			}
			file.setFileVersionTargetToWorking();
		}
		file.replaceContent(blobId, data.getUser());
		return file;
	}

	static void lockForUpdate(ContextImpl c, long fileId) throws StorageServerException {
		c.query("SELECT FILE_ID FROM XYF_FILES WHERE FILE_ID = ? FOR UPDATE", rs -> rs.getLong(1), fileId);
	}

	static void checkName(String name) throws InvalidEntryNameException {
		if (name == null || name.isEmpty() || name.indexOf('/') >= 0 || name.equals(".") || name.equals("..")) {
			throw new InvalidEntryNameException("Invalid entry name '" + name + "'");
		}
	}

	private static String doNormalize(String path) {
		return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
	}

	static String join(String parentPath, String name) {
		String parent = doNormalize(parentPath);
		return parent.equals("/") ? "/" + name : parent + "/" + name;
	}

	/** The id of the directory at the path; 0 for "/" (top level entries). */
	static long findParentId(ContextImpl c, String parentPath) throws XythosException {
		if (doNormalize(parentPath).equals("/")) {
			return 0;
		}
		FileSystemEntry parent = findEntry(null, parentPath, false, c);
		if (!(parent instanceof FileSystemDirectory)) {
			throw new NoSuchParentDirectoryException("No directory at " + parentPath);
		}
		return parent.fileId;
	}

	/** Adds the size change of the entry at the path to the FILE_SIZE of every directory above it. */
	static void adjustAncestorSizes(ContextImpl c, String path, long delta) throws StorageServerException {
		if (delta != 0) {
			c.update("UPDATE XYF_FILES SET FILE_SIZE = FILE_SIZE + ? WHERE FILE_ID IN (SELECT FILE_ID FROM XYF_URLS "
					+ "WHERE SUBSTR(CAST(? AS VARCHAR2(4000)), 1, LENGTH(FULL_PATH) + 1) = FULL_PATH || '/')", delta, path);
		}
	}

	/** The internal id of the user in XYF_PRINCIPAL_LOOKUPS, added if new; null for no user. */
	static Long principalId(ContextImpl c, String user) throws StorageServerException {
		if (user == null) {
			return null;
		}
		List<Long> ids = c.query("SELECT INTERNAL_PRINCIPAL_ID FROM XYF_PRINCIPAL_LOOKUPS WHERE PRINCIPAL_ID = ?", rs -> rs.getLong(1),
				user);
		if (!ids.isEmpty()) {
			return ids.get(0);
		}
		long id = c.nextId();
		c.update("INSERT INTO XYF_PRINCIPAL_LOOKUPS (INTERNAL_PRINCIPAL_ID, PRINCIPAL_ID) VALUES (?, ?)", id, user);
		return Long.valueOf(id);
	}

	/** Writes the content to a new file in the storage directory and adds its XYF_BLOBS row (size and MD5 digest). */
	private static long doStoreBlob(ContextImpl c, InputStream in) throws StorageServerException {
		String storageName = UUID.randomUUID().toString();
		File file = new File(ContextFactory.getStorageDirectory(), storageName);
		long size;
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			try (InputStream content = in; OutputStream out = new DigestOutputStream(Files.newOutputStream(file.toPath()), md5)) {
				size = content.transferTo(out);
			}
		} catch (IOException | NoSuchAlgorithmException e) {
			throw new StorageServerException("Could not store content in " + file, e);
		}
		StringBuilder digest = new StringBuilder();
		for (byte b : md5.digest()) {
			digest.append(String.format("%02x", b));
		}
		long blobId = c.nextId();
		c.update("INSERT INTO XYF_BLOBS (BLOB_ID, BLOB_SIZE, DIGEST, STORAGE_FILE_NAME) VALUES (?, ?, ?, ?)", blobId, size,
				digest.toString(), storageName);
		return blobId;
	}

	/** Removes a blob (row, text index and content file) once no version refers to it. */
	static void releaseBlob(ContextImpl c, long blobId) throws StorageServerException {
		if (!c.query("SELECT 1 FROM XYF_FILE_VERSIONS WHERE BLOB_ID = ?", rs -> rs.getInt(1), blobId).isEmpty()) {
			return;
		}
		List<String> names = c.query("SELECT STORAGE_FILE_NAME FROM XYF_BLOBS WHERE BLOB_ID = ?", rs -> rs.getString(1), blobId);
		c.update("DELETE FROM XYF_BLOB_TEXT WHERE BLOB_ID = ?", blobId);
		c.update("DELETE FROM XYF_BLOBS WHERE BLOB_ID = ?", blobId);
		for (String n : names) {
			c.deleteFileOnCommit(new File(ContextFactory.getStorageDirectory(), n));
		}
	}
}

// Stand-in for the document server API (com.xythos): a file of the store (FILE_TYPE_CODE 'F').
// Its versions are rows of XYF_FILE_VERSIONS numbered from 1 (LATEST_VERSION is the newest); a
// revisionable file that is checked out also has the working version 0, which check-in turns
// into the next version. Each version points at an immutable content blob (XYF_BLOBS, a file in
// the storage directory). The object targets one version: the latest when loaded.
package com.xythos.storageServer.api;

import com.xythos.common.api.ExternalStorageLocation;
import com.xythos.common.api.StorageLocation;
import com.xythos.common.api.XythosException;
import com.xythos.security.ContextImpl;
import com.xythos.security.api.ContextFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

public class FileSystemFile extends FileSystemEntry {

	/** The number of the working version of a checked out revisionable file. */
	static final int WORKING_VERSION = 0;

	private boolean revisionable;
	private final String mimeType;
	private final String documentClass;
	private final String retentionSchedule;
	private final boolean logging;
	private int targetVersion;
	private VersionRow version;

	/** The XYF_FILE_VERSIONS row of the target version with its blob. */
	private static final class VersionRow {
		long blobId;
		long size;
		String storageFileName;
		String comment;
		String createdBy;
		Timestamp created;
	}

	FileSystemFile(ContextImpl context, ResultSet rs) throws SQLException {
		super(context, rs);
		this.revisionable = "Y".equals(rs.getString("REVISIONABLE_FLAG"));
		this.mimeType = rs.getString("MIME_TYPE");
		this.documentClass = rs.getString("DOCUMENT_CLASS");
		this.retentionSchedule = rs.getString("RETENTION_SCHEDULE");
		this.logging = "Y".equals(rs.getString("LOGGING_FLAG"));
		this.targetVersion = latestVersion;
	}

	@Override
	int getPropertyVersion() {
		return targetVersion;
	}

	private VersionRow doGetVersion() throws StorageServerException {
		if (version == null) {
			List<VersionRow> rows = context.query("SELECT v.BLOB_ID, b.BLOB_SIZE, b.STORAGE_FILE_NAME, v.VER_COMMENT, l.PRINCIPAL_ID, "
					+ "v.CREATION_DATE FROM XYF_FILE_VERSIONS v JOIN XYF_BLOBS b ON b.BLOB_ID = v.BLOB_ID "
					+ "LEFT JOIN XYF_PRINCIPAL_LOOKUPS l ON l.INTERNAL_PRINCIPAL_ID = v.CREATED_BY WHERE v.FILE_ID = ? AND v.VERSION = ?",
					rs -> {
						VersionRow r = new VersionRow();
						r.blobId = rs.getLong(1);
						r.size = rs.getLong(2);
						r.storageFileName = rs.getString(3);
						r.comment = rs.getString(4);
						r.createdBy = rs.getString(5);
						r.created = rs.getTimestamp(6);
						return r;
					}, fileId, targetVersion);
			if (rows.isEmpty()) {
				throw new StorageServerException("Version " + targetVersion + " of " + name + " does not exist");
			}
			version = rows.get(0);
		}
		return version;
	}

	private boolean doHasVersion(int v) throws StorageServerException {
		return !context.query("SELECT 1 FROM XYF_FILE_VERSIONS WHERE FILE_ID = ? AND VERSION = ?", rs -> rs.getInt(1), fileId, v)
				.isEmpty();
	}

	public boolean isRevisionable() {
		return revisionable;
	}

	public void setFileRevisionable(boolean revisionable) throws XythosException {
		context.update("UPDATE XYF_FILES SET REVISIONABLE_FLAG = ? WHERE FILE_ID = ?", revisionable ? "Y" : "N", fileId);
		this.revisionable = revisionable;
	}

	public String getFileMimeType() throws XythosException {
		return mimeType;
	}

	public String getDocumentClass() throws XythosException {
		return documentClass;
	}

	public String getRetentionSchedule() throws XythosException {
		return retentionSchedule;
	}

	public boolean isLogging() throws XythosException {
		return logging;
	}

	public Timestamp getCreationTimestamp() {
		return creationTimestamp;
	}

	public int getLatestFileVersion() throws XythosException {
		return latestVersion;
	}

	public int getFileVersion() throws XythosException {
		return targetVersion;
	}

	public String getFileRevisionID() throws XythosException {
		return Integer.toString(targetVersion);
	}

	/** The numbers of the versions of this file, oldest first (not the working version). */
	public int[] getFileVersionIDs() throws XythosException {
		List<Integer> ids = context.query("SELECT VERSION FROM XYF_FILE_VERSIONS WHERE FILE_ID = ? AND VERSION > 0 ORDER BY VERSION",
				rs -> rs.getInt(1), fileId);
		int[] result = new int[ids.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ids.get(i).intValue();
		}
		return result;
	}

	public void setFileVersionTarget(int version) throws XythosException {
		if (!doHasVersion(version)) {
			throw new StorageServerException("Version " + version + " of " + name + " does not exist");
		}
		targetVersion = version;
		this.version = null;
	}

	public void setFileVersionTargetToWorking() throws XythosException {
		if (!isCheckedOut()) {
			throw new StorageServerException("File is not checked out " + name);
		}
		setFileVersionTarget(WORKING_VERSION);
	}

	/** Whether the file has a working version. */
	public boolean isCheckedOut() throws XythosException {
		return doHasVersion(WORKING_VERSION);
	}

	/**
	 * Creates the working version as a copy of the latest version (content, comment, creator and
	 * properties); the target version does not change.
	 */
	public void doCheckOutWorking() throws XythosException {
		if (!revisionable) {
			throw new StorageServerException("File is not revisionable " + name);
		}
		if (isCheckedOut()) {
			throw new StorageServerException("File is already checked out " + name);
		}
		context.update("INSERT INTO XYF_FILE_VERSIONS (FILE_ID, VERSION, BLOB_ID, VER_COMMENT, CREATED_BY, CREATION_DATE) "
				+ "SELECT FILE_ID, 0, BLOB_ID, VER_COMMENT, CREATED_BY, ? FROM XYF_FILE_VERSIONS WHERE FILE_ID = ? AND VERSION = ?",
				new Timestamp(System.currentTimeMillis()), fileId, latestVersion);
		context.update("INSERT INTO XYF_PROPERTIES (PROPERTY_OWNER_TYPE, PROPERTY_OWNER_ID, VERSION_NUMBER, PROPERTY_DEFINITION_ID, "
				+ "VALUE_POSITION, STRING_VALUE, SHORT_STRING_VALUE, NUMBER_VALUE, DATE_VALUE) SELECT PROPERTY_OWNER_TYPE, "
				+ "PROPERTY_OWNER_ID, 0, PROPERTY_DEFINITION_ID, VALUE_POSITION, STRING_VALUE, SHORT_STRING_VALUE, NUMBER_VALUE, "
				+ "DATE_VALUE FROM XYF_PROPERTIES WHERE PROPERTY_OWNER_TYPE = 0 AND PROPERTY_OWNER_ID = ? AND VERSION_NUMBER = ?",
				fileId, latestVersion);
	}

	/** Turns the working version into the next version, which becomes the latest and the target. */
	public void doCheckInWorking() throws XythosException {
		if (!isCheckedOut()) {
			throw new StorageServerException("File is not checked out " + name);
		}
		int next = latestVersion + 1;
		context.update("UPDATE XYF_FILE_VERSIONS SET VERSION = ? WHERE FILE_ID = ? AND VERSION = 0", next, fileId);
		context.update("UPDATE XYF_PROPERTIES SET VERSION_NUMBER = ? WHERE PROPERTY_OWNER_TYPE = 0 AND PROPERTY_OWNER_ID = ? "
				+ "AND VERSION_NUMBER = 0", next, fileId);
		latestVersion = next;
		targetVersion = next;
		version = null;
		doUpdateFileSize();
	}

	/** Sets LATEST_VERSION and FILE_SIZE from the latest version and passes the change on to the directories above. */
	void doUpdateFileSize() throws StorageServerException {
		long size = context.query("SELECT b.BLOB_SIZE FROM XYF_FILE_VERSIONS v, XYF_BLOBS b WHERE v.BLOB_ID = b.BLOB_ID "
				+ "AND v.FILE_ID = ? AND v.VERSION = ?", rs -> rs.getLong(1), fileId, latestVersion).get(0).longValue();
		long old = doCurrentSize();
		context.update("UPDATE XYF_FILES SET LATEST_VERSION = ?, FILE_SIZE = ? WHERE FILE_ID = ?", latestVersion, size, fileId);
		FileSystem.adjustAncestorSizes(context, name, size - old);
	}

	/**
	 * Deletes the target version with its properties. Deleting the latest version makes the one
	 * before it the latest; the target becomes the latest version.
	 */
	public void deleteFileVersion() throws XythosException {
		long blobId = doGetVersion().blobId;
		int deleted = targetVersion;
		if (deleted == latestVersion && getFileVersionIDs().length < 2) {
			throw new StorageServerException("The only version of " + name + " cannot be deleted");
		}
		context.update("DELETE FROM XYF_PROPERTIES WHERE PROPERTY_OWNER_TYPE = 0 AND PROPERTY_OWNER_ID = ? AND VERSION_NUMBER = ?",
				fileId, deleted);
		context.update("DELETE FROM XYF_FILE_VERSIONS WHERE FILE_ID = ? AND VERSION = ?", fileId, deleted);
		FileSystem.releaseBlob(context, blobId);
		if (deleted == latestVersion) {
			int[] ids = getFileVersionIDs();
			latestVersion = ids[ids.length - 1];
			doUpdateFileSize();
		}
		targetVersion = latestVersion;
		version = null;
	}

	/** Replaces the content of the target version (new blob, date and creator). */
	void replaceContent(long blobId, String user) throws StorageServerException {
		long oldBlob = doGetVersion().blobId;
		context.update("UPDATE XYF_FILE_VERSIONS SET BLOB_ID = ?, CREATION_DATE = ?, CREATED_BY = ? WHERE FILE_ID = ? AND VERSION = ?",
				blobId, new Timestamp(System.currentTimeMillis()), FileSystem.principalId(context, user), fileId, targetVersion);
		FileSystem.releaseBlob(context, oldBlob);
		version = null;
		if (targetVersion == latestVersion) {
			doUpdateFileSize();
		}
	}

	public String getFileVersionCreatedBy() throws XythosException {
		return doGetVersion().createdBy;
	}

	public void changeFileVersionCreatedBy(String user) throws XythosException {
		context.update("UPDATE XYF_FILE_VERSIONS SET CREATED_BY = ? WHERE FILE_ID = ? AND VERSION = ?",
				FileSystem.principalId(context, user), fileId, targetVersion);
		version = null;
	}

	public String getFileVersionComment() throws XythosException {
		return doGetVersion().comment;
	}

	public void changeFileVersionComment(String comment) throws XythosException {
		context.update("UPDATE XYF_FILE_VERSIONS SET VER_COMMENT = ? WHERE FILE_ID = ? AND VERSION = ?", comment, fileId, targetVersion);
		version = null;
	}

	public Timestamp getFileVersionCreationTimestamp() throws XythosException {
		return doGetVersion().created;
	}

	public long getSizeOfFileVersion() throws XythosException {
		return doGetVersion().size;
	}

	public void getFileContent(OutputStream out) throws XythosException {
		try {
			Files.copy(doGetContentFile().toPath(), out);
		} catch (IOException e) {
			throw new StorageServerException("Could not read the content of " + name, e);
		}
	}

	File doGetContentFile() throws StorageServerException {
		return new File(ContextFactory.getStorageDirectory(), doGetVersion().storageFileName);
	}

	/** The storage directory, as the root for this host's kind of file system. */
	public StorageLocation getFileVersionStorageLocation() throws XythosException {
		String root = ContextFactory.getStorageDirectory().getAbsolutePath();
		return File.separatorChar == '\\' ? new ExternalStorageLocation(root, null) : new ExternalStorageLocation(null, root);
	}

	/** The name of the target version's content file, to append to the storage location. */
	public String getFileVersionStorageFileName() throws XythosException {
		return File.separator + doGetVersion().storageFileName;
	}

	/** Adds a lock (scope LockEntry.EXCLUSIVE or shared) that expires after the timeout. */
	public void lock(int scope, int depth, int timeoutSeconds, String owner) throws XythosException {
		for (LockEntry l : getLocks()) {
			if (scope == LockEntry.EXCLUSIVE || l.getScope() == LockEntry.EXCLUSIVE) {
				throw new StorageServerException("File is locked " + name);
			}
		}
		long now = System.currentTimeMillis();
		context.update("INSERT INTO XYF_LOCKS (LOCK_ID, FILE_ID, LOCK_SCOPE, LOCK_DEPTH, LOCK_OWNER, EXPIRATION_DATE) VALUES (?, ?, ?, ?, ?, ?)",
				context.nextId(), fileId, scope, depth, owner, new Timestamp(now + timeoutSeconds * 1000L));
	}

	/** The locks of this file that have not expired. */
	public LockEntry[] getLocks() throws XythosException {
		List<LockEntry> locks = context.query("SELECT LOCK_ID, LOCK_SCOPE FROM XYF_LOCKS WHERE FILE_ID = ? AND EXPIRATION_DATE > ?",
				rs -> new LockEntry(rs.getLong(1), rs.getInt(2)), fileId, new Timestamp(System.currentTimeMillis()));
		return locks.toArray(new LockEntry[locks.size()]);
	}

	public boolean hasExistingLocks() throws XythosException {
		return getLocks().length > 0;
	}

	public void deleteLock(LockEntry lock) throws XythosException {
		context.update("DELETE FROM XYF_LOCKS WHERE LOCK_ID = ? AND FILE_ID = ?", lock.getLockId(), fileId);
	}
}

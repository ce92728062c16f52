// Stand-in for the document server API (com.xythos): the context implementation. It holds the
// JDBC connection of one transaction on the XYF_* tables and runs the store's statements, always
// with parameters. When a Spring transaction already holds a (non auto-commit) connection of the
// same DataSource on this thread, the context works inside that transaction and leaves commit and
// rollback to Spring; otherwise it takes its own connection and commits or rolls it back itself.
package com.xythos.security;

import com.xythos.common.SqlExceptionWithParameters;
import com.xythos.security.api.Context;
import com.xythos.security.api.ContextFactory;
import com.xythos.security.api.Principal;
import com.xythos.storageServer.api.FileSystemDirectory;
import com.xythos.storageServer.api.FileSystemEntry;
import com.xythos.storageServer.api.StorageServerException;
import com.xythos.storageServer.security.api.FileSystemSecurityManager6;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.datasource.ConnectionHolder;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public class ContextImpl implements Context {

	private static final Log LOG = LogFactory.getLog(ContextImpl.class);

	/** The only database the store knows. */
	private static final String DATABASE_ID = "1";

	private static final FileSystemSecurityManager6 DEFAULT_MANAGER = new DefaultFileSystemSecurityManager();

	/** Reads one row of a result set. */
	public interface RowReader<T> {
		T read(ResultSet rs) throws SQLException;
	}

	private final String user;
	private FileSystemSecurityManager6 fileSystemSecurityManager;
	private Connection connection;
	private boolean borrowed;
	private final List<File> filesToDeleteOnCommit = new ArrayList<File>();

	public ContextImpl(String user) {
		this.user = user;
	}

	/**
	 * The store keeps no rights of its own: the default manager lets every principal read, write,
	 * delete and own every entry.
	 */
	public static FileSystemSecurityManager6 getDefaultFileSystemSecurityManager() {
		return DEFAULT_MANAGER;
	}

	@Override
	public void setFileSystemSecurityManager6(FileSystemSecurityManager6 fileSystemSecurityManager) {
		this.fileSystemSecurityManager = fileSystemSecurityManager;
	}

	@Override
	public FileSystemSecurityManager6 getFileSystemSecurityManager6() {
		return fileSystemSecurityManager == null ? DEFAULT_MANAGER : fileSystemSecurityManager;
	}

	/**
	 * The connection of this context's transaction: the context's own connection while it is open;
	 * otherwise the connection of the Spring transaction now active on this thread for the same
	 * DataSource (so a context bound across REQUIRES_NEW follows the current transaction); else a
	 * new own connection.
	 */
	public Connection getDBConnection(String databaseId) throws StorageServerException {
		if (!DATABASE_ID.equals(databaseId)) {
			throw new StorageServerException("Unknown database " + databaseId);
		}
		try {
			if (connection != null && !borrowed && !connection.isClosed()) {
				return connection;
			}
			DataSource ds = ContextFactory.getDataSource();
			if (ds == null) {
				throw new SQLException("No DataSource is set for the document store (ContextFactory.setDataSource)");
			}
			Object resource = TransactionSynchronizationManager.getResource(ds);
			if (resource instanceof ConnectionHolder && TransactionSynchronizationManager.isActualTransactionActive()) {
				Connection c = ((ConnectionHolder) resource).getConnection();
				if (!c.getAutoCommit()) {
					borrowed = true;
					connection = c;
					return c;
				}
			}
			borrowed = false;
			connection = ds.getConnection();
			connection.setAutoCommit(false);
			return connection;
		} catch (SQLException e) {
			throw new StorageServerException("Could not get a connection to the document store database", e);
		}
	}

	/** Runs an insert, update or delete and returns the number of rows it changed. */
	public int update(String sql, Object... parameters) throws StorageServerException {
		try (PreparedStatement ps = doPrepare(sql, parameters)) {
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new StorageServerException("Document store update failed", new SqlExceptionWithParameters(e, sql, parameters));
		}
	}

	/** Runs a query and reads every row. */
	public <T> List<T> query(String sql, RowReader<T> reader, Object... parameters) throws StorageServerException {
		try (PreparedStatement ps = doPrepare(sql, parameters); ResultSet rs = ps.executeQuery()) {
			List<T> rows = new ArrayList<T>();
			while (rs.next()) {
				rows.add(reader.read(rs));
			}
			return rows;
		} catch (SQLException e) {
			throw new StorageServerException("Document store query failed", new SqlExceptionWithParameters(e, sql, parameters));
		}
	}

	/** A new identifier for files, blobs, locks, principals and property definitions. */
	public long nextId() throws StorageServerException {
		return query("SELECT XYF_ID_SEQ.NEXTVAL FROM DUAL", rs -> rs.getLong(1)).get(0);
	}

	private PreparedStatement doPrepare(String sql, Object[] parameters) throws SQLException, StorageServerException {
		PreparedStatement ps = getDBConnection(DATABASE_ID).prepareStatement(sql);
		for (int i = 0; i < parameters.length; i++) {
			ps.setObject(i + 1, parameters[i]);
		}
		return ps;
	}

	/** A content file no longer referenced once this transaction commits; it is removed then. */
	public void deleteFileOnCommit(final File file) {
		if (borrowed && TransactionSynchronizationManager.isSynchronizationActive()) {
			TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
				@Override
				public void afterCommit() {
					doDelete(file);
				}
			});
		} else {
			filesToDeleteOnCommit.add(file);
		}
	}

	private static void doDelete(File file) {
		if (file.exists() && !file.delete()) {
			LOG.warn("Could not delete unreferenced content file " + file);
		}
	}

	@Override
	public void commitContext() throws StorageServerException {
		if (connection == null) {
			return;
		}
		try {
			if (!borrowed) {
				connection.commit();
				connection.close();
				for (File f : filesToDeleteOnCommit) {
					doDelete(f);
				}
			}
		} catch (SQLException e) {
			throw new StorageServerException("Commit of the document store transaction failed", e);
		} finally {
			filesToDeleteOnCommit.clear();
			connection = null;
		}
	}

	@Override
	public void rollbackContext() throws StorageServerException {
		if (connection == null) {
			return;
		}
		try {
			if (!borrowed) {
				connection.rollback();
				connection.close();
			}
		} catch (SQLException e) {
			throw new StorageServerException("Rollback of the document store transaction failed", e);
		} finally {
			filesToDeleteOnCommit.clear();
			connection = null;
		}
	}

	@Override
	public String toString() {
		return "ContextImpl[user=" + user + "]";
	}

	private static final class DefaultFileSystemSecurityManager implements FileSystemSecurityManager6 {

		@Override
		public boolean isEntryReadable(FileSystemEntry fse) {
			return true;
		}

		@Override
		public boolean isEntryReadable(FileSystemEntry fse, Principal p) {
			return true;
		}

		@Override
		public boolean isEntryWriteable(FileSystemEntry fse, Principal p) {
			return true;
		}

		@Override
		public boolean isEntryDeleteable(FileSystemEntry fse, Principal p) {
			return true;
		}

		@Override
		public boolean isEntryPermissionable(FileSystemEntry fse, Principal p) {
			return true;
		}

		@Override
		public boolean isEntryChildInheritReadable(FileSystemDirectory fse, Principal p) {
			return true;
		}

		@Override
		public boolean isEntryChildInheritWriteable(FileSystemDirectory fse, Principal p) {
			return true;
		}

		@Override
		public boolean isEntryChildInheritDeleteable(FileSystemDirectory fse, Principal p) {
			return true;
		}

		@Override
		public boolean isEntryChildInheritPermissionable(FileSystemDirectory fse, Principal p) {
			return true;
		}

		@Override
		public boolean isEntryOwner(FileSystemEntry fse, Principal p) {
			return true;
		}
	}
}

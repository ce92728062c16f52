// Stand-in for the document server API (com.xythos): creates contexts. The store keeps its entries in the XYF_*
// tables of the DataSource set here and the content of file versions as files in the storage
// directory set here; the Spring configuration calls both static setters (for example through
// MethodInvokingFactoryBean).
package com.xythos.security.api;

import com.xythos.security.ContextImpl;

import java.io.File;

import javax.sql.DataSource;

public final class ContextFactory {

	private static volatile DataSource dataSource;

	private static volatile File storageDirectory = new File(System.getProperty("java.io.tmpdir"), "document-store");

	private ContextFactory() {
	}

	public static void setDataSource(DataSource dataSource) {
		ContextFactory.dataSource = dataSource;
	}

	public static DataSource getDataSource() {
		return dataSource;
	}

	public static void setStorageDirectory(String storageDirectory) {
		ContextFactory.storageDirectory = new File(storageDirectory);
	}

	/** The directory holding the content files, created on first use. */
	public static File getStorageDirectory() {
		File dir = storageDirectory;
		if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
			throw new IllegalStateException("Cannot create the storage directory " + dir);
		}
		return dir;
	}

	/** A new context acting for the given user; it takes its connection when first used. */
	public static Context createContext(String user) {
		return new ContextImpl(user);
	}
}

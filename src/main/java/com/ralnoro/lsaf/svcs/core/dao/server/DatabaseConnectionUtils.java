/*
 * Tags the database connection of the current transaction with client metadata, such as the
 * properties built by a DatabaseConnectionMetadataPreparer. It does nothing when no context holder
 * is bound to the transaction.
 */
package com.ralnoro.lsaf.svcs.core.dao.server;

import com.ralnoro.lsaf.svcs.content.repository.impl.xythos.springframework.XythosContextFactoryUtils;
import com.ralnoro.lsaf.svcs.content.repository.impl.xythos.springframework.XythosContextHolder;
import com.xythos.security.ContextImpl;
import com.xythos.storageServer.api.StorageServerException;

import java.sql.Connection;
import java.sql.SQLClientInfoException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public final class DatabaseConnectionUtils {

	private static final Log LOG = LogFactory.getLog(DatabaseConnectionUtils.class);

	private DatabaseConnectionUtils() {
	}

	/**
	 * Only SQLClientInfoException and StorageServerException are caught and logged. Any other
	 * exception, such as a failed cast, propagates to the caller.
	 */
	public static void setClientInfo(Properties properties) {

		try {
			// The holder is looked up in the resources bound to the current thread's transaction,
			// so outside a transaction it is null and the properties are dropped.
			XythosContextHolder contextHolder = (XythosContextHolder) TransactionSynchronizationManager.getResource(XythosContextFactoryUtils.TRANSACTION_SYNCHRONIZATION_KEY);
			if (contextHolder != null) {
				ContextImpl context = (ContextImpl) contextHolder.getContext();
				Connection c = context.getDBConnection("1");
				c.setClientInfo(properties);
			}
		} catch (SQLClientInfoException | StorageServerException e) {
			LOG.error("Error setting connection metadata", e);
		}

	}
}

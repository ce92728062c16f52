package com.ralnoro.lsaf.svcs.core.dao.impl;

import com.ralnoro.lsaf.svcs.core.dao.server.DatabaseConnectionMetadataPreparer;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Prepare the supplied database connection metadata for JDBC connection
 * metadata values which are published in APPLICATION_INFO$ in the Oracle data
 * dictionary. Values are truncated to 64 characters.
 * 
 */
public class OracleDatabaseConnectionMetadataPreparer implements DatabaseConnectionMetadataPreparer {

	// the log
	private static final Log LOG = LogFactory.getLog(OracleDatabaseConnectionMetadataPreparer.class);
	/**
	 * Client info keys under which the driver receives the four values.
	 */
	private static final String CLIENT_ID = "OCSID.CLIENTID";
	private static final String EXECUTION_ID = "OCSID.ECID";
	private static final String MODULE_ID = "OCSID.MODULE";
	private static final String ACTION_ID = "OCSID.ACTION";

	public OracleDatabaseConnectionMetadataPreparer() {
	}

	/**
	 * Keeps only the first 64 characters, e.g. a 70-character module ID loses its last 6. A null
	 * value throws NullPointerException, so callers must pass non-null strings.
	 */
	private String doFormat(String value) {
		if (value.length() > 64) {
			return value.substring(0, 64);
		}

		return value;
	}

	@Override
	public Properties prepare(String clientId, String executionId, String moduleId, String actionId) {
		// This guard avoids building the message when debug logging is off.
		if (LOG.isDebugEnabled()) {
			LOG.debug("Setting clientId=" + clientId   //$NON-NLS-1$
					+ ", executionId=" + executionId   //$NON-NLS-1$
					+ ", moduleId=" + moduleId  //$NON-NLS-1$ 
					+ ", actionId=" + actionId); //$NON-NLS-1$
		}

		Properties p = new Properties();
		p.setProperty(CLIENT_ID, doFormat(clientId));
		p.setProperty(EXECUTION_ID, doFormat(executionId));
		p.setProperty(MODULE_ID, doFormat(moduleId));
		p.setProperty(ACTION_ID, doFormat(actionId));

		return p;
	}
}

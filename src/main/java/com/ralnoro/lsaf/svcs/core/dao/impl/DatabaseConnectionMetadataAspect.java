package com.ralnoro.lsaf.svcs.core.dao.impl;

import com.ralnoro.lsaf.svcs.core.config.server.Configurable;
import com.ralnoro.lsaf.svcs.core.config.server.Configuration;
import com.ralnoro.lsaf.svcs.core.dao.server.DatabaseConnectionMetadataPreparer;
import com.ralnoro.lsaf.svcs.core.dao.server.DatabaseConnectionUtils;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Required;

/**
 * Aspect that prepares database connection metadata with identifiers for the
 * application and module and action which are currently being executed. The
 * purpose of this metadata is to tag work which is visible in various tools and
 * utilities (such as AWR and APPLICATION_INFO$ in Oracle.) An implementation of
 * {@link DatabaseConnectionMetadataPreparer} is required.
 * 
 */
public class DatabaseConnectionMetadataAspect implements Configurable, InitializingBean {

	// the log
	private static final Log LOG = LogFactory.getLog(DatabaseConnectionMetadataAspect.class);

	/**
	 * Substituted for any null identifier, so the preparer receives a value for the client,
	 * cluster, module and action.
	 */
	private static final String NOT_AVAILABLE = "<not available>";

	private DatabaseConnectionMetadataPreparer databaseConnectionMetadataPreparer;

	private Configuration configuration;

	/**
	 * Disabled by default. afterPropertiesSet logs which state is in effect.
	 */
	private boolean enabled = false;

	private String doFormat(String value) {
		return (value == null) ? NOT_AVAILABLE : value;
	}

	@Required
	public void setDatabaseConnectionMetadataPreparer(
			DatabaseConnectionMetadataPreparer databaseConnectionMetadataPreparer) {
		this.databaseConnectionMetadataPreparer = databaseConnectionMetadataPreparer;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * When enabled, sets client info on the current database connection from
	 * the current user, the cluster ID, the declaring class and the method
	 * name, then proceeds with the call.
	 * 
	 * @param call
	 *            the intercepted call
	 * @return the result of the call
	 * @throws Throwable
	 *             whatever the call throws
	 */
	public Object setDatabaseConnectionMetadata(ProceedingJoinPoint call) throws Throwable {

		// When disabled, the call passes straight through without looking up the user, the
		// configuration or the signature.
		if (!enabled) {
			return call.proceed();
		}

		Signature signature = call.getSignature();

		String clientId = doFormat(ServerSecurityContext.getCurrentUserIdQuietly());
		// Stays empty, not NOT_AVAILABLE, when there is no configuration or application info. Only
		// a null cluster ID becomes the placeholder.
		String executionId = "";
		if (configuration != null && configuration.getApplicationInfo() != null) {
			executionId = doFormat(configuration.getApplicationInfo().getClusterId());
		}
		// Reduces the declaring type to its simple name and prefixes it, e.g. "a.b.FooService"
		// gives "LSAF FooService". A name without a dot is kept whole because lastIndexOf returns
		// -1.
		String moduleId = doFormat(
				"LSAF " + signature.getDeclaringTypeName().substring(signature.getDeclaringTypeName().lastIndexOf('.') + 1));

		String actionId = doFormat(signature.getName());

		// Tags the connection before proceeding so the call's own work carries these values.
		// Nothing here clears them afterwards.
		DatabaseConnectionUtils.setClientInfo(databaseConnectionMetadataPreparer.prepare(clientId, executionId, moduleId, actionId));

		Object ret = call.proceed();
		return ret;
	}

	@Override
	public void configure(Configuration configuration) {
		this.configuration = configuration;
	}

	/**
	 * this method logs a message that indicates whether this aspect is enabled
	 * or not
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		LOG.info("Database connection metadata aspect is " + (enabled ? "enabled" : "not enabled"));
	}

}

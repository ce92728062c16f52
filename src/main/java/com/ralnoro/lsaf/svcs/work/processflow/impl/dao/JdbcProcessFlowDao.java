/*
 * Stores process flows as rows of sas_process_flows through Spring's JdbcTemplate, keeps their
 * extended attributes in a separate attribute store, and holds loaded flows in a cache keyed by
 * identifier. Reads map each row with a row mapper; for full flows the mapper also pulls the
 * process definition, process instance and process data from the workflow services. The flow's
 * context is then resolved through the lookup service. Flows whose context does not resolve are
 * not cached, and the set-returning queries leave them out unless findByContext is asked to
 * include them. Each revision-checked update compares the stored revision, writes with a revision
 * guard in its WHERE clause and reloads the row to refresh the cache. Most collaborating services
 * sit in static fields set by instance setters, because the static mappers and helpers read them,
 * so they must be wired before any row is mapped.
 */
package com.ralnoro.lsaf.svcs.work.processflow.impl.dao;

import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryPropertyDefinitionManager;
import com.ralnoro.lsaf.svcs.core.cache.server.Cache;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.dao.client.exception.OptimisticLockException;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.lookup.client.LookupService;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.ReadPermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;
import com.ralnoro.lsaf.svcs.security.user.impl.dao.AttributeDao;
import com.ralnoro.lsaf.svcs.work.processflow.client.ContextType;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContext;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowCriteria;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor.Status;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.query.ProcessFlowQuery;
import com.ralnoro.lsaf.svcs.work.processflow.client.query.ProcessFlowSearchResultItem;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionService;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessInstance;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessVariable;
import com.ralnoro.lsaf.svcs.work.workflow.client.WorkflowService;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlParameterValue;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * Inherits jdbcTemplate and the queryForInt and queryForLong helpers from AbstractJdbcDao; some
 * statements below use Oracle-specific rownum and nlssort.
 */
public class JdbcProcessFlowDao extends AbstractJdbcDao implements ProcessFlowDao {

	private static final Log log = LogFactory.getLog(JdbcProcessFlowDao.class.getName());

	/**
	 * Shared mapper for full ProcessFlow rows; it keeps no per-row state, so one instance serves
	 * every query, though each mapped row triggers service calls through the static fields.
	 */
	private RowMapper<ProcessFlow> processFlowMapper = new ProcessFlowMapper();

	private static final String PROCESS_FLOW_TABLE_NAME = "sas_process_flows";

	private static final String PROCESS_FLOW_TABLE = PROCESS_FLOW_TABLE_NAME + " pf";

	/**
	 * Every column is aliased to the name that setProcessFlowDescriptorAttributes and
	 * ProcessFlowMapper read from the ResultSet, so renaming an alias here breaks mapping.
	 */
	private static final String PROCESS_FLOW_COLUMNS = "pf.id id, pf.revision revision, pf.name name, pf.description description, " + "pf.createdBy createdBy, pf.createdDate createdDate, "
			+ "pf.lastModifiedBy lastModifiedBy, pf.lastModifiedDate lastModifiedDate," + "pf.owner owner, pf.processDefId processDefId, pf.processDefKey processDefKey, pf.status status,  "
			+ "pf.contextId contextId, pf.contextType contextType, pf.processInstanceId processInstanceId ";

	/**
	 * Column order here fixes the parameter indexes 1 to 15 set in create; adding or moving a
	 * column means renumbering that setter and the fifteen placeholders of the insert.
	 */
	private static final String PROCESS_FLOW_INSERT_COLUMNS = "id, revision, name, description, createdBy, createdDate, lastModifiedBy, lastModifiedDate, "
			+ "owner, processDefId, processDefKey, status,  contextId, contextType, processInstanceId ";

	private static final String PROCESS_FLOW_SEARCH_RESULTS_COLUMNS = "pf.id id, pf.name name,  pf.owner owner, pf.status status,  pf.contextId contextId, pf.contextType contextType, "
			+ "cpv.path path, pf.lastModifiedBy lastModifiedBy, pf.lastModifiedDate lastModifiedDate";

	private static final String PROCESS_FLOW_SQL_INSERT = "insert into " + PROCESS_FLOW_TABLE_NAME + " (" + PROCESS_FLOW_INSERT_COLUMNS + ")" + " values " + "(" + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?"
			+ ")";

	/**
	 * Joins each flow to the sas_v_context_paths view on its context identifier so callers can
	 * filter by cpv.path; toJdbcQuery appends the where clause.
	 */
	private static final String PROCESS_FLOW_SQL_SELECT_WITH_PATH = "select pf.* from " + PROCESS_FLOW_TABLE_NAME + " pf inner join " + "sas_v_context_paths" + " cpv on "
			+ "pf.contextid=cpv.identifier ";

	private static final String PROCESS_FLOW_SQL_SELECT_BY_ID = "select " + PROCESS_FLOW_COLUMNS + " from " + PROCESS_FLOW_TABLE_NAME + " pf where pf.id = ?";

	private static final String PROCESS_FLOW_SQL_SELECT_BY_CONTEXT_ID = "select " + PROCESS_FLOW_COLUMNS + " from " + PROCESS_FLOW_TABLE_NAME + " pf where pf.contextId = ?";

	/**
	 * Takes three parameters in order: the context path, the flow name and the property definition
	 * identifier that the cpv row must match.
	 */
	private static final String PROCESS_FLOW_SQL_SELECT_BY_LOCATION = "select pf.* from " + PROCESS_FLOW_TABLE_NAME + " pf inner join " + "sas_v_context_paths" + " cpv on "
			+ "pf.contextid=cpv.identifier  where " + "cpv.path = ? and " + "pf.name = ? and " + "cpv.property_definition_id = ?";

	/**
	 * Matches flows attached to the given context itself or to any context whose path matches the
	 * LIKE pattern, limited to one owner, with backslash as the LIKE escape character.
	 */
	private static final String PROCESS_FLOW_SQL_SELECT_BY_CONTEXT_INCL_CHILDREN_AND_OWNER = "select pf.* from " + PROCESS_FLOW_TABLE_NAME + " pf inner join " + "sas_v_context_paths"
			+ " cpv on " + "pf.contextid=cpv.identifier  where " + "(pf.contextId = ? or (cpv.path like ? escape '\\'))  and " + "pf.owner = ? and " + "cpv.property_definition_id = ?";

	private static final String PROCESS_FLOW_SQL_SELECT_BY_CONTEXT_AND_NAME = "select " + PROCESS_FLOW_COLUMNS + " from " + PROCESS_FLOW_TABLE_NAME + " pf where pf.contextId = ? and pf.name = ?";

	/**
	 * Counts flows by process definition key, so a key shared by several flows still yields a
	 * single number.
	 */
	private static final String PROCESS_FLOW_SQL_SELECT_BY_DEF = "select  count(*) from " + PROCESS_FLOW_TABLE_NAME + " pf where processDefKey = ?";

	private static final String PROCESS_FLOW_SQL_SELECT_BY_PROCESS_INSTANCE = "select " + PROCESS_FLOW_COLUMNS + " from " + PROCESS_FLOW_TABLE_NAME + " pf where pf.processInstanceId = ?";

	private static final String PROCESS_FLOW_SQL_DELETE = "delete from " + PROCESS_FLOW_TABLE_NAME + " where id = ?";

	private static final String SELECT_REVISION_SQL = "select revision from " + PROCESS_FLOW_TABLE_NAME + " where id = ?";

	/**
	 * All revision-checked updates share this shape: the new revision is set and the old one is
	 * required in the WHERE clause, so the update finds zero rows if another writer bumped the
	 * revision first.
	 */
	private static final String PROCESS_FLOW_SQL_UPDATE_STATE_AND_INSTANCE = "update " + PROCESS_FLOW_TABLE_NAME + " set lastModifiedBy = ?, lastModifiedDate = ?, revision = ?, status=?, "
			+ "processInstanceId=? where id = ? and revision = ?";

	private static final String PROCESS_FLOW_SQL_UPDATE_STATE = "update " + PROCESS_FLOW_TABLE_NAME + " set lastModifiedBy = ?, lastModifiedDate = ?, revision = ?, status=? where id = ? and revision = ?";

	/**
	 * Unlike the other updates, this one neither bumps nor checks the revision.
	 */
	private static final String PROCESS_FLOW_SQL_UPDATE_MODIFIED = "update " + PROCESS_FLOW_TABLE_NAME + " set lastModifiedBy = ?, lastModifiedDate = ? where id = ?";

	private static final String PROCESS_FLOW_SQL_UPDATE_MODIFIED_REVISION = "update " + PROCESS_FLOW_TABLE_NAME + " set lastModifiedBy = ?, lastModifiedDate = ?, revision = ? where id = ? and revision = ?";

	private static final String PROCESS_FLOW_SQL_UPDATE_OWNER = "update " + PROCESS_FLOW_TABLE_NAME + " set lastModifiedBy = ?, lastModifiedDate = ?, revision = ?, owner=? where id = ? and revision = ?";

	private static final String PROCESS_FLOW_SQL_UPDATE = "update " + PROCESS_FLOW_TABLE_NAME
			+ " set  lastModifiedBy = ?, lastModifiedDate = ?,  revision = ?, name = ?, description =?, owner=? where id = ? and revision = ?";

	/**
	 * Sorts by name case-insensitively using Oracle's nlssort.
	 */
	private static final String ENTRY_ORDER_BY = " order by nlssort(name,'NLS_SORT=BINARY_CI')";

	/**
	 * Base select for search results; buildSearchQuery appends the where clause, row limit and
	 * ordering. It selects the columns read by ProcessFlowSearchResultItemMapper, with cpv.path
	 * aliased to path for the location.
	 */
	private static final String PROCESS_FLOW_SQL_SELECT_BY_CONTEXT_AND_OWNER_AND_NAME = "select pf.id id, pf.name name,  pf.owner owner, pf.status status,  pf.contextId contextId, pf.contextType contextType, "
			+ "cpv.path path, pf.lastModifiedBy lastModifiedBy, pf.lastModifiedDate lastModifiedDate " + "from  " + PROCESS_FLOW_TABLE_NAME + " pf inner join " + "sas_v_context_paths"
			+ " cpv on " + "pf.contextid=cpv.identifier ";

	/**
	 * Flows keyed by identifier. Only the find helpers write entries, and only when the flow's
	 * context resolved; delete evicts one entry and evictAllProcessFlowsFromCache clears all.
	 * Updates don't evict: they overwrite the entry by reloading the row, when its context still
	 * resolves.
	 */
	private Cache<String, ProcessFlow> cache;

	private RowMapper<ProcessFlowDescriptor> processFlowDescriptorMapper;

	private RowMapper<ProcessFlowSearchResultItem> processFlowSearchResultItemMapper;

	/**
	 * Static, like the service fields below, so a value set on any instance is seen by every
	 * instance and by the static mappers and helpers.
	 */
	private static ProcessFlowSetupDao processFlowSetupDao;

	private static UserService userService;

	private static AttributeDao attributeDao;

	public static WorkflowService workflowService;

	public static LookupService lookupService;

	public static ProcessDefinitionService processDefinitionService;

	public static TypeService typeService;

	/**
	 * Static setter, unlike its siblings; it writes the same static field that doLoadType reads.
	 */
	@Required
	public static void setTypeService(TypeService typeService) {
		JdbcProcessFlowDao.typeService = typeService;
	}

	@Required
	public void setWorkflowService(WorkflowService workflowService) {
		JdbcProcessFlowDao.workflowService = workflowService;
	}

	@Required
	public void setLookupService(LookupService lookupService) {
		JdbcProcessFlowDao.lookupService = lookupService;
	}

	@Required
	public void setUserService(UserService userService) {
		JdbcProcessFlowDao.userService = userService;
	}

	public void setProcessFlowSetupDao(ProcessFlowSetupDao processFlowSetupDao) {
		JdbcProcessFlowDao.processFlowSetupDao = processFlowSetupDao;
	}

	@Required
	public void setProcessDefinitionService(ProcessDefinitionService processDefinitionService) {
		JdbcProcessFlowDao.processDefinitionService = processDefinitionService;
	}

	@Required
	public void setAttributeDao(AttributeDao attributeDao) {
		JdbcProcessFlowDao.attributeDao = attributeDao;
	}

	private RepositoryPropertyDefinitionManager repositoryPropertyDefinitionManager;

	@Required
	public void setRepositoryPropertyDefinitionManager(RepositoryPropertyDefinitionManager repositoryPropertyDefinitionManager) {
		this.repositoryPropertyDefinitionManager = repositoryPropertyDefinitionManager;
	}

	/**
	 * Convenience method to remove process flow from cache by the process flow identifier.
	 *
	 * @param identifier
	 *            the process flow identifier.
	 */
	private void doEvictFromCacheByProcessFlowId(String identifier) {
		// Looking the entry up first only decides whether evict is called; an identifier that is
		// not cached is skipped.
		ProcessFlow pf = cache.get(identifier);
		if (pf != null) {
			cache.evict(identifier);
		}
	}

	@Required
	public void setCache(Cache<String, ProcessFlow> cache) {
		this.cache = cache;
	}

	@Override
	public void evictAllProcessFlowsFromCache() {
		// Drops every cached flow; the next findByIdentifier for any flow then reloads it from the
		// database.
		cache.clear();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ProcessFlow create(final String name, final ProcessFlowContext context, final String processDefinitionId, final String processDefinitionKey) {
		// Inserts a new flow with a random UUID identifier, revision 1, no description, status
		// NOT_STARTED and no process instance, with the current user as creator, modifier and
		// owner. It then reads the row back with the full mapper, so the result carries the
		// process definition, extended attribute placeholders and process data, and resolves its
		// context. The context argument must not be null, and the new flow isn't cached here.
		final String identifier = UUID.randomUUID().toString();
		jdbcTemplate.update(PROCESS_FLOW_SQL_INSERT, new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				// Time and user are taken once when the statement is prepared, so the created and
				// modified values are identical on a new row.
				Long now = DateUtils.getNullSafeTime(new Date());
				String currentUser = ServerSecurityContext.getCurrentUserId();

				JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, identifier);
				// Revision starts at 1; the first revision-checked update must pass 1 and moves
				// the row to 2.
				JdbcUtils.setParameterValue(ps, 2, Types.NUMERIC, 1);
				JdbcUtils.setParameterValue(ps, 3, Types.VARCHAR, name);
				JdbcUtils.setParameterValue(ps, 4, Types.VARCHAR, null);

				// set defaults for created and modified
				JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, currentUser);
				JdbcUtils.setParameterValue(ps, 6, Types.NUMERIC, now);
				JdbcUtils.setParameterValue(ps, 7, Types.VARCHAR, currentUser);
				JdbcUtils.setParameterValue(ps, 8, Types.VARCHAR, now);

				// set process flow owner to the current user
				JdbcUtils.setParameterValue(ps, 9, Types.VARCHAR, currentUser);

				// set process definition identifier and key
				JdbcUtils.setParameterValue(ps, 10, Types.VARCHAR, processDefinitionId);
				JdbcUtils.setParameterValue(ps, 11, Types.VARCHAR, processDefinitionKey);

				// Every new flow starts as NOT_STARTED whatever its definition.
				JdbcUtils.setParameterValue(ps, 12, Types.VARCHAR, ProcessFlowDescriptor.Status.NOT_STARTED.name());
				JdbcUtils.setParameterValue(ps, 13, Types.VARCHAR, context.getIdentifier());
				JdbcUtils.setParameterValue(ps, 14, Types.VARCHAR, context.getObjectType());
				// No process instance until updateStateAndProcessInstance stores one.
				JdbcUtils.setParameterValue(ps, 15, Types.VARCHAR, null);

			}
		});

		// Read back through the select-by-id query rather than built locally, so the returned
		// object matches what later reads will map.
		ProcessFlow ret = jdbcTemplate.queryForObject(PROCESS_FLOW_SQL_SELECT_BY_ID, new Object[] { identifier }, getProcessFlowMapper());
		setProcessFlowContext(ret);
		return ret;
	}

	/** {@inheritDoc} */
	@Override
	public void delete(String identifier) throws ProcessFlowNotFoundException {
		// Removes extended attributes, stored under the sas:processFlow type and this identifier,
		// before the row itself.
		attributeDao.deleteByIdentifiable(new ObjectIdentity("sas:processFlow", identifier));
		int count = jdbcTemplate.update(PROCESS_FLOW_SQL_DELETE, new Object[] { identifier });
		// Zero deleted rows means the identifier was unknown; the attribute delete above has
		// already run by then.
		if (count == 0) {
			throw new ProcessFlowNotFoundException("ProcessFlow does not exist for the specified identifier");
		}
		// Evicted only after a successful delete, so a failed delete leaves the cache as it was.
		doEvictFromCacheByProcessFlowId(identifier);
	}

	/** {@inheritDoc} */
	@Override
	public ProcessFlow findByIdentifier(String identifier) throws ProcessFlowNotFoundException, HlsWorkflowException {
		// A cache hit skips the database but recomputes process data through getProcessData, so
		// variable values come from the workflow service on every call; a miss loads from the
		// database and caches the flow when its context resolves.
		ProcessFlow pf = cache.get(identifier);
		if (pf == null) {
			pf = findByIdentifierFromDB(identifier);
		} else {
			pf.setProcessData(getProcessData(pf));
		}
		return pf;
	}

	/** {@inheritDoc} */
	@Override
	public ProcessFlow findByContextAndName(String contextId, String processFlowName) throws ProcessFlowNotFoundException {
		ProcessFlow pf = null;
		try {
			// queryForObject throws EmptyResultDataAccessException when no row matches, handled
			// below, and fails when more than one row shares the context and name.
			pf = jdbcTemplate.queryForObject(PROCESS_FLOW_SQL_SELECT_BY_CONTEXT_AND_NAME, new Object[] { contextId, processFlowName }, this.processFlowMapper);
			if (pf == null) {
				throw new ProcessFlowNotFoundException("ProcessFlow does not exist");
			}
			setProcessFlowContext(pf);
			// A flow whose context can't be resolved is still returned but not cached.
			if (pf.getContext() != null) {
				cache.put(pf.getIdentifier(), pf);
			}
		} catch (EmptyResultDataAccessException e) {
			// Absence is reported as null here, unlike findByIdentifierFromDB which throws;
			// existsByContextAndName treats both forms as absent.
			return null;
		}

		return pf;
	}

	@Override
	public boolean existsByContextAndName(String contextId, String processFlowName) {
		try {
			// A null result and ProcessFlowNotFoundException both count as absent; other
			// exceptions from the lookup propagate.
			ProcessFlow pf = findByContextAndName(contextId, processFlowName);
			if (pf == null) {
				return false;
			}
			return true;
		} catch (ProcessFlowNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean existsByProcessFlowDefinition(String key) {
		// Any positive count means at least one flow still uses the definition key.
		int i = this.queryForInt(PROCESS_FLOW_SQL_SELECT_BY_DEF, key);
		return i > 0;
	}

	/** {@inheritDoc} */
	@Override
	public void updateModified(final String processFlowId) throws ProcessFlowNotFoundException {
		// Stamps the current user and time without touching the revision, so it never raises an
		// optimistic lock failure, and the update count is not checked.
		jdbcTemplate.update(PROCESS_FLOW_SQL_UPDATE_MODIFIED, new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				Long now = DateUtils.getNullSafeTime(new Date());
				String currentUser = ServerSecurityContext.getCurrentUserId();
				JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, currentUser);
				JdbcUtils.setParameterValue(ps, 2, Types.NUMERIC, now);
				JdbcUtils.setParameterValue(ps, 3, Types.VARCHAR, processFlowId);
			}
		});
		// The reload throws ProcessFlowNotFoundException when no such row exists and refreshes the
		// cached copy; its result is discarded.
		findByIdentifierFromDB(processFlowId);
	}

	/** {@inheritDoc} */
	@Override
	public void updateModified(final String processFlowId, final long revision) throws ProcessFlowNotFoundException {
		// Fails early with OptimisticLockException if the stored revision differs from the
		// caller's; a caller holding revision 4 moves the row to 5.
		final long newRevision = getRevisionNumber(processFlowId, revision);
		int count = jdbcTemplate.update(PROCESS_FLOW_SQL_UPDATE_MODIFIED_REVISION, new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				Long now = DateUtils.getNullSafeTime(new Date());
				String currentUser = ServerSecurityContext.getCurrentUserId();
				JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, currentUser);
				JdbcUtils.setParameterValue(ps, 2, Types.VARCHAR, now);
				JdbcUtils.setParameterValue(ps, 3, Types.NUMERIC, newRevision);
				JdbcUtils.setParameterValue(ps, 4, Types.VARCHAR, processFlowId);
				JdbcUtils.setParameterValue(ps, 5, Types.NUMERIC, revision);
			}
		});
		// Zero rows means the revision changed or the row vanished between the check and this
		// update.
		if (count == 0) {
			throw new OptimisticLockException("Could not update process flow, the data has changed since it was retrieved.");
		}
		// Reloaded only to refresh the cache; the result isn't returned.
		findByIdentifierFromDB(processFlowId);
	}

	/** {@inheritDoc} */
	@Override
	public ProcessFlow updateStateAndProcessInstance(final String processFlowId, final Status status, final String processInstanceId, final long revision) throws ProcessFlowNotFoundException {
		// Same optimistic pattern as the revision-checked updateModified: check, guarded update,
		// reload. Timestamp and user are captured before the setter runs and bound inside it.
		final long newRevision = getRevisionNumber(processFlowId, revision);
		final Long now = DateUtils.getNullSafeTime(new Date());
		final String currentUser = ServerSecurityContext.getCurrentUserId();

		int count = jdbcTemplate.update(PROCESS_FLOW_SQL_UPDATE_STATE_AND_INSTANCE, new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, currentUser);
				JdbcUtils.setParameterValue(ps, 2, Types.NUMERIC, now);
				JdbcUtils.setParameterValue(ps, 3, Types.NUMERIC, newRevision);
				JdbcUtils.setParameterValue(ps, 4, Types.VARCHAR, status.name());
				JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, processInstanceId);
				JdbcUtils.setParameterValue(ps, 6, Types.VARCHAR, processFlowId);
				JdbcUtils.setParameterValue(ps, 7, Types.NUMERIC, revision);
			}
		});
		if (count == 0) {
			throw new OptimisticLockException("Could not update process flow, the data has changed since it was retrieved.");
		}
		// The returned flow is freshly mapped, so its process instance is fetched according to the
		// new status.
		return findByIdentifierFromDB(processFlowId);
	}

	/** {@inheritDoc} */
	@Override
	public ProcessFlow updateState(final String processFlowId, final Status status, final long revision) throws ProcessFlowNotFoundException {

		// Changes only the status; the stored process instance identifier stays as it is.
		final long newRevision = getRevisionNumber(processFlowId, revision);
		final Long now = DateUtils.getNullSafeTime(new Date());
		final String currentUser = ServerSecurityContext.getCurrentUserId();

		int count = jdbcTemplate.update(PROCESS_FLOW_SQL_UPDATE_STATE, new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, currentUser);
				JdbcUtils.setParameterValue(ps, 2, Types.NUMERIC, now);
				JdbcUtils.setParameterValue(ps, 3, Types.NUMERIC, newRevision);
				JdbcUtils.setParameterValue(ps, 4, Types.VARCHAR, status.name());
				JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, processFlowId);
				JdbcUtils.setParameterValue(ps, 6, Types.NUMERIC, revision);
			}
		});
		if (count == 0) {
			throw new OptimisticLockException("Could not update process flow, the data has changed since it was retrieved.");
		}
		return findByIdentifierFromDB(processFlowId);
	}

	/** {@inheritDoc} */
	@Override
	public ProcessFlow updateOwner(final String processFlowId, final String owner, final long revision) throws ProcessFlowNotFoundException {

		// Writes the given owner id as is; no user lookup is made here.
		final long newRevision = getRevisionNumber(processFlowId, revision);
		final Long now = DateUtils.getNullSafeTime(new Date());
		final String currentUser = ServerSecurityContext.getCurrentUserId();

		int count = jdbcTemplate.update(PROCESS_FLOW_SQL_UPDATE_OWNER, new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, currentUser);
				JdbcUtils.setParameterValue(ps, 2, Types.NUMERIC, now);
				JdbcUtils.setParameterValue(ps, 3, Types.NUMERIC, newRevision);
				JdbcUtils.setParameterValue(ps, 4, Types.VARCHAR, owner);
				JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, processFlowId);
				JdbcUtils.setParameterValue(ps, 6, Types.NUMERIC, revision);
			}
		});
		if (count == 0) {
			throw new OptimisticLockException("Could not update process flow, the data has changed since it was retrieved.");
		}
		return findByIdentifierFromDB(processFlowId);
	}

	/** {@inheritDoc} */
	@Override
	public ProcessFlow update(final String processFlowId, final String name, final String description, final String owner, final long revision) throws ProcessFlowNotFoundException {

		// Identifier, name and owner must contain text, or Spring's Assert throws
		// IllegalArgumentException before any query; description may be null or empty.
		Assert.hasText(processFlowId, "Process flow identifier is required.");
		Assert.hasText(name, "Process flow name is required.");
		Assert.hasText(owner, "Process flow owner is required.");

		final long newRevision = getRevisionNumber(processFlowId, revision);
		final Long now = DateUtils.getNullSafeTime(new Date());
		final String currentUser = ServerSecurityContext.getCurrentUserId();

		int count = jdbcTemplate.update(PROCESS_FLOW_SQL_UPDATE, new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, currentUser);
				JdbcUtils.setParameterValue(ps, 2, Types.NUMERIC, now);
				JdbcUtils.setParameterValue(ps, 3, Types.NUMERIC, newRevision);
				JdbcUtils.setParameterValue(ps, 4, Types.VARCHAR, name);
				JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, description);
				JdbcUtils.setParameterValue(ps, 6, Types.VARCHAR, owner);
				JdbcUtils.setParameterValue(ps, 7, Types.VARCHAR, processFlowId);
				JdbcUtils.setParameterValue(ps, 8, Types.NUMERIC, revision);
			}
		});
		if (count == 0) {
			throw new OptimisticLockException("Could not update process flow, the data has changed since it was retrieved.");
		}
		return findByIdentifierFromDB(processFlowId);
	}

	@Override
	public ProcessFlow updateExtendedAttributes(ProcessFlow toUpdate) throws ProcessFlowNotFoundException {
		// With a null attribute list nothing is written and the flow is only reloaded.
		if (toUpdate.getAttributes() != null) {
			boolean changed = setExtendedAttrs(toUpdate);
			if (changed) {
				// The revision bump only happens when setExtendedAttrs reports a change and uses
				// the caller's revision, so a stale ProcessFlow fails with OptimisticLockException
				// after its attributes were already written.
				updateModified(toUpdate.getIdentifier(), toUpdate.getRevision());
			}
		}
		// Reloaded so the returned flow reflects the stored attributes rather than the caller's
		// list.
		return findByIdentifierFromDB(toUpdate.getIdentifier());
	}

	/**
	 * Loads one flow by identifier, resolves its context and caches it when the context resolves;
	 * no row becomes ProcessFlowNotFoundException. Every update method calls this after writing to
	 * refresh the cache.
	 */
	private ProcessFlow findByIdentifierFromDB(String identifier) throws ProcessFlowNotFoundException {
		ProcessFlow pf = null;
		try {
			pf = jdbcTemplate.queryForObject(PROCESS_FLOW_SQL_SELECT_BY_ID, new Object[] { identifier }, this.processFlowMapper);
			if (pf == null) {
				throw new ProcessFlowNotFoundException("ProcessFlow does not exist");
			}
			setProcessFlowContext(pf);
			if (pf.getContext() != null) {
				cache.put(identifier, pf);
			}
		} catch (EmptyResultDataAccessException e) {
			throw new ProcessFlowNotFoundException("ProcessFlow does not exist");
		}
		return pf;
	}

	private ProcessFlow findByPathFromDB(String contextPath, String processFlowName) throws ProcessFlowNotFoundException {
		ProcessFlow pf = null;
		try {
			// The property definition identifier is looked up by the name identifier on each call
			// and passed through Integer.valueOf before binding.
			pf = jdbcTemplate.queryForObject(PROCESS_FLOW_SQL_SELECT_BY_LOCATION, new Object[] { contextPath, processFlowName, Integer.valueOf(repositoryPropertyDefinitionManager.getPropertyDefinitionIdentifier("identifier")) },
					this.processFlowMapper);
			if (pf == null) {
				throw new ProcessFlowNotFoundException("ProcessFlow does not exist");
			}
			setProcessFlowContext(pf);
			if (pf.getContext() != null) {
				cache.put(pf.getIdentifier(), pf);
			}
		} catch (EmptyResultDataAccessException e) {
			throw new ProcessFlowNotFoundException("ProcessFlow does not exist");
		}
		return pf;
	}

	/**
	 * Runs a list query with the full mapper and returns the flows whose contexts resolve; no rows
	 * gives an empty set.
	 */
	private Set<ProcessFlow> findProcessFlowsByQuery(String queryName, Object[] args) {
		Set<ProcessFlow> ret = new HashSet<ProcessFlow>(0);
		try {
			List<ProcessFlow> processFlows = jdbcTemplate.query(queryName, args, getProcessFlowMapper());
			ret = updateProcessFlowContext(processFlows);
		} catch (EmptyResultDataAccessException e) {
		}
		return ret;
	}

	/**
	 * Falls back to a fresh mapper only when the field is null; the field is initialised where it
	 * is declared, so normally the shared instance is returned.
	 */
	private RowMapper<ProcessFlow> getProcessFlowMapper() {
		RowMapper<ProcessFlow> rval = processFlowMapper;
		if (processFlowMapper == null) {
			rval = new ProcessFlowMapper();
		}
		return rval;
	}

	/**
	 * processFlowDescriptorMapper has no initialiser, so unless it is assigned, each call creates
	 * a new ProcessFlowDescriptorMapper; the mapper holds no state, so this costs only an
	 * allocation.
	 */
	private RowMapper<ProcessFlowDescriptor> getProcessFlowDescriptorMapper() {
		RowMapper<ProcessFlowDescriptor> rval = processFlowDescriptorMapper;
		if (processFlowDescriptorMapper == null) {
			rval = new ProcessFlowDescriptorMapper();
		}
		return rval;
	}

	/**
	 * Same fallback as the descriptor mapper: a null field means a new
	 * ProcessFlowSearchResultItemMapper per call.
	 */
	private RowMapper<ProcessFlowSearchResultItem> getProcessSearchResultItemMapper() {
		RowMapper<ProcessFlowSearchResultItem> rval = processFlowSearchResultItemMapper;
		if (processFlowSearchResultItemMapper == null) {
			rval = new ProcessFlowSearchResultItemMapper();
		}
		return rval;
	}

	/**
	 * Returns the revision an update should write, one above the caller's. Example: stored 7 with
	 * caller 7 gives 8; stored 8 with caller 7 throws OptimisticLockException before any write.
	 */
	protected long getRevisionNumber(String processFlowId, long currentRevision) {
		// Doing this check here by itself SELECT statement is a race condition
		// in JDBC land. The update statements also match on the revision, so
		// a concurrent change makes the losing update fail.
		long revision = queryForLong(SELECT_REVISION_SQL, processFlowId);
		if (revision != currentRevision) {
			throw new OptimisticLockException("Could not update process flow, the data has changed since it was retrieved.");
		}
		long newRevision = revision + 1;
		return newRevision;
	}

	/** {@inheritDoc} */
	@Override
	public ProcessFlowDescriptor findByProcessInstanceIdentifier(String processInstanceId) throws ProcessFlowNotFoundException {
		ProcessFlowDescriptor pf = null;
		try {
			// Uses the descriptor mapper, so no definition, instance or attribute lookups happen;
			// no row returns null rather than throwing.
			pf = jdbcTemplate.queryForObject(PROCESS_FLOW_SQL_SELECT_BY_PROCESS_INSTANCE, new Object[] { processInstanceId }, getProcessFlowDescriptorMapper());
			if (pf == null) {
				throw new ProcessFlowNotFoundException("Process flow does not exist.");
			}
		} catch (EmptyResultDataAccessException e) {
			return null;
		}
		// Context is resolved outside the try; failures in the lookup are caught inside
		// setProcessFlowContext and leave the context null.
		setProcessFlowContext(pf);
		return pf;
	}

	/** {@inheritDoc} */
	@Override
	public ProcessFlow findByLocation(String contextPath, String processFlowName) throws ProcessFlowNotFoundException {
		// Delegates to findByPathFromDB, so a flow that isn't there throws
		// ProcessFlowNotFoundException, unlike findByContextAndName which returns null.
		ProcessFlow pf = findByPathFromDB(contextPath, processFlowName);
		return pf;
	}

	@Override
	public ProcessFlowDescriptor findDescriptorByIdentifier(String identifier) throws ProcessFlowNotFoundException {
		ProcessFlowDescriptor pf = null;
		try {
			// Same select as findByIdentifierFromDB but mapped as a descriptor and never cached;
			// no row yields null.
			pf = jdbcTemplate.queryForObject(PROCESS_FLOW_SQL_SELECT_BY_ID, new Object[] { identifier }, getProcessFlowDescriptorMapper());
			if (pf == null) {
				throw new ProcessFlowNotFoundException("Process Flow does not exist.");
			}
			setProcessFlowContext(pf);
		} catch (EmptyResultDataAccessException e) {
			return null;
		}
		return pf;
	}

	/**
	 * Maps a full ProcessFlow: descriptor columns first, then extended attributes, process
	 * definition, process instance and process data, each fetched through the static services, so
	 * one mapped row can cost several service calls.
	 */
	static final class ProcessFlowMapper implements RowMapper<ProcessFlow> {

		public ProcessFlowMapper() {
		}

		@Override
		public ProcessFlow mapRow(ResultSet rs, int rowNum) throws SQLException {
			ProcessFlow pf = new ProcessFlow();
			setProcessFlowDescriptorAttributes(pf, rs);
			List<Attribute> attrs = new ArrayList<Attribute>(0);
			// Runs after the descriptor columns are copied, since the attribute lookup is handed
			// pf itself.
			attrs.addAll(getExtendedAttrs(pf));
			pf.setAttributes(attrs);

			String processDefId = rs.getString("processDefId");
			try {
				if (processDefId != null) {
					ProcessDefinition pd = processDefinitionService.getProcessDefinitionByIdentifier(processDefId);
					pf.setProcessDefinition(pd);
				}
			} catch (ProcessDefinitionNotFoundException e1) {
				// An unknown definition is only logged; the flow keeps a null definition, which
				// makes getProcessData return an empty set.
				log.error("Process Definition Id not found - " + processDefId);
			}

			String processInstanceId = rs.getString("processInstanceId");
			ProcessFlowDescriptor.Status status = pf.getStatus();
			ProcessInstance pi = null;
			try {
				if (processInstanceId != null) {
					// Completed flows fetch their instance through the completed-instance lookup;
					// every other status uses the active-instance lookup.
					if (status != Status.COMPLETED) {
						pi = workflowService.getProcessInstanceByIdentifier(processInstanceId);
					} else {
						pi = workflowService.getCompletedProcessInstanceByIdentifier(processInstanceId);
					}
					pf.setProcessInstance(pi);
				}
				// Process data is computed even when there is no instance id, from the
				// definition's start form and any setup values.
				pf.setProcessData(JdbcProcessFlowDao.getProcessData(pf));
			} catch (HlsWorkflowException e) {
				// workflow service problems are ignored; the process flow is
				// still returned
			}
			return pf;
		}
	}

	/**
	 * Builds the flow's process variables from its definition's start form properties and fills
	 * their values. When an instance is attached and the form has properties, the values come from
	 * the instance's variables; otherwise they come from values saved through processFlowSetupDao.
	 * Without a definition the result is empty. Example: form properties a and b with instance
	 * variables a=1 and c=2 give a=1 and b=null, and c is not added.
	 */
	public static Set<ProcessVariable> getProcessData(ProcessFlow pf) throws HlsWorkflowException {
		Set<ProcessVariable> processData = new HashSet<ProcessVariable>(0);
		if (pf.getProcessDefinition() != null) {
			String processDefId = pf.getProcessDefinition().getIdentifier();
			processData = workflowService.getStartFormProperties(processDefId);
			// When an instance exists but the form has no properties this test fails and the setup
			// branch runs, which then has nothing to fill.
			if (pf.getProcessInstance() != null && processData.size() > 0) {
				Set<ProcessVariable> processInstanceVars = pf.getProcessInstance().getVariables();
				if (processInstanceVars != null) {
					Map<String, Serializable> vars = new HashMap<String, Serializable>(processInstanceVars.size());
					// Null entries are skipped, and a later variable with the same identifier
					// overwrites an earlier one in the map.
					for (ProcessVariable var : processInstanceVars) {
						if (var != null) {
							vars.put(var.getIdentifier(), var.getValue());
						}
					}
					// Every form property is assigned, so one with no matching instance variable
					// ends up null.
					for (ProcessVariable var : processData) {
						Serializable value = vars.get(var.getIdentifier());
						var.setValue(value);
					}
				}
			} else {
				// Setup values are keyed by variable identifier; a null or empty map leaves the
				// form properties' values untouched.
				Map<String, Serializable> setupVars = processFlowSetupDao.findProcessDataSetup(pf.getIdentifier());
				if (setupVars != null && !setupVars.isEmpty()) {
					for (ProcessVariable var : processData) {
						Serializable value = setupVars.get(var.getIdentifier());
						var.setValue(value);
					}
				}
			}
		}
		return processData;
	}

	/**
	 * Maps a search row to a lightweight item carrying a location path, resolving the modifier's
	 * display name per row through userService.
	 */
	static final class ProcessFlowSearchResultItemMapper implements RowMapper<ProcessFlowSearchResultItem> {
		public ProcessFlowSearchResultItemMapper() {
		}

		@Override
		public ProcessFlowSearchResultItem mapRow(ResultSet rs, int rowNum) throws SQLException {
			ProcessFlowSearchResultItem pf = toProcessFlowSearchResultItem(rs);
			return pf;
		}

		private ProcessFlowSearchResultItem toProcessFlowSearchResultItem(ResultSet rs) {
			ProcessFlowSearchResultItem pf = null;
			try {
				pf = new ProcessFlowSearchResultItem();

				pf.setIdentifier(rs.getString("id"));
				pf.setName(rs.getString("name"));

				// Checking the raw object first keeps a null column as a null date.
				Object modifiedDate = rs.getObject("lastModifiedDate");
				Date modified = null;
				if (modifiedDate != null) {
					modified = DateUtils.getNullSafeDate(rs, "lastModifiedDate");
				}
				pf.setLastModifiedDate(modified);
				pf.setLastModifiedBy(rs.getString("lastModifiedBy"));
				if (pf.getLastModifiedBy() != null) {
					try {
						UserDescriptor ud = userService.getUserDescriptorByUserId(pf.getLastModifiedBy());
						if (ud != null) {
							pf.setLastModifiedByDisplayName(ud.getDisplayName());
						}
					} catch (UserNotFoundException e) {
						// An unknown user gives an empty display name here;
						// findSearchResultItemsByQuery later replaces it with the user id.
						pf.setLastModifiedByDisplayName("");
					}
				}

				pf.setOwner(rs.getString("owner"));
				String status = rs.getString("status");
				if (status != null) {
					// A null status stays unset; an unknown name makes valueOf throw
					// IllegalArgumentException, which the SQLException catch below does not
					// handle.
					pf.setStatus(ProcessFlowDescriptor.Status.valueOf(status));
				}
				pf.setLocation(rs.getString("path"));

			} catch (SQLException se) {
			}

			return pf;
		}

	}

	/**
	 * Copies only the columns into a ProcessFlowDescriptor, with no service calls, for callers
	 * that need no definition, instance or attributes.
	 */
	static final class ProcessFlowDescriptorMapper implements RowMapper<ProcessFlowDescriptor> {

		public ProcessFlowDescriptorMapper() {
		}

		@Override
		public ProcessFlowDescriptor mapRow(ResultSet rs, int rowNum) throws SQLException {
			ProcessFlowDescriptor pf = new ProcessFlowDescriptor();
			setProcessFlowDescriptorAttributes(pf, rs);
			return pf;
		}
	}

	/**
	 * Copies the shared columns onto a descriptor or flow and gives it an unresolved
	 * ProcessFlowContextIdentity built from the context type and id; setProcessFlowContext later
	 * swaps this for the looked-up context.
	 */
	static void setProcessFlowDescriptorAttributes(ProcessFlowDescriptor pf, ResultSet rs) throws SQLException {
		pf.setIdentifier(rs.getString("id"));
		pf.setName(rs.getString("name"));
		pf.setRevision(rs.getLong("revision"));

		String processInstanceId = rs.getString("processInstanceId");
		pf.setProcessInstanceIdentifier(processInstanceId);

		String processDefId = rs.getString("processDefId");
		pf.setProcessDefinitionIdentifier(processDefId);

		String processDefKey = rs.getString("processDefKey");
		pf.setProcessDefinitionKey(processDefKey);

		// Null dates are left null instead of being passed to DateUtils.
		Object createdDate = rs.getObject("createdDate");
		Date created = null;
		if (createdDate != null) {
			created = DateUtils.getNullSafeDate(rs, "createdDate");
		}
		pf.setCreated(created);
		pf.setCreatedBy(rs.getString("createdBy"));

		Object modifiedDate = rs.getObject("lastModifiedDate");
		Date modified = null;
		if (modifiedDate != null) {
			modified = DateUtils.getNullSafeDate(rs, "lastModifiedDate");
		}
		pf.setLastModified(modified);
		pf.setLastModifiedBy(rs.getString("lastModifiedBy"));

		pf.setOwner(rs.getString("owner"));
		// Status must be present and name a Status constant, otherwise valueOf throws; the search
		// mapper, by contrast, tolerates a null status.
		pf.setStatus(ProcessFlowDescriptor.Status.valueOf(rs.getString("status")));
		pf.setDescription(rs.getString("description"));

		String contextId = rs.getString("contextId");
		String contextType = rs.getString("contextType");
		// The identity is set even when the columns are null, so callers can call
		// getContext().getIdentifier() before resolution without a null check.
		ProcessFlowContext pc = new ProcessFlowContextIdentity(contextType, contextId);
		pf.setContext(pc);
	}

	/**
	 * Resolves contexts for a list of descriptors, looking up each distinct context id once, and
	 * returns those whose context resolved; entries equal by the descriptor's equals collapse in
	 * the HashSet.
	 */
	private Set<ProcessFlowDescriptor> updateProcessFlowDescriptorContext(List<ProcessFlowDescriptor> flows) {
		Set<ProcessFlowDescriptor> ret = new HashSet<ProcessFlowDescriptor>(0);
		Map<String, ProcessFlowContext> contextMap = new HashMap<String, ProcessFlowContext>();
		for (ProcessFlowDescriptor pf : flows) {
			String contextId = pf.getContext().getIdentifier();
			// A stored null records a failed lookup, so later descriptors in the same context also
			// get a null context and are dropped without another lookup.
			if (contextMap.containsKey(contextId)) {
				ProcessFlowContext rc = contextMap.get(contextId);
				pf.setContext(rc);
				if (rc != null) {
					pf.setPath(getProcessFlowPath(rc.getPath(), pf.getName()));
				}
			} else {
				// First time a context id is seen, the full lookup runs and its outcome, null
				// included, is remembered for the rest of the list.
				setProcessFlowContext(pf);
				contextMap.put(contextId, pf.getContext());
			}

			if (pf.getContext() != null) {
				ret.add(pf);
			}
		}
		return ret;
	}

	/**
	 * Same per-context memoisation for full flows. Example: three flows in context X and one in Y
	 * cost two lookups, and if X can't be read only the Y flow is returned.
	 */
	private Set<ProcessFlow> updateProcessFlowContext(List<ProcessFlow> flows) {
		Set<ProcessFlow> ret = new HashSet<ProcessFlow>(0);
		Map<String, ProcessFlowContext> contextMap = new HashMap<String, ProcessFlowContext>();
		for (ProcessFlow pf : flows) {
			String contextId = pf.getContext().getIdentifier();
			if (contextMap.containsKey(contextId)) {
				ProcessFlowContext rc = contextMap.get(contextId);
				pf.setContext(rc);
				if (rc != null) {
					pf.setPath(getProcessFlowPath(rc.getPath(), pf.getName()));
				}
			} else {
				setProcessFlowContext(pf);
				contextMap.put(contextId, pf.getContext());
			}

			if (pf.getContext() != null) {
				ret.add(pf);
			}
		}
		return ret;
	}

	/**
	 * Replaces the raw context identity with the descriptor returned by the lookup service and
	 * sets the flow's path from it. The context is cleared first, so when the lookup finds
	 * nothing, returns a non-context object, or is refused for lack of read permission, the flow
	 * ends with a null context, which callers use to skip caching or drop the flow.
	 */
	private void setProcessFlowContext(ProcessFlowDescriptor pf) {
		String contextId = pf.getContext().getIdentifier();
		String contextType = pf.getContext().getObjectType();

		try {
			// A null context id leaves the raw identity in place and the path unset.
			if (contextId != null) {
				pf.setContext(null);
				Identifiable context = lookupService.lookupDescriptor(new ObjectIdentity(contextType, contextId));

				if (context != null && context instanceof ProcessFlowContext) {
					ProcessFlowContext rc = (ProcessFlowContext) context;
					pf.setContext(rc);
					pf.setPath(getProcessFlowPath(rc.getPath(), pf.getName()));
				}
			}

		} catch (ObjectNotFoundException e) {
		} catch (ReadPermissionRequiredAccessDeniedException rex) {
		}
	}

	private static String getProcessFlowPath(String path, String name) {
		String rval = "";
		if (path != null && name != null) {
			// Joins with a single slash: context path /proj/a and name flow1 give /proj/a/flow1;
			// if either part is null the path is the empty string.
			rval = path.concat("/").concat(name);
		}

		return rval;
	}

	/**
	 * Returns one attribute per extended definition of the sas:processFlow type: the stored
	 * attribute when present, marked editable, or an editable placeholder with a null value.
	 * Stored attributes without a matching definition are dropped. Example: definitions x and y
	 * with stored x=5 and z=1 give x=5 and y=null.
	 */
	static List<Attribute> getExtendedAttrs(ProcessFlowDescriptor pf) {
		List<Attribute> attrsFromTable = attributeDao.findByIdentifiable(pf);
		Map<String, AttributeDefinition> attrDefMap = getExtendedAttributeDefinitions();
		List<Attribute> attrs = new ArrayList<Attribute>(0);
		// With no extended definitions, none of the stored attributes are returned.
		if (!attrDefMap.isEmpty()) {
			Map<String, Attribute> attrsFromTableMap = new HashMap<String, Attribute>(0);
			for (Attribute a : attrsFromTable) {
				attrsFromTableMap.put(a.getName(), a);
			}
			for (AttributeDefinition ad : attrDefMap.values()) {
				if (attrsFromTableMap.containsKey(ad.getName())) {
					Attribute a = attrsFromTableMap.get(ad.getName());
					if (a != null) {
						a.setEditable(true);
						attrs.add(a);
					}
				} else {
					attrs.add(new Attribute(ad.getName(), null, true));
				}
			}
		}
		return attrs;
	}

	/**
	 * Loads the type on every call and keeps only the extended definitions, keyed by name, so a
	 * later definition with the same name replaces an earlier one.
	 */
	private static Map<String, AttributeDefinition> getExtendedAttributeDefinitions() {
		Type pfType = doLoadType();
		List<AttributeDefinition> attrDefs = pfType.getAttributeDefinitions();
		Map<String, AttributeDefinition> attrDefMap = new HashMap<String, AttributeDefinition>(0);
		for (AttributeDefinition ad : attrDefs) {
			if (ad.isExtended()) {
				attrDefMap.put(ad.getName(), ad);
			}
		}
		return attrDefMap;
	}

	/**
	 * Writes the caller's attribute list to the attribute store and reports whether anything
	 * changed. Stored attributes with no extended definition are deleted. Incoming attributes that
	 * are null or have no definition are ignored. Additions reported by CollectionDiff are created
	 * and the remaining incoming attributes are updated.
	 */
	private static boolean setExtendedAttrs(ProcessFlow pf) {
		List<Attribute> attrsForUpdate = pf.getAttributes();

		List<Attribute> attrsFromTable = attributeDao.findByIdentifiable(pf);
		Map<String, AttributeDefinition> attrDefMap = getExtendedAttributeDefinitions();
		List<Attribute> validAttrsFromTable = new ArrayList<Attribute>(0);
		List<Attribute> deleteAttrsFromtable = new ArrayList<Attribute>(0);
		for (Attribute a : attrsFromTable) {
			if (attrDefMap.containsKey(a.getName())) {
				validAttrsFromTable.add(a);
			} else {
				deleteAttrsFromtable.add(a);
			}
		}
		boolean modified = false;
		// Deleting stored attributes that no longer have a definition counts as a change even when
		// the caller sent nothing.
		if (deleteAttrsFromtable.size() > 0) {
			attributeDao.delete(pf, deleteAttrsFromtable);
			modified = true;
		}

		List<Attribute> validAttrsForUpdate = new ArrayList<Attribute>(0);
		for (Attribute a : attrsForUpdate) {
			if (a != null && attrDefMap.containsKey(a.getName())) {
				validAttrsForUpdate.add(a);
			}
		}
		// Stored attributes go on the left and incoming ones on the right, so additions are the
		// incoming attributes that CollectionDiff does not find among the stored ones.
		CollectionDiff<Attribute> diff = new CollectionDiff<Attribute>(validAttrsFromTable, validAttrsForUpdate);

		boolean hasChanges = diff.hasChanges();
		if (hasChanges) {
			Collection<Attribute> additions = diff.getAdditions();
			attributeDao.create(pf, new ArrayList<Attribute>(additions));
			// Created attributes are taken out of the update list so the update below does not
			// write them again.
			validAttrsForUpdate.removeAll(additions);
			modified = true;
		} else if (validAttrsForUpdate.size() > 0) {
			Map<String, Attribute> tableAttrs = new HashMap<String, Attribute>();
			for (Attribute a : validAttrsFromTable) {
				tableAttrs.put(a.getName(), a);
			}
			for (Attribute a : validAttrsForUpdate) {
				Attribute tableAttr = tableAttrs.get(a.getName());
				if (tableAttr != null && !EqualsUtils.equals(a.getValue(), tableAttr.getValue())) {
					modified = true;
					break;
				}
			}
		}
		// The update runs on every call, including when nothing changed, with the incoming
		// attributes left after additions were removed.
		attributeDao.update(pf, validAttrsForUpdate);
		return modified;
	}

	/**
	 * A lookup failure for the sas:processFlow type is rethrown as ConfigurationException with the
	 * original exception as cause.
	 */
	private static Type doLoadType() {
		try {
			return typeService.getTypeByName("sas:processFlow");
		} catch (ObjectNotFoundException e) {
			throw new ConfigurationException("Type is not defined 'sas:processFlow'", e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public List<ProcessFlowSearchResultItem> findSearchResultItemsByQuery(ProcessFlowQuery query, int searchLimit) {
		// buildSearchQuery fills spvs in the same order as the placeholders it writes, and the
		// setter below binds them by position from 1, so the two must stay in step.
		final List<SqlParameterValue> spvs = new ArrayList<SqlParameterValue>();
		final String searchSql = buildSearchQuery(query, spvs, searchLimit);

		if (log.isDebugEnabled()) {
			List<Object> os = new ArrayList<Object>(spvs.size());
			for (SqlParameterValue spv : spvs) {
				os.add(spv.getValue());
			}
			log.debug("Executing process flow descriptor query [" + query + "] with parameters [" + StringUtils.collectionToCommaDelimitedString(os) + "]");
		}

		List<ProcessFlowSearchResultItem> ret = new ArrayList<ProcessFlowSearchResultItem>(0);

		try {
			ret = jdbcTemplate.query(searchSql, new PreparedStatementSetter() {
				@Override
				public void setValues(PreparedStatement ps) throws SQLException {
					for (int i = 0; i < spvs.size(); i++) {
						JdbcUtils.setParameterValue(ps, i + 1, spvs.get(i).getSqlType(), spvs.get(i).getValue());
					}
				}
			}, getProcessSearchResultItemMapper());

			// Apply display names. Do this in a separate step so we can do the look-ups efficiently using a cache
			Map<String, String> displayNameCache = new HashMap<String, String>();
			// Seeding <system> means that id is never sent to userService.
			displayNameCache.put("<system>", "<system>");
			for (ProcessFlowSearchResultItem i : ret) {
				// The map holds one entry per distinct modifier, so results touched by two users
				// cost at most two lookups in this step; a null modifier leaves a null display
				// name.
				String displayName = displayNameCache.get(i.getLastModifiedBy());
				if (displayName == null && i.getLastModifiedBy() != null) {
					try {
						UserDescriptor ud = userService.getUserDescriptorByUserId(i.getLastModifiedBy());
						displayName = ud.getDisplayName();
					} catch (UserNotFoundException e) {
						// An unknown user falls back to the raw user id as the display name.
						displayName = i.getLastModifiedBy();
					}
					displayNameCache.put(i.getLastModifiedBy(), displayName);
				}
				i.setLastModifiedByDisplayName(displayName);
			}
		} catch (EmptyResultDataAccessException e) {
			// query returns 0 rows.
		}
		return ret;
	}

	/** {@inheritDoc} */
	@Override
	public Set<ProcessFlow> findByContextInclChildrenByOwner(ProcessFlowContext context, String owner) {
		// Finds flows owned by the given user in the context or below it. The context path has
		// LIKE wildcards escaped, then * and ? become % and _, and /% is appended. A path with no
		// special characters, such as /study/s1, then matches /study/s1/a but not /study/s10.
		String contextIdForQuery = context.getIdentifier();
		String encodedContextVal = JdbcUtils.escapeWildcards(context.getPath());
		encodedContextVal = encodedContextVal.replace('*', '%');
		encodedContextVal = encodedContextVal.replace('?', '_');

		String contextPathForQuery = encodedContextVal + "/%";

		// Flows whose context can't be resolved are removed by findProcessFlowsByQuery.
		Set<ProcessFlow> processFlows = findProcessFlowsByQuery(PROCESS_FLOW_SQL_SELECT_BY_CONTEXT_INCL_CHILDREN_AND_OWNER,
				new Object[] { contextIdForQuery, contextPathForQuery, owner, repositoryPropertyDefinitionManager.getPropertyDefinitionIdentifier("identifier") });
		return processFlows;
	}

	/**
	 * Builds the search SQL for an owner, an optional name pattern and an optional location,
	 * appending bound values to spvs in placeholder order. Owner, name and path are compared in
	 * lower case, and the row limit is the last parameter.
	 */
	private String buildSearchQuery(ProcessFlowQuery query, List<SqlParameterValue> spvs, int searchLimit) {
		if (query.getOwner() == null) {
			throw new IllegalArgumentException("Valid non-null owner value is required in the query.");
		}

		StringBuffer where = new StringBuffer();
		// A null owner is rejected above; lowercasing both sides makes owner matching
		// case-insensitive.
		String ownerId = query.getOwner().toLowerCase();
		JdbcUtils.buildStringWhereClause(where, spvs, "lower(pf.owner)", new SqlParameterValue(Types.VARCHAR, ownerId));
		JdbcUtils.buildStringWhereClause(where, spvs, "cpv.property_definition_id", new SqlParameterValue(Types.VARCHAR, Integer.valueOf(repositoryPropertyDefinitionManager.getPropertyDefinitionIdentifier("identifier"))));

		String encodedNameVal = "%";

		// With no name the pattern % matches every name; otherwise existing wildcards are escaped
		// and * and ? become % and _, so flow* matches flow1 and FlowA.
		if (query.getName() != null) {
			encodedNameVal = JdbcUtils.escapeWildcards(query.getName());
			encodedNameVal = encodedNameVal.replace('*', '%');
			encodedNameVal = encodedNameVal.replace('?', '_');
			encodedNameVal = encodedNameVal.toLowerCase();
		}
		JdbcUtils.buildStringWhereClause(where, spvs, "lower(pf.name)", new SqlParameterValue(Types.VARCHAR, encodedNameVal));

		String encodedContextVal = "%";

		if (query.getLocation() != null) {
			encodedContextVal = JdbcUtils.escapeWildcards(query.getLocation());
			encodedContextVal = encodedContextVal.replace('*', '%');
			encodedContextVal = encodedContextVal.replace('?', '_');
			encodedContextVal = encodedContextVal.toLowerCase();

			// Recursive search takes the location itself by exact comparison and any descendant by
			// LIKE, so /study gives /study and /study/%. The exact value is the plain lowercased
			// location, so * and ? are compared literally there. These appended fragments start
			// with and, relying on the owner and name clauses already in where.
			if (query.isRecurse()) {
				where.append(" and (lower(cpv.path) = ?  or (lower(cpv.path)  like ? escape '\\')) ");

				spvs.add(new SqlParameterValue(Types.VARCHAR, query.getLocation().toLowerCase()));
				spvs.add(new SqlParameterValue(Types.VARCHAR, encodedContextVal + "/%"));
			} else {
				where.append(" and lower(cpv.path) = ? ");
				spvs.add(new SqlParameterValue(Types.VARCHAR, query.getLocation().toLowerCase()));
			}
		}

		where.append(" and rownum <= ?");
		// searchLimit is bound as an INTEGER for rownum after all filter values, matching the last
		// placeholder.
		SqlParameterValue limPv = new SqlParameterValue(Types.INTEGER, searchLimit);
		spvs.add(limPv);

		StringBuffer sql = new StringBuffer(PROCESS_FLOW_SQL_SELECT_BY_CONTEXT_AND_OWNER_AND_NAME);
		if (!where.toString().equals("")) {
			sql.append(" where ");
			sql.append(where);
		}
		sql.append(ENTRY_ORDER_BY);

		return sql.toString();
	}

	/**
	 * Builds the criteria query against the context path view. ALL anywhere in the context types,
	 * or a null or empty set, takes the context and all descendants. Otherwise CONTEXT_ONLY limits
	 * results to the context itself, and any other combination adds no context filter. Ownership,
	 * property definition and status filters follow.
	 */
	private String toJdbcQuery(ProcessFlowCriteria pq, ProcessFlowContext context, List<SqlParameterValue> spvs) {

		StringBuffer query = new StringBuffer(PROCESS_FLOW_SQL_SELECT_WITH_PATH);
		StringBuffer where = new StringBuffer();

		boolean inclAllChildren = false;
		boolean contextFlowsOnly = false;
		if (pq.getContextTypes() != null && !pq.getContextTypes().isEmpty()) {
			Set<ContextType> contextTypes = pq.getContextTypes();
			for (ContextType ct : contextTypes) {
				if (ct == ContextType.ALL) {
					inclAllChildren = true;
					break;
				} else if (ct == ContextType.CONTEXT_ONLY) {
					contextFlowsOnly = true;
				}
			}
		} else {
			inclAllChildren = true;
		}

		String contextIdVal = context.getIdentifier();
		if (inclAllChildren) {
			where.append(" ((pf.contextId= ?) or ");
			spvs.add(new SqlParameterValue(Types.VARCHAR, contextIdVal));

			// Only LIKE wildcards are escaped here; * and ? in the path are not turned into % and
			// _ as they are in the search methods.
			String contextPathVal = JdbcUtils.escapeWildcards(context.getPath()) + "/%";
			where.append(" (cpv.path like ? escape '\\'))");
			spvs.add(new SqlParameterValue(Types.VARCHAR, contextPathVal));
		} else if (contextFlowsOnly) {
			contextIdVal = context.getIdentifier();
			// Exact match on the context id, with no path comparison, so flows in child contexts
			// are excluded.
			JdbcUtils.buildStringWhereClause(where, spvs, "pf.contextId", new SqlParameterValue(Types.VARCHAR, contextIdVal));
		}

		// Owned criteria limit results to the current user from the security context, not to a
		// user named in pq.
		if (pq.isOwned()) {
			String currentUser = ServerSecurityContext.getCurrentUserId();
			JdbcUtils.buildStringWhereClause(where, spvs, "pf.owner", new SqlParameterValue(Types.VARCHAR, currentUser));
		}
		JdbcUtils.buildStringWhereClause(where, spvs, "cpv.property_definition_id", new SqlParameterValue(Types.VARCHAR, Integer.valueOf(repositoryPropertyDefinitionManager.getPropertyDefinitionIdentifier("identifier"))));
		if (pq.getStatuses() != null && !pq.getStatuses().isEmpty()) {
			List<SqlParameterValue> pvs = new ArrayList<SqlParameterValue>();
			boolean allOption = false;
			// ALL anywhere in the statuses disables the status filter and discards values gathered
			// before it; otherwise each status is bound by its toString.
			for (ProcessFlowCriteria.Status s : pq.getStatuses()) {
				if (s == ProcessFlowCriteria.Status.ALL) {
					allOption = true;
					break;
				}
				pvs.add(new SqlParameterValue(Types.VARCHAR, s.toString()));
			}
			if (!allOption) {
				JdbcUtils.buildStringWhereClause(where, spvs, "pf.status", pvs);
			}
		}

		if (!where.toString().equals("")) {
			query.append(" where");
			query.append(where);
		}

		// Same case-insensitive ordering by name as ENTRY_ORDER_BY.
		query.append(" order by nlssort(name,'NLS_SORT=BINARY_CI')");

		if (log.isDebugEnabled()) {
			List<Object> os = new ArrayList<Object>(spvs.size());
			for (SqlParameterValue spv : spvs) {
				os.add(spv.getValue());
			}
			log.debug("Executing adhoc process flow query [" + query + "] with parameters [" + StringUtils.collectionToCommaDelimitedString(os) + "]");
		}

		return query.toString();
	}

	/** {@inheritDoc} */
	@Override
	public Set<ProcessFlowDescriptor> findDescriptorsByQuery(ProcessFlowCriteria pq, ProcessFlowContext context) {
		// Runs the criteria query with the descriptor mapper and returns the descriptors whose
		// contexts resolve, looking up each distinct context once.
		final List<SqlParameterValue> spvs = new ArrayList<SqlParameterValue>();
		final String query = toJdbcQuery(pq, context, spvs);

		if (log.isDebugEnabled()) {
			List<Object> os = new ArrayList<Object>(spvs.size());
			for (SqlParameterValue spv : spvs) {
				os.add(spv.getValue());
			}
			log.debug("Executing process flow descriptor query [" + query + "] with parameters [" + StringUtils.collectionToCommaDelimitedString(os) + "]");
		}

		List<ProcessFlowDescriptor> flows = jdbcTemplate.query(query, new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				for (int i = 0; i < spvs.size(); i++) {
					JdbcUtils.setParameterValue(ps, i + 1, spvs.get(i).getSqlType(), spvs.get(i).getValue());
				}
			}
		}, getProcessFlowDescriptorMapper());
		log.debug("Returned from process flow descriptor query [" + query + "]");
		return updateProcessFlowDescriptorContext(flows);

	}

	/**
	 * Returns flows attached directly to the context. With includeDeleted the flows come back as
	 * mapped, keeping their unresolved context identities with no lookups; otherwise contexts are
	 * resolved and flows whose context can't be resolved are dropped. None of these flows are
	 * cached.
	 */
	@Override
	public Set<ProcessFlow> findByContext(ProcessFlowContext context, boolean includeDeleted) {
		String query = PROCESS_FLOW_SQL_SELECT_BY_CONTEXT_ID;
		// Uses the full mapper, so each row still triggers definition, instance and attribute
		// lookups.
		List<ProcessFlow> flows = jdbcTemplate.query(query, new Object[] { context.getIdentifier() }, processFlowMapper);
		log.debug("Returned from process flow  query [" + query + "]");
		Set<ProcessFlow> rval = new HashSet<ProcessFlow>(0);
		if (includeDeleted) {
			rval = CollectionUtils.asSet(flows);
		} else {
			rval = updateProcessFlowContext(flows);
		}

		return rval;
	}
}

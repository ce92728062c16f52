package com.ralnoro.lsaf.svcs.work.workflow.impl.dao;

import com.ralnoro.lsaf.svcs.core.cache.server.Cache;
import com.ralnoro.lsaf.svcs.core.dao.client.exception.OptimisticLockException;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;
import com.ralnoro.lsaf.svcs.work.workflow.client.DeploymentContextType;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionDescriptor;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.impl.ActivitiWorkflowServiceUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.activiti.engine.RepositoryService;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

/**
 * Implementation of the ProcessDefinitionDao interface that uses the JDBC framework for persistent data storage.
 */
public class JdbcProcessDefinitionDao extends AbstractJdbcDao implements ProcessDefinitionDao
{
	/**
	 * Stateless mapper shared by all queries of this DAO.
	 */
	private final RowMapper<ProcessDefinition> processDefinitionMapper = new ProcessDefinitionMapper();

	/**
	 * Name of the table used to store {@link ProcessDefinition}s
	 */
	private static final String PROCESS_DEFINITION_TABLE = "sas_process_definitions";

	/**
	 * This column order fixes parameter positions 1 to 10 in the insert.
	 */
	private static final String PROCESS_DEFINITION_COLUMNS = "id, deployedBy, deployedDate, modifiedBy, modifiedDate, contexts, comments, sourcePath, sourceVersion, revision";

	private static final String PROCESS_DEFINITION_SQL_INSERT = "insert into " + PROCESS_DEFINITION_TABLE + " (" + PROCESS_DEFINITION_COLUMNS + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	private static final String PROCESS_DEFINITION_SQL_SELECT_BY_ID = "select " + PROCESS_DEFINITION_COLUMNS + " from " + PROCESS_DEFINITION_TABLE +
	" where id = ?";

	/**
	 * Substring match on the stored contexts text. findByType passes "%" + type name + "%", so the
	 * name matches anywhere in the text. The type must not be null.
	 */
	private static final String PROCESS_DEFINITION_SQL_SELECT_BY_CONTEXT_TYPE = "select " + PROCESS_DEFINITION_COLUMNS + " from " + PROCESS_DEFINITION_TABLE +
	" where contexts like ? ";

	private static final String PROCESS_DEFINITION_SQL_UPDATE_MODIFICATION_DETAILS = "update " + PROCESS_DEFINITION_TABLE + " set modifiedBy = ?, " +
			"modifiedDate = ?, revision = ?  where id = ? and revision = ?";

	private static final String PROCESS_DEFINITION_SQL_UPDATE_CONTEXTS = "update " + PROCESS_DEFINITION_TABLE + " set modifiedBy = ?, " +
	"modifiedDate = ?,  contexts = ?, revision = ? where id = ? and revision = ?";

	private static final String PROCESS_DEFINITION_SQL_DELETE = "delete from " + PROCESS_DEFINITION_TABLE + " where id = ?";

	/**
	 * Read before every update and compared with the caller's revision.
	 */
	private static final String SELECT_REVISION_SQL = "select revision from " + PROCESS_DEFINITION_TABLE + " where id = ?";

	/**
	 * Definitions keyed by identifier. Every database read by id stores its result here, and a
	 * successful delete evicts the entry.
	 */
	private Cache<String, ProcessDefinition> cache;

	/*
	 * The Activiti RepositoryService API for basic process definition functionality
	 */
	public static RepositoryService repositoryService;

	/**
	 * Instantiates a new jdbc process definition dao.
	 */
	public JdbcProcessDefinitionDao()
	{
	}

	@Required
	public void setRepositoryService(RepositoryService repositoryService)
	{
		// The field is static so the static nested mapper can reach Activiti. The last bean to
		// call this setter decides the service for all instances.
		JdbcProcessDefinitionDao.repositoryService = repositoryService;
	}

	/**
	 * Checks cache for process definition id and removes it if its there
	 * 
	 * @param identifier
	 *            process definition identifier
	 */
	private void doEvictFromCacheByProcessDefinitionId(String identifier)
	{
		ProcessDefinition pd = cache.get(identifier);
		if (pd != null)
		{
			cache.evict(identifier);
		}
	}

	/**
	 * Configures the {@link ProcessDefinition} cache.
	 * 
	 * @param cache
	 *            The {@link ProcessDefinition} cache
	 */
	@Required
	public void setCache(Cache<String, ProcessDefinition> cache)
	{
		this.cache = cache;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ProcessDefinition create(final String identifier, final String deployedBy, final Date deployedDate,
			final Set<DeploymentContextType> contextTypes, final String comments, final String sourcePath, final String sourceVersion)
	{
		// Persist the record into the table; the deployment details are also used as the initial modification details.
		jdbcTemplate.update(PROCESS_DEFINITION_SQL_INSERT, new PreparedStatementSetter()
		{
			public void setValues(PreparedStatement ps) throws SQLException
			{
				JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, identifier);
				JdbcUtils.setParameterValue(ps, 2, Types.VARCHAR, deployedBy);
				// Dates are stored as NUMERIC values from getNullSafeTime, not as SQL timestamps.
				JdbcUtils.setParameterValue(ps, 3, Types.NUMERIC, DateUtils.getNullSafeTime(deployedDate));
				// A null set is stored as an empty string. The set is sorted first so that equal
				// sets always produce the same text.
				String contexts = "";
				if (contextTypes != null)
				{
					contexts = ActivitiWorkflowServiceUtil.getContextsFromContextTypes(CollectionUtils.asSortedList(contextTypes));
				}
				JdbcUtils.setParameterValue(ps, 4, Types.VARCHAR, deployedBy);
				JdbcUtils.setParameterValue(ps, 5, Types.NUMERIC, DateUtils.getNullSafeTime(deployedDate));
				JdbcUtils.setParameterValue(ps, 6, Types.VARCHAR, contexts);
				JdbcUtils.setParameterValue(ps, 7, Types.VARCHAR, comments);
				JdbcUtils.setParameterValue(ps, 8, Types.VARCHAR, sourcePath);
				JdbcUtils.setParameterValue(ps, 9, Types.VARCHAR, sourceVersion);
				// set revision to one here
				JdbcUtils.setParameterValue(ps, 10, Types.NUMERIC, 1);
			}
		});

		// Retrieve the new process definition to return it.
		ProcessDefinition ret = jdbcTemplate.queryForObject(PROCESS_DEFINITION_SQL_SELECT_BY_ID, new Object[] { identifier },
				processDefinitionMapper);
		// The returned object is built by the mapper, so it includes the Activiti fields. This
		// read does not put it into the cache.
		return ret;
	}

	/**
	 * Updates the modification details of the process
	 * 
	 * @param id
	 *            String id of the process
	 * @param modifiedBy
	 *            Name of the modifying user.
	 * @param modifiedDate
	 *            Date modified
	 * @param currentRevision
	 *            the revision the caller expects the process definition to have
	 * @return the updated process definition.
	 * @throws OptimisticLockException
	 *             if the process definition has been updated since it was retrieved
	 * @throws ProcessDefinitionNotFoundException
	 *             if the specified process definition ID does not exist.
	 */
	@Override
	public ProcessDefinition updateModificationDetails(String id, final String modifiedBy, final Date modifiedDate, final long currentRevision)
			throws ProcessDefinitionNotFoundException
	{
		// Query for the latest revision.
		int revision = this.queryForInt(SELECT_REVISION_SQL, id);

		// Optimistic check: the caller passes the revision it read, for example 3. If another
		// update has already moved it to 4, the call fails instead of overwriting that change.
		if (revision != currentRevision)
		{
			throw new OptimisticLockException("Could not update process definition, the data has changed since it was retrieved");
		}

		final String identifier = id;
		// Increment the revision
		final int newRevision = revision + 1;

		int count = jdbcTemplate.update(PROCESS_DEFINITION_SQL_UPDATE_MODIFICATION_DETAILS, new PreparedStatementSetter()
		{
			public void setValues(PreparedStatement ps) throws SQLException
			{
				JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, modifiedBy);
				JdbcUtils.setParameterValue(ps, 2, Types.NUMERIC, DateUtils.getNullSafeTime(modifiedDate));
				// A revision of 3 becomes 4, and the next caller must then present 4.
				JdbcUtils.setParameterValue(ps, 3, Types.NUMERIC, newRevision);
				JdbcUtils.setParameterValue(ps, 4, Types.VARCHAR, identifier);
				JdbcUtils.setParameterValue(ps, 5, Types.NUMERIC, currentRevision);
			}
		});
		if (count == 0)
		{
			throw new OptimisticLockException("Could not update process definition, the data has changed since it was retrieved");
		}

		// Re-reading the row also replaces the cached copy with the new revision.
		return findByIdentifierFromDB(id);

	}

	/**
	 * Updates the modification details and process definition contexts of the process definition
	 * 
	 * @return Updated process definition
	 * @throws OptimisticLockException
	 *             if the process definition has been updated since it was retrieved
	 * @throws ProcessDefinitionNotFoundException
	 *             when id does not match an existing process definition
	 */
	@Override
	public ProcessDefinition updateContexts(String id, final Set<DeploymentContextType> contextTypes, final String modifiedBy,
			final Date modifiedDate, final long currentRevision) throws ProcessDefinitionNotFoundException
	{
		// Query for the latest revision.
		int revision = this.queryForInt(SELECT_REVISION_SQL, id);
		if (revision != currentRevision)
		{
			throw new OptimisticLockException("Could not update process definition, the data has changed since it was retrieved");
		}

		final String identifier = id;

		// Increment the revision
		final int newRevision = revision + 1;

		int count = jdbcTemplate.update(PROCESS_DEFINITION_SQL_UPDATE_CONTEXTS, new PreparedStatementSetter()
		{
			public void setValues(PreparedStatement ps) throws SQLException
			{
				JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, modifiedBy);
				JdbcUtils.setParameterValue(ps, 2, Types.NUMERIC, DateUtils.getNullSafeTime(modifiedDate));

				// A null set stores NULL in contexts, and the mapper then leaves the contexts
				// unset.
				String contexts = null;
				if (contextTypes != null)
				{
					contexts = ActivitiWorkflowServiceUtil.getContextsFromContextTypes(contextTypes);
				}
				JdbcUtils.setParameterValue(ps, 3, Types.VARCHAR, contexts);

				JdbcUtils.setParameterValue(ps, 4, Types.NUMERIC, newRevision);
				JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, identifier);
				JdbcUtils.setParameterValue(ps, 6, Types.NUMERIC, currentRevision);
			}
		});
		if (count == 0)
		{
			throw new OptimisticLockException("Could not update process definition, the data has changed since it was retrieved");
		}

		return findByIdentifierFromDB(id);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void delete(String identifier) throws ProcessDefinitionNotFoundException
	{
		// Perform the delete of the process definition record.
		int count = jdbcTemplate.update(PROCESS_DEFINITION_SQL_DELETE, identifier);

		// If none were deleted, then the given identifier did not specify an existing process definition.
		if (count == 0)
		{
			throw new ProcessDefinitionNotFoundException("ProcessDefinition does not exist for the specified identifier");
		}
		// Eviction happens only after a row was actually deleted. A missing identifier throws
		// before the cache is touched.
		doEvictFromCacheByProcessDefinitionId(identifier);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ProcessDefinition findByIdentifier(String identifier) throws ProcessDefinitionNotFoundException
	{
		ProcessDefinition pd = cache.get(identifier);
		// Always pull the ProcessDefinition from the DB so that it is up to date.
		pd = this.findByIdentifierFromDB(identifier);

		// Returns null, not an exception, when no row exists, because findByIdentifierFromDB turns
		// an empty result into null.
		return pd;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final List<ProcessDefinition> findByType(DeploymentContextType type)
	{
		// Query the DB for process definition records with a liked context in the 'contexts' column.
		List<ProcessDefinition> processDefinitions = findProcessDefinitionsByQuery(PROCESS_DEFINITION_SQL_SELECT_BY_CONTEXT_TYPE, new Object[] { "%"
				+ type.name() + "%" });
		return processDefinitions;
	}

	/**
	 * Every successful read replaces the cached entry, so the cache holds the latest database
	 * state seen.
	 */
	private ProcessDefinition findByIdentifierFromDB(String identifier) throws ProcessDefinitionNotFoundException
	{
		ProcessDefinition pd = null;
		try
		{
			// Query for process definition record by ID.
			pd = jdbcTemplate.queryForObject(PROCESS_DEFINITION_SQL_SELECT_BY_ID, new Object[] { identifier }, processDefinitionMapper);

			// Raise exception if null.
			if (pd == null)
			{
				throw new ProcessDefinitionNotFoundException("ProcessDefinition does not exist");
			}
			cache.put(identifier, pd);
			return pd;
		}
		catch (EmptyResultDataAccessException e)
		{
			return null;
		}
	}

	/**
	 * Always returns a list, which is empty when nothing matches.
	 */
	private List<ProcessDefinition> findProcessDefinitionsByQuery(String queryName, Object[] args)
	{
		try
		{
			List<ProcessDefinition> processDefinitions = jdbcTemplate.query(queryName, args, getProcessDefinitionMapper());
			return processDefinitions;
		}
		catch (EmptyResultDataAccessException e)
		{
			return new ArrayList<ProcessDefinition>(0);
		}
	}

	private RowMapper<ProcessDefinition> getProcessDefinitionMapper()
	{
		RowMapper<ProcessDefinition> rval = this.processDefinitionMapper;
		if (processDefinitionMapper == null)
		{
			rval = new ProcessDefinitionMapper();
		}
		return rval;
	}

	/**
	 * Builds a definition from one table row, then fills in name, version, key and status from
	 * Activiti. This costs one repository lookup per mapped row.
	 */
	static final class ProcessDefinitionMapper implements RowMapper<ProcessDefinition>
	{

		/**
		 * Instantiates a new process definition mapper.
		 */
		public ProcessDefinitionMapper()
		{
			// NO OP
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public ProcessDefinition mapRow(ResultSet rs, int rowNum) throws SQLException
		{
			ProcessDefinition pd = new ProcessDefinition();

			// set DB attributes for process definition
			pd.setIdentifier(rs.getString("id"));
			pd.setDeployedBy(rs.getString("deployedBy"));
			pd.setModifiedBy(rs.getString("modifiedBy"));
			pd.setComments(rs.getString("comments"));

			// Revision is used for optimistic locking on updates
			pd.setRevision(rs.getLong("revision"));
			// A NULL contexts column leaves the contexts unset.
			String contexts = rs.getString("contexts");
			if (contexts != null)
			{
				pd.setContexts(ActivitiWorkflowServiceUtil.getContextTypesFromContextString(contexts));
			}
			// A SQL NULL date column explicitly gives a null date.
			Object deployedDate = rs.getObject("deployedDate");
			if (deployedDate != null)
			{
				pd.setDeployedDate(DateUtils.getNullSafeDate(rs, "deployedDate"));
			}
			else
			{
				pd.setDeployedDate(null);
			}

			Object modifiedDate = rs.getObject("modifiedDate");
			if (modifiedDate != null)
			{
				pd.setModifiedDate(DateUtils.getNullSafeDate(rs, "modifiedDate"));
			}
			else
			{
				pd.setModifiedDate(null);
			}

			String sourcePath = rs.getString("sourcePath");
			// A NULL sourcePath becomes an empty string, while sourceVersion stays null.
			if (sourcePath == null)
				sourcePath = "";
			pd.setSourcePath(sourcePath);

			// set source version attribute
			String sourceVersion = rs.getString("sourceVersion");
			pd.setSourceVersion(sourceVersion);

			// get java objects from Activiti API
			org.activiti.engine.repository.ProcessDefinition apd = doGetActivitiProcessDefinitionById(pd.getIdentifier());

			// Update activiti process definition attributes
			if (apd != null)
			{
				pd.setName(apd.getName());
				pd.setDescription(apd.getDescription());
				// Activiti's int version is exposed as text, so 3 becomes "3".
				pd.setVersion(new Integer(apd.getVersion()).toString());
				pd.setDeploymentId(apd.getDeploymentId());
				pd.setKey(apd.getKey());

				// set the name of the process to the key if none is provided during deployment, it is not a mandatory field  
				if (pd.getName() == null || pd.getName().isEmpty())
				{
					pd.setName(pd.getKey());
				}

				// Set status from the Activiti suspension state
				if (apd.isSuspended())
				{
					pd.setStatus(ProcessDefinitionDescriptor.WorkflowStatus.SUSPENDED);
				}
				else
				{
					pd.setStatus(ProcessDefinitionDescriptor.WorkflowStatus.ACTIVE);
				}
			}

			// Process data  
			pd.setProcessData(ActivitiWorkflowServiceUtil.getProcessDataDefinitions(apd));

			// If apd was null, name, version, key and status stay unset, and
			// getProcessDataDefinitions also received null.
			return pd;
		}

		/*
		 * Utility for getting the Activiti process definition from the api
		 */
		private org.activiti.engine.repository.ProcessDefinition doGetActivitiProcessDefinitionById(String identifier)
		{
			// Uses the static service, so setRepositoryService must have run before any row is
			// mapped.
			org.activiti.engine.repository.ProcessDefinition apd = JdbcProcessDefinitionDao.repositoryService.getProcessDefinition(identifier);
			return apd;
		}

	}

}

/*
 * Persists autoflow mappings in two tables keyed by autoflow type id and definition key. One table
 * holds a header row with enabled and complete stored as 1 or 0 plus a revision. The other holds
 * element rows ordered by element position and attribute position. update writes the header under
 * a revision check, replaces every element row, then rereads through findByTypeAndKey, which
 * rebuilds the element list by grouping the ordered rows.
 */
package com.ralnoro.lsaf.svcs.work.workflow.impl.dao;

import com.ralnoro.lsaf.svcs.core.dao.client.exception.OptimisticLockException;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;
import com.ralnoro.lsaf.svcs.work.workflow.client.AttributeMapping;
import com.ralnoro.lsaf.svcs.work.workflow.client.FlowAttributeType;
import com.ralnoro.lsaf.svcs.work.workflow.client.FlowElementMapping;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionMapping;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.dao.EmptyResultDataAccessException;

/**
 * Implementation of the ProcessDefinitionMappingDao interface that uses the JDBC framework for persistent data storage.
 */
public class JdbcProcessDefinitionMappingDao extends AbstractJdbcDao implements ProcessDefinitionMappingDao
{
	private static final String MAPPING_TABLE = "sas_process_def_mappings";

	private static final String ELEMENT_TABLE = "sas_process_def_elem_mappings";

	private static final String SQL_SELECT = "select enabled, complete, revision from " + MAPPING_TABLE
			+ " where autoFlowType = ? and processDefKey = ?";

	private static final String SQL_SELECT_ELEMENTS = "select elemPosition, elementId, elementType, attrName, mapAttrName, attrType from "
			+ ELEMENT_TABLE + " where autoFlowType = ? and processDefKey = ? order by elemPosition, attrPosition";

	private static final String SQL_SELECT_ENABLED_KEYS = "select processDefKey from " + MAPPING_TABLE + " where autoFlowType = ? and enabled = 1";

	private static final String SQL_INSERT = "insert into " + MAPPING_TABLE
			+ " (processDefKey, autoFlowType, enabled, complete, revision) values (?, ?, ?, ?, ?)";

	private static final String SQL_UPDATE = "update " + MAPPING_TABLE
			+ " set enabled = ?, complete = ?, revision = ? where autoFlowType = ? and processDefKey = ? and revision = ?";

	private static final String SQL_DELETE_ELEMENTS = "delete from " + ELEMENT_TABLE + " where autoFlowType = ? and processDefKey = ?";

	private static final String SQL_INSERT_ELEMENT = "insert into " + ELEMENT_TABLE
			+ " (processDefKey, autoFlowType, elemPosition, attrPosition, elementId, elementType, attrName, mapAttrName, attrType)"
			+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?)";

	@Override
	public ProcessDefinitionMapping findByTypeAndKey(ProcessDefinitionMapping.AutoFlowType type, String processDefinitionKey)
	{
		final ProcessDefinitionMapping mapping = new ProcessDefinitionMapping(processDefinitionKey, type);
		try
		{
			// The row mapper fills the mapping created above, so the returned object is not
			// needed. When there is no header row, EmptyResultDataAccessException is raised and
			// reported as null before any element is read.
			jdbcTemplate.queryForObject(SQL_SELECT, (rs, rowNum) -> {
				mapping.setEnableAutoFlowMapping(rs.getInt(1) == 1);
				mapping.setMappingComplete(rs.getInt(2) == 1);
				mapping.setMappingRevision(rs.getLong(3));
				return mapping;
			}, type.getId(), processDefinitionKey);
		}
		catch (EmptyResultDataAccessException e)
		{
			return null;
		}
		final List<FlowElementMapping> elements = new ArrayList<FlowElementMapping>();
		// A one-slot array lets the lambda change the value. -1 is below every written position,
		// so the first row always starts a new element.
		final int[] lastPosition = { -1 };
		jdbcTemplate.query(SQL_SELECT_ELEMENTS, rs -> {
			// The grouping relies on the query's order by. Example: rows (0, a), (0, b), (1, null)
			// give element 0 with attributes a and b, then element 1 with none.
			if (rs.getInt(1) != lastPosition[0])
			{
				lastPosition[0] = rs.getInt(1);
				FlowElementMapping element = new FlowElementMapping();
				element.setElementId(rs.getString(2));
				// Types are stored by enum name, so an unknown name makes valueOf throw
				// IllegalArgumentException.
				element.setElementType(rs.getString(3) != null ? ActivityType.valueOf(rs.getString(3)) : null);
				element.setAttributeMapping(new ArrayList<AttributeMapping>());
				elements.add(element);
			}
			// A null attribute name marks the placeholder row that update writes for an element
			// without attributes.
			if (rs.getString(4) != null)
			{
				elements.get(elements.size() - 1).getAttributeMapping().add(new AttributeMapping(rs.getString(4), rs.getString(5),
						rs.getString(6) != null ? FlowAttributeType.valueOf(rs.getString(6)) : null));
			}
		}, type.getId(), processDefinitionKey);
		mapping.setElementMapping(elements);
		return mapping;
	}

	@Override
	public Set<String> findEnabledKeys(ProcessDefinitionMapping.AutoFlowType type)
	{
		return new HashSet<String>(jdbcTemplate.queryForList(SQL_SELECT_ENABLED_KEYS, String.class, type.getId()));
	}

	@Override
	public ProcessDefinitionMapping update(ProcessDefinitionMapping mapping)
	{
		final String type = mapping.getType().getId();
		final String key = mapping.getProcessDefinitionKey();
		// The stored revision is the read one plus one. A mapping read at 3 is written as 4 where
		// revision = 3, and a new one at -1 is inserted as 0.
		final long revision = mapping.getMappingRevision() + 1;
		final int enabled = mapping.isEnableAutoFlowMapping() ? 1 : 0;
		final int complete = mapping.isMappingComplete() ? 1 : 0;
		if (mapping.getMappingRevision() == -1L)
		{
			// A -1 revision means the caller believes nothing is stored. An existing row means it
			// was stored first by another writer, and this is reported as a lock conflict.
			if (findByTypeAndKey(mapping.getType(), key) != null)
			{
				throw new OptimisticLockException("Could not update process definition mapping, the data has changed since it was retrieved");
			}
			jdbcTemplate.update(SQL_INSERT, key, type, enabled, complete, revision);
		}
		else if (jdbcTemplate.update(SQL_UPDATE, enabled, complete, revision, type, key, mapping.getMappingRevision()) != 1)
		{
			// Zero rows updated means the stored revision differs from the one read, or no row
			// exists. This throws before any element row is touched.
			throw new OptimisticLockException("Could not update process definition mapping, the data has changed since it was retrieved");
		}
		// Element rows are replaced wholesale, not merged. A null element list leaves none, and
		// the reread then returns an empty list.
		jdbcTemplate.update(SQL_DELETE_ELEMENTS, type, key);
		if (mapping.getElementMapping() != null)
		{
			int elemPosition = 0;
			for (FlowElementMapping element : mapping.getElementMapping())
			{
				String elementType = element.getElementType() != null ? element.getElementType().name() : null;
				if (element.getAttributeMapping() == null || element.getAttributeMapping().isEmpty())
				{
					// Writes one row with attribute position 0 and null attribute columns, so the
					// element still comes back on reread.
					jdbcTemplate.update(SQL_INSERT_ELEMENT, key, type, elemPosition, 0, element.getElementId(), elementType, null, null, null);
				}
				else
				{
					int attrPosition = 0;
					for (AttributeMapping attribute : element.getAttributeMapping())
					{
						jdbcTemplate.update(SQL_INSERT_ELEMENT, key, type, elemPosition, attrPosition++, element.getElementId(), elementType,
								attribute.getAttrName(), attribute.getMapAttrName(), attribute.getType() != null ? attribute.getType().name() : null);
					}
				}
				elemPosition++;
			}
		}
		// The reread carries the new revision, which the caller needs for its next update.
		return findByTypeAndKey(mapping.getType(), key);
	}
}

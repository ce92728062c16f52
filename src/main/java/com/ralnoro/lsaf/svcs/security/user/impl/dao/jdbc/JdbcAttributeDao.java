/*
 * Stores named attribute values for any identifiable object in one table, one row per object type,
 * object identifier and attribute name. Each value is written to exactly one of four typed value
 * columns and tagged with a one-letter type code (B, D, L or S); the other three value columns are
 * set to null. toAttribute reads the code back to pick the column. The list methods loop over the
 * single-attribute methods with one statement per element, and set combines exists with update or
 * create.
 */
package com.ralnoro.lsaf.svcs.security.user.impl.dao.jdbc;

import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;
import com.ralnoro.lsaf.svcs.security.user.impl.dao.AttributeDao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * JDBC implementation of {@link AttributeDao}.
 */
public class JdbcAttributeDao extends AbstractJdbcDao implements AttributeDao
{
	private final static String TABLE = "sas_attributes";
	/**
	 * The column order fixes the parameter positions 1 to 8 bound in create and the column names
	 * read in toAttribute.
	 */
	private final static String COLUMNS = "objecttype, objectid, attributename, attributetype, booleanvalue, datevalue, longvalue, stringvalue";

	private final static String createSql = "insert into " + TABLE + " (" + COLUMNS + ") values (?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * Value parameters come first (1 to 5) and the row key last (6 to 8), so update binds its
	 * parameters in a different order from create.
	 */
	private final static String updateSql = "update " + TABLE + " set attributetype = ?, booleanvalue = ?, datevalue = ?, longvalue = ?, stringvalue = ? where objecttype = ? and objectid = ? and attributename = ?";
	private final static String deleteSql = "delete from " + TABLE + " where objecttype = ? and objectid = ? and attributename = ?";
	/**
	 * Matches every attribute of one object, whatever its name.
	 */
	private final static String deleteAllSql = "delete from " + TABLE + " where objecttype = ? and objectid = ?";

	/**
	 * Only whether a row comes back matters; exists never reads the selected column.
	 */
	private final static String existsSql = "select attributename from " + TABLE + " where objecttype = ? and objectid = ? and attributename = ?";
	
	private final static String selectByIdentifiableSql = "select " + COLUMNS + " from " + TABLE + " where objecttype = ? and objectid = ?";
	
	final static class AttributeMapper implements RowMapper<Attribute>
	{
		@Override
		public Attribute mapRow(ResultSet rs, int rowNum) throws SQLException 
		{
			return toAttribute(rs);
		}
	};
	
	/**
	 * Reads only the first row of a result and yields null when there is none; any further rows
	 * are ignored.
	 */
	final static class AttributeResultSetExtractor implements ResultSetExtractor<Attribute>
	{
		@Override
		public Attribute extractData(ResultSet rs) throws SQLException 
		{
			if (rs.next())
			{
				return toAttribute(rs);
			}
			
			return null;
		}
	};
	
	/**
	 * Builds an Attribute from the current row, where the type code picks the column to read. Any
	 * code other than B, D or L reads stringvalue, and every returned attribute is marked not
	 * editable.
	 */
	protected static Attribute toAttribute(ResultSet rs) throws SQLException
	{
		Attribute attribute = new Attribute();
		attribute.setEditable(false);
		
		attribute.setName(rs.getString("attributename"));

		String type = rs.getString("attributetype");
		
		// Example: a row with attributetype L and longvalue 42 yields an attribute whose value is
		// the long 42, and the other value columns are not read.
		if (type.equals("B"))
			attribute.setValue(rs.getBoolean("booleanvalue"));
		else if (type.equals("D"))
			attribute.setValue(DateUtils.getNullSafeDate(rs, "datevalue"));
		else if (type.equals("L"))
			attribute.setValue(rs.getLong("longvalue"));
		else
			attribute.setValue(rs.getString("stringvalue"));

		return attribute;
	}

	/**
	 * The runtime class of the value picks the type code: Boolean gives B, Date gives D and Long
	 * gives L. Anything else, including a null value or an Integer, takes the S branch and is
	 * passed to stringvalue as is. The same attribute object is returned.
	 */
	@Override
	public Attribute create(final Identifiable identifiable, final Attribute attribute)
	{
		jdbcTemplate.update(createSql, new PreparedStatementSetter()
		{
			@Override
			public void setValues(PreparedStatement ps) throws SQLException
			{
				JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, identifiable.getObjectType());
				JdbcUtils.setParameterValue(ps, 2, Types.VARCHAR, identifiable.getIdentifier());

				JdbcUtils.setParameterValue(ps, 3, Types.VARCHAR, attribute.getName());
				
				if (attribute.getValue() instanceof Boolean)
				{
					JdbcUtils.setParameterValue(ps, 4, Types.VARCHAR, "B");

					JdbcUtils.setParameterValue(ps, 5, Types.NUMERIC, ((Boolean) attribute.getValue()).booleanValue());
					JdbcUtils.setParameterValue(ps, 6, Types.NUMERIC, null);
					JdbcUtils.setParameterValue(ps, 7, Types.NUMERIC, null);
					JdbcUtils.setParameterValue(ps, 8, Types.VARCHAR, null);
				}
				else if (attribute.getValue() instanceof Date)
				{
					JdbcUtils.setParameterValue(ps, 4, Types.VARCHAR, "D");

					JdbcUtils.setParameterValue(ps, 5, Types.NUMERIC, null);
					// The date is stored as a number in datevalue, converted by
					// DateUtils.getNullSafeTime.
					JdbcUtils.setParameterValue(ps, 6, Types.NUMERIC, DateUtils.getNullSafeTime((Date) attribute.getValue()));
					JdbcUtils.setParameterValue(ps, 7, Types.NUMERIC, null);
					JdbcUtils.setParameterValue(ps, 8, Types.VARCHAR, null);
				}
				else if (attribute.getValue() instanceof Long)
				{
					JdbcUtils.setParameterValue(ps, 4, Types.VARCHAR, "L");

					JdbcUtils.setParameterValue(ps, 5, Types.NUMERIC, null);
					JdbcUtils.setParameterValue(ps, 6, Types.NUMERIC, null);
					JdbcUtils.setParameterValue(ps, 7, Types.NUMERIC, attribute.getValue());
					JdbcUtils.setParameterValue(ps, 8, Types.VARCHAR, null);
				}
				else
				{
					JdbcUtils.setParameterValue(ps, 4, Types.VARCHAR, "S");

					JdbcUtils.setParameterValue(ps, 5, Types.NUMERIC, null);
					JdbcUtils.setParameterValue(ps, 6, Types.NUMERIC, null);
					JdbcUtils.setParameterValue(ps, 7, Types.NUMERIC, null);
					JdbcUtils.setParameterValue(ps, 8, Types.VARCHAR, attribute.getValue());
				}
			}
		});

		return attribute;
	}

	/**
	 * Inserts each attribute in list order with its own statement and returns the same list. An
	 * empty list runs nothing, and an exception stops the loop after the earlier inserts have
	 * already been issued.
	 */
	@Override
	public List<Attribute> create(final Identifiable identifiable, final List<Attribute> attributes)
	{
		for (Attribute attribute : attributes)
		{
			create(identifiable, attribute);
		}
		
		return attributes;
	}

	/**
	 * Rewrites the type code and all four value columns of the row for this object and name, so
	 * changing the value type clears the old column. The row count is not checked, so when no row
	 * has this name nothing changes and the attribute is still returned.
	 */
	@Override
	public Attribute update(final Identifiable identifiable, final Attribute attribute)
	{
		jdbcTemplate.update(updateSql, new PreparedStatementSetter()
		{
			@Override
			public void setValues(PreparedStatement ps) throws SQLException
			{
				if (attribute.getValue() instanceof Boolean)
				{
					JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, "B");

					JdbcUtils.setParameterValue(ps, 2, Types.NUMERIC, ((Boolean) attribute.getValue()).booleanValue());
					JdbcUtils.setParameterValue(ps, 3, Types.NUMERIC, null);
					JdbcUtils.setParameterValue(ps, 4, Types.NUMERIC, null);
					JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, null);
				}
				else if (attribute.getValue() instanceof Date)
				{
					JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, "D");

					JdbcUtils.setParameterValue(ps, 2, Types.NUMERIC, null);
					JdbcUtils.setParameterValue(ps, 3, Types.NUMERIC, DateUtils.getNullSafeTime((Date) attribute.getValue()));
					JdbcUtils.setParameterValue(ps, 4, Types.NUMERIC, null);
					JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, null);
				}
				else if (attribute.getValue() instanceof Long)
				{
					JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, "L");

					JdbcUtils.setParameterValue(ps, 2, Types.NUMERIC, null);
					JdbcUtils.setParameterValue(ps, 3, Types.NUMERIC, null);
					JdbcUtils.setParameterValue(ps, 4, Types.NUMERIC, attribute.getValue());
					JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, null);
				}
				else
				{
					JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, "S");

					JdbcUtils.setParameterValue(ps, 2, Types.NUMERIC, null);
					JdbcUtils.setParameterValue(ps, 3, Types.NUMERIC, null);
					JdbcUtils.setParameterValue(ps, 4, Types.NUMERIC, null);
					JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, attribute.getValue());
				}

				// The key parameters follow the values, matching the where clause of updateSql.
				JdbcUtils.setParameterValue(ps, 6, Types.VARCHAR, identifiable.getObjectType());
				JdbcUtils.setParameterValue(ps, 7, Types.VARCHAR, identifiable.getIdentifier());

				JdbcUtils.setParameterValue(ps, 8, Types.VARCHAR, attribute.getName());
			}
		});
		
		return attribute;
	}

	/**
	 * Updates each attribute in list order and returns the same list.
	 */
	@Override
	public List<Attribute> update(final Identifiable identifiable, final List<Attribute> attributes)
	{
		for (Attribute attribute : attributes) 
		{
			update(identifiable, attribute);
		}
		
		return attributes;
	}

	/**
	 * Runs a select before the write, so each call costs two statements; the name alone decides
	 * whether the row is updated or inserted.
	 */
	@Override
	public Attribute set(Identifiable identifiable, Attribute attribute)
	{
		if(exists(identifiable, attribute.getName()))
		{
			return update(identifiable, attribute);
		}
		else
		{
			return create(identifiable, attribute);
		}
	}

	/**
	 * Returns the given list, not the objects returned by each set call.
	 */
	@Override
	public List<Attribute> set(Identifiable identifiable, List<Attribute> attributes)
	{
		for (Attribute attribute : attributes) 
		{
			set(identifiable,attribute);
		}
		
		return attributes;
	}

	/**
	 * Deletes by name only; the value of the attribute is not compared.
	 */
	@Override
	public void delete(Identifiable identifiable, Attribute attribute)
	{
		jdbcTemplate.update(deleteSql, identifiable.getObjectType(), identifiable.getIdentifier(), attribute.getName());
	}

	@Override
	public void delete(Identifiable identifiable, List<Attribute> attributes)
	{
		for (Attribute attribute : attributes) 
		{
			delete(identifiable, attribute);
		}
	}
	
	@Override
	public void deleteByIdentifiable(Identifiable identifiable)
	{
		jdbcTemplate.update(deleteAllSql, identifiable.getObjectType(), identifiable.getIdentifier());
	}
	
	/**
	 * True when at least one row matches the object and the name.
	 */
	@Override
	public boolean exists(Identifiable identifiable, String name)
	{
		return jdbcTemplate.query(existsSql, new Object[] { identifiable.getObjectType(), identifiable.getIdentifier(), name }, new ResultSetExtractor<Boolean>() {
			@Override
			public Boolean extractData(ResultSet rs) throws SQLException {
				return rs.next();
			}});
	}

	/**
	 * The select has no order by clause, so rows come back in whatever order the database yields.
	 * EmptyResultDataAccessException is turned into an empty list.
	 */
	@Override
	public List<Attribute> findByIdentifiable(Identifiable identifiable)
	{
		try
		{
			final List<Attribute> attributes = jdbcTemplate.query(selectByIdentifiableSql, new Object[] { identifiable.getObjectType(), identifiable.getIdentifier() }, new AttributeMapper());
			
			return attributes;
		}
		catch (EmptyResultDataAccessException e)
		{
			return new ArrayList<Attribute>(0);
		}
	}
}

/*
 * Converts the current row of a JDBC result set into one string per column, choosing the
 * conversion from each column's reported SQL type and precision. SQL nulls read as empty strings,
 * dates and timestamps become UTC ISO-8601 instants, and unknown types fall back to the object's
 * string form.
 */
package com.ralnoro.lsaf.query.impl.dao;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

public class ResultSetHelper {

	private static final String DEFAULT_VALUE = "";
	
	
	public ResultSetHelper() {
	       
	}

	
	private String doGetColumnValue(ResultSet rs, int colType, int colIndex, int precision)
			throws SQLException {
		String value;
		
		switch (colType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			// getInt returns 0 for SQL NULL, and the wasNull check below turns that into an empty
			// string.
			value = Objects.toString(rs.getInt(colIndex));
			break;
		case Types.BIGINT:
			BigDecimal bigD = rs.getBigDecimal(colIndex);
			// Any fraction is dropped, so 12.9 becomes 12. A null gives the text "null", which
			// wasNull then clears.
			value = Objects.toString(
					bigD != null ? bigD.toBigInteger() : null);
			break;
		case Types.FLOAT:
			value = Objects.toString(rs.getFloat(colIndex));
			break;
		case Types.DOUBLE:
			value = Objects.toString(rs.getDouble(colIndex));
			break;
		case Types.NUMERIC:
			// 13-digit numbers are treated as epoch milliseconds
			if (precision == 13) {
				value = doHandleEpochTimestamp(rs, colIndex);
				break;
			}
			value = Objects.toString(rs.getBigDecimal(colIndex), DEFAULT_VALUE);
			break;
		case Types.DECIMAL:
		case Types.REAL:
			value = Objects.toString(rs.getBigDecimal(colIndex), DEFAULT_VALUE);
			break;
		// String
		case Types.VARCHAR:
		case Types.CHAR:
		case Types.LONGVARCHAR:
			value = doHandleVarChar(rs, colIndex);
			break;
		case Types.NVARCHAR:
		case Types.NCHAR:
		case Types.LONGNVARCHAR:
			value = doHandleNVarChar(rs, colIndex);
			break;
		case Types.DATE:
			value = doHandleDate(rs, colIndex); // ISO-8601 instant in UTC
			break;
		case Types.TIME:
			value = Objects.toString(rs.getTime(colIndex), DEFAULT_VALUE); // hh:mm:ss
			break;
		case Types.TIMESTAMP:
			value = doHandleTimestamp(rs, colIndex); // ISO-8601 instant in UTC
			break;
		case Types.BOOLEAN:
			value = Objects.toString(rs.getBoolean(colIndex));
			break;
		case Types.ROWID:
		case Types.OTHER:
		default:
			value = Objects.toString(rs.getObject(colIndex), DEFAULT_VALUE);
			break;
		}
		// wasNull reflects the last getter each branch called. That lets it catch nulls that
		// primitive getters report as 0 or false.
		if (rs.wasNull() || value == null)
		{
			value = DEFAULT_VALUE;
		}
		return value;	
	}

	private String doHandleVarChar(ResultSet rs, int colIndex)
			throws SQLException {
		return rs.getString(colIndex);
	}

	private String doHandleNVarChar(ResultSet rs, int colIndex)
			throws SQLException {
	       return rs.getNString(colIndex);
	}

	private String doHandleDate(ResultSet rs, int colIndex) throws SQLException
	{			
		Date date = rs.getDate(colIndex);
		// The date's local day is taken at midnight UTC, so the time part is always zero.
		return date == null ? null : date.toLocalDate().atStartOfDay(ZoneOffset.UTC).format(DateTimeFormatter.ISO_INSTANT);
	}


	private String doHandleTimestamp(ResultSet rs, int colIndex)
			throws SQLException {
	    Timestamp timestamp = rs.getTimestamp(colIndex);
	    // The instant is printed in UTC with a trailing Z.
	    return timestamp == null ? null : ZonedDateTime.ofInstant(timestamp.toInstant(), ZoneOffset.UTC).format(DateTimeFormatter.ISO_INSTANT);
	}

	private String doHandleEpochTimestamp(ResultSet rs, int colIndex)
			throws SQLException {
	    // A SQL NULL reads as 0 here, and wasNull in the caller then blanks the result.
	    Long timestamp = rs.getLong(colIndex);
	    return ZonedDateTime.ofInstant(Instant.ofEpochMilli(timestamp), ZoneOffset.UTC).format(DateTimeFormatter.ISO_INSTANT);
	}
	
	public String[] getColumnValues(ResultSet rs) throws SQLException {
		

		ResultSetMetaData metadata = rs.getMetaData();
		
		String[] valueArray = new String[metadata.getColumnCount()];
		// JDBC columns are 1-based and the array is 0-based, hence i-1.
		for (int i =1 ; i <= metadata.getColumnCount(); i++) {
			  
			  valueArray[i-1]= doGetColumnValue(rs, metadata.getColumnType(i),i,  metadata.getPrecision(i));
			 
		}
		 
		return valueArray;
	}
}

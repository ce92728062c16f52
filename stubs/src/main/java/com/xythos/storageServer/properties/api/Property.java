// Stand-in for the document server API (com.xythos): a property of one version of an entry. Its
// values are rows of XYF_PROPERTIES (owner type 0, the entry's FILE_ID, the version, the
// definition id, VALUE_POSITION 0..n-1); strings go to STRING_VALUE, longs to NUMBER_VALUE,
// timestamps to DATE_VALUE and booleans to SHORT_STRING_VALUE as 'Y' or 'N'.
package com.xythos.storageServer.properties.api;

import com.xythos.common.api.XythosException;
import com.xythos.common.properties.DeadPropertyDefinition;
import com.xythos.security.ContextImpl;
import com.xythos.security.api.Context;
import com.xythos.storageServer.api.StorageServerException;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class Property {

	public static final int TYPE_STRING = 1;
	public static final int TYPE_STRING_ARRAY = 2;
	public static final int TYPE_LONG = 3;
	public static final int TYPE_LONG_ARRAY = 4;
	public static final int TYPE_TIMESTAMP = 5;
	public static final int TYPE_TIMESTAMP_ARRAY = 6;
	public static final int TYPE_BOOLEAN = 7;
	public static final int TYPE_BOOLEAN_ARRAY = 8;

	private static final String[] COLUMNS = { null, "STRING_VALUE", "STRING_VALUE", "NUMBER_VALUE", "NUMBER_VALUE", "DATE_VALUE",
			"DATE_VALUE", "SHORT_STRING_VALUE", "SHORT_STRING_VALUE" };

	private final long ownerId;
	private final int version;
	private final PropertyDefinition definition;

	Property(long ownerId, int version, PropertyDefinition definition) {
		this.ownerId = ownerId;
		this.version = version;
		this.definition = definition;
	}

	/** The column of XYF_PROPERTIES that holds values of the data type. */
	public static String getValueColumn(int dataType) {
		return COLUMNS[dataType];
	}

	public String getName() {
		return definition.getName();
	}

	/** The value as text; multiple values are separated by commas. */
	public abstract String getValue();

	static String join(Object[] values) {
		if (values == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Object v : values) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(v);
		}
		return sb.toString();
	}

	/** Replaces the stored values of this property. */
	void doStore(Object[] values, Context ctx) throws StorageServerException {
		ContextImpl c = (ContextImpl) ctx;
		delete(ctx);
		if (values == null) {
			return;
		}
		String column = getValueColumn(definition.getDataType());
		for (int i = 0; i < values.length; i++) {
			Object v = values[i];
			if (v instanceof Boolean) {
				v = ((Boolean) v).booleanValue() ? "Y" : "N";
			}
			c.update("INSERT INTO XYF_PROPERTIES (PROPERTY_OWNER_TYPE, PROPERTY_OWNER_ID, VERSION_NUMBER, PROPERTY_DEFINITION_ID, "
					+ "VALUE_POSITION, " + column + ") VALUES (0, ?, ?, ?, ?, ?)", ownerId, version, doGetDefinitionId(), i, v);
		}
	}

	/** Removes every stored value of this property. */
	public void delete(Context ctx) throws StorageServerException {
		((ContextImpl) ctx).update("DELETE FROM XYF_PROPERTIES WHERE PROPERTY_OWNER_TYPE = 0 AND PROPERTY_OWNER_ID = ? "
				+ "AND VERSION_NUMBER = ? AND PROPERTY_DEFINITION_ID = ?", ownerId, version, doGetDefinitionId());
	}

	private int doGetDefinitionId() throws StorageServerException {
		if (!(definition instanceof DeadPropertyDefinition)) {
			throw new StorageServerException("Property definition " + definition + " is not stored");
		}
		return ((DeadPropertyDefinition) definition).getID();
	}

	/** Stores a new property of an entry version; the definition must be of the given data type. */
	public static Property create(long ownerId, int version, PropertyDefinition definition, int dataType, Object[] values,
			Context ctx) throws XythosException {
		if (definition == null || definition.getDataType() != dataType) {
			throw new XythosException("Property definition " + definition + " is not of data type " + dataType);
		}
		Property p = doNew(ownerId, version, definition, values);
		p.doStore(values, ctx);
		return p;
	}

	/** Loads all properties of one version of an entry. */
	public static Property[] load(long ownerId, int version, Context ctx) throws StorageServerException {
		List<Object[]> rows = ((ContextImpl) ctx).query("SELECT d.PROPERTY_DEFINITION_ID, d.NAMESPACE, d.LOCAL_NAME, d.DATA_TYPE, "
				+ "p.STRING_VALUE, p.NUMBER_VALUE, p.DATE_VALUE, p.SHORT_STRING_VALUE FROM XYF_PROPERTIES p, XYF_PROPERTY_DEFINITIONS d "
				+ "WHERE p.PROPERTY_DEFINITION_ID = d.PROPERTY_DEFINITION_ID AND p.PROPERTY_OWNER_TYPE = 0 AND p.PROPERTY_OWNER_ID = ? "
				+ "AND p.VERSION_NUMBER = ? ORDER BY d.PROPERTY_DEFINITION_ID, p.VALUE_POSITION", Property::doReadRow, ownerId, version);
		List<Property> properties = new ArrayList<Property>();
		int i = 0;
		while (i < rows.size()) {
			DeadPropertyDefinition d = (DeadPropertyDefinition) rows.get(i)[0];
			List<Object> values = new ArrayList<Object>();
			while (i < rows.size() && ((DeadPropertyDefinition) rows.get(i)[0]).getID() == d.getID()) {
				values.add(rows.get(i)[1]);
				i++;
			}
			properties.add(doNew(ownerId, version, d, values.toArray()));
		}
		return properties.toArray(new Property[properties.size()]);
	}

	private static Object[] doReadRow(ResultSet rs) throws SQLException {
		DeadPropertyDefinition d = new DeadPropertyDefinition(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getInt(4));
		Object value;
		switch (d.getDataType()) {
		case TYPE_LONG:
		case TYPE_LONG_ARRAY:
			BigDecimal n = rs.getBigDecimal(6);
			value = n == null ? null : Long.valueOf(n.longValue());
			break;
		case TYPE_TIMESTAMP:
		case TYPE_TIMESTAMP_ARRAY:
			value = rs.getTimestamp(7);
			break;
		case TYPE_BOOLEAN:
		case TYPE_BOOLEAN_ARRAY:
			value = Boolean.valueOf("Y".equals(rs.getString(8)));
			break;
		default:
			value = rs.getString(5);
		}
		return new Object[] { d, value };
	}

	private static Property doNew(long ownerId, int version, PropertyDefinition d, Object[] values) {
		switch (d.getDataType()) {
		case TYPE_STRING:
			return new StringProperty(ownerId, version, d, (String) values[0]);
		case TYPE_STRING_ARRAY:
			return new StringArrayProperty(ownerId, version, d, doCopy(values, new String[values.length]));
		case TYPE_LONG:
			return new LongProperty(ownerId, version, d, (Long) values[0]);
		case TYPE_LONG_ARRAY:
			return new LongArrayProperty(ownerId, version, d, doCopy(values, new Long[values.length]));
		case TYPE_TIMESTAMP:
			return new TimestampProperty(ownerId, version, d, (java.sql.Timestamp) values[0]);
		case TYPE_TIMESTAMP_ARRAY:
			return new TimestampArrayProperty(ownerId, version, d, doCopy(values, new java.sql.Timestamp[values.length]));
		case TYPE_BOOLEAN:
			return new BooleanProperty(ownerId, version, d, ((Boolean) values[0]).booleanValue());
		default:
			return new BooleanArrayProperty(ownerId, version, d, doCopy(values, new Boolean[values.length]));
		}
	}

	private static <T> T[] doCopy(Object[] values, T[] target) {
		System.arraycopy(values, 0, target, 0, values.length);
		return target;
	}
}

/*
 * Permissions query whose column list covers item identity, type, owner, user and permission
 * values. PermissionsQueryService runs it for both current and default permissions.
 */
package com.ralnoro.lsaf.query.security.permissions;

import com.ralnoro.lsaf.query.Column;
import com.ralnoro.lsaf.query.Query;

import java.util.ArrayList;
import java.util.List;

public class PermissionsQuery extends Query {

	private static final long serialVersionUID = 1816293147416391999L;
	
	public static final Column ID = new Column("Permissions", "id", Column.Type.STRING);
	
	public static final Column PATH = new Column("Permissions", "path", Column.Type.STRING);
	
	public static final Column TYPE = new Column("Permissions", "type", Column.Type.STRING);
	
	public static final Column OWNER = new Column("Permissions", "owner", Column.Type.STRING);
	
	/**
	 * The constant is named USERID, but the column name it defines is "user".
	 */
	public static final Column USERID = new Column("Permissions", "user", Column.Type.STRING);
	
	public static final Column PERMISSIONS = new Column("Permissions", "permissions", Column.Type.STRING);
	
	/**
	 * The adds below fix the column order as ID, PATH, TYPE, OWNER, USERID, PERMISSIONS.
	 */
	public static final List<Column> ALL = new ArrayList<Column>();
	
	static {
		ALL.add(ID);
		ALL.add(PATH);
		ALL.add(TYPE);
		ALL.add(OWNER);
		ALL.add(USERID);
		ALL.add(PERMISSIONS);
	}
}

/*
 * Base recycle bin query that declares the columns common to every recycle bin item type, plus two
 * aggregate size columns. The file, file version and container subclasses each copy ALL and then
 * remove one or both size columns before adding their own. Each subclass declares its own static
 * ALL, which hides this one.
 */
package com.ralnoro.lsaf.query.repository.recyclebin;

import com.ralnoro.lsaf.query.Column;
import com.ralnoro.lsaf.query.Query;

import java.util.ArrayList;
import java.util.List;

public class RecycleBinItemQuery extends Query {
	
	private static final long serialVersionUID = 4289727940200016362L;
	
	public static final Column ID = new Column("RecycleBinItem", "id", Column.Type.STRING);
	
	public static final Column TYPE_ID = new Column("RecycleBinItem", "typeId", Column.Type.STRING);
	
	public static final Column PATH = new Column("RecycleBinItem", "path", Column.Type.STRING);
	
	public static final Column DELETED_BY = new Column("RecycleBinItem", "deletedBy", Column.Type.STRING);
	
	public static final Column DELETED_DATE = new Column("RecycleBinItem", "deletedDate", Column.Type.DATE);
	
	public static final Column LAST_MODIFIED_BY = new Column("RecycleBinItem", "lastModifiedBy", Column.Type.STRING);
	
	public static final Column LAST_MODIFIED = new Column("RecycleBinItem", "lastModified", Column.Type.DATE);
	
	public static final Column TOTAL_FILE_SIZE = new Column("RecycleBinItem", "totalFileSize", Column.Type.LONG);
	
	public static final Column TOTAL_CONTAINER_SIZE = new Column("RecycleBinItem", "totalContainerSize", Column.Type.LONG);
	
	/**
	 * Subclasses copy this list and then remove TOTAL_FILE_SIZE or TOTAL_CONTAINER_SIZE, so the
	 * order of the adds below fixes the column order they inherit.
	 */
	public static final List<Column> ALL = new ArrayList<Column>();
	
	static {
		ALL.add(ID);
		ALL.add(TYPE_ID);
		ALL.add(PATH);
		ALL.add(DELETED_BY);
		ALL.add(DELETED_DATE);
		ALL.add(LAST_MODIFIED_BY);
		ALL.add(LAST_MODIFIED);
		ALL.add(TOTAL_FILE_SIZE);
		ALL.add(TOTAL_CONTAINER_SIZE);
	}
}

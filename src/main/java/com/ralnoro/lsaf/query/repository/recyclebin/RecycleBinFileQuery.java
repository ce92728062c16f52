/*
 * Defines the recycle bin file query, whose columns are the shared item columns minus both
 * aggregate sizes, plus file-specific version and size columns.
 */
package com.ralnoro.lsaf.query.repository.recyclebin;

import com.ralnoro.lsaf.query.Column;

import java.util.ArrayList;
import java.util.List;

public class RecycleBinFileQuery extends RecycleBinItemQuery {

	private static final long serialVersionUID = -8683967981330516804L;

	/**
	 * These four columns are tagged with the table name RecycleBinFile, and
	 * RecycleBinFileVersionQuery reuses SIZE and VERSION directly.
	 */
	public static final Column SIZE = new Column("RecycleBinFile", "size", Column.Type.LONG);
	
	public static final Column VERSION = new Column("RecycleBinFile", "version", Column.Type.STRING);
	
	public static final Column TOTAL_VERSIONS = new Column("RecycleBinFile", "totalVersions", Column.Type.INTEGER);
	
	public static final Column TOTAL_SIZE = new Column("RecycleBinFile", "totalSize", Column.Type.LONG);

	public static final List<Column> ALL = new ArrayList<Column>();
	
	static {
		// The resulting order is the seven shared columns, then VERSION, SIZE, TOTAL_VERSIONS and
		// TOTAL_SIZE.
		ALL.addAll(RecycleBinItemQuery.ALL);
		
		ALL.remove(RecycleBinItemQuery.TOTAL_FILE_SIZE);
		ALL.remove(RecycleBinItemQuery.TOTAL_CONTAINER_SIZE);
		
		ALL.add(VERSION);
		
		ALL.add(SIZE);
		
		ALL.add(TOTAL_VERSIONS);
		ALL.add(TOTAL_SIZE);
	}
}

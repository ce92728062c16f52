/*
 * Defines the recycle bin file version query by extending the item columns with version details,
 * sharing some Column instances with the file query.
 */
package com.ralnoro.lsaf.query.repository.recyclebin;

import com.ralnoro.lsaf.query.Column;

import java.util.ArrayList;
import java.util.List;

public class RecycleBinFileVersionQuery extends RecycleBinItemQuery {

	private static final long serialVersionUID = -8929328034783296662L;

	/**
	 * Same instances as in RecycleBinFileQuery, so they keep that class's RecycleBinFile table
	 * tag.
	 */
	public static final Column SIZE = RecycleBinFileQuery.SIZE;
	
	public static final Column VERSION = RecycleBinFileQuery.VERSION;
	
	public static final Column TOTAL_VERSIONS = new Column("RecycleBinFileVersion", "totalVersions", Column.Type.INTEGER);	

	public static final List<Column> ALL = new ArrayList<Column>();
	
	static {
		ALL.addAll(RecycleBinItemQuery.ALL);
		
		// Only the container total is dropped, so TOTAL_FILE_SIZE stays in this list.
		ALL.remove(RecycleBinItemQuery.TOTAL_CONTAINER_SIZE);
		
		ALL.add(VERSION);
		ALL.add(TOTAL_VERSIONS);
		ALL.add(SIZE);
	}
}

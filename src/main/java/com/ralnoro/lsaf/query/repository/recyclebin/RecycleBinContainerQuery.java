/*
 * Defines the recycle bin container query, whose column list starts from the shared recycle bin
 * item columns and swaps both aggregate size columns for one container size column.
 */
package com.ralnoro.lsaf.query.repository.recyclebin;

import com.ralnoro.lsaf.query.Column;

import java.util.ArrayList;
import java.util.List;

public class RecycleBinContainerQuery extends RecycleBinItemQuery {
	private static final long serialVersionUID = 1558222289829945724L;
	
	public static final Column SIZE = new Column("RecycleBinContainer", "size", Column.Type.LONG);
	
	public static final List<Column> ALL = new ArrayList<Column>();
	
	static {
		// Copies the base list in order, which works because Java initialises the superclass's
		// static ALL before this block runs.
		ALL.addAll(RecycleBinItemQuery.ALL);
		
		ALL.remove(RecycleBinItemQuery.TOTAL_CONTAINER_SIZE);
		ALL.remove(RecycleBinItemQuery.TOTAL_FILE_SIZE);
		
		// ALL ends as the seven shared columns followed by SIZE.
		ALL.add(SIZE);
	}
}

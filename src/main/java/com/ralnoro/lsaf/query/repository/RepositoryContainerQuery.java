package com.ralnoro.lsaf.query.repository;

import com.ralnoro.lsaf.query.Column;

import java.util.ArrayList;
import java.util.List;

/**
 * RepositoryContainerQuery is an implementation of Query syntax for the RepositoryContainer, composed of
 * RepositoryItem. 
 * <p>
 * The query table name is RepositoryContainer.<br>
 * The hierarchy tree is:
 * <ul>
 *   <li>RepositoryContainer<ul>
 *     <li>size</li>
 *     <li>defaultMajorVersionLimit</li>
 *     <li>defaultMinorVersionLimit</li>
 *   </ul></li>
 *   <li>RepositoryItem<ul>
 *     <li>id</li>
 *     <li>typeId</li>
 *     <li>name</li>
 *     <li>path</li>
 *     <li>state</li>
 *     <li>createdBy</li>
 *     <li>created</li>
 *     <li>lastModifiedBy</li>
 *     <li>lastModified</li>
 *     <li>propertiesLastModifiedBy</li>
 *     <li>propertiesLastModified</li>
 *     <li>description</li>
 *     <li>syncable</li>
 *   </ul></li>
 * </ul>
 * 
 * Note: the totalFileSize and totalContainerSize columns are not supported.
 * </p>
 */
public class RepositoryContainerQuery extends RepositoryItemQuery {
	
	/**
	 * Changing this value makes previously serialized instances of this query fail to deserialize.
	 */
	private static final long serialVersionUID = 1982875076986163879L;
	
    //repository container related constants
    public static final Column SIZE = new Column("RepositoryContainer", "size", Column.Type.LONG);
    public static final Column DEFAULT_MAJOR_VERSION_LIMIT = new Column("RepositoryContainer", "defaultMajorVersionLimit", Column.Type.INTEGER);
    public static final Column DEFAULT_MINOR_VERSION_LIMIT = new Column("RepositoryContainer", "defaultMinorVersionLimit", Column.Type.INTEGER);
    
    /**
     * A convenience list including all {@link Column}s for RepositoryContainerQuery.
     */
    public static final List<Column> ALL = new ArrayList<Column>();

	static {
	    // RepositoryItemQuery is the superclass, so Java initializes it, and fills its ALL, before
	    // this block runs. Result: 15 item columns, minus 2 totals, plus 3 container columns, 16
	    // in all. The SIZE added here is the RepositoryContainer column, not
	    // RepositoryFileQuery.SIZE.
	    ALL.addAll(RepositoryItemQuery.ALL);
	    // remove repository item columns that are not applicable
	    ALL.remove(RepositoryItemQuery.TOTAL_FILE_SIZE);
	    // List.remove matches by equals and drops only the first match. The parent list holds each
	    // total once, so both are absent afterward.
	    ALL.remove(RepositoryItemQuery.TOTAL_CONTAINER_SIZE);
	    // add repository container specific columns
	    ALL.add(SIZE);
	    ALL.add(DEFAULT_MAJOR_VERSION_LIMIT);
	    ALL.add(DEFAULT_MINOR_VERSION_LIMIT);
	}
}

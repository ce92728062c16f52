/*
 * Defines the fifteen RepositoryItem columns and gathers them into ALL, which the container, file
 * and file version queries build on. Each of those subclasses copies this ALL with addAll, removes
 * the item columns it does not support, and appends its own. Java initialises this class before
 * any subclass, so ALL is already filled when their static blocks read it.
 */
package com.ralnoro.lsaf.query.repository;

import com.ralnoro.lsaf.query.Column;
import com.ralnoro.lsaf.query.Query;

import java.util.ArrayList;
import java.util.List;

/**
 * RepositoryItemQuery is an implementation of Query syntax for the RepositoryItem component. 
 * <p>
 * The query table name is RepositoryItem.<br>
 * The hierarchy tree is:
 * <ul> 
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
 *     <li>totalFileSize</li>
 *     <li>totalContainerSize</li>
 *   </ul></li>
 * </ul>
 * </p>
 */
public class RepositoryItemQuery extends Query {
	
	private static final long serialVersionUID = -7732493511072307978L;
	
    public static final Column ID = new Column("RepositoryItem", "id", Column.Type.STRING);
    public static final Column TYPE_ID = new Column("RepositoryItem", "typeId", Column.Type.STRING);
    public static final Column NAME = new Column("RepositoryItem", "name", Column.Type.STRING);
    public static final Column PATH = new Column("RepositoryItem", "path", Column.Type.STRING);
    public static final Column STATE = new Column("RepositoryItem", "state", Column.Type.ENUM);
    public static final Column CREATED_BY = new Column("RepositoryItem", "createdBy", Column.Type.STRING);
    public static final Column CREATED = new Column("RepositoryItem", "created", Column.Type.DATE);
    public static final Column LAST_MODIFIED_BY = new Column("RepositoryItem", "lastModifiedBy", Column.Type.STRING);
    public static final Column LAST_MODIFIED = new Column("RepositoryItem", "lastModified", Column.Type.DATE);
    public static final Column PROPERTIES_LAST_MODIFIED_BY = new Column("RepositoryItem", "propertiesLastModifiedBy", Column.Type.STRING);
    public static final Column PROPERTIES_LAST_MODIFIED = new Column("RepositoryItem", "propertiesLastModified", Column.Type.DATE);
    public static final Column DESCRIPTION = new Column("RepositoryItem", "description", Column.Type.STRING);
    public static final Column SYNCABLE = new Column("RepositoryItem", "syncable", Column.Type.STRING);
    /**
     * Kept by RepositoryFileVersionQuery but removed by RepositoryContainerQuery and
     * RepositoryFileQuery.
     */
    public static final Column TOTAL_FILE_SIZE = new Column("RepositoryItem", "totalFileSize", Column.Type.LONG);
    /**
     * Removed by all three subclasses. Each removal passes this same instance to List.remove, so
     * the entry added below is matched.
     */
    public static final Column TOTAL_CONTAINER_SIZE = new Column("RepositoryItem", "totalContainerSize", Column.Type.LONG);
    
    /**
     * A convenience list including all {@link Column}s for RepositoryItemQuery.
     */
    public static final List<Column> ALL = new ArrayList<Column>();


	static {
	    // The subclass lists keep this order for the shared columns. For example,
	    // RepositoryFileQuery ends with 15 - 2 + 15 = 28 columns, RepositoryContainerQuery with 13
	    // + 3 = 16, and RepositoryFileVersionQuery with 14 + 16 = 30.
	    ALL.add(ID);
	    ALL.add(TYPE_ID);
	    ALL.add(NAME);
	    ALL.add(PATH);
	    ALL.add(STATE);
	    ALL.add(CREATED_BY);
	    ALL.add(CREATED);
	    ALL.add(LAST_MODIFIED_BY);
	    ALL.add(LAST_MODIFIED);
	    ALL.add(PROPERTIES_LAST_MODIFIED_BY);
	    ALL.add(PROPERTIES_LAST_MODIFIED);
	    ALL.add(DESCRIPTION);
	    ALL.add(SYNCABLE);
	    // The two size totals come last, so removing either one leaves the earlier thirteen
	    // columns in place at the head of each subclass list.
	    ALL.add(TOTAL_FILE_SIZE);
	    ALL.add(TOTAL_CONTAINER_SIZE);
	}
}

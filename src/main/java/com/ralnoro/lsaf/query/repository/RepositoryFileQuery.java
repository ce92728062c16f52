package com.ralnoro.lsaf.query.repository;

import com.ralnoro.lsaf.query.Column;

import java.util.ArrayList;
import java.util.List;

/**
 * RepositoryFileQuery is an implementation of Query syntax for the RepositoryFile, composed of
 * RepositoryItem. 
 * <p>
 * The query table name is RepositoryFile.<br>
 * The hierarchy tree is:
 * <ul>
 *   <li>RepositoryFile<ul>
 *     <li>size</li>
 *     <li>versioned</li>
 *     <li>version</li>
 *     <li>checkedOut</li>
 *     <li>checkedOutBy</li>
 *     <li>checkedOutDate</li>
 *     <li>comment</li>
 *     <li>locked</li>
 *     <li>digest</li>
 *     <li>signingStatus</li>
 *     <li>runAsOwner</li>
 *     <li>majorVersionLimit</li>
 *     <li>minorVersionLimit</li>
 *     <li>totalVersions</li>
 *     <li>totalSize</li>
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
public class RepositoryFileQuery extends RepositoryItemQuery {
	
	/**
	 * Changing this value makes previously serialized instances of this query fail to deserialize.
	 */
	private static final long serialVersionUID = -2732546651486009108L;
	
    //repository file related constants
    public static final Column SIZE = new Column("RepositoryFile", "size", Column.Type.LONG);
    /**
     * RepositoryFileVersionQuery reuses SIZE and the constants through RUNAS_OWNER as the same
     * objects. A change to the table, name or type here also changes that query.
     */
    public static final Column CHECKEDOUT = new Column("RepositoryFile", "checkedOut", Column.Type.BOOLEAN);
    public static final Column CHECKEDOUT_BY = new Column("RepositoryFile", "checkedOutBy", Column.Type.STRING);
    public static final Column CHECKEDOUT_DATE = new Column("RepositoryFile", "checkedOutDate", Column.Type.DATE);
    public static final Column VERSIONED = new Column("RepositoryFile", "versioned", Column.Type.BOOLEAN);
    public static final Column VERSION = new Column("RepositoryFile", "version", Column.Type.STRING);
    public static final Column COMMENT = new Column("RepositoryFile", "comment", Column.Type.STRING);
    public static final Column LOCKED = new Column("RepositoryFile", "locked", Column.Type.BOOLEAN);
    public static final Column DIGEST = new Column("RepositoryFile", "digest", Column.Type.STRING);
    public static final Column SIGNING_STATUS = new Column("RepositoryFile", "signingStatus", Column.Type.ENUM);
    public static final Column MAJOR_VERSION_LIMIT = new Column("RepositoryFile", "majorVersionLimit", Column.Type.INTEGER);
    public static final Column MINOR_VERSION_LIMIT = new Column("RepositoryFile", "minorVersionLimit", Column.Type.INTEGER);
    public static final Column RUNAS_OWNER = new Column("RepositoryFile", "runAsOwner",Column.Type.BOOLEAN);
    public static final Column TOTAL_VERSIONS = new Column("RepositoryFile", "totalVersions",Column.Type.INTEGER);
    /**
     * totalVersions and totalSize belong to the RepositoryFile table. RepositoryFileVersionQuery
     * defines its own totalVersions and has no totalSize column.
     */
    public static final Column TOTAL_SIZE = new Column("RepositoryFile", "totalSize",Column.Type.LONG);
    
    /**
     * A convenience list including all {@link Column}s for RepositoryFileQuery.
     */
    public static final List<Column> ALL = new ArrayList<Column>();

	static {
	    // The superclass is initialized first, so RepositoryItemQuery.ALL is already filled here.
	    // Result: 15 item columns, minus 2 totals, plus 15 file columns, 28 in all.
	    ALL.addAll(RepositoryItemQuery.ALL);
	    // remove repository item columns that are not applicable
	    ALL.remove(RepositoryItemQuery.TOTAL_FILE_SIZE);
	    // List.remove matches by equals and drops only the first match. The parent list holds each
	    // total once.
	    ALL.remove(RepositoryItemQuery.TOTAL_CONTAINER_SIZE);
	    // add repository file specific columns
	    ALL.add(VERSIONED);
	    ALL.add(VERSION);
	    ALL.add(SIZE);
	    ALL.add(CHECKEDOUT);
	    ALL.add(CHECKEDOUT_BY);
	    ALL.add(CHECKEDOUT_DATE);
	    ALL.add(COMMENT);
	    ALL.add(LOCKED);
	    ALL.add(DIGEST);
	    ALL.add(SIGNING_STATUS);
	    ALL.add(MAJOR_VERSION_LIMIT);
	    ALL.add(MINOR_VERSION_LIMIT);
	    ALL.add(RUNAS_OWNER);
	    ALL.add(TOTAL_VERSIONS);
	    ALL.add(TOTAL_SIZE);
	}
}

package com.ralnoro.lsaf.query.repository;

import com.ralnoro.lsaf.query.Column;

import java.util.ArrayList;
import java.util.List;

/**
 * RepositoryFileVersionQuery is an implementation of Query syntax for the RepositoryFileVersion,
 * composed of RepositoryItem. 
 * <p>
 * The query table name is RepositoryFileVersion.<br>
 * The hierarchy tree is:
 * <ul>
 *   <li>RepositoryFileVersion<ul>
 *     <li>size</li>
 *     <li>version</li>
 *     <li>checkedOut</li>
 *     <li>checkedOutBy</li>
 *     <li>checkedOutDate</li>
 *     <li>comment</li>
 *     <li>locked</li>
 *     <li>digest</li>
 *     <li>signed</li>
 *     <li>signingStatus</li>
 *     <li>runAsOwner</li>
 *     <li>majorVersionLimit</li>
 *     <li>minorVersionLimit</li>
 *     <li>totalVersions</li>
 *     <li>versionCreated</li>
 *     <li>versionCreatedBy</li>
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
 *     <li>totalFileSize</li>
 *   </ul></li>
 * </ul>
 * 
 * Note: the totalContainerSize column is not supported.
 * </p>
 */
public class RepositoryFileVersionQuery extends RepositoryItemQuery {
	
	/**
	 * Changing this value makes previously serialized instances of this query fail to deserialize.
	 */
	private static final long serialVersionUID = -7486223725301046817L;  
	
    //repository file related constants, shared with RepositoryFileQuery
    public static final Column SIZE = RepositoryFileQuery.SIZE;
    /**
     * SIZE and these constants are the same Column objects as in RepositoryFileQuery. They keep
     * the RepositoryFile table name, not RepositoryFileVersion. Reading them initializes
     * RepositoryFileQuery first.
     */
    public static final Column CHECKEDOUT = RepositoryFileQuery.CHECKEDOUT;
    public static final Column CHECKEDOUT_BY = RepositoryFileQuery.CHECKEDOUT_BY;
    public static final Column CHECKEDOUT_DATE = RepositoryFileQuery.CHECKEDOUT_DATE;
    public static final Column VERSION = RepositoryFileQuery.VERSION;
    public static final Column COMMENT = RepositoryFileQuery.COMMENT;
    public static final Column LOCKED = RepositoryFileQuery.LOCKED;
    public static final Column DIGEST = RepositoryFileQuery.DIGEST; 
    public static final Column SIGNING_STATUS = RepositoryFileQuery.SIGNING_STATUS;
    public static final Column MAJOR_VERSION_LIMIT = RepositoryFileQuery.MAJOR_VERSION_LIMIT;
    public static final Column MINOR_VERSION_LIMIT = RepositoryFileQuery.MINOR_VERSION_LIMIT;
    public static final Column RUNAS_OWNER = RepositoryFileQuery.RUNAS_OWNER;

    // repository file version specific constants
    public static final Column VERSION_CREATED = new Column("RepositoryFileVersion", "versionCreated", Column.Type.DATE);
    public static final Column VERSION_CREATED_BY = new Column("RepositoryFileVersion", "versionCreatedBy", Column.Type.STRING);
    public static final Column SIGNED = new Column("RepositoryFileVersion", "signed",Column.Type.BOOLEAN);
    /**
     * This is a separate column on the RepositoryFileVersion table, not
     * RepositoryFileQuery.TOTAL_VERSIONS. The versioned and totalSize file columns have no
     * counterpart in this class.
     */
    public static final Column TOTAL_VERSIONS = new Column("RepositoryFileVersion", "totalVersions",Column.Type.INTEGER);
    
    /**
     * A convenience list including all {@link Column}s for RepositoryFileVersionQuery.
     */
    public static final List<Column> ALL = new ArrayList<Column>();

	static {
	    // Only totalContainerSize is removed, so totalFileSize stays in this list. Result: 15 item
	    // columns, minus 1, plus 16 file and version columns, 30 in all.
	    ALL.addAll(RepositoryItemQuery.ALL);
	    // remove repository item columns that are not applicable
	    ALL.remove(RepositoryItemQuery.TOTAL_CONTAINER_SIZE);
	    // add repository file related columns
	    ALL.add(VERSION);
        // The add order sets the column order in ALL: version and totalVersions first, then the
        // shared file columns, with signed placed before signingStatus.
        ALL.add(TOTAL_VERSIONS);
	    ALL.add(SIZE);
	    ALL.add(CHECKEDOUT);
	    ALL.add(CHECKEDOUT_BY);
	    ALL.add(CHECKEDOUT_DATE);
	    ALL.add(COMMENT);
	    ALL.add(LOCKED);
	    ALL.add(DIGEST);
	    ALL.add(SIGNED);
	    ALL.add(SIGNING_STATUS);
	    ALL.add(MAJOR_VERSION_LIMIT);
	    ALL.add(MINOR_VERSION_LIMIT);
	    ALL.add(RUNAS_OWNER);
	    // file version related columns
	    ALL.add(VERSION_CREATED);
	    ALL.add(VERSION_CREATED_BY);
	}
}

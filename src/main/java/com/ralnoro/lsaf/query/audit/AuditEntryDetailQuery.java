package com.ralnoro.lsaf.query.audit;

import com.ralnoro.lsaf.query.Column;

import java.util.ArrayList;
import java.util.List;

/**
 * AuditEntryDetailQuery is an implementation of Query syntax for AuditEntryDetail, 
 * composed of AuditEntry.  
 * <p>
 * The query table name is AuditEntryDetail.<br>
 * The hierarchy tree is:
 * <ul>
 *   <li>AuditEntryDetail<ul>
 *     <li>detailId</li>
 *     <li>attributeId</li>
 *     <li>attributeType</li>
 *     <li>attributeName</li>
 *     <li>oldValue</li>
 *     <li>newValue</li>
 *   </ul></li>  
 *   <li>AuditEntry<ul>
 *     <li>id</li>
 *     <li>timestamp</li>
 *     <li>userId</li>
 *     <li>action</li>
 *     <li>mode</li>
 *     <li>sourceTypeId</li>
 *     <li>sourceId</li>
 *     <li>sourceName</li>
 *     <li>sourceLocation</li>
 *   </ul></li>
 * </ul> 
 * </p>
 */
public class AuditEntryDetailQuery extends AuditEntryQuery {
	/**
	 * Changing this value makes previously serialized instances of this query fail to deserialize.
	 */
	private static final long serialVersionUID = -8659915193847567002L;

    
    /**
     * The detail id is typed INTEGER, while the AuditEntry id column is STRING.
     */
    public static final Column AUDIT_ENTRY_DETAIL_ID = new Column("AuditEntryDetail", "detailId", Column.Type.INTEGER);
    public static final Column AUDIT_ENTRY_DETAIL_ATTRIBUTE_ID = new Column("AuditEntryDetail", "attributeId", Column.Type.STRING);
    public static final Column AUDIT_ENTRY_DETAIL_ATTRIBUTE_TYPE = new Column("AuditEntryDetail", "attributeType", Column.Type.STRING);
    public static final Column AUDIT_ENTRY_DETAIL_ATTRIBUTE_NAME = new Column("AuditEntryDetail", "attributeName", Column.Type.STRING);
    public static final Column AUDIT_ENTRY_DETAIL_OLD_VALUE = new Column("AuditEntryDetail", "oldValue", Column.Type.STRING);
    public static final Column AUDIT_ENTRY_DETAIL_NEW_VALUE = new Column("AuditEntryDetail", "newValue", Column.Type.STRING);
        
    /**
     * This list hides AuditEntryQuery.ALL rather than extending it. A reference to ALL through the
     * parent type gets only the nine AuditEntry columns.
     */
    public static final List<Column> ALL = new ArrayList<Column>();

	static {
	    // The AuditEntry columns are listed again here instead of copied from AuditEntryQuery.ALL,
	    // so a column added there must also be added here. Result: 9 entry columns plus 6 detail
	    // columns, 15 in all.
	    ALL.add(AUDIT_ENTRY_ID);
	    ALL.add(AUDIT_ENTRY_TIMESTAMP);
	    ALL.add(AUDIT_ENTRY_USERID);
	    ALL.add(AUDIT_ENTRY_ACTION);
	    ALL.add(AUDIT_ENTRY_SOURCE_TYPE_ID);
	    ALL.add(AUDIT_ENTRY_SOURCE_ID);
	    ALL.add(AUDIT_ENTRY_SOURCE_NAME);
	    ALL.add(AUDIT_ENTRY_SOURCE_LOCATION);
	    ALL.add(AUDIT_ENTRY_MODE);
	    ALL.add(AUDIT_ENTRY_DETAIL_ID);
	    ALL.add(AUDIT_ENTRY_DETAIL_ATTRIBUTE_ID);
	    ALL.add(AUDIT_ENTRY_DETAIL_ATTRIBUTE_TYPE);
	    ALL.add(AUDIT_ENTRY_DETAIL_ATTRIBUTE_NAME);
	    ALL.add(AUDIT_ENTRY_DETAIL_OLD_VALUE);
	    ALL.add(AUDIT_ENTRY_DETAIL_NEW_VALUE);

	}
	
}

/*
 * Defines the queryable columns of the AuditEntry table as shared Column constants, each built
 * from the table name, a field name and a value Column.Type. The static block then gathers them
 * into ALL. AuditEntryDetailQuery reuses these constants: its own ALL adds the same nine entries
 * one by one, in the same order, before its six detail columns, for 15 in all.
 */
package com.ralnoro.lsaf.query.audit;

import com.ralnoro.lsaf.query.Column;
import com.ralnoro.lsaf.query.Query;

import java.util.ArrayList;
import java.util.List;

/**
 * AuditEntryQuery is an implementation of Query syntax for AuditEntry. 
 * <p>
 * The query table name is AuditEntry.<br>
 * The hierarchy tree is:
 * <ul>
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
public class AuditEntryQuery extends Query {
	private static final long serialVersionUID = -7995025906068237556L;

    public static final Column AUDIT_ENTRY_ID = new Column("AuditEntry", "id", Column.Type.STRING);
    /**
     * timestamp is the only DATE column here, and mode is the only ENUM. All other audit entry
     * fields are STRING, including id.
     */
    public static final Column AUDIT_ENTRY_TIMESTAMP = new Column("AuditEntry", "timestamp", Column.Type.DATE);
    public static final Column AUDIT_ENTRY_USERID = new Column("AuditEntry", "userId", Column.Type.STRING);
    public static final Column AUDIT_ENTRY_ACTION = new Column("AuditEntry", "action", Column.Type.STRING);
    public static final Column AUDIT_ENTRY_SOURCE_TYPE_ID = new Column("AuditEntry", "sourceTypeId", Column.Type.STRING);
    public static final Column AUDIT_ENTRY_SOURCE_ID = new Column("AuditEntry", "sourceId", Column.Type.STRING);
    public static final Column AUDIT_ENTRY_SOURCE_NAME = new Column("AuditEntry", "sourceName", Column.Type.STRING);
    public static final Column AUDIT_ENTRY_SOURCE_LOCATION = new Column("AuditEntry", "sourceLocation", Column.Type.STRING);
    public static final Column AUDIT_ENTRY_MODE = new Column("AuditEntry", "mode", Column.Type.ENUM);

    /**
     * Hides nothing inherited, since subclasses declare their own ALL field with the same name.
     */
    public static final List<Column> ALL = new ArrayList<Column>();

	static {
	    // The order of adds sets the list order. mode is placed last, after sourceLocation, even
	    // though it is declared just before it.
	    ALL.add(AUDIT_ENTRY_ID);
	    ALL.add(AUDIT_ENTRY_TIMESTAMP);
	    ALL.add(AUDIT_ENTRY_USERID);
	    ALL.add(AUDIT_ENTRY_ACTION);
	    ALL.add(AUDIT_ENTRY_SOURCE_TYPE_ID);
	    ALL.add(AUDIT_ENTRY_SOURCE_ID);
	    ALL.add(AUDIT_ENTRY_SOURCE_NAME);
	    ALL.add(AUDIT_ENTRY_SOURCE_LOCATION);
	    ALL.add(AUDIT_ENTRY_MODE);
	}
}

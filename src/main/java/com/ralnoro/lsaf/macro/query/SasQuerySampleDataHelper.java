/*
 * Builds a list of example query records (selects, constraints, a date range, a logical operator
 * and sort orders) for a given QueryType, giving the caller a filled-in template for that kind of
 * query. createSampleData replaces a shared static list and picks a builder from the type's name.
 * Each builder appends records through the doAdd helpers, and all of them write to that same list.
 * The sample date range and the logged-in user id are computed once, in the static initializer,
 * when the class loads. Because the builders share the static list, createSampleData is
 * synchronized, and the private builders are reached only through it.
 */
package com.ralnoro.lsaf.macro.query;

import com.ralnoro.lsaf.content.repository.RepositoryFile;
import com.ralnoro.lsaf.content.repository.RepositoryItem;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.query.QueryService.QueryType;
import com.ralnoro.lsaf.macro.query.SasQueryValidationHelper.QueryRecordType;
import com.ralnoro.lsaf.macro.security.authentication.AuthenticationService;
import com.ralnoro.lsaf.query.Column;
import com.ralnoro.lsaf.query.Comparison;
import com.ralnoro.lsaf.query.Condition.Operator;
import com.ralnoro.lsaf.query.audit.AuditEntryDetailQuery;
import com.ralnoro.lsaf.query.audit.AuditEntryQuery;
import com.ralnoro.lsaf.query.repository.RepositoryContainerQuery;
import com.ralnoro.lsaf.query.repository.RepositoryFileQuery;
import com.ralnoro.lsaf.query.repository.RepositoryFileVersionQuery;
import com.ralnoro.lsaf.query.repository.RepositoryItemQuery;
import com.ralnoro.lsaf.query.repository.recyclebin.RecycleBinFileQuery;
import com.ralnoro.lsaf.query.repository.recyclebin.RecycleBinItemQuery;
import com.ralnoro.lsaf.query.security.membership.DistinctContextMembershipQuery;
import com.ralnoro.lsaf.query.security.membership.MembershipQuery;
import com.ralnoro.lsaf.query.security.permissions.PermissionsQuery;
import com.ralnoro.lsaf.security.audit.AuditEntry.Mode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final public class SasQuerySampleDataHelper
{
  private static SasQuerySampleDataHelper FOR_COVERAGE = new SasQuerySampleDataHelper();

  // Constants
  public static final int CASE_NULL = Integer.MIN_VALUE; // a numeric missing value

  /**
   * Value for the isCaseSensitive argument; FALSE is its opposite, and CASE_NULL marks records
   * where the flag does not apply, such as selects, ranges and operators.
   */
  public static final int TRUE = 1;

  public static final int FALSE = 0;

  /**
   * Set once at class load to 2 years and 60 days back, in the form SasUtils.toSasDatetimeFormat
   * gives; opens the sample date range.
   */
  private static String SAMPLE_DATE_START;

  /**
   * Set once at class load to 1 year and 45 days back, so the range spans about 1 year and 15 days
   * and the start always lies before the end.
   */
  private static String SAMPLE_DATE_END;

  /**
   * Captured once at class load and used by the audit and membership samples; the recycle bin and
   * permissions samples instead ask AuthenticationService on each call.
   */
  private static String LOGGEDIN_USER;

  /**
   * Target of every doAdd helper; createSampleData replaces it at the start of each call, so
   * records never carry over between calls.
   */
  private static List<SasQueryRecord> sampleRecords = new ArrayList<SasQueryRecord>();

  // Static initializations
  static
  {
    // Two separate Calendar instances keep the two offsets from adding up: the start moves back 60
    // days then 2 years, and the end starts fresh from now.
    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.DAY_OF_YEAR, -60);
    calendar.add(Calendar.YEAR, -2);
    SAMPLE_DATE_START = SasUtils.toSasDatetimeFormat(calendar.getTime());

    calendar = Calendar.getInstance();
    calendar.add(Calendar.DAY_OF_YEAR, -45);
    calendar.add(Calendar.YEAR, -1);
    SAMPLE_DATE_END = SasUtils.toSasDatetimeFormat(calendar.getTime());

    // Read only once, so a later call still uses the user id that was logged in when the class
    // loaded.
    LOGGEDIN_USER = AuthenticationService.getLoggedInUserId();
  }

  /**
   * The operator's name goes in the value slot; class, column name and comparator stay null, and
   * the case flag is CASE_NULL.
   */
  private static void doAddSampleOperatorRecord(Operator operator) 
  {
    sampleRecords.add(new SasQueryRecord(QueryRecordType.LOGICAL_OPERATOR.name(), null, null, operator.name(), null, CASE_NULL));
  }

  /**
   * Add a sample 'select' record for a query record.
   * The 'select' will be specified with default values determined by the column class and column name attributes. 
   * @param column Column the column
   */
  private static void doAddSampleSelectRecord(Column column)
  {
    // Only type, class and name are set; value and comparator stay null, and the case flag is
    // CASE_NULL.
    sampleRecords.add(new SasQueryRecord(QueryRecordType.SELECT.name(), column.getQueryClass(), column.getName(), null, null, CASE_NULL));
  }

  /**
   * Add a sample 'order' record for a query record.
   * The 'order' will be specified with default values determined by the column class and column name attributes. 
   * @param column Column the column
   * @param value String the sort order
   * @param asAscending boolean true for ascending, false for descending
   * @param isCaseSensitive int the case sensitivity flag
   */
  private static void doAddSampleOrderRecord(Column column, String value, boolean asAscending, int isCaseSensitive)
  {
    // Direction is carried by the record type, not the value; the value holds the sort order, such
    // as "1" or "2".
    QueryRecordType qrt = asAscending ? QueryRecordType.ORDER_ASCENDING : QueryRecordType.ORDER_DESCENDING;
    sampleRecords.add(new SasQueryRecord(qrt.name(), column.getQueryClass(), column.getName(), value, null, isCaseSensitive));
  }

  /**
   * Add a sample 'constraint' record for a query record.
   * The 'constraint' will be specified with default values determined by the column class and column name attributes. 
   * @param column Column the column
   * @param value String the constraint value
   * @param operator String the comparison operator
   * @param isCaseSensitive int the case sensitivity flag
   */
  private static void doAddSampleConstraintRecord(Column column, String value, String operator, int isCaseSensitive)
  {
    // The comparison operator's name goes in the comparator slot, and the value is kept as a
    // string whatever the column holds.
    sampleRecords.add(new SasQueryRecord(QueryRecordType.CONSTRAINT.name(), column.getQueryClass(), column.getName(), value, operator,
        isCaseSensitive));
  }

  /**
   * Both bounds go into the single value string, and no comparator is set.
   */
  private static void doAddSampleConstraintRangeRecord(Column column, String value)
  {
    sampleRecords.add(new SasQueryRecord(QueryRecordType.CONSTRAINT_RANGE.name(), column.getQueryClass(), column.getName(), value, null, CASE_NULL));
  }

  private static void doAddSampleConstraintDateRangeRecords(Column column)
  {
    // Joins the bounds as "start, end", with a comma and a space, from the class-load dates.
    doAddSampleConstraintRangeRecord(column, SAMPLE_DATE_START + ", " + SAMPLE_DATE_END);
  }

  /**
   * Six selects added for both audit query types, always ahead of any detail selects.
   */
  private static void doSetAuditQuerySharedSelects()
  {
    doAddSampleSelectRecord(AuditEntryQuery.AUDIT_ENTRY_ID);
    doAddSampleSelectRecord(AuditEntryQuery.AUDIT_ENTRY_ACTION);
    doAddSampleSelectRecord(AuditEntryQuery.AUDIT_ENTRY_SOURCE_TYPE_ID);
    doAddSampleSelectRecord(AuditEntryQuery.AUDIT_ENTRY_TIMESTAMP);
    doAddSampleSelectRecord(AuditEntryQuery.AUDIT_ENTRY_USERID);
    doAddSampleSelectRecord(AuditEntryQuery.AUDIT_ENTRY_MODE);
  }

  /**
   * Each branch adds selects, constraints and then its operator, and both branches end with the
   * same two orders. Worked count for AUDITENTRYQUERY: 6 selects, 5 constraints, 1 range, 1
   * operator and 2 orders make 15 records. A type matching neither branch gets only the two
   * orders.
   */
  private static void doSetAuditQuerySampleData(QueryType type)
  {
    if (QueryType.AUDITENTRYQUERY.equals(type))
    {
      doSetAuditQuerySharedSelects();

      doAddSampleConstraintRecord(AuditEntryQuery.AUDIT_ENTRY_SOURCE_TYPE_ID, "sas:file", Comparison.Operator.EQUAL.name(), FALSE);
      doAddSampleConstraintRecord(AuditEntryQuery.AUDIT_ENTRY_SOURCE_TYPE_ID, "sas:folder", Comparison.Operator.EQUAL.name(), FALSE);
      doAddSampleConstraintRecord(AuditEntryQuery.AUDIT_ENTRY_USERID, LOGGEDIN_USER, Comparison.Operator.EQUAL.name(), TRUE);
      doAddSampleConstraintRecord(AuditEntryQuery.AUDIT_ENTRY_ACTION, "DELETED", Comparison.Operator.NOT_EQUAL.name(), FALSE);
      doAddSampleConstraintRecord(AuditEntryQuery.AUDIT_ENTRY_MODE, Mode.USER.name(), Comparison.Operator.EQUAL.name(), TRUE);

      doAddSampleConstraintDateRangeRecords(AuditEntryQuery.AUDIT_ENTRY_TIMESTAMP);

      doAddSampleOperatorRecord(Operator.AND);
    }
    else if (QueryType.AUDITENTRYDETAILQUERY.equals(type))
    {
      doSetAuditQuerySharedSelects();

      // detail selects
      doAddSampleSelectRecord(AuditEntryDetailQuery.AUDIT_ENTRY_DETAIL_ID);
      doAddSampleSelectRecord(AuditEntryDetailQuery.AUDIT_ENTRY_DETAIL_ATTRIBUTE_ID);
      doAddSampleSelectRecord(AuditEntryDetailQuery.AUDIT_ENTRY_DETAIL_ATTRIBUTE_NAME);
      doAddSampleSelectRecord(AuditEntryDetailQuery.AUDIT_ENTRY_DETAIL_OLD_VALUE);
      doAddSampleSelectRecord(AuditEntryDetailQuery.AUDIT_ENTRY_DETAIL_NEW_VALUE);

      doAddSampleConstraintRecord(AuditEntryDetailQuery.AUDIT_ENTRY_DETAIL_ATTRIBUTE_ID, "PRIVILEGE_MANAGE_CHECKED*_FILES", Comparison.Operator.LIKE.name(), FALSE);
      doAddSampleConstraintRecord(AuditEntryQuery.AUDIT_ENTRY_MODE, Mode.ADMIN.name(), Comparison.Operator.EQUAL.name(), TRUE);

      doAddSampleOperatorRecord(Operator.OR);
    }

    // The user id order is added first but carries sort order "2", while the timestamp order,
    // added second, carries "1".
    doAddSampleOrderRecord(AuditEntryQuery.AUDIT_ENTRY_USERID, "2", true, TRUE); // Sortorder 2, Ascending, casesensitive
    doAddSampleOrderRecord(AuditEntryQuery.AUDIT_ENTRY_TIMESTAMP, "1", false, CASE_NULL); // Sortorder 1, Descending

  }

  /**
   * CONTEXTMEMBERSHIP adds 4 selects, one constraint, AND and one order. The distinct variant
   * swaps EXPLICIT for IMPLICIT, uses OR, and adds its operator after the order. Any other type
   * adds nothing.
   */
  private static void doSetMembershipQuerySampleData(QueryType type)
  {
    if (QueryType.CONTEXTMEMBERSHIP.equals(type))
    {
      doAddSampleSelectRecord(MembershipQuery.PRINCIPAL_TYPE);
      doAddSampleSelectRecord(MembershipQuery.CONTEXT_QUERIED);
      doAddSampleSelectRecord(MembershipQuery.PRINCIPAL_NAME);
      doAddSampleSelectRecord(MembershipQuery.EXPLICIT);

      doAddSampleConstraintRecord(MembershipQuery.PRINCIPAL_NAME, LOGGEDIN_USER, Comparison.Operator.NOT_EQUAL.name(), FALSE);
      doAddSampleOperatorRecord(Operator.AND);

      doAddSampleOrderRecord(MembershipQuery.PRINCIPAL_NAME, "2", true, TRUE); // Sortorder 2, Ascending, casesensitive
    }
    else if (QueryType.DISTINCTCONTEXTMEMBERSHIP.equals(type))
    {
      doAddSampleSelectRecord(MembershipQuery.PRINCIPAL_TYPE);
      doAddSampleSelectRecord(MembershipQuery.CONTEXT_QUERIED);
      doAddSampleSelectRecord(MembershipQuery.PRINCIPAL_NAME);
      doAddSampleSelectRecord(DistinctContextMembershipQuery.IMPLICIT);

      doAddSampleConstraintRecord(MembershipQuery.PRINCIPAL_NAME, LOGGEDIN_USER, Comparison.Operator.NOT_EQUAL.name(), FALSE);

      doAddSampleOrderRecord(MembershipQuery.PRINCIPAL_NAME, "2", true, TRUE); // Sortorder 2, Ascending, casesensitive
      doAddSampleOperatorRecord(Operator.OR);
    }
  }

  /**
   * Reached for every type name not matched earlier in createSampleData. It adds three shared
   * selects, then the case's records, then the CREATED select, its date range and two orders. The
   * switch has no default, so a type matching no case gets only the shared and trailing records.
   */
  private static void doSetRepositorySampleData(QueryType type)
  {
    // Shared Selects
    doAddSampleSelectRecord(RepositoryItemQuery.TYPE_ID);
    doAddSampleSelectRecord(RepositoryItemQuery.NAME);
    doAddSampleSelectRecord(RepositoryItemQuery.PATH);

    // Each case adds its logical operator first, then its selects and constraints.
    switch (type)
    {
    case ITEM:
      doAddSampleOperatorRecord(Operator.AND);
      doAddSampleSelectRecord(RepositoryItemQuery.STATE);
      doAddSampleConstraintRecord(RepositoryItemQuery.STATE, RepositoryItem.State.ACTIVE.name(), Comparison.Operator.NOT_EQUAL.name(), FALSE);
      break;
    case FILE:
      doAddSampleOperatorRecord(Operator.AND);
      doAddSampleSelectRecord(RepositoryFileQuery.VERSIONED);
      doAddSampleSelectRecord(RepositoryFileQuery.SIZE);
      doAddSampleSelectRecord(RepositoryFileQuery.SIGNING_STATUS);
      doAddSampleSelectRecord(RepositoryFileQuery.MINOR_VERSION_LIMIT);

      doAddSampleConstraintRecord(RepositoryFileQuery.VERSIONED, "1", Comparison.Operator.EQUAL.name(), FALSE);
      doAddSampleConstraintRecord(RepositoryFileQuery.SIZE, "500", Comparison.Operator.GREATER_THAN.name(), FALSE);
      doAddSampleConstraintRecord(RepositoryFileQuery.SIGNING_STATUS, RepositoryFile.SigningStatus.NONE.name(), Comparison.Operator.EQUAL.name(), FALSE);
      doAddSampleConstraintRecord(RepositoryFileQuery.MINOR_VERSION_LIMIT, "12", Comparison.Operator.NOT_EQUAL.name(), FALSE);
      break;
    case FILEVERSION:
      doAddSampleOperatorRecord(Operator.AND);
      doAddSampleSelectRecord(RepositoryFileVersionQuery.TOTAL_VERSIONS);
      doAddSampleSelectRecord(RepositoryFileVersionQuery.SIGNED);
      doAddSampleSelectRecord(RepositoryFileVersionQuery.VERSION_CREATED);
      doAddSampleSelectRecord(RepositoryFileVersionQuery.VERSION_CREATED_BY);
      doAddSampleSelectRecord(RepositoryFileVersionQuery.VERSION);

      doAddSampleConstraintRecord(RepositoryFileVersionQuery.TOTAL_VERSIONS, "3", Comparison.Operator.EQUAL.name(), FALSE);
      doAddSampleConstraintRecord(RepositoryFileVersionQuery.SIGNED, "1", Comparison.Operator.NOT_EQUAL.name(), FALSE);
      break;
    case CONTAINER:
      doAddSampleOperatorRecord(Operator.OR);
      doAddSampleSelectRecord(RepositoryContainerQuery.DEFAULT_MAJOR_VERSION_LIMIT);
      doAddSampleSelectRecord(RepositoryContainerQuery.DEFAULT_MINOR_VERSION_LIMIT);

      doAddSampleConstraintRecord(RepositoryContainerQuery.DEFAULT_MAJOR_VERSION_LIMIT, "1", Comparison.Operator.EQUAL.name(), FALSE);
      doAddSampleConstraintRecord(RepositoryContainerQuery.DEFAULT_MINOR_VERSION_LIMIT, "500", Comparison.Operator.GREATER_THAN.name(), FALSE);
      break;
    }

    // Added after the switch for every type, so CREATED always follows the type-specific selects.
    doAddSampleSelectRecord(RepositoryItemQuery.CREATED);
    doAddSampleConstraintDateRangeRecords(RepositoryItemQuery.CREATED);

    // PATH carries sort order "1" and NAME "2"; both are ascending and case-insensitive.
    doAddSampleOrderRecord(RepositoryItemQuery.PATH, "1", true, FALSE); // Sortorder 1, Ascending, case-insensitive
    doAddSampleOrderRecord(RepositoryItemQuery.NAME, "2", true, FALSE); // Sortorder 2, Ascending, case-insensitive

  }

  /**
   * Three shared selects and a deleted-by constraint come first, then the case's operator and
   * records, then two orders. A type matching no case gets only the shared and trailing records.
   */
  private static void doSetRecycleBinQuerySampleData(QueryType type)
  {
    // Shared Selects
    doAddSampleSelectRecord(RecycleBinItemQuery.TYPE_ID);
    doAddSampleSelectRecord(RecycleBinItemQuery.PATH);
    doAddSampleSelectRecord(RecycleBinItemQuery.DELETED_BY);

    // Reads the user id at call time instead of using LOGGEDIN_USER.
    doAddSampleConstraintRecord(RecycleBinItemQuery.DELETED_BY, AuthenticationService.getLoggedInUserId(), Comparison.Operator.EQUAL.name(), FALSE);

    switch (type)
    {
    case RBITEM:
      doAddSampleOperatorRecord(Operator.AND);
      doAddSampleSelectRecord(RecycleBinItemQuery.LAST_MODIFIED_BY);
      break;
    case RBFILE:
      doAddSampleOperatorRecord(Operator.OR);
      doAddSampleSelectRecord(RecycleBinFileQuery.SIZE);
      doAddSampleSelectRecord(RecycleBinFileQuery.VERSION);
      doAddSampleSelectRecord(RecycleBinFileQuery.TOTAL_VERSIONS);
      doAddSampleSelectRecord(RecycleBinFileQuery.TOTAL_SIZE);
      
      doAddSampleConstraintRecord(RecycleBinFileQuery.SIZE, "500", Comparison.Operator.GREATER_THAN.name(), FALSE);
      doAddSampleConstraintRecord(RecycleBinFileQuery.TOTAL_VERSIONS, "2", Comparison.Operator.GREATER_THAN.name(), FALSE);

      break;
    case RBFILEVERSION:
      doAddSampleOperatorRecord(Operator.AND);
      doAddSampleSelectRecord(RecycleBinFileQuery.TOTAL_VERSIONS);
      doAddSampleSelectRecord(RecycleBinFileQuery.VERSION);
      
      doAddSampleConstraintRecord(RecycleBinFileQuery.TOTAL_VERSIONS, "3", Comparison.Operator.EQUAL.name(), FALSE);
      
      break;
    case RBCONTAINER:
      doAddSampleOperatorRecord(Operator.OR);
      doAddSampleSelectRecord(RecycleBinFileQuery.SIZE);
      break;
    }

    // DELETED_BY carries sort order "1" and PATH "2", both ascending and case-insensitive.
    doAddSampleOrderRecord(RecycleBinItemQuery.DELETED_BY, "1", true, FALSE); // Sortorder 1, Ascending, CI
    doAddSampleOrderRecord(RecycleBinItemQuery.PATH, "2", true, FALSE); // Sortorder 2, Ascending, CI

  }

  /**
   * Five selects, two constraints joined by AND, and a single ascending order on PATH.
   */
  private static void doSetPermissionsSampleData()
  {
    doAddSampleSelectRecord(PermissionsQuery.PATH);
    doAddSampleSelectRecord(PermissionsQuery.TYPE);
    doAddSampleSelectRecord(PermissionsQuery.OWNER);
    doAddSampleSelectRecord(PermissionsQuery.USERID);
    doAddSampleSelectRecord(PermissionsQuery.PERMISSIONS);

    doAddSampleConstraintRecord(PermissionsQuery.USERID, AuthenticationService.getLoggedInUserId(), Comparison.Operator.EQUAL.name(), FALSE);
    doAddSampleConstraintRecord(PermissionsQuery.TYPE, "sas:organization", Comparison.Operator.EQUAL.name(), FALSE);
    doAddSampleOperatorRecord(Operator.AND);

    doAddSampleOrderRecord(PermissionsQuery.PATH, "1", true, FALSE); // Sortorder 1, Ascending
  }

  /**
   * Dispatches on the type's name, and the order of the tests matters. "PERMISSIONS" is matched
   * exactly. Names starting with "AUDITENTRY" go to the audit builder. Any name containing
   * "CONTEXTMEMBERSHIP" goes to the membership builder, which covers both the plain and the
   * DISTINCT variant. Names starting with "RB" go to recycle bin, and everything else, such as
   * FILE, falls through to the repository builder. A null type throws NullPointerException at
   * type.name().
   */
  public static synchronized List<SasQueryRecord> createSampleData(QueryType type)
  {
    // A new list each call, so records from earlier calls do not stay and a list returned earlier
    // does not change.
    sampleRecords = new ArrayList<SasQueryRecord>();

    // Example: DISTINCTCONTEXTMEMBERSHIP does not start with "AUDITENTRY" but contains
    // "CONTEXTMEMBERSHIP", so it reaches the membership builder.
    String typeName = type.name();

    if (typeName.equals("PERMISSIONS"))
    {
      doSetPermissionsSampleData();
    }
    else if (typeName.startsWith("AUDITENTRY"))
    {
      doSetAuditQuerySampleData(type);
    }
    else if (typeName.contains("CONTEXTMEMBERSHIP"))
    {
      doSetMembershipQuerySampleData(type);
    }
    else if (typeName.startsWith("RB"))
    {
      doSetRecycleBinQuerySampleData(type);
    }
    else
    {
      doSetRepositorySampleData(type);
    }

    // Returns the list built in this call; the next call assigns a new list, so this one is not
    // touched again here.
    return sampleRecords;
  }

}

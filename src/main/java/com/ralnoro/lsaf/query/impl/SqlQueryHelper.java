/*
 * Turns a generic Query (selected columns, a tree of Condition and Comparison constraints, and an
 * order list) into SQL fragments. The fragments are written into the select, from, where, group by
 * and order by buffers of a SqlQuery, and each bound value is added to its parameter list in the
 * same order its "?" placeholder is written. The static parse overloads run select, from and
 * where, then group by if given, then order by. The static validators check that order and
 * constraint columns are selected, that values suit each column type, and that wildcards appear
 * only with LIKE. On the instance side, resolveTypesInQuery rebuilds the constraint tree,
 * expanding sas:context and sas:file comparisons into lists of type ids from the TypeService; the
 * recursive helpers share two fields during this work, and both are reset at the start of each
 * call.
 */
package com.ralnoro.lsaf.query.impl;

import com.ralnoro.lsaf.content.repository.RepositoryFile;
import com.ralnoro.lsaf.content.repository.RepositoryItem;
import com.ralnoro.lsaf.query.Column;
import com.ralnoro.lsaf.query.Comparison;
import com.ralnoro.lsaf.query.Condition;
import com.ralnoro.lsaf.query.Constraint;
import com.ralnoro.lsaf.query.Order;
import com.ralnoro.lsaf.query.Query;
import com.ralnoro.lsaf.query.QueryException;
import com.ralnoro.lsaf.query.audit.AuditEntryQuery;
import com.ralnoro.lsaf.query.repository.RepositoryFileQuery;
import com.ralnoro.lsaf.query.repository.RepositoryItemQuery;
import com.ralnoro.lsaf.security.audit.AuditEntry;
import com.ralnoro.lsaf.svcs.content.repository.impl.xythos.XythosPropertyDefinitionManager;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.StringUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;

import java.io.Serializable;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.jdbc.core.SqlParameterValue;
import org.springframework.util.Assert;

/**
 * Helper that converts the generic LSAF {@link Query} API expression into a SQL expression.
 */
public class SqlQueryHelper {

    /**
     * Operator constants carry their own surrounding spaces, so fragments are joined with no extra
     * separator: column "a" plus EQ plus "?" gives "a = ?". The bare SELECT, FROM and WHERE
     * keywords have no spaces.
     */
    public static final String SPACE            = " ";
    public static final String COMMA            = ", ";
    public static final String OPEN_PARENTHESIS = "(";
    public static final String CLOSE_PARENTHESIS = ")";
    public static final String SELECT           = "SELECT";
    public static final String FROM             = "FROM";
    public static final String WHERE            = "WHERE";
    public static final String ORDERBY          = " ORDER BY ";
    public static final String GROUPBY          = " GROUP BY ";
    public static final String ORDER_BY_ASC     = " ASC";
    public static final String ORDER_BY_DESC    = " DESC";
    public static final String EQ               = " = ";
    public static final String NEQ              = " <> ";
    public static final String GT               = " > ";
    public static final String GTE              = " >= ";
    public static final String LT               = " < ";
    public static final String LTE              = " <= ";
    public static final String LIKE             = " LIKE ";
    public static final String NOTLIKE          = " NOT LIKE ";
    public static final String AND              = " AND ";
    public static final String OR               = " OR ";
    
    public static final int ROW_LIMIT             = 10000000;
    
    private TypeService   typeService;
    
    private XythosPropertyDefinitionManager xythosPropertyDefinitionManager;
    
    /**
     * Root of the constraint tree rebuilt by resolveTypesInQuery. The doUpdate* helpers write it
     * and resolveTypesInQuery reads it after recursion ends, so it holds only the latest call's
     * result.
     */
    private Constraint rootConstraint = null;
    /**
     * Set by getUpdatedConstraint when a sas:context or sas:file value was expanded. While it
     * stays false, resolveTypesInQuery leaves the query's own constraint in place.
     */
    private boolean typeConstraintNeedsUpdating = false;

    /**
     * Set the TypeService
     */
    @Required
    public void setTypeService(TypeService typeService) {
        this.typeService = typeService;
    }
    
    @Required
    public void setXythosPropertyDefinitionManager(XythosPropertyDefinitionManager xythosPropertyDefinitionManager) {
        this.xythosPropertyDefinitionManager = xythosPropertyDefinitionManager;
    }
    
    /**
     * Writes the select list in the order of the query's columns, separated by COMMA. A column
     * with an alias becomes "expression alias", so x.name with alias n gives "x.name n". It
     * appends to whatever the buffer already holds.
     */
    private static void doParseSelect(SqlQuery query) throws QueryException {
    
        Iterator<?> it = query.getQuery().getColumns().iterator();
        
        while (it.hasNext()) {
        
            Column column = (Column) it.next();
            SqlColumn sqlColumn = query.getSqlColumn(column);
        
            if (sqlColumn.getSqlAlias() != null) {
        
                query.getSqlSelect().append(sqlColumn.getSqlSelect());
                query.getSqlSelect().append(SPACE);
                query.getSqlSelect().append(sqlColumn.getSqlAlias());
        
            } else {
        
                query.getSqlSelect().append(sqlColumn.getSqlSelect());
        
            }
        
            if (it.hasNext()) {
                query.getSqlSelect().append(COMMA);
            }
        
        }
    
    }
    
    /**
     * Joins the distinct non-null FROM fragments of the selected columns with COMMA, in first-seen
     * order. The set lists a source shared by several columns only once. A separator is added only
     * when the buffer already has text, so if no column has a FROM fragment the buffer stays
     * empty.
     */
    private static void doParseFrom(SqlQuery query) throws QueryException {
    
        Set<String> froms = new HashSet<String>();
        for (Object name : query.getQuery().getColumns()) {
        
            Column column = (Column) name;
            SqlColumn sqlColumn = query.getSqlColumn(column);
            String from = sqlColumn.getSqlFrom();
        
            if (from != null && !froms.contains(from)) {
        
                froms.add(from);
        
                if (query.getSqlFrom().length() > 0) {
                    query.getSqlFrom().append(COMMA);
                }
        
                query.getSqlFrom().append(from);
        
            }
        
        }
    
    }
    
    /**
     * Builds the WHERE body in two parts: first each distinct non-null per-column WHERE fragment,
     * joined by AND; then the query's constraint, joined to them by AND when both exist.
     */
    private static void doParseWhere(SqlQuery query, boolean duplicate) throws QueryException {
    
        Set<String> wheres = new HashSet<String>();
        for (Object name : query.getQuery().getColumns()) {
        
            Column column = (Column) name;
            SqlColumn sqlColumn = query.getSqlColumn(column);
            String where = sqlColumn.getSqlWhere();
            
            if (where != null && !wheres.contains(where)) {
        
                wheres.add(where);
        
                if (query.getSqlWhere().length() > 0) {
                    query.getSqlWhere().append(AND);
                }
        
                query.getSqlWhere().append(where);
        
            }
        
        }
        
        // The AND goes in before parsing because doParseConstraint appends straight into the same
        // buffer.
        if (query.getQuery().getConstraint() != null) {
        
            if (query.getSqlWhere().length() > 0) {
                query.getSqlWhere().append(AND);
            }
        
            doParseConstraint(query.getQuery().getConstraint(), query);
        
        }
        
        // With duplicate set, the parameter list is appended to itself, so [a, b] becomes [a, b,
        // a, b]. A statement that uses this WHERE text twice then has a value for every
        // placeholder.
        if(duplicate) {
            
            query.getParameters().addAll(query.getParameters());
        }
    
    }
    
    private static void doParseOrderBy(SqlQuery query) throws QueryException {
    
        // Returns without touching the buffer when there is no order list or it is empty.
        if (query.getQuery().getOrder() == null || query.getQuery().getOrder().isEmpty()) return;
    
        // ORDER BY
        Iterator<?> it = query.getQuery().getOrder().iterator();
        
        while (it.hasNext()) {
        
            Order order = (Order) it.next();
            SqlColumn sqlColumn = query.getSqlColumn(order.getColumn());
            int type = sqlColumn.getSqlType();
        
            // The sort uses the alias when the column has one, otherwise the select expression.
            // This keeps ORDER BY consistent with the select list written by doParseSelect.
            if (sqlColumn.getSqlAlias() != null) {
                query.getSqlOrderBy().append(doBuildOrderByClause(order, type, sqlColumn.getSqlAlias()));
            } else {
                query.getSqlOrderBy().append(doBuildOrderByClause(order, type, sqlColumn.getSqlSelect()));
            }
        
            if (it.hasNext()) {
                query.getSqlOrderBy().append(COMMA);
            }
        
        }
    
    }
    
    /**
     * The text is appended verbatim, with no GROUP BY keyword added here. A null or empty value
     * leaves the buffer untouched.
     */
    private static void doParseGroupBy(SqlQuery query, String groupBy) {
        if (groupBy == null || groupBy.isEmpty()) return;
        
        // GROUP BY
        query.getSqlGroupBy().append(groupBy);
    }
    
    /**
     * Date, timestamp and numeric columns, and case-sensitive orders, sort on the raw column. Any
     * other column is sorted on lower(col), which yields "lower(col)  ASC" with two spaces.
     */
    private static String doBuildOrderByClause(Order order, int type, String selectCol) {
    
        Assert.notNull(order, "Order is required.");
    
        StringBuffer orderBy = new StringBuffer();
        
        boolean isCaseSensitive = order.isCaseSensitive();
        boolean isAscending = order.isAscending();
        
        // Types.NUMERIC is the only numeric JDBC type tested, so a column reported as
        // Types.INTEGER or Types.BIGINT goes through lower(). For a VARCHAR column "name", a
        // case-sensitive order gives "name ASC".
        if (type == Types.DATE || type == Types.TIMESTAMP || type == Types.NUMERIC || isCaseSensitive) {
            orderBy.append(selectCol);
        } else {
            orderBy.append("lower(" + selectCol + ") ");
        }
        
        if (isAscending) {
            orderBy.append(ORDER_BY_ASC);
        } else {
            orderBy.append(ORDER_BY_DESC);
        }
        
        return orderBy.toString();
    }
    
    /**
     * Dispatches on the constraint's runtime class. Condition and Comparison recurse through here,
     * so nesting depth is bounded only by the stack. Any other Constraint subtype raises
     * IllegalStateException, not QueryException.
     */
    private static void doParseConstraint(Constraint c, SqlQuery query) throws QueryException {
    
        Assert.notNull(c, "Constraint cannot be null");
    
        if (c instanceof Condition) {
            doParseCondition((Condition)c, query);
        }
    
        else if (c instanceof Comparison) {
            doParseComparison((Comparison)c, query);
        }
    
        else {
            throw new IllegalStateException("Unhandled constraint type " + c.getClass().getName());
        }
    
    }
    
    /**
     * Writes the children inside parentheses with the condition's single operator between them: OR
     * over children a and b gives "(a OR b)". Any operator other than AND is written as OR. A null
     * or empty child list throws, and that includes a sas:context or sas:file expansion that found
     * no type ids.
     */
    private static void doParseCondition(Condition p, SqlQuery query) throws QueryException {
    
        if(p.getOperator() == null) {
            throw new QueryException("Condition operator is required.");
        }
        if(p.getConstraints() == null) {
            throw new QueryException("Condition constraints are required.");
        }
        if(p.getConstraints().isEmpty()) {
            throw new QueryException("Condition constraints are required.");
        }
        
        // (
        query.getSqlWhere().append(OPEN_PARENTHESIS);
        
        Iterator<?> it = p.getConstraints().iterator();
        while (it.hasNext()) {
        
            // constraint
            Constraint c = (Constraint) it.next();
            doParseConstraint(c, query);
        
            // operator
            if (it.hasNext()) {
        
                if (p.getOperator() == Condition.Operator.AND) {
                    query.getSqlWhere().append(AND);
                } else {
                    query.getSqlWhere().append(OR);
                }
        
            }
        
        }
        
        // )
        query.getSqlWhere().append(CLOSE_PARENTHESIS);
        
    }
    
    /**
     * Writes "column operator ?" and adds exactly one parameter, or writes IS NULL or IS NOT NULL
     * and adds none. Either way, placeholders and parameters stay in the same left-to-right order.
     */
    private static void doParseComparison(Comparison c, SqlQuery query) throws QueryException {
        
        if(c.getOperator() == null) {
            throw new QueryException("Comparison operator is required.");
        }
        if(c.getColumn() == null) {
            throw new QueryException("Comparison column is required.");
        }
    
        SqlColumn sqlColumn = query.getSqlColumn(c.getColumn());

        // A comparison that is not case-sensitive wraps the column in lower() and later lowercases
        // the value. DATE columns are never wrapped, even when the comparison is not
        // case-sensitive.
        if(c.isCaseSensitive() || c.getColumn().getType().equals(Column.Type.DATE)) {
            query.getSqlWhere().append(sqlColumn.getSqlSelect());
        } else {
            query.getSqlWhere().append("lower(" + sqlColumn.getSqlSelect() + ") ");
        }
        
    
        // A null value is legal only with EQUAL or NOT_EQUAL, which become IS NULL and IS NOT NULL
        // with no parameter bound. Any other operator throws a QueryException.
        if (c.getValue() == null) {
        
            if (c.getOperator() == Comparison.Operator.EQUAL) {
                query.getSqlWhere().append(" IS NULL");
                return;
            } else if (c.getOperator() == Comparison.Operator.NOT_EQUAL) {
                if (c.getOperator() == Comparison.Operator.NOT_EQUAL) {
                    query.getSqlWhere().append(" IS NOT NULL");
                    return;
                }
            } else {
                throw new QueryException("Comparison value is required with operator " + c.getOperator().name() + ".");
            }
        }
        
        // operator
        switch (c.getOperator()) {
            case EQUAL:                 // =
                query.getSqlWhere().append(EQ);
                break;
    
            case NOT_EQUAL:             // <>
                query.getSqlWhere().append(NEQ);
                break;
    
            case GREATER_THAN:          // >
                query.getSqlWhere().append(GT);
                break;
    
            case GREATER_THAN_OR_EQUAL: // >=
                query.getSqlWhere().append(GTE);
                break;
    
            case LESS_THAN:             // <
                query.getSqlWhere().append(LT);
                break;
    
            case LESS_THAN_OR_EQUAL:    // <=
                query.getSqlWhere().append(LTE);
                break;
    
            case LIKE:                  // LIKE
                query.getSqlWhere().append(LIKE);
                break;
    
            case NOT_LIKE:              // NOT LIKE
                query.getSqlWhere().append(NOTLIKE);
                break;
            
            default:
        }
        
        // value
        if((c.getColumn().getQueryClass().startsWith("Repository") 
                || c.getColumn().getQueryClass().startsWith("RecycleBin")) 
                && c.getColumn().getType().equals(Column.Type.DATE)) {
            
            // DATE columns of Repository and RecycleBin query classes bind a text timestamp.
            // TO_DATE parses it with a pattern matching the GMT format built below.
            query.getSqlWhere().append(" TO_DATE(?, 'YYYY-MM-DD HH24:MI:SS')");
        } else {
            
            query.getSqlWhere().append("?");
        }
        
        // The value is first turned into a string and passed through JdbcUtils.replaceWildcards.
        // From here on every bound value is a String, whatever type the Comparison held.
        Serializable val = (c.getValue() == null) ? null : JdbcUtils.replaceWildcards(c.getValue().toString());
        if(val != null) {
            if((c.getColumn().getQueryClass().startsWith("Repository") 
                    || c.getColumn().getQueryClass().startsWith("RecycleBin")) 
                    && c.getColumn().getType().equals(Column.Type.DATE)) {
            
                // For these date columns the value must be epoch milliseconds, formatted in GMT: 0
                // becomes "1970-01-01 00:00:00". Text that is not a long makes Long.valueOf throw
                // NumberFormatException.
                long dateTime = Long.valueOf(val.toString());
                DateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                gmtFormat.setTimeZone(DateUtils.TIMEZONE_GMT);
                val = gmtFormat.format(new Date(dateTime));
            }
            
            // Boolean columns bind "Y" or "N". Boolean.parseBoolean is true only for "true",
            // ignoring case, so any other text such as "yes" becomes "N".
            if(c.getColumn().getType().equals(Column.Type.BOOLEAN)) {
                if(Boolean.parseBoolean(val.toString())) {
                    val = "Y";
                } else {
                    val = "N";
                }
            }
            
            // Lowercasing runs after the date and boolean conversions, so a comparison that is not
            // case-sensitive binds "y" or "n" to match the lower(column) written above.
            if(!c.isCaseSensitive()) {
                val = val.toString().toLowerCase();
            }
        }
        
        // The JDBC type bound comes from the SqlColumn, not from the converted value, which is
        // always a String at this point.
        query.getParameters().add(new SqlParameterValue(sqlColumn.getSqlType(), val));
    
    }
    
    /*
     *  Return a Condition of all the context types from the TypeService.  Note that sas:tenant is excluded.
     */
    private Condition getContextTypesCondition(Column column, Comparison.Operator operator, boolean caseSensitive) {
        // NOT_EQUAL must exclude every type, so its comparisons are joined with AND; any other
        // operator joins them with OR, so the condition holds when the column equals any listed
        // id. Only EQUAL and NOT_EQUAL reach here, because doUpdateComparisonForType filters the
        // operators.
        Condition contextTypesCondition = new Condition(Comparison.Operator.NOT_EQUAL.equals(operator) ? Condition.Operator.AND : Condition.Operator.OR);
        List<Type> contextTypes = typeService.getContextTypes();
        for (Type contextType : contextTypes) {
            if(!"sas:tenant".equals(contextType.getId())) {
                contextTypesCondition.addConstraint(Comparison.comparison(column, operator, contextType.getId(), caseSensitive));
            }
        }
        return contextTypesCondition;
    }
    
    /*
     *  Return a Condition of all the file types from the TypeService.
     */
    private Condition getFileTypesCondition(Column column, Comparison.Operator operator, boolean caseSensitive) {
        // Only types whose isFileType is true contribute comparisons. If none qualify, the
        // Condition has no children, and doParseCondition later rejects it.
        Condition fileTypesCondition = new Condition(Comparison.Operator.NOT_EQUAL.equals(operator) ? Condition.Operator.AND : Condition.Operator.OR);
        List<Type> types = typeService.getTypes();
        for (Type type : types) {
            if(type.isFileType()) {
                fileTypesCondition.addConstraint(Comparison.comparison(column, operator, type.getId(), caseSensitive));
            }
        }
        return fileTypesCondition;
    }
    
    /**
     * Constraints that are neither a Condition nor a Comparison are left out of the rebuilt tree.
     */
    private void doUpdateConstraintForType(Constraint c, Constraint p, Column typeColumn) {
        
        if(c instanceof Condition) {
            doUpdateConditionForType((Condition)c, p, typeColumn);
        } else if(c instanceof Comparison) {
            doUpdateComparisonForType((Comparison)c, p, typeColumn);
        }
    }
    
    /**
     * For each Condition it visits, this creates a new Condition with the same operator and
     * attaches it to the copied parent, or makes it the root when there is no parent. It then
     * recurses into the children. The original Condition objects are only read; Comparison objects
     * that need no expansion are reused as-is in the new tree.
     */
    private void doUpdateConditionForType(Condition p, Constraint parentConstraint, Column typeColumn) {
        
        Condition newParent = null;
        if(parentConstraint == null) {
            rootConstraint = new Condition(p.getOperator());
            newParent = (Condition)rootConstraint;
        } else if(parentConstraint instanceof Condition) {
            
            newParent = new Condition(p.getOperator());
            ((Condition)parentConstraint).addConstraint(newParent);
        }
        
        // loop through the nested constraints 
        Iterator<?> it = p.getConstraints().iterator();
        while (it.hasNext()) {
            Constraint c = (Constraint) it.next();
            doUpdateConstraintForType(c, newParent, typeColumn);
            
            if(!it.hasNext()) {
                break;
            }
        }
        
    }
    
    private void doUpdateComparisonForType(Comparison comparison, Constraint parentConstraint, Column column) {
        
        Constraint c = comparison;
        
        // Only comparisons on the given type column, using EQUAL or NOT_EQUAL, with a non-null
        // value are candidates for expansion. Every other comparison is carried over as the same
        // object.
        if((comparison.getColumn().equals(column)) 
                && (comparison.getOperator().equals(Comparison.Operator.EQUAL) || comparison.getOperator().equals(Comparison.Operator.NOT_EQUAL))
                && comparison.getValue() != null) {
            
            c = getUpdatedConstraint(comparison);
        }
        
        // A comparison with no parent is the whole constraint, so it, or its expansion, becomes
        // the new root.
        if(parentConstraint == null) {
            rootConstraint = c;
        }
        
        if(parentConstraint instanceof Condition) {
            ((Condition)parentConstraint).addConstraint(c);
        }
    }
    
    /**
     * The values sas:context and sas:file are expanded into an OR (an AND for NOT_EQUAL) over
     * concrete type ids. The flag set here tells resolveTypesInQuery to swap in the rebuilt tree.
     * Any other value is returned unchanged.
     */
    private Constraint getUpdatedConstraint(Comparison comparison) {
        
        Constraint ret = comparison;
        
        // The value is compared with equals against String literals, so a non-String value, or a
        // different case such as "SAS:CONTEXT", is not expanded.
        if(comparison.getValue() != null) {
            if(comparison.getValue().equals("sas:context")) {
            
                typeConstraintNeedsUpdating = true;
                ret = getContextTypesCondition(comparison.getColumn(), comparison.getOperator(), comparison.isCaseSensitive());
            
            } else if(comparison.getValue().equals("sas:file")) {
            
                ret = getFileTypesCondition(comparison.getColumn(), comparison.getOperator(), comparison.isCaseSensitive());
                typeConstraintNeedsUpdating = true;
            }
        }
        
        return ret;
    }
    
    /**
     * Depth-first walk that appends every Comparison leaf to the caller's list, in tree order, and
     * returns that same list. A Condition contributes only its children, and other constraint
     * types add nothing.
     */
    private static List<Comparison> doGetComparisonsFromConstraint(Constraint constraint, List<Comparison> comparisons) {
        
        if(constraint == null) {
            return comparisons;
        }
        
        if(constraint instanceof Comparison) {
            comparisons.add((Comparison)constraint);
            
        } else if(constraint instanceof Condition) {
            Condition condition = (Condition)constraint;
            List<Constraint> constraints = condition.getConstraints();
            for (Constraint c : constraints) {
                doGetComparisonsFromConstraint(c, comparisons);
            }
        }
        
        return comparisons;
        
    }
    
    /**
     * Rethrows the validation failure as com.ralnoro.lsaf.core.ValidationException and names the
     * value, column and type. A String value is quoted in the message.
     */
    private static void validateNumericValue(Comparison c) {
        try {
            // The return value is ignored; the call is made only for the ValidationException it
            // raises on a value that is not numeric.
            ValidationUtils.getValidNumericAttributeValue(c.getColumn().getName(), c.getValue());
        } catch(ValidationException ve) {
            String intro = "A " + c.getValue().getClass().getName() + " value";
            if(c.getValue() instanceof String) {
                intro = "The String value '" + (String)c.getValue() + "'";
            }
            throw new com.ralnoro.lsaf.core.ValidationException(intro + " is not a valid comparison value for " + c.getColumn().getQueryClass() + " column " + c.getColumn().getName().toUpperCase() + " which is of type " + c.getColumn().getType() + ".");
        }
    }
    
    private static void validateBooleanValue(Comparison c) {
        // Only a real Boolean passes, so even the String "true" is rejected. A String other than
        // "true" or "false" is quoted in the message, while "true" or "false" gets the generic "A
        // java.lang.String value" wording.
        Serializable val = c.getValue();
        // must be a Boolean
        if(!(val instanceof Boolean)) {
            String intro = "A " + c.getValue().getClass().getName() + " value";
            if(val instanceof String && !isValidBooleanString((String)val)) {
                intro = "The String value '" + (String)val + "'";
            }
            throw new com.ralnoro.lsaf.core.ValidationException(intro + " is not a valid comparison value for " + c.getColumn().getQueryClass() + " column " + c.getColumn().getName().toUpperCase() + " which is of type BOOLEAN.");
        }
    }
    
    private static boolean isValidBooleanString(String val) {
        return ("true".equalsIgnoreCase(val) || "false".equalsIgnoreCase(val));
    }
    
    /**
     * A value that is neither an Enum nor a String is rejected before any name matching.
     */
    private static void validateEnumValue(Comparison c) {
        Serializable val = c.getValue();
        // must be an Enum or String that matches an enum value
        if(!(val instanceof Enum) 
                && !(val instanceof String)) {
            
            throw new com.ralnoro.lsaf.core.ValidationException("A " + val.getClass().getName() + " value is not a valid comparison value for " + c.getColumn().getQueryClass() + " column " + c.getColumn().getName().toUpperCase() + " which is of type Enum.");
        } 
        
        validateEnumColumnValues(c, val);
    }
    
    @SuppressWarnings("rawtypes")
    private static void validateEnumColumnValues(Comparison c, Serializable sVal) {
        // Matching upper-cases the value's toString and compares it with the constant names, so
        // case is ignored: "abc" matches a constant named ABC. Columns other than the three
        // checked below accept any value.
        String val = sVal.toString();
        boolean enumValueValid = false;
        // the value of a Signing Status query on the RepositoryFile query object
        if(c.getColumn().equals(RepositoryFileQuery.SIGNING_STATUS)) {
            
            RepositoryFile.SigningStatus[] values = RepositoryFile.SigningStatus.values();
            for (Enum eVal : values) {
                if(val.toUpperCase().equals(eVal.name()))  {
                    enumValueValid = true;
                    break;
                }
            }
            if(!enumValueValid) {
                throw new com.ralnoro.lsaf.core.ValidationException("The String value '" + c.getValue() + "' is not a valid enum value for " + c.getColumn().getQueryClass() + " column " + c.getColumn().getName().toUpperCase() + ".  The valid values are: " + StringUtils.arrayToCommaDelimitedString(values));
            }
            return;
        }
        
        // the value of a State query on the RepositoryItem query object
        if(c.getColumn().equals(RepositoryItemQuery.STATE)) {
            
            RepositoryItem.State[] values = RepositoryItem.State.values();
            for (Enum eVal : values) {
                if(val.toUpperCase().equals(eVal.name()))  {
                    enumValueValid = true;
                    break;
                }
            }
            if(!enumValueValid) {
                throw new com.ralnoro.lsaf.core.ValidationException("The String value '" + c.getValue() + "' is not a valid enum value for " + c.getColumn().getQueryClass() + " column " + c.getColumn().getName().toUpperCase() + ".  The valid values are: " + StringUtils.arrayToCommaDelimitedString(values));
            }
            return;
            
            
        }
        
        // the value of a Mode query on the AuditEntry query object
        if(c.getColumn().equals(AuditEntryQuery.AUDIT_ENTRY_MODE)) {
            
            AuditEntry.Mode[] values = AuditEntry.Mode.values();
            for (Enum eVal : values) {
                if(val.toUpperCase().equals(eVal.name()))  {
                    enumValueValid = true;
                    break;
                }
            }
            if(!enumValueValid) {
                throw new com.ralnoro.lsaf.core.ValidationException("The String value '" + c.getValue() + "' is not a valid enum value for " + c.getColumn().getQueryClass() + " column " + c.getColumn().getName().toUpperCase() + ".  The valid values are: " + StringUtils.arrayToCommaDelimitedString(values));
            }
        }
        
    }
    
    /*
     * Parses the query generic API expression into a SQL expression.
     */
    public static void parse(SqlQuery query) throws QueryException {
        // Each step writes its own buffer, and only the WHERE step adds parameters, in the order
        // their placeholders are written.
        doParseSelect(query);
        doParseFrom(query);
        doParseWhere(query, false);
        doParseOrderBy(query);
    }
    
    public static void parse(SqlQuery query, String groupBy) throws QueryException {
        doParseSelect(query);
        doParseFrom(query);
        doParseWhere(query, false);
        doParseGroupBy(query, groupBy);
        doParseOrderBy(query);
    }
    
    /*
     * Parses the query generic API expression into a SQL expression. Includes a param to duplicate the constraint parameters.
     */
    public static void parse(SqlQuery query, boolean duplicate) throws QueryException {
        doParseSelect(query);
        doParseFrom(query);
        doParseWhere(query, duplicate);
        doParseOrderBy(query);
    }
    
    /*
     *  Validates the Query, including its constraints.
     */
    public static void assertValidQuery(Query query) {
        assertValidQuery(query, true);
    }
    
    /*
     *  Validates the Query; the constraint is only required when checkConstraints is set.
     */
    public static void assertValidQuery(Query query, boolean checkConstraints) {
        
        // A null query returns without checks. A null or empty column list fails through Spring's
        // Assert with an IllegalArgumentException, not a ValidationException.
        if (query == null) {
            return;
        }
        
        Assert.notEmpty(query.getColumns(), "Query columns are required.");
        if(checkConstraints) {
            Assert.notNull(query.getConstraint(), "Query constraint is required.");
        }
        
        // validate that all order columns are in the query columns
        if(query.getOrder() != null) {
            // An order entry whose column is not among the selected columns is rejected.
            List<Order> order = query.getOrder();
            for (Order o : order) {
                if(!query.getColumns().contains(o.getColumn())) {
                    throw new com.ralnoro.lsaf.core.ValidationException("Order column " + o.getColumn().getName().toUpperCase() + " must be one of the selected query columns.");
                }
            }
        }
        
        // validate that all constraint columns are in the query columns
        Constraint constraint = query.getConstraint();
        // Every comparison leaf must use a selected column, and its value is then type-checked;
        // the first failure throws. A null constraint yields no leaves and passes.
        List<Comparison> comparisons = new ArrayList<Comparison>();
        comparisons = doGetComparisonsFromConstraint(constraint, comparisons);
        for (Comparison comparison : comparisons) {
            if(!query.getColumns().contains(comparison.getColumn())) {
                throw new com.ralnoro.lsaf.core.ValidationException("Constraint column " + comparison.getColumn().getName().toUpperCase() + " must be one of the selected query columns.");
            }
            validateComparisonValues(comparison);
        }
    }
    
    /*
     * Returns a List of constraint columns not in the query columns
     */
    public List<Column> getConstraintColumnsNotInSelect(Query query) {
        
        // Collects, in leaf order, the comparison columns missing from the select list. A column
        // used by two such comparisons appears twice, and a null constraint gives an empty list.
        List<Column> hideCols = new ArrayList<Column>();
        List<Comparison> comparisons = new ArrayList<Comparison>();
        comparisons = doGetComparisonsFromConstraint(query.getConstraint(), comparisons);
        for (Comparison constraint : comparisons) {
            if(!query.getColumns().contains(constraint.getColumn())) {
                hideCols.add(constraint.getColumn());
            }
        }
        return hideCols;
    }
    
    public <T extends Query> T resolveTypesInQuery(T query, Column typeColumn) {
        
        // Resets both fields, rebuilds a copy of the constraint tree with expansions, and installs
        // the copy only when an expansion happened. The same query object is returned, changed in
        // place only in that case. A null constraint leaves rootConstraint null and the query
        // unchanged. Because the work lives in instance fields, calls on one instance must not
        // overlap.
        T ret = query;
        rootConstraint = null;
        typeConstraintNeedsUpdating = false;
        doUpdateConstraintForType(query.getConstraint(), null, typeColumn);
        
        if(typeConstraintNeedsUpdating && rootConstraint != null) {
            ret.setConstraint(rootConstraint);
        }
        return ret;
    }
    
    public static List<Comparison> getComparisonsFromConstraint(Constraint constraint) {
        // Returns a new list each call: a single Comparison gives one element, and a null
        // constraint gives an empty list.
        List<Comparison> comparisons = new ArrayList<Comparison>();
        if(constraint == null) {
            return comparisons;
        }
        
        if(constraint instanceof Comparison) {
            comparisons.add((Comparison)constraint);
            
        } else if(constraint instanceof Condition) {
            Condition condition = (Condition)constraint;
            List<Constraint> constraints = condition.getConstraints();
            for (Constraint c : constraints) {
                doGetComparisonsFromConstraint(c, comparisons);
            }
        }
        
        return comparisons;
    }
    
    /**
     * Distinct columns used by the comparison leaves. A null constraint gives an empty set.
     */
    public static Set<Column> getColumnsFromConstraints(Constraint constraint) {
        Set<Column> columns = new HashSet<Column>();
        if(constraint != null) {
            List<Comparison> comparisons = doGetComparisonsFromConstraint(constraint, new ArrayList<Comparison>());
            for (Comparison comparison : comparisons) {
                columns.add(comparison.getColumn());
            }
        }
        return columns;
    }
 
    public static void validateComparisonValues(Comparison c) {
        
        // A null comparison or a null value skips every check, so IS NULL and IS NOT NULL
        // comparisons are never validated here.
        if(c == null || c.getValue() == null) {
            return;
        }
        
        if(c.getColumn() != null) {
            Column.Type type = c.getColumn().getType();
            // DATE values get the numeric check because doParseComparison reads them as epoch
            // milliseconds with Long.valueOf.
            if(Column.Type.DATE.equals(type) || Column.Type.LONG.equals(type) || Column.Type.INTEGER.equals(type)) {
                // only numeric or date values for these
                validateNumericValue(c);
            } else if(Column.Type.BOOLEAN.equals(c.getColumn().getType())){
                // the column is a BOOLEAN column
                validateBooleanValue(c);
            } else if(Column.Type.ENUM.equals(c.getColumn().getType())){
                // the column is an ENUM column
                validateEnumValue(c);
            }
        } 
        
        // The wildcard rule applies to all column types: EQUAL with "ab*" throws, while LIKE with
        // "ab*" passes and its value later goes through JdbcUtils.replaceWildcards.
        if(!Comparison.Operator.LIKE.equals(c.getOperator()) && !Comparison.Operator.NOT_LIKE.equals(c.getOperator()) 
                && (c.getValue().toString().contains("*") || c.getValue().toString().contains("?"))) {
            
            throw new com.ralnoro.lsaf.core.ValidationException("Wildcards are only supported when using operator LIKE or NOT_LIKE.");
        }
        
    }
    
    /**
     * Standard way of converting a string property name into a definition identifier.
     */
    public int getPropertyDefinitionId(String id) {
        // Delegates the lookup to the manager injected through the @Required setter.
        return xythosPropertyDefinitionManager.getPropertyDefinitionIdentifier(id);
    }
    
}

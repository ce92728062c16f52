package com.ralnoro.lsaf.macro.query;

import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.content.ContentCreationParametersHelper;
import com.ralnoro.lsaf.macro.content.SasFileCreateParameters;
import com.ralnoro.lsaf.query.Column;
import com.ralnoro.lsaf.query.Condition;
import com.ralnoro.lsaf.query.Constraint;
import com.ralnoro.lsaf.query.ExtractFileCreateInfo;
import com.ralnoro.lsaf.query.Order;
import com.ralnoro.lsaf.query.Query;
import com.ralnoro.lsaf.query.audit.AuditEntryDetailQuery;
import com.ralnoro.lsaf.query.audit.AuditEntryQuery;
import com.ralnoro.lsaf.query.repository.RepositoryContainerQuery;
import com.ralnoro.lsaf.query.repository.RepositoryFileQuery;
import com.ralnoro.lsaf.query.repository.RepositoryFileVersionQuery;
import com.ralnoro.lsaf.query.repository.RepositoryItemQuery;
import com.ralnoro.lsaf.query.repository.recyclebin.RecycleBinContainerQuery;
import com.ralnoro.lsaf.query.repository.recyclebin.RecycleBinFileQuery;
import com.ralnoro.lsaf.query.repository.recyclebin.RecycleBinFileVersionQuery;
import com.ralnoro.lsaf.query.repository.recyclebin.RecycleBinItemQuery;
import com.ralnoro.lsaf.query.security.membership.ContextMembershipQuery;
import com.ralnoro.lsaf.query.security.membership.ContextMembershipQuery.MembershipScope;
import com.ralnoro.lsaf.query.security.membership.DistinctContextMembershipQuery;
import com.ralnoro.lsaf.query.security.permissions.PermissionsQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A high level entry point for all SAS LSAF query requests.
 * <p>
 * This class is the entry point for execution of SAS LSAF queries.  It supports query types defined by {@link QueryType}.
 */
public class QueryService {
	
	private static QueryService FOR_COVERAGE = new QueryService();
	private static final Log LOG = LogFactory.getLog(QueryService.class);

	/**
	 * This enum lists all the query types that are supported by this service.
	 */
	public static enum QueryType{
		PERMISSIONS,
		AUDITENTRYQUERY,
		AUDITENTRYDETAILQUERY,
		CONTEXTMEMBERSHIP,
		DISTINCTCONTEXTMEMBERSHIP,
		ITEM,
		FILE,
		FILEVERSION,
		CONTAINER,
		RBITEM,
		RBFILE,
		RBFILEVERSION,
		RBCONTAINER;
	}
	
	/**
	 * Validates if the passed in string is a valid query type.
	 * @return the QueryType that corresponds to the string
	 */
	private static QueryType doValidateQueryType(String queryType) {
	    // The returned constant drives the switch in getQueryColumns, so any new QueryType
	    // constant needs a case there as well.
	    return ValidationUtils.validateUpcasedEnum(queryType,"Query type",QueryType.class);
    }
	
	/**
	 * Validates the query data and if valid, creates and return the ExtractFileCreateInfo for query results, and initializes the applicable query.  
	 */
	private static ExtractFileCreateInfo doProcessInputData(SasQueryRecords sasQueryData, SasFileCreateParameters extractData, 
														   SasQueryResult result, List<Column> validColumns, 
														   Query query, boolean constraintsRequired ) {
		// The session check runs first, so no input is validated and no query is built without an
		// LSAF session.
		ValidationUtils.validateHaveLsafSession();
		// Validation runs before anything is written to the result's query or the query object, so
		// rejected input leaves the query without constraints, order or selects.
		SasValidatedQueryData validatedQueryData = doGetValidatedQueryData(sasQueryData, result, validColumns, constraintsRequired);
		// The result records the validated query data before the query object is built from it.
		result.setQueryFromValidatedData(validatedQueryData);
		ExtractFileCreateInfo extractInfo = ContentCreationParametersHelper.toExtractFileCreateInfo(extractData);
		doBuildQueryFromValidatedData(query, validatedQueryData);
		// Success is marked only after the input is fully processed. The service call made by the
		// caller can still throw afterwards and be handled there.
		result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		return extractInfo;
	}
	
	/**
	 * This is a helper method that validates the passed in data and returns a SasValidatedQueryData object.
	 * @param sasQueryData
	 * @param result 
	 * @param validColumns 
	 * @return the validated query data
	 */
	private static SasValidatedQueryData doGetValidatedQueryData(SasQueryRecords sasQueryData, SasQueryResult result
																, List<Column> validColumns, boolean constraintsRequired ) {
		
		// An empty data set is rejected only when constraints are required. Context membership
		// queries pass false and may run with no records at all.
		if (sasQueryData.getSize() == 0 && constraintsRequired) {
			throw new SasQueryException(SasQueryException.EMPTY_INPUT_DATASET);
		}
		SasValidatedQueryData validatedQueryData = SasQueryValidationHelper.validateSasQueryData(sasQueryData, validColumns);
		// Per-record validation outcomes are stored before the invalid-record check, so the result
		// still carries them when the whole input is rejected.
		result.setValidatedRecords(validatedQueryData.getValidatedRecords());
		if (validatedQueryData.getInvalidRecordsCount() > 0) {
			throw new SasQueryInvalidRecordsException();
		}
		// This counts constraint groups (map keys), not individual constraint records.
		int cSize = validatedQueryData.getQueryConstraints().size();
		if (cSize == 0 && constraintsRequired) {
			throw new SasQueryException(SasQueryException.NO_CONSTRAINTS);
		}
		// A logical operator is needed only to join two or more groups. A single group is used
		// as-is when the query is built.
		if (validatedQueryData.getQueryLogicalOperator() == null && cSize > 1) {
			throw new SasQueryException(SasQueryException.NO_LOGICALOPERATOR);
		}
		return validatedQueryData;
	}
	
	/**
	 * Builds a LSAF Query object from the valid query data.  
	 */
	private static void doBuildQueryFromValidatedData(Query query,SasValidatedQueryData validatedQueryData) {
		
		// Transform the distinct list of LSAF Query Constraints into a single LSAF Constraint
		HashMap<String,List<Constraint>> constraints = validatedQueryData.getQueryConstraints();
		// Each group's constraints are ORed, and the groups are then joined by the logical
		// operator. Example: group A with a1 and a2, group B with b1, operator AND gives (a1 OR
		// a2) AND b1.
		List<Constraint> lsafConstraints = new ArrayList<Constraint>();
		// HashMap iteration order is unspecified, so the groups do not appear in the combined
		// condition in input order.
		for (String key:constraints.keySet()) { // Loop the keys (connected constraints)
			List<Constraint> tempConstraints = constraints.get(key); // Get the list of constraints
			
			// A single-member group is added as-is rather than wrapped in an OR of one.
			if (tempConstraints.size() == 1) { // If this list only has one then just add it to the lsafConstraints list
				lsafConstraints.add(tempConstraints.get(0));
			} else { // otherwise OR the constraints and add
				lsafConstraints.add(Condition.or(tempConstraints));
			}
		}
		// With zero groups no constraint is set at all. This happens only when constraints are not
		// required.
		if (lsafConstraints.size() == 1) {
			query.setConstraint(lsafConstraints.get(0));
		} else if (lsafConstraints.size() > 1) { // if more than one then combine them with the logical operator
			query.setConstraint(new Condition(validatedQueryData.getQueryLogicalOperator(),lsafConstraints)); 
		}
		List<Order> orders = validatedQueryData.getQueryOrders();
		// An empty order list leaves the query's order untouched instead of setting an empty one.
		if (!orders.isEmpty()) {
			query.setOrder(orders);
		}
		query.select(validatedQueryData.getQuerySelects());
	}
	
	/**
	 * This method validates and converts the query parameters to be used in a context membership query. 
	 * @return the membership scope
	 */
	private static MembershipScope doValidateContextQueryParameters(String contextPath, String scope) {

		// Any failure here is rethrown as SasContextQueryException, so its message gains the
		// "input data set was not processed" suffix.
		try {
			ValidationUtils.validateRequiredParameter(contextPath, "Context path");
			
			// A missing scope defaults to ALL rather than failing.
			if ( ValidationUtils.valueIsMissing(scope) ) {
				return MembershipScope.ALL;
			} 
			return ValidationUtils.validateUpcasedEnum(scope,"Membership Scope",MembershipScope.class);
		} catch (Exception ex) {
			throw new SasContextQueryException(ex.getLocalizedMessage());
		}
	}	
	/**
	 * Execute an Audit Entry Query as defined by the sasQueryData, and export the results as defined
	 * by the exportData.
	 * 
	 * @param sasQueryData
	 * @param exportData
	 * @param result
	 * @return the export file name
	 */
	public static String executeAuditEntryQuery(SasQueryRecords sasQueryData, SasFileCreateParameters exportData
			, SasQueryResult result) {
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("Executing Audit Entry Query from data set");
		}
		try {
			AuditEntryQuery query = new AuditEntryQuery();
			// true: audit entry queries need at least one constraint group.
			ExtractFileCreateInfo extractInfo = doProcessInputData(sasQueryData, exportData, result, AuditEntryQuery.ALL, query, true);
			return ServiceManagerFactory.getApiAuditQueryService().executeAuditEntryQuery(query, extractInfo);
        } catch (Exception e) {
			// Both validation and service failures land here. The result carries the error, and
			// the caller gets an empty file name instead of an exception.
			ExceptionHandler.handleException(e, result);
			return "";
		} 
	}

	/**
	 * Execute an Audit Entry Detail Query as defined by the sasQueryData, and export the results as defined
	 * by the exportData.
	 * 
	 * @param sasQueryData
	 * @param exportData
	 * @param result
	 * @return the export file name
	 */
	public static String executeAuditEntryDetailQuery(SasQueryRecords sasQueryData, SasFileCreateParameters exportData
			, SasQueryResult result) {
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("Executing Audit Entry Detail Query from data set");
		}
		
		try {
			
			AuditEntryDetailQuery query = new AuditEntryDetailQuery();
			ExtractFileCreateInfo extractInfo = doProcessInputData(sasQueryData, exportData, result, AuditEntryDetailQuery.ALL, query, true);
			return ServiceManagerFactory.getApiAuditQueryService().executeAuditEntryDetailQuery(query, extractInfo);
			
        } catch (Exception e) {
			ExceptionHandler.handleException(e, result);
			return "";
		} 
	}
	
	/**
	 * Execute a Context Membership Query as defined by the contextPath and scope and the the sasQueryData, and export the results as defined
	 * by the exportData.
	 * @param contextPath
	 * @param scope
	 * @param sasQueryData
	 * @param exportData
	 * @param result
	 * @return the export file name
	 */
	public static String executeContextMembershipQuery(String contextPath, String scope, SasQueryRecords sasQueryData, SasFileCreateParameters exportData
			, SasQueryResult result) {
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("Executing Context Membership Query from data set");
		}
		try {
			
			// Path and scope are checked before the query object exists, so bad values fail before
			// any data set validation.
			MembershipScope membershipScope = doValidateContextQueryParameters(contextPath, scope);
			ContextMembershipQuery query = new ContextMembershipQuery(contextPath,membershipScope);
			// false: a membership query may run with no constraints. The context path and scope
			// alone define it.
			ExtractFileCreateInfo extractInfo = doProcessInputData(sasQueryData, exportData, result, ContextMembershipQuery.ALL, query, false);
			return ServiceManagerFactory.getApiContextMembershipService().executeContextMembershipQuery(query, extractInfo);
			
        } catch (Exception e) {
			ExceptionHandler.handleException(e, result);
			return "";
		} 
	}

	/**
	 * Execute a Distinct Context Membership Query as defined by the contextPath and
	 * the membership scope, and the the sasQueryData, and export the results as defined
	 * by the exportData.
	 * @param contextPath
	 * @param scope
	 * @param sasQueryData
	 * @param exportData
	 * @param result
	 * @return the export file name
	 */
	public static String executeDistinctContextMembershipQuery(String contextPath, String scope, SasQueryRecords sasQueryData, 
			SasFileCreateParameters exportData, SasQueryResult result) {
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("Executing Distinct Context Membership Query from data set");
		}
		try {
			// Same checks as the non-distinct membership query: path required, scope defaulting to
			// ALL.
			MembershipScope membershipScope = doValidateContextQueryParameters(contextPath, scope);
			DistinctContextMembershipQuery query = new DistinctContextMembershipQuery(contextPath,membershipScope);
			// false: as with the non-distinct membership query, constraints are optional here.
			ExtractFileCreateInfo extractInfo = doProcessInputData(sasQueryData, exportData, result, DistinctContextMembershipQuery.ALL, query, false);
			return ServiceManagerFactory.getApiContextMembershipService().executeDistinctContextMembershipQuery(query, extractInfo);
        } catch (Exception e) {
			ExceptionHandler.handleException(e, result);
			return "";
		} 
	}
	
	/**
	 * Execute a Repository Item Query as defined by the sasQueryData, and export the results as defined
	 * by the exportData.
	 * 
	 * @param sasQueryData
	 * @param exportData
	 * @param result
	 * @return the export file name
	 */
	public static String executeRepositoryItemQuery(SasQueryRecords sasQueryData, SasFileCreateParameters exportData
			, SasQueryResult result) {
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("Executing Repository Item Query from data set");
		}
		try {
			RepositoryItemQuery query = new RepositoryItemQuery();
			ExtractFileCreateInfo extractInfo = doProcessInputData(sasQueryData, exportData, result, RepositoryItemQuery.ALL, query, true);
			return ServiceManagerFactory.getApiRepositoryQueryService().executeRepositoryItemQuery(query, extractInfo);
			
        } catch (Exception e) {
			ExceptionHandler.handleException(e, result);
			return "";
		} 
	}	
	
	/**
	 * Execute a Repository Container Query as defined by the sasQueryData, and export the results as defined
	 * by the exportData.
	 * 
	 * @param sasQueryData
	 * @param exportData
	 * @param result
	 * @return the export file name
	 */
	public static String executeRepositoryContainerQuery(SasQueryRecords sasQueryData, SasFileCreateParameters exportData
			, SasQueryResult result) {
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("Executing Repository Container Query from data set");
		}
		try {
			RepositoryContainerQuery query = new RepositoryContainerQuery();
			ExtractFileCreateInfo extractInfo = doProcessInputData(sasQueryData, exportData, result, RepositoryContainerQuery.ALL, query, true);
			return ServiceManagerFactory.getApiRepositoryQueryService().executeRepositoryContainerQuery(query, extractInfo);
        } catch (Exception e) {
			ExceptionHandler.handleException(e, result);
			return "";
		} 
	}
	
	/**
	 * Execute a Repository  File Query as defined by the sasQueryData, and export the results as defined
	 * by the exportData.
	 * 
	 * @param sasQueryData
	 * @param exportData
	 * @param result
	 * @return the export file name
	 */
	public static String executeRepositoryFileQuery(SasQueryRecords sasQueryData, SasFileCreateParameters exportData
			, SasQueryResult result) {
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("Executing Repository File Query from data set");
		}
		try {
			RepositoryFileQuery query = new RepositoryFileQuery();
			ExtractFileCreateInfo extractInfo = doProcessInputData(sasQueryData, exportData, result, RepositoryFileQuery.ALL, query, true);
			return ServiceManagerFactory.getApiRepositoryQueryService().executeRepositoryFileQuery(query, extractInfo);
        } catch (Exception e) {
			ExceptionHandler.handleException(e, result);
			return "";
		} 
	}
	
	/**
	 * Execute a Repository  File Version Query as defined by the sasQueryData, and export the results as defined
	 * by the exportData.
	 * 
	 * @param sasQueryData
	 * @param exportData
	 * @param result
	 * @return the export file name
	 */
	public static String executeRepositoryFileVersionQuery(SasQueryRecords sasQueryData, SasFileCreateParameters exportData
			, SasQueryResult result) {
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("Executing Repository File Version Query from data set");
		}
		try {
			RepositoryFileVersionQuery query = new RepositoryFileVersionQuery();
			ExtractFileCreateInfo extractInfo = doProcessInputData(sasQueryData, exportData, result, RepositoryFileVersionQuery.ALL, query, true);
			return ServiceManagerFactory.getApiRepositoryQueryService().executeRepositoryFileVersionQuery(query, extractInfo);
        } catch (Exception e) {
			ExceptionHandler.handleException(e, result);
			return "";
		} 
	}
	
	/**
	 * Execute a Recycle Bin Item Query as defined by the sasQueryData, and export the results as defined
	 * by the exportData.
	 * 
	 * @param sasQueryData
	 * @param exportData
	 * @param result
	 * @return the export file name
	 */
	public static String executeRecycleBinItemQuery(SasQueryRecords sasQueryData, SasFileCreateParameters exportData
			, SasQueryResult result) {
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("Executing Recycle Bin Item Query from data set");
		}
		try {
			RecycleBinItemQuery query = new RecycleBinItemQuery();
			ExtractFileCreateInfo extractInfo = doProcessInputData(sasQueryData, exportData, result, RecycleBinItemQuery.ALL, query, true);
			return ServiceManagerFactory.getApiRecycleBinQueryService().executeRecycleBinItemQuery(query, extractInfo);
			
        } catch (Exception e) {
			ExceptionHandler.handleException(e, result);
			return "";
		} 
	}	
	
	/**
	 * Execute a Recycle Bin  Container Query as defined by the sasQueryData, and export the results as defined
	 * by the exportData.
	 * 
	 * @param sasQueryData
	 * @param exportData
	 * @param result
	 * @return the export file name
	 */
	public static String executeRecycleBinContainerQuery(SasQueryRecords sasQueryData, SasFileCreateParameters exportData
			, SasQueryResult result) {
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("Executing Recycle Bin Container Query from data set");
		}
		try {
			
			RecycleBinContainerQuery query = new RecycleBinContainerQuery();
			ExtractFileCreateInfo extractInfo = doProcessInputData(sasQueryData, exportData, result, RecycleBinContainerQuery.ALL, query, true);

			return ServiceManagerFactory.getApiRecycleBinQueryService().executeRecycleBinContainerQuery(query, extractInfo);
			
        } catch (Exception e) {
			ExceptionHandler.handleException(e, result);
			return "";
		} 
	}
	
	/**
	 * Execute a Recycle Bin  File Query as defined by the sasQueryData, and export the results as defined
	 * by the exportData.
	 * 
	 * @param sasQueryData
	 * @param exportData
	 * @param result
	 * @return the export file name
	 */
	public static String executeRecycleBinFileQuery(SasQueryRecords sasQueryData, SasFileCreateParameters exportData
			, SasQueryResult result) {
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("Executing Recycle Bin File Query from data set");
		}
		try {
			RecycleBinFileQuery query = new RecycleBinFileQuery();
			ExtractFileCreateInfo extractInfo = doProcessInputData(sasQueryData, exportData, result, RecycleBinFileQuery.ALL, query, true);
			return ServiceManagerFactory.getApiRecycleBinQueryService().executeRecycleBinFileQuery(query, extractInfo);
			
        } catch (Exception e) {
			ExceptionHandler.handleException(e, result);
			return "";
		} 
	}	
	
	/**
	 * Execute a Recycle Bin  File Version Query as defined by the sasQueryData, and export the results as defined
	 * by the exportData.
	 * 
	 * @param sasQueryData
	 * @param exportData
	 * @param result
	 * @return the export file name
	 */
	public static String executeRecycleBinFileVersionQuery(SasQueryRecords sasQueryData, SasFileCreateParameters exportData
			, SasQueryResult result) {
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("Executing Recycle Bin File Version Query from data set");
		}
		try {
			RecycleBinFileVersionQuery query = new RecycleBinFileVersionQuery();
			ExtractFileCreateInfo extractInfo = doProcessInputData(sasQueryData, exportData, result, RecycleBinFileVersionQuery.ALL, query, true);
			return ServiceManagerFactory.getApiRecycleBinQueryService().executeRecycleBinFileVersionQuery(query, extractInfo);
			
        } catch (Exception e) {
			ExceptionHandler.handleException(e, result);
			return "";
		} 
	}
	
	/**
	 * Execute a Current Permissions Query as defined by the sasQueryData, and export the results as defined
	 * by the exportData.
	 * 
	 * @param sasQueryData
	 * @param exportData
	 * @param result
	 * @return the export file name
	 */
	public static String executeCurrentPermissionsQuery(SasQueryRecords sasQueryData, SasFileCreateParameters exportData
			, SasQueryResult result) {
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("Executing Current Permission Query from data set");
		}
		try {
			PermissionsQuery query = new PermissionsQuery();
			// Current and default permissions queries build the same PermissionsQuery with the
			// same columns. Only the service method called differs.
			ExtractFileCreateInfo extractInfo = doProcessInputData(sasQueryData, exportData, result, PermissionsQuery.ALL , query, true);
			return ServiceManagerFactory.getApiPermissionsQueryService().executeCurrentPermissionsQuery(query, extractInfo);
        } catch (Exception e) {
			ExceptionHandler.handleException(e, result);
			return "";
		} 
	}
	
	/**
	 * Execute a Default Permissions Query as defined by the sasQueryData, and export the results as defined
	 * by the exportData.
	 * 
	 * @param sasQueryData
	 * @param exportData
	 * @param result
	 * @return the export file name
	 */
	public static String executeDefaultPermissionsQuery(SasQueryRecords sasQueryData, SasFileCreateParameters exportData
			, SasQueryResult result) {
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("Executing Default Permission Query from data set");
		}
		try {
			PermissionsQuery query = new PermissionsQuery();
			// Same query and column set as executeCurrentPermissionsQuery. Only the service call
			// differs.
			ExtractFileCreateInfo extractInfo = doProcessInputData(sasQueryData, exportData, result, PermissionsQuery.ALL, query, true);
			return ServiceManagerFactory.getApiPermissionsQueryService().executeDefaultPermissionsQuery(query, extractInfo);
        } catch (Exception e) {
			ExceptionHandler.handleException(e, result);
			return "";
		} 
	}
	
	/**
	 * Get a list of valid columns for the specified query type.
	 * <p>
	 * Returned columns have the following information:
	 * <li>Column class
	 * <li>Column name
	 * <li>Column type
	 */
	public static void getQueryColumns(String queryType, SasQueryColumnsResult result) {
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("Getting columns for query type "+queryType);
		}
		try {
			// A session is required even though only static column lists are read.
			ValidationUtils.validateHaveLsafSession();
			QueryType aType = doValidateQueryType(queryType);
			switch (aType) {
			case ITEM:
				result.setColumns(aType.name(),RepositoryItemQuery.ALL);
				break;
			case FILE:
				result.setColumns(aType.name(),RepositoryFileQuery.ALL);
				break;
			case FILEVERSION:
				result.setColumns(aType.name(),RepositoryFileVersionQuery.ALL);
				break;
			case CONTAINER:
				result.setColumns(aType.name(),RepositoryContainerQuery.ALL);
				break;
			case RBITEM:
				result.setColumns(aType.name(),RecycleBinItemQuery.ALL);
				break;
			case RBFILE:
				result.setColumns(aType.name(),RecycleBinFileQuery.ALL);
				break;
			case RBFILEVERSION:
				result.setColumns(aType.name(),RecycleBinFileVersionQuery.ALL);
				break;
			case RBCONTAINER:
				result.setColumns(aType.name(),RecycleBinContainerQuery.ALL);
				break;
			case PERMISSIONS:
				result.setColumns(aType.name(),PermissionsQuery.ALL);
				break;
			case AUDITENTRYQUERY:
				result.setColumns(aType.name(),AuditEntryQuery.ALL);
				break;
			case AUDITENTRYDETAILQUERY:
				result.setColumns(aType.name(),AuditEntryDetailQuery.ALL);
				break;
			case CONTEXTMEMBERSHIP:
				result.setColumns(aType.name(),ContextMembershipQuery.ALL);
				break;
			case DISTINCTCONTEXTMEMBERSHIP:
				result.setColumns(aType.name(),DistinctContextMembershipQuery.ALL);
				break;
			// Reached only if a QueryType constant has no case above.
			default:
				throw new SasQueryException(SasQueryException.UNKNOWN_QUERY_TYPE + queryType);
			}
			// Success is set only after a column list was stored. An unknown type goes through the
			// handler instead.
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

        } catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		} 
	}

	
	/**
	 * Creates sample query records with example values for the specified query type.
	 */
	public static void getSampleQueryDataset (String queryType, SasQuerySampleDataResult result) {
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("Getting sample data for query type "+queryType);
		}
		try {
			
			ValidationUtils.validateHaveLsafSession();
			QueryType type = doValidateQueryType(queryType);
			List<SasQueryRecord> sampleRecords = new ArrayList<SasQueryRecord>();
    		// The sample records are copied into a fresh list, so the result does not hold the
    		// list returned by the helper.
    		sampleRecords.addAll(SasQuerySampleDataHelper.createSampleData(type));
    		result.setSampleRecords(sampleRecords);
    		result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}
}

package com.ralnoro.hls.search.impl;

import com.ralnoro.hls.search.SearchQuery;
import com.ralnoro.hls.search.SearchResultsInfo;
import com.ralnoro.hls.search.SearchToken;
import com.ralnoro.lsaf.svcs.content.search.client.SearchRequest;
import com.ralnoro.lsaf.svcs.content.search.client.SearchResultObject;
import com.ralnoro.lsaf.svcs.content.search.client.query.Comparison;
import com.ralnoro.lsaf.svcs.content.search.client.query.Constraint;
import com.ralnoro.lsaf.svcs.content.search.client.query.Contains;
import com.ralnoro.lsaf.svcs.core.search.client.query.Order;
import com.ralnoro.lsaf.svcs.content.search.client.query.Predicate;
import com.ralnoro.lsaf.svcs.content.search.client.query.Query;
import com.ralnoro.lsaf.svcs.content.search.client.query.Scope;
import com.ralnoro.lsaf.svcs.content.search.client.query.SpecialOperator;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;

/**
 * Converts an SDK SearchQuery into an LSAF SearchRequest, and LSAF results and tokens back into
 * SDK objects. Each filled-in query field becomes one constraint, and all of them are ANDed
 * together.
 */
public final class SearchHelper  {

	private static SearchHelper FOR_COVERAGE = new SearchHelper();

	private static final String SEARCH_PROVIDER = "repo";
	private TypeService typeService = null;

	@Required
	public void setTypeService(TypeService typeService) {
		this.typeService = typeService;
	}


	/**
	 * The static converters need no instance. toSearchRequest and its type lookup need an instance
	 * that has a TypeService set.
	 */
	private SearchHelper() { }

	/**
	 * Creates a SearchRequest object used by the LSAF API for search operations using
	 * the SearchQuery object constructed from the client request.
	 * 
	 * @param query SearchQuery object constructed from the client request.
	 * @return SearchRequest The LSAF search request object.
	 */
	@SuppressWarnings("null")
	public SearchRequest toSearchRequest(SearchQuery query){

		// A null query gives a null request, not an unconstrained one.
		if(query == null)
			return null;

		Query q = new Query();
		Comparison comparison = null;
		List<Constraint> constraints = new ArrayList<Constraint>(0);
		Predicate p = null;


		// get the common wildcard search items for LSAF
		if((query.getName()!= null) && (!query.getName().isEmpty())){
			comparison = new Comparison(SearchConstants.ATTRIBUTE_NAME, 
					Comparison.Operator.LIKE, query.getName(), false);
			constraints.add(comparison);
		}
		
		if((query.getLastModifiedBy()!= null) && (!query.getLastModifiedBy().isEmpty())){
			comparison = new Comparison(SearchConstants.ATTRIBUTE_LASTMODIFIEDBY, 
					Comparison.Operator.LIKE, query.getLastModifiedBy(), false);
			constraints.add(comparison);
		}
		
		if((query.getCreatedBy()!= null) && (!query.getCreatedBy().isEmpty())){
			comparison = new Comparison(SearchConstants.ATTRIBUTE_CREATEDBY, 
					Comparison.Operator.LIKE, query.getCreatedBy(), false);
			constraints.add(comparison);
		}
		
		if((query.getOwner()!= null) && (!query.getOwner().isEmpty())){
			comparison = new Comparison(SearchConstants.ATTRIBUTE_OWNER, 
					Comparison.Operator.LIKE, query.getOwner(), false);
			constraints.add(comparison);
		}
		
		// add the copy to workspace status condition from the SearchQuery object
		if(query.getCopyToWorkspaceStatus() != null){
			// The status is compared with EQUAL against its enum constant name.
			comparison = new Comparison(SearchConstants.ATTRIBUTE_COPY_TO_WORKSPACE,
					Comparison.Operator.EQUAL, query.getCopyToWorkspaceStatus().name(), false);
			constraints.add(comparison);
		}

		
		// process the type for particular extension of resource
		if((query.getObjectType() != null) && (!query.getObjectType().isEmpty())){
			
			// check the type that is requested
			String objectType = query.getObjectType();
			// The lookup runs before the sas:file branch, so an unknown, mixin or non-extendable
			// name fails even there. The result is also needed for the error message below.
			Type type = this.getLsafType(objectType);
			
			// setup the comparison object for the type search
			Constraint c = null; 
			// sas:file is matched with the IS_FILE operator. Any other type name is matched with
			// LIKE on the type attribute.
			if(objectType.equals("sas:file")){
				c = new SpecialOperator(SpecialOperator.Operator.IS_FILE);
			}else{
				c = new Comparison(SearchConstants.ATTRIBUTE_TYPE, Comparison.Operator.LIKE, objectType, false);
			}
			
			// process the type with a content search request
			if (query.getContent()!= null && (!query.getContent().isEmpty())){
				// test if the type handles content searches
				if(!this.supportsContentSearch(objectType)){
					throw new IllegalArgumentException("The type specified, " 
							+ type.getDisplayName() + ", does not support content searches.");
				}

				// build the predicate with the original comparison object 
				// and the contains statement to do the AND query
				Predicate contentPredicate = this.createConstraintForContentSearch(c, query.getContent());
				constraints.add(contentPredicate);
			}else{
				constraints.add(c);
			}
		}else{ // process the check if a content search object was attached to a query without a type specified
			if (query.getContent()!= null && (!query.getContent().isEmpty())){
				// Content alone passes the caller's non-null check but is rejected here.
				throw new IllegalArgumentException("A content search requires a file object type to be specified on the query.");
			}
		}
		
		// Both date bounds are inclusive and each is optional. Giving from and to yields a closed
		// range. Nothing checks that from is not after to.
		if(query.getFromLastModifiedDate() != null){
			comparison = new Comparison(SearchConstants.ATTRIBUTE_LASTMODIFIED,
					Comparison.Operator.GREATER_THAN_OR_EQUAL, query.getFromLastModifiedDate(), false);
			constraints.add(comparison);
		}
		
		if(query.getToLastModifiedDate() != null){
			comparison = new Comparison(SearchConstants.ATTRIBUTE_LASTMODIFIED,
					Comparison.Operator.LESS_THAN_OR_EQUAL, query.getToLastModifiedDate(), false);
			constraints.add(comparison);
		}
		
		if(query.getFromCreatedDate() != null){
			comparison = new Comparison(SearchConstants.ATTRIBUTE_CREATED,
					Comparison.Operator.GREATER_THAN_OR_EQUAL, query.getFromCreatedDate(), false);
			constraints.add(comparison);
		}
		
		if(query.getToCreatedDate() != null){
			comparison = new Comparison(SearchConstants.ATTRIBUTE_CREATED,
					Comparison.Operator.LESS_THAN_OR_EQUAL, query.getToCreatedDate(), false);
			constraints.add(comparison);
		}

		// add the constraints to the query
		if(! constraints.isEmpty()){
			p = new Predicate();
			p.setConstraints(constraints);
			p.setOperator(Predicate.Operator.AND);
			q.setConstraint(p);
		}

		// add a location, this is just a string
		if((query.getLocation() != null) && (!query.getLocation().isEmpty())){
			Scope scope = new Scope(query.getLocation());
			q.setScope(scope);
		}

		// add an order by the name of the resource in ascending order
		Order order = new Order(SearchConstants.ATTRIBUTE_NAME, true, false);
		List<Order> orders = new ArrayList<Order>(0);
		orders.add(order);
		q.setOrder(orders);

		SearchRequest searchRequest = new SearchRequest(null, q);
		
		return searchRequest;		
	}

	/**
	 * Utility method to convert an LSAF search results object to the corresponding 
	 * SDK object.
	 * 
	 * @param info The original results object.
	 * @return com.ralnoro.hls.search.SearchResultsInfo The transformed object.
	 */
	public static SearchResultsInfo toAPISearchResultsInfo(
			com.ralnoro.lsaf.svcs.content.search.client.SearchResultsInfo info){
		
		if(info == null)
			return null;
		
		return new SearchResultsInfo(SearchHelper.toAPISearchToken(info.getSearchToken()), info.getRowCount());
	}

	/**
	 * Utility method to convert an LSAF search token object to the corresponding 
	 * SDK object.
	 * 
	 * @param token The original token object.
	 * @return com.ralnoro.hls.search.SearchToken The transformed object.
	 */
	public static SearchToken toAPISearchToken(
			com.ralnoro.lsaf.svcs.content.search.client.SearchToken token){
		
		if (token == null)
			return null;
	
		// A null token stays null.
		return new com.ralnoro.hls.search.SearchToken(token.getIdentifier());
	}
	
	/**
	 * Utility method to convert an SDK search token object to the corresponding 
	 * LSAF object.
	 * 
	 * @param token The original token object.
	 * @return com.ralnoro.lsaf.svcs.content.search.client.SearchToken The transformed object.
	 */
	public static com.ralnoro.lsaf.svcs.content.search.client.SearchToken toSearchToken(
			com.ralnoro.hls.search.SearchToken token){
		
		if (token == null)
			return null;
		
		// The SDK token carries only the identifier, so the provider is supplied here as the fixed
		// SEARCH_PROVIDER value.
		return new com.ralnoro.lsaf.svcs.content.search.client.SearchToken(SEARCH_PROVIDER, token.getIdentifier());
	}
	
	/**
	 * Utility method to convert a list of SearchResultObject objects to the corresponding
	 * hls sdk objects.
	 * 
	 * @param sros The list of original objects.
	 * @return List<com.ralnoro.hls.search.SearchResultObject> The transformed object.
	 */
	public static List<com.ralnoro.hls.search.SearchResultObject> toAPISearchResultObjects(
			List<SearchResultObject> sros){
	
		List<com.ralnoro.hls.search.SearchResultObject> rval = new ArrayList<com.ralnoro.hls.search.SearchResultObject>(0);
	
		// The list, each element and each path must be non-null, or a NullPointerException is
		// thrown. Filtered rows make the result shorter than the requested range.
		for(SearchResultObject sro: sros){
			// filter out the root and the Users folder
			if( (sro.getPath().equals("/")) || (sro.getPath().equals("/Users"))){
				continue;
			}
			rval.add(toAPISearchResultObject(sro));
		}
	
		return rval;
	}

	/**
	 * Utility method to convert an  SearchResultObject to the 
	 * hls sdk object.
	 * 
	 * @param sro The original object.
	 * @return  com.ralnoro.hls.search.SearchResultObject The transformed object.
	 */
	public static com.ralnoro.hls.search.SearchResultObject toAPISearchResultObject(
			SearchResultObject sro){
		
		if(sro == null)
			return null;
		
		return new com.ralnoro.hls.search.SearchResultObject(sro.getIdentifier(), sro.getPath(), 
				sro.getLocation(), sro.getName(), sro.getObjectType(), 
				sro.getCreatedDate(), sro.getLastModifiedBy(), 
				sro.getLastModifiedDate(), sro.getSize());
	}

	/**
	 * Creates a predicate query for the content search.
	 * 
	 * @param operator [IN] The constraint object to attach as AND predicate
	 * @param content [IN] The string content search query
	 * @return Predicate The object for the query predicate
	 */
	private Predicate createConstraintForContentSearch(Constraint operator, String content){
		Contains contains = new Contains(content);

		Predicate p = new Predicate();
		p.setOperator(Predicate.Operator.AND);

		List<Constraint> constraints = new ArrayList<Constraint>(0);
		// The type constraint comes first and the Contains term second.
		constraints.add(operator);
		constraints.add(contains);
		p.setConstraints(constraints);		

		return p;
	}	

	/** 
	 * Method to query if the object type supports a content search.
	 *  
	 * @param objectType [IN] The object type name
	 * @return boolean true if it does support full text search
	 */
	private boolean supportsContentSearch(String objectType){
		boolean ret = false;

		if(objectType != null){
			// Only these four exact type names allow content search. A null name gives false.
			return ((objectType.equals("sas:file")) || 
					(objectType.equals("sas:sasprogram")) || 
					(objectType.equals("sas:pdf")) || 
					(objectType.equals("sas:job")));			
		}
		return ret;
	}

	/**
	 * Returns a Type object representing the corresponding type name.
	 * @param name The name of the type.
	 * @return Type The corresponding Type object.
	 */
	private Type getLsafType(String name){

		Type lsafType = null;
		try {
			// Unknown, mixin and non-extendable types all produce the same message, so callers
			// cannot tell them apart.
			lsafType = typeService.getTypeByName(name);

			// mixin and non-extendable types are treated as unknown
			if(lsafType.isMixin() || (!lsafType.isExtendable())){
				throw new IllegalArgumentException("Type with name=" + name + " does not exist");
			}
		} catch (ObjectNotFoundException e) {
			throw new IllegalArgumentException("Type with name=" + name + " does not exist");
		}

		return lsafType;		
	}

}

package com.ralnoro.lsaf.svcs.content.repository.impl.xythos;

import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositorySearchException;
import com.ralnoro.lsaf.svcs.content.search.client.query.Comparison;
import com.ralnoro.lsaf.svcs.content.search.client.query.Constraint;
import com.ralnoro.lsaf.svcs.content.search.client.query.Contains;
import com.ralnoro.lsaf.svcs.core.search.client.query.Order;
import com.ralnoro.lsaf.svcs.content.search.client.query.Predicate;
import com.ralnoro.lsaf.svcs.content.search.client.query.Query;
import com.ralnoro.lsaf.svcs.content.search.client.query.Special;
import com.ralnoro.lsaf.svcs.content.search.client.query.SpecialOperator;
import com.ralnoro.lsaf.svcs.content.common.client.Synchronizable;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.springframework.util.Assert;

/**
 * Generates a valid DASL query given a {@link Query} object 
 * 
 *
 */
public final class XythosDaslQueryBuilder {
	
	private static Log log = LogFactory.getLog(XythosDaslQueryBuilder.class.getName());

	private static final Namespace DAVNS = Namespace.getNamespace("d", "DAV:");
	private static final Namespace WFSNS = Namespace.getNamespace("x", "http://www.xythos.com/namespaces/StorageServer");
	private static final Namespace SASNS = Namespace.getNamespace("s", "http://www.ralnoro.com/sas");
	
	
	private static final String SEARCH_REQUEST = "searchrequest";
	private static final String BASIC_SEARCH = "basicsearch";
	private static final String SELECT = "select";
	private static final String PROP = "prop";
	private static final String GET_CONTENT_LENGTH = "getcontentlength";
	private static final String FROM = "from";
	private static final String SCOPE = "scope";
	private static final String SCOPE_ZERO = "0";
	private static final String SCOPE_ONE = "1";
	private static final String SCOPE_INFINITY = "infinity";
	private static final String HREF = "href";
	private static final String DEPTH = "depth";
	private static final String WHERE = "where";
	private static final String AND = "and";
	private static final String CASELESS = "caseless";
	private static final String OR = "or";
	private static final String NOT = "not";
	private static final String EQUAL = "eq";
	private static final String LIKE = "like";
	private static final String LITERAL = "literal";
	private static final String LESS_THAN = "lt";
	private static final String LESS_THAN_OR_EQUAL = "lte";
	private static final String GREATER_THAN = "gt";
	private static final String GREATER_THAN_OR_EQUAL = "gte";
	public static final String IS_COLLECTION = "is-collection";
	public static final String IS_FILE = "is-file";
	public static final String IS_DEFINED = "is-defined";
	private static final String CONTAINS = "contains";
	private static final String CONTAINS_SCOPE = "scope";
	private static final String CONTAINS_FILE_CONTAINS = "file-contains";
	private static final String ORDER_BY = "orderby";
	private static final String ORDER = "order";
	private static final String ASCENDING = "ascending";
	private static final String DESCENDING = "descending";
	private static final String VSERVER = "vserver";
	private static final String LOCAL_PATH = "localpath";
	
	/**
	 * Maps namespace URI to namespace. Every entry is declared on the searchrequest root, so child
	 * elements can use the short prefixes.
	 */
	private static final Map<String, Namespace> namespaces;
	/**
	 * A property listed here takes the namespace it is keyed by, and any other name falls into the
	 * SAS namespace. Only the DAV list is filled.
	 */
	private static final Map<Namespace, List<String>> namespaceProperties;

	static {
		namespaces = new HashMap<String, Namespace>();
		namespaces.put(DAVNS.getURI(), DAVNS);
		namespaces.put(WFSNS.getURI(), WFSNS);
		namespaces.put(SASNS.getURI(), SASNS);
		
		namespaceProperties = new HashMap<Namespace, List<String>>();
		List<String> properties = new ArrayList<String>();
		properties.add("creationdate");
		properties.add("displayname");
		properties.add("getcontentlanguage");
		properties.add("getcontentlength");
		properties.add("getcontenttype");
		properties.add("getetag");
		properties.add("getlastmodified");
		properties.add("lockdiscovery");
		properties.add("resourcetype");
		properties.add("supportedlock");
		properties.add("supported-live-property-set");
		properties.add("supported-method-set");
		properties.add("supported-report-set");
		properties.add("acl");
		properties.add("acl-semantics");
		properties.add("creator-displayname");
		properties.add("current-user-privilege-set");
		properties.add("inherited-acl-set");
		properties.add("principal-collection-set");
		properties.add("supported-privilege-set");
		properties.add("auto-update");
		properties.add("auto-version");
		properties.add("checked-in");
		properties.add("checked-out");
		properties.add("checkin-fork");
		properties.add("checkout-fork");
		properties.add("checkout-set");
		properties.add("predecessor-set");
		properties.add("successor-set");
		properties.add("root-version");
		properties.add("version-history");
		properties.add("version-name");
		properties.add("version-set");
		namespaceProperties.put(DAVNS, properties);				
	}

	/**
	 * Query values use "*" as the wildcard while DASL like uses "%". The escaped forms let a
	 * literal "*" or "%" survive the swap in doCalculateLiteral.
	 */
	private static final String DASL_LIKE_WILDCARD = "%";
	private static final String ESCAPED_DASL_LIKE_WILDCARD = "\\%";
	private static final String ESCAPED_QUERY_LIKE_WILDCARD = "\\*";
	private static final String ESCAPED_ESCAPED_DASL_LIKE_WILDCARD = "\\\\%";
	private static final String ESCAPED_ESCAPED_QUERY_LIKE_WILDCARD = "\\\\*";
	

	private XythosDaslQueryBuilder() {
		// No constructor necessary - all methods are statics
	}

	/**
	 * Generates a complete DASL query
	 * 
	 * @param query
	 * @param rootPath
	 * @param virtualServerName
	 * @return DASL query XML
	 * @throws RepositorySearchException
	 */
	public static String buildDaslQuery(final Query query, final String rootPath, final String virtualServerName) throws RepositorySearchException {
		// The output is one searchrequest holding basicsearch, then vserver and localpath. Inside
		// basicsearch the children go select, from, where, orderby, the order DASL basicsearch
		// expects, so new clauses must keep that sequence.
		Assert.notNull(query, "Query is required");
		Assert.hasText(virtualServerName, "Xythos virtual server name is required");
		
		Element searchRequest = new Element(SEARCH_REQUEST, DAVNS);
		Document doc = new Document(searchRequest);
		
		/*
		 * Start building XML for basic search FTS
		 */
		Element basicSearch = new Element(BASIC_SEARCH, DAVNS);
		searchRequest.addContent(basicSearch);

		Element select = new Element(SELECT, DAVNS); 
		basicSearch.addContent(select);
		
		Element prop = new Element(PROP, DAVNS);
		select.addContent(prop);
		
		// Only interested in content length
		Element glc = new Element(GET_CONTENT_LENGTH, DAVNS);
		prop.addContent(glc);
		
		
		String path = rootPath;
		// Without a scope, or for any depth other than ZERO or ONE, the search covers the whole
		// subtree under the path.
		String depth = SCOPE_INFINITY;
		if (query.getScope() != null) {
			if (query.getScope().getPath() != null) {
				// No separator is inserted, so "/root" and "/a/b" give "/root/a/b".
				path = rootPath + query.getScope().getPath();
			}
			switch (query.getScope().getDepth()) {
			case ZERO:
				depth = SCOPE_ZERO;
				break;
			case ONE:
				depth = SCOPE_ONE;
				break;
			}
		}
		
		/*
		 * The 'from' and 'scope' clauses
		 */
		Element from = new Element(FROM, DAVNS);
		basicSearch.addContent(from);
		Element scope = new Element(SCOPE, DAVNS);
		from.addContent(scope);
		Element href = new Element(HREF, DAVNS);
		scope.addContent(href);
		Element scopeDepth = new Element(DEPTH, DAVNS);
		scopeDepth.addContent(depth);
		scope.addContent(scopeDepth);
		
		/*
		 * The 'where' clause
		 */
		if (query.getConstraint() != null) {
			// With no constraint the where clause is left out and every entry in scope matches.
			Element where = new Element(WHERE, DAVNS);
			where.addContent(XythosDaslQueryBuilder.doTranslateConstraint(query.getConstraint()));
			basicSearch.addContent(where);
		}
		
		/*
		 * The 'orderby' clauses
		 */
		if (query.getOrder() != null && query.getOrder().isEmpty() == false) {
			// A null or empty order list emits no orderby element.
			basicSearch.addContent((Element)doTranslateOrder(query.getOrder()));
		}
		
		// vserver and localpath
		searchRequest.addContent(new Element(VSERVER, WFSNS).addContent(virtualServerName));
		// The search path is sent URI-encoded in the Xythos localpath element.
		searchRequest.addContent(new Element(LOCAL_PATH, WFSNS).addContent(UriUtils.encodeUri(path)));
		
		// Add namespaces
		for (Namespace namespace : namespaces.values()) {
			searchRequest.addNamespaceDeclaration(namespace);
		}
		
		// Debug logging
		if (log.isDebugEnabled()) {
			// Pretty printing only runs when debug is on, so the extra serialisation costs nothing
			// otherwise.
			log.debug(new XMLOutputter(Format.getPrettyFormat().setExpandEmptyElements(false)).outputString(doc));
		}
		
		// Unformatted XML
		return new XMLOutputter(Format.getRawFormat().setExpandEmptyElements(false)).outputString(doc);
	}
	
	/**
	 * Recursively walks through the constraint tree converting the 
	 * constraints into a format compatible with Xythos DASL
	 * 
	 * @param c Search constraint
	 * @return Xythos compatible search contraint
	 * @throws RepositorySearchException 
	 */
	private static Element doTranslateConstraint(final Constraint c) throws RepositorySearchException {
		// Dispatches on the concrete type, and a class matching more than one check takes the
		// first branch. Unknown types raise IllegalStateException, not the checked
		// RepositorySearchException.
		Assert.notNull(c, "Constraint cannot be null");
		
		if (c instanceof Predicate) {
			return doTranslatePredicate((Predicate)c);
		}
		if (c instanceof Comparison) {
			return doTranslateComparison((Comparison)c);
		}
		if (c instanceof Contains) {
			return doTranslateContains((Contains)c);
		}
		if (c instanceof Special) {
			return doTranslateSpecial((Special)c);
		}
		if (c instanceof SpecialOperator) {
			return doTranslateSpecialOperator((SpecialOperator)c);
		}
		throw new IllegalStateException("Unhandled constraint type " + c.getClass().getName());
	}

	/**
	 * Translate {@link Predicate} constraint into an XML constraint 
	 * in Xythos compatible format
	 * 
	 * @param p search constraint
	 * @return Xythos compatible search contraint
	 * @throws RepositorySearchException 
	 */
	private static Element doTranslatePredicate(final Predicate p) throws RepositorySearchException {
		// Builds an and or or element whose children are the translated sub-constraints in list
		// order. Nesting recurses through doTranslateConstraint. A null or empty constraint list
		// is rejected.
		String op = null;
		
		if (p.getOperator() == null) {
			throw new RepositorySearchException("Predicate operator cannot be null");
		}
		if (p.getConstraints() == null) {
			throw new RepositorySearchException("Predicate constraints cannot be null");
		}
		if (p.getConstraints().isEmpty()) {
			throw new RepositorySearchException("Predicate constraints are required");
		}
		
		switch (p.getOperator()) {
		case AND:
			op = AND;
			break;
		case OR:
			op = OR;
		}
		
		Element element = new Element(op, DAVNS);
		for (Constraint c : p.getConstraints()) {
			element.addContent(doTranslateConstraint(c));
		}
		return element;
	}
	
	/**
	 * Translate {@link Comparison} constraint into an XML constraint 
	 * in Xythos compatible format
	 * 
	 * @param c search constraint
	 * @return Xythos compatible search contraint
	 * @throws RepositorySearchException 
	 */
	private static Element doTranslateComparison(final Comparison c) throws RepositorySearchException {
		// A null value cannot be sent as a literal, so EQUAL and NOT_EQUAL against null become
		// tests on whether the property exists, and any other operator with null is rejected. The
		// syncable property is handled first because an absent syncable counts as ALLOW.
		String op = null;
		
		if (c.getOperator() == null) {
			throw new RepositorySearchException("Comparison operator cannot be null");
		}
		if (c.getOperand() == null) {
			throw new RepositorySearchException("Comparison operand cannot be null");
		}

		// Null syncable comparisons are allowed.
		// The end result should be:
		// - Return all entries without the syncable property
		// - Return all entries with the a value of ALLOW for the syncable property
		if(c.getOperand().equals("syncable")) {
			// "syncable == null" is equivalent to "not(isdefined)"
			if(c.getOperator().equals(Comparison.Operator.EQUAL) && (c.getValue() == null || c.getValue() == Synchronizable.Syncable.ALLOW || c.getValue().equals(Synchronizable.Syncable.ALLOW.toString()))) {
				// ALLOW may arrive as the enum or as its string form, and both are treated like
				// null. A query for syncable == ALLOW therefore matches only entries with no
				// syncable property.
				Element e = new Element(IS_DEFINED, DAVNS);
				e.addContent(doCalculateProp(c.getOperand()));
				
				Element not = new Element(NOT, DAVNS);
				not.addContent(e);
				
				return not;
			} else if (c.getOperator().equals(Comparison.Operator.NOT_EQUAL) && (c.getValue() == null || c.getValue() == Synchronizable.Syncable.ALLOW || c.getValue().equals(Synchronizable.Syncable.ALLOW.toString()))) {
				// "syncable != null" is equivalent to "isdefined"
				Element e = new Element(IS_DEFINED, DAVNS);
				e.addContent(doCalculateProp(c.getOperand()));
				
				return e;
			} else if (c.getOperator().equals(Comparison.Operator.NOT_EQUAL)) {
				// "syncable != * " is equivalent to "not(isdefined(syncable)) or not(eq(syncable, *))"

				Element defined = new Element(IS_DEFINED, DAVNS);
				defined.addContent(doCalculateProp(c.getOperand()));
				Element notDefined = new Element(NOT, DAVNS);
				notDefined.addContent(defined);
				
				// The value is non-null here because null and ALLOW were handled above. Example:
				// syncable != X becomes or(not(is-defined(syncable)), not(eq(syncable, X))).
				Element equals = new Element(EQUAL, DAVNS);
				equals.addContent(doCalculateProp(c.getOperand()));
				equals.addContent(doCalculateLiteral(c.getValue()));
				Element notEquals = new Element(NOT, DAVNS);
				notEquals.addContent(equals);
				
				Element or = new Element(OR, DAVNS);
				or.addContent(notDefined);
				or.addContent(notEquals);
				
				return or;
			}
		} else if(c.getValue() == null) {
			if(c.getOperator().equals(Comparison.Operator.EQUAL)) {
				// "name == null" is equivalent to "not(isdefined)"
				Element e = new Element(IS_DEFINED, DAVNS);
				e.addContent(doCalculateProp(c.getOperand()));
				
				Element not = new Element(NOT, DAVNS);
				not.addContent(e);
				
				return not;
			} else if(c.getOperator().equals(Comparison.Operator.NOT_EQUAL)) {
				// "name != null" is equivalent to "isdefined"
				Element e = new Element(IS_DEFINED, DAVNS);
				e.addContent(doCalculateProp(c.getOperand()));
				
				return e;
			} else {
				throw new RepositorySearchException("Comparison value cannot be null");
			}
		}

		// NOT_EQUAL and NOT_LIKE have no DASL operator of their own. They reuse eq and like and
		// are wrapped in not below.
		boolean isNot = false;

		switch (c.getOperator()) {
		case EQUAL:
			op = EQUAL;
			break;
		case NOT_EQUAL:
			isNot = true;
			op = EQUAL;
			break;
		case GREATER_THAN:
			op = GREATER_THAN;
			break;
		case GREATER_THAN_OR_EQUAL:
			op = GREATER_THAN_OR_EQUAL;
			break;
		case LESS_THAN:
			op = LESS_THAN;
			break;
		case LESS_THAN_OR_EQUAL:
			op = LESS_THAN_OR_EQUAL;
			break;
		case LIKE:
			op = LIKE;
			break;
		case NOT_LIKE:
			isNot = true;
			op = LIKE;
			break;
		}
		
		Element e = new Element(op, DAVNS);
		// DASL states caseless positively, so the flag is the inverse of isCaseSensitive.
		e.setAttribute(CASELESS, c.isCaseSensitive() ? "no" : "yes");
		// Note: the value order is important, the literal must always come second!
		e.addContent(doCalculateProp(c.getOperand()));
		e.addContent(doCalculateLiteral(c.getValue()));

		if (isNot) {
			Element not = new Element(NOT, DAVNS);
			not.addContent(e);
			return not;
		}
		
		return e;				
	}
	
	/**
	 * Translate {@link Contains} constraint into an XML constraint 
	 * in Xythos compatible format
	 * 
	 * @param c search constraint
	 * @return Xythos compatible search contraint
	 */
	private static Element doTranslateContains(final Contains c) {
		// Full-text search uses the Xythos contains element. The text goes in as CDATA, so its
		// characters are written without entity escaping.
		Element e = new Element(CONTAINS, WFSNS);
		e.setAttribute(CONTAINS_SCOPE, CONTAINS_FILE_CONTAINS);
		e.addContent(new CDATA(c.getText()));
		return e;		
	}
	
	/**
	 * Translate {@link Special} constraint into an XML constraint 
	 * in Xythos compatible format
	 * 
	 * @param s search constraint
	 * @return Xythos compatible search contraint
	 * @throws RepositorySearchException 
	 */
	private static Element doTranslateSpecial(final Special s) throws RepositorySearchException {
		if (s.getOperator() == null) {
			throw new RepositorySearchException("Special comparison operator cannot be null");
		}
		if (s.getOperand() == null) {
			throw new RepositorySearchException("Special comparison operand cannot be null");
		}
		
		// The operator string becomes the element name in the DAV namespace, so the IS_DEFINED
		// constant yields is-defined around the property. JDOM rejects names that are not valid
		// XML.
		Element e = new Element(s.getOperator(), DAVNS);
		e.addContent(doCalculateProp(s.getOperand()));
		return e;
	}

	/**
	 * Translate {@link SpecialOperator} constraint into an XML constraint 
	 * in Xythos compatible format
	 * 
	 * @param so search constraint
	 * @return Xythos compatible search contraint
	 * @throws RepositorySearchException 
	 */
	private static Element doTranslateSpecialOperator(final SpecialOperator so) throws RepositorySearchException {
		if (so.getOperator() == null) {
			throw new RepositorySearchException("Special operator cannot be null");
		}
		
		// Only IS_FILE is negated, as not(is-collection), and every other operator yields a plain
		// is-collection.
		boolean isNot = false;
		switch (so.getOperator()) {
		case IS_FILE:
			isNot = true;
			break;
		}
		Element e = new Element(IS_COLLECTION, DAVNS);
		if (isNot) {
			Element not = new Element(NOT, DAVNS);
			not.addContent(new Element(IS_COLLECTION, DAVNS));
			return not;
		}
		
		return e;
	}
	
	/**
	 * Converts property name into a valid WebDAV property name
	 * 
	 * @param propertyName
	 * @return normalized property name
	 */
	private static Element doCalculateProp(final String propertyName) {
		String name = propertyName;
		// Query-level names map to WebDAV properties: name to displayname and size to
		// getcontentlength.
		if (name.equals("name")) {
			name = "displayname";
		}
		if (name.equals("size")) {
			name = "getcontentlength";
		}
		
		// A name found in a namespaceProperties list takes that namespace, so displayname goes to
		// DAV, and any other name goes to the SAS namespace.
		Namespace namespace = SASNS;
		for (Namespace n : namespaceProperties.keySet()) {
			if (namespaceProperties.get(n).contains(name)) {
				namespace = n;
				break;
			}
		}
		
		Element prop = new Element(PROP, DAVNS);
		prop.addContent(new Element(name, namespace));
		return prop;
	}
	
	/**
	 * Formats any literals in the DASL query phrase
	 * @param value
	 * @return formatted literal
	 */
	private static Element doCalculateLiteral(final Object value) {
		// The four replacements must run in this order. A real "%" is escaped first so it is not
		// read as a wildcard, and an escaped "\*" is doubled before "*" becomes "%". The doubled
		// form then turns back into a plain "*". Example: a*b%c\*d becomes a%b\%c*d.
		String formattedValue = value.toString();
		
		// Handle wildcard searches 
		formattedValue = formattedValue.replace(DASL_LIKE_WILDCARD, ESCAPED_DASL_LIKE_WILDCARD);
		formattedValue = formattedValue.replace(ESCAPED_QUERY_LIKE_WILDCARD, ESCAPED_ESCAPED_QUERY_LIKE_WILDCARD);
		formattedValue = formattedValue.replace("*", DASL_LIKE_WILDCARD);
		formattedValue = formattedValue.replace(ESCAPED_ESCAPED_DASL_LIKE_WILDCARD, "*");

		// Dates discard the text above and are written as ISO 8601 date-time with time-zone
		// offset.
		if (value instanceof Date) {
			formattedValue = DateFormatUtils.ISO_DATETIME_TIME_ZONE_FORMAT.format((Date) value);
		} 
		
		return new Element(LITERAL, DAVNS).setText(formattedValue);
	}

	/**
	 * Converts the common search order list to an XML element 
	 * 
	 * @param order
	 * @return order as an XML element
	 * @throws RepositorySearchException 
	 */
	private static Object doTranslateOrder(final List<Order> order) throws RepositorySearchException {
		// Entries keep list order, so the first Order is the primary sort key.
		Element orderBy = new Element(ORDER_BY, DAVNS);
		for (Order o : order) {
			orderBy.addContent((Element)doTranslateOrder(o));			
		}
		return orderBy;
	}
	
	/**
	 * Converts an {@link Order} object 
	 * into its WebDAV equivalent 
	 * @param o
	 * @return
	 * @throws RepositorySearchException 
	 */
	private static Object doTranslateOrder(final Order o) throws RepositorySearchException {
		// Each order holds the property, then an ascending or descending marker. caseless follows
		// the same inverse rule as comparisons.
		Element order = new Element(ORDER, DAVNS);
		order.setAttribute(CASELESS, o.isCaseSensitive() ? "no" : "yes");
		if (o.getOperand() == null) {
			throw new RepositorySearchException("Order operand cannot be null");
		}
		order.addContent(doCalculateProp(o.getOperand()));
		order.addContent(new Element(o.isAscending() ? ASCENDING : DESCENDING, DAVNS));		
		return order;
	}
	
}

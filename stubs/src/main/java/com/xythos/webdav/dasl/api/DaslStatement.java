// Stand-in for the document server API (com.xythos): a DASL basicsearch (RFC 5323) over the
// store, run as one parameterized SQL query on the XYF_* tables. It supports the scope (path in
// localpath, depth 0, 1 or infinity; the scope entry itself only for depth 0), and, or, not, eq,
// lt, lte, gt, gte, like (caseless), is-defined, is-collection, full-text contains and orderby.
// Dead properties are compared in the latest version of each entry; of the DAV: properties it
// knows displayname, getcontentlength, getcontenttype, creationdate and getlastmodified.
package com.xythos.webdav.dasl.api;

import com.xythos.common.api.VirtualServer;
import com.xythos.common.api.XythosException;
import com.xythos.common.properties.DeadPropertyDefinition;
import com.xythos.security.ContextImpl;
import com.xythos.security.api.Context;
import com.xythos.storageServer.api.FileSystem;
import com.xythos.storageServer.api.FileSystemDirectory;
import com.xythos.storageServer.api.FileSystemEntry;
import com.xythos.storageServer.properties.api.Property;
import com.xythos.storageServer.properties.api.PropertyDefinitionManager;
import com.xythos.webdav.api.BadRequestException;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class DaslStatement {

	/** The most entries a limited search returns. */
	public static final int MAX_RESULTS = 10000;

	private static final String DAV = "DAV:";

	private final String query;
	private final ContextImpl context;
	private final boolean checkReadable;
	private final List<Object> parameters = new ArrayList<Object>();

	/**
	 * @param checkReadable whether to leave out entries the context's security manager does not
	 *            find readable
	 */
	public DaslStatement(String query, Context context, boolean checkReadable) {
		this.query = query;
		this.context = (ContextImpl) context;
		this.checkReadable = checkReadable;
	}

	/**
	 * Runs the search.
	 * 
	 * @param limitResults whether to stop at MAX_RESULTS entries (the result set then tells that
	 *            it stopped)
	 */
	public DaslResultSet executeDaslQuery(boolean limitResults) throws XythosException {
		Element request;
		try {
			request = new SAXBuilder().build(new StringReader(query)).getRootElement();
		} catch (JDOMException | IOException e) {
			throw new BadRequestException("Search request is not well-formed XML: " + e.getMessage(), e);
		}
		Element basic = doChild(request, "basicsearch", true);
		Element vserver = doChild(request, "vserver", false);
		if (vserver != null && !vserver.getTextTrim().equals(VirtualServer.getDefaultVirtualServer().getName())) {
			throw new ScopeException("Unknown virtual server " + vserver.getTextTrim());
		}
		parameters.clear();
		StringBuilder sql = new StringBuilder(FileSystem.ENTRY_QUERY);
		doScope(request, basic, sql);
		Element where = doChild(basic, "where", false);
		if (where != null) {
			sql.append(" AND ").append(doCondition(doOnlyChild(where)));
		}
		sql.append(" ORDER BY ");
		Element orderBy = doChild(basic, "orderby", false);
		if (orderBy != null) {
			for (Object o : orderBy.getChildren()) {
				doOrder((Element) o, sql);
			}
		}
		sql.append("u.FULL_PATH");

		List<FileSystemEntry> found = context.query(sql.toString(), rs -> FileSystem.readEntry(rs, context), parameters.toArray());
		List<FileSystemEntry> entries = new ArrayList<FileSystemEntry>();
		boolean stopped = false;
		for (FileSystemEntry e : found) {
			if (checkReadable && !context.getFileSystemSecurityManager6().isEntryReadable(e)) {
				continue;
			}
			if (limitResults && entries.size() == MAX_RESULTS) {
				stopped = true;
				break;
			}
			entries.add(e);
		}
		return new DaslResultSet(entries, stopped);
	}

	private void doScope(Element request, Element basic, StringBuilder sql) throws XythosException {
		Element scope = doChild(doChild(basic, "from", true), "scope", true);
		Element localPath = doChild(request, "localpath", false);
		String path = localPath != null ? localPath.getTextTrim() : doChild(scope, "href", true).getTextTrim();
		path = URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
		if (path.isEmpty()) {
			path = "/";
		}
		if (path.length() > 1 && path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		Element depthElement = doChild(scope, "depth", false);
		String depth = depthElement == null ? "infinity" : depthElement.getTextTrim();
		FileSystemEntry top = path.equals("/") ? null : FileSystem.findEntry(null, path, false, context);
		if (!path.equals("/") && top == null) {
			throw new ScopeException("No entry at " + path);
		}
		if (depth.equals("0")) {
			sql.append(" AND u.FULL_PATH = ?");
			parameters.add(path);
		} else if (top != null && !(top instanceof FileSystemDirectory)) {
			sql.append(" AND 1 = 0");
		} else if (depth.equals("1")) {
			sql.append(top == null ? " AND u.PARENT_ID = 0" : " AND u.PARENT_ID = (SELECT FILE_ID FROM XYF_URLS WHERE FULL_PATH = ?)");
			if (top != null) {
				parameters.add(path);
			}
		} else if (depth.equalsIgnoreCase("infinity")) {
			if (top != null) {
				sql.append(" AND SUBSTR(u.FULL_PATH, 1, ?) = ?");
				parameters.add(path.length() + 1);
				parameters.add(path + "/");
			}
		} else {
			throw new BadRequestException("Unknown scope depth " + depth);
		}
	}

	private String doCondition(Element e) throws XythosException {
		String op = e.getName();
		if (!DAV.equals(e.getNamespaceURI())) {
			if (op.equals("contains")) {
				parameters.add("%" + doEscapeLike(e.getText().toUpperCase()) + "%");
				return "EXISTS (SELECT 1 FROM XYF_FILE_VERSIONS cv, XYF_BLOB_TEXT ct WHERE cv.FILE_ID = f.FILE_ID "
						+ "AND cv.VERSION = f.LATEST_VERSION AND ct.BLOB_ID = cv.BLOB_ID AND UPPER(ct.CONTENT_TEXT) LIKE ? ESCAPE '\\')";
			}
			throw new BadRequestException("Unsupported search operator " + op);
		}
		switch (op) {
		case "and":
		case "or":
			List<String> parts = new ArrayList<String>();
			for (Object c : e.getChildren()) {
				parts.add(doCondition((Element) c));
			}
			if (parts.isEmpty()) {
				throw new BadRequestException("Empty " + op);
			}
			return "(" + String.join(op.equals("and") ? " AND " : " OR ", parts) + ")";
		case "not":
			return "NOT (" + doCondition(doOnlyChild(e)) + ")";
		case "is-collection":
			return "f.FILE_TYPE_CODE = 'D'";
		case "is-defined":
			return doCompare(doChild(e, "prop", true), null, null, false);
		case "eq":
			return doCompare(doChild(e, "prop", true), "=", doChild(e, "literal", true).getText(), doCaseless(e));
		case "lt":
			return doCompare(doChild(e, "prop", true), "<", doChild(e, "literal", true).getText(), doCaseless(e));
		case "lte":
			return doCompare(doChild(e, "prop", true), "<=", doChild(e, "literal", true).getText(), doCaseless(e));
		case "gt":
			return doCompare(doChild(e, "prop", true), ">", doChild(e, "literal", true).getText(), doCaseless(e));
		case "gte":
			return doCompare(doChild(e, "prop", true), ">=", doChild(e, "literal", true).getText(), doCaseless(e));
		case "like":
			return doCompare(doChild(e, "prop", true), "LIKE", doChild(e, "literal", true).getText(), doCaseless(e));
		default:
			throw new BadRequestException("Unsupported search operator " + op);
		}
	}

	/**
	 * The condition on a property: defined (operator null) or compared with the literal. A dead
	 * property is looked for among the rows of the entry's latest version.
	 */
	private String doCompare(Element prop, String operator, String literal, boolean caseless) throws XythosException {
		Element p = doOnlyChild(prop);
		if (DAV.equals(p.getNamespaceURI())) {
			String[] column = doDavColumn(p.getName());
			return doTest(column[0], Integer.parseInt(column[1]), operator, literal, caseless);
		}
		DeadPropertyDefinition d = (DeadPropertyDefinition) PropertyDefinitionManager.findPropertyDefinition(p.getNamespaceURI(),
				p.getName(), context);
		if (d == null) {
			return "1 = 0";
		}
		StringBuilder sb = new StringBuilder("EXISTS (SELECT 1 FROM XYF_PROPERTIES p WHERE p.PROPERTY_OWNER_TYPE = 0 "
				+ "AND p.PROPERTY_OWNER_ID = f.FILE_ID AND p.VERSION_NUMBER = f.LATEST_VERSION AND p.PROPERTY_DEFINITION_ID = ?");
		parameters.add(d.getID());
		if (operator != null) {
			sb.append(" AND ").append(doTest("p." + Property.getValueColumn(d.getDataType()), d.getDataType(), operator, literal, caseless));
		}
		return sb.append(")").toString();
	}

	private String doTest(String column, int dataType, String operator, String literal, boolean caseless) throws BadRequestException {
		if (operator == null) {
			return column + " IS NOT NULL";
		}
		if (operator.equals("LIKE")) {
			String c = dataType == Property.TYPE_STRING || dataType == Property.TYPE_STRING_ARRAY ? column
					: "CAST(" + column + " AS VARCHAR2(4000))";
			parameters.add(caseless ? literal.toUpperCase() : literal);
			return (caseless ? "UPPER(" + c + ")" : c) + " LIKE ? ESCAPE '\\'";
		}
		switch (dataType) {
		case Property.TYPE_LONG:
		case Property.TYPE_LONG_ARRAY:
			try {
				parameters.add(Long.valueOf(literal.trim()));
			} catch (NumberFormatException e) {
				throw new BadRequestException("Not a number: " + literal, e);
			}
			return column + " " + operator + " ?";
		case Property.TYPE_TIMESTAMP:
		case Property.TYPE_TIMESTAMP_ARRAY:
			parameters.add(doTimestamp(literal.trim()));
			return column + " " + operator + " ?";
		case Property.TYPE_BOOLEAN:
		case Property.TYPE_BOOLEAN_ARRAY:
			parameters.add(Boolean.parseBoolean(literal.trim()) ? "Y" : "N");
			return column + " " + operator + " ?";
		default:
			parameters.add(caseless ? literal.toUpperCase() : literal);
			return caseless ? "UPPER(" + column + ") " + operator + " ?" : column + " " + operator + " ?";
		}
	}

	private static Timestamp doTimestamp(String literal) throws BadRequestException {
		try {
			return Timestamp.from(OffsetDateTime.parse(literal).toInstant());
		} catch (DateTimeParseException e) {
			try {
				return Timestamp.valueOf(LocalDateTime.parse(literal));
			} catch (DateTimeParseException e2) {
				throw new BadRequestException("Not a date: " + literal, e2);
			}
		}
	}

	/** The SQL expression and data type of a DAV: property. */
	private static String[] doDavColumn(String name) throws BadRequestException {
		switch (name) {
		case "displayname":
			return new String[] { "u.FILE_NAME", "1" };
		case "getcontentlength":
			return new String[] { "f.FILE_SIZE", "3" };
		case "getcontenttype":
			return new String[] { "f.MIME_TYPE", "1" };
		case "creationdate":
			return new String[] { "f.CREATION_DATE", "5" };
		case "getlastmodified":
			return new String[] { "(SELECT lv.CREATION_DATE FROM XYF_FILE_VERSIONS lv WHERE lv.FILE_ID = f.FILE_ID "
					+ "AND lv.VERSION = f.LATEST_VERSION)", "5" };
		default:
			throw new BadRequestException("Unsupported DAV property " + name);
		}
	}

	private void doOrder(Element order, StringBuilder sql) throws XythosException {
		Element p = doOnlyChild(doChild(order, "prop", true));
		String expression;
		int dataType;
		if (DAV.equals(p.getNamespaceURI())) {
			String[] column = doDavColumn(p.getName());
			expression = column[0];
			dataType = Integer.parseInt(column[1]);
		} else {
			DeadPropertyDefinition d = (DeadPropertyDefinition) PropertyDefinitionManager.findPropertyDefinition(p.getNamespaceURI(),
					p.getName(), context);
			if (d == null) {
				return;
			}
			dataType = d.getDataType();
			expression = "(SELECT MIN(p." + Property.getValueColumn(dataType) + ") FROM XYF_PROPERTIES p WHERE p.PROPERTY_OWNER_TYPE = 0 "
					+ "AND p.PROPERTY_OWNER_ID = f.FILE_ID AND p.VERSION_NUMBER = f.LATEST_VERSION AND p.PROPERTY_DEFINITION_ID = ?)";
			parameters.add(d.getID());
		}
		if (doCaseless(order) && (dataType == Property.TYPE_STRING || dataType == Property.TYPE_STRING_ARRAY)) {
			expression = "UPPER(" + expression + ")";
		}
		sql.append(expression).append(doChild(order, "descending", false) != null ? " DESC, " : " ASC, ");
	}

	private static boolean doCaseless(Element e) {
		return "yes".equalsIgnoreCase(e.getAttributeValue("caseless"));
	}

	private static String doEscapeLike(String text) {
		return text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
	}

	private static Element doChild(Element parent, String name, boolean required) throws BadRequestException {
		for (Object o : parent.getChildren()) {
			Element c = (Element) o;
			if (c.getName().equals(name)) {
				return c;
			}
		}
		if (required) {
			throw new BadRequestException("Element " + name + " is missing in " + parent.getName());
		}
		return null;
	}

	private static Element doOnlyChild(Element parent) throws BadRequestException {
		if (parent.getChildren().size() != 1) {
			throw new BadRequestException("Element " + parent.getName() + " must hold one element");
		}
		return (Element) parent.getChildren().get(0);
	}
}

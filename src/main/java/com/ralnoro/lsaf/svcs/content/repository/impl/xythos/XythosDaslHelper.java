package com.ralnoro.lsaf.svcs.content.repository.impl.xythos;

/**
 * Builds DASL search request XML. Every query selects getcontentlength for all items at infinite
 * depth whose single property equals a literal value.
 */
public final class XythosDaslHelper {

    public static final String DEFAULT_XML_NAMESPACE_PREFIX_DAV = "D";
    public static final String DEFAULT_XML_NAMESPACE_PREFIX_XYTHOS = "X";
    public static final String DEFAULT_XML_NAMESPACE_PREFIX_SAS = "S";

    private static final String XML_NAMESPACE_DAV = "xmlns:" + DEFAULT_XML_NAMESPACE_PREFIX_DAV + "=\"" + XythosConstants.NAMESPACE_DAV
            + "\"";
    private static final String XML_NAMESPACE_XYTHOS = "xmlns:" + DEFAULT_XML_NAMESPACE_PREFIX_XYTHOS + "=\""
            + XythosConstants.NAMESPACE_XYTHOS + "\"";
    private static final String XML_NAMESPACE_SAS = "xmlns:" + DEFAULT_XML_NAMESPACE_PREFIX_SAS + "=\""
            + XythosConstants.NAMESPACE_SAS + "\"";

    private static final String ROOT = "/";

    /** Private constructor for utility clsas. */
    private XythosDaslHelper() {
    }

    /**
     * Generate a simple dasl query.
     * 
     * @param propertyName name of the property
     * @param propertyValue value of the property
     * @param virtualServerName name of the virtual server
     * @return string containing the dasl query
     */
    public static String generateSimpleDaslQuery(final String propertyName, final String propertyValue,
            final String virtualServerName) {
        // Defaults the property namespace to the S prefix, the same value as
        // DEFAULT_XML_NAMESPACE_PREFIX_SAS, and searches from the root.
        return generateSimpleDaslQuery("S", propertyName, propertyValue, virtualServerName);
    }

    /**
     * Generate a simple dasl query.
     * 
     * @param propertyNamespace namespace of the property
     * @param propertyName name of the property
     * @param propertyValue value of the property
     * @param virtualServerName name of the virtual server
     * @return string containing the dasl query
     */
    public static String generateSimpleDaslQuery(final String propertyNamespace, final String propertyName, final String propertyValue,
            final String virtualServerName) {
        // Searches from ROOT, the whole virtual server.
        return generateSimpleDaslQuery(propertyNamespace, propertyName, propertyValue, virtualServerName, ROOT);
    }

    /**
     * Generate a scoped dasl query.
     * 
     * @param propertyName name of the property
     * @param propertyValue value of the property
     * @param virtualServerName name of the virtual server
     * @param path where to search
     * @return string containing the dasl query
     */
    public static String generateScopedDaslQuery(final String propertyName, final String propertyValue, final String virtualServerName,
            final String path) {
        // Same as the simple query with the S namespace, but the search starts at path instead of
        // the root.
        return generateSimpleDaslQuery("S", propertyName, propertyValue, virtualServerName, path);
    }

    /**
     * Generate a simple dasl query.
     * 
     * @param propertyNamespace namespace of the property
     * @param propertyName name of the property
     * @param propertyValue value of the property
     * @param virtualServerName name of the virtual server
     * @param root the top of the virtual server to begin the search
     * @return string containing the dasl query
     */
    public static String generateSimpleDaslQuery(final String propertyNamespace, final String propertyName, final String propertyValue,
            final String virtualServerName, final String root) {

        // Example: propertyName "state" and value "a<b" produce a where clause of <S:state/> and a
        // literal of a&lt;b. The root is placed in X:localpath.
        StringBuffer query = new StringBuffer();
        query.append("<" + DEFAULT_XML_NAMESPACE_PREFIX_DAV + ":searchrequest ");
        query.append(XML_NAMESPACE_DAV + " ");
        query.append(XML_NAMESPACE_XYTHOS + " ");
        query.append(XML_NAMESPACE_SAS + ">");
        query.append("  <" + DEFAULT_XML_NAMESPACE_PREFIX_DAV + ":basicsearch>");
        query.append("    <" + DEFAULT_XML_NAMESPACE_PREFIX_DAV + ":select>");
        query.append("      <" + DEFAULT_XML_NAMESPACE_PREFIX_DAV + ":prop>");
        query.append("        <" + DEFAULT_XML_NAMESPACE_PREFIX_DAV + ":getcontentlength />");
        query.append("      </" + DEFAULT_XML_NAMESPACE_PREFIX_DAV + ":prop>");
        query.append("    </" + DEFAULT_XML_NAMESPACE_PREFIX_DAV + ":select>");
        query.append("    <" + DEFAULT_XML_NAMESPACE_PREFIX_DAV + ":from>");
        query.append("      <" + DEFAULT_XML_NAMESPACE_PREFIX_DAV + ":scope>");
        query.append("        <" + DEFAULT_XML_NAMESPACE_PREFIX_DAV + ":href></" + DEFAULT_XML_NAMESPACE_PREFIX_DAV + ":href>");
        query.append("        <" + DEFAULT_XML_NAMESPACE_PREFIX_DAV + ":depth>infinity</" + DEFAULT_XML_NAMESPACE_PREFIX_DAV + ":depth>");
        query.append("      </" + DEFAULT_XML_NAMESPACE_PREFIX_DAV + ":scope>");
        query.append("    </" + DEFAULT_XML_NAMESPACE_PREFIX_DAV + ":from>");
        query.append("    <" + DEFAULT_XML_NAMESPACE_PREFIX_DAV + ":where>");
        query.append("      <" + DEFAULT_XML_NAMESPACE_PREFIX_DAV + ":eq>");
        // The prefix is inserted as given. Only D, X and S are declared on the searchrequest
        // element, so other prefixes are unbound in the XML.
        query.append("        <" + DEFAULT_XML_NAMESPACE_PREFIX_DAV + ":prop><" + propertyNamespace + ":" + propertyName + "/></"
                + DEFAULT_XML_NAMESPACE_PREFIX_DAV + ":prop>");
        query.append("        <" + DEFAULT_XML_NAMESPACE_PREFIX_DAV + ":literal>" + escapeXml(propertyValue) + "</"
                + DEFAULT_XML_NAMESPACE_PREFIX_DAV + ":literal>");
        query.append("      </" + DEFAULT_XML_NAMESPACE_PREFIX_DAV + ":eq>");
        query.append("    </" + DEFAULT_XML_NAMESPACE_PREFIX_DAV + ":where>");
        query.append("  </" + DEFAULT_XML_NAMESPACE_PREFIX_DAV + ":basicsearch>");
        query.append("  <" + DEFAULT_XML_NAMESPACE_PREFIX_XYTHOS + ":vserver>" + virtualServerName + "</"
                + DEFAULT_XML_NAMESPACE_PREFIX_XYTHOS + ":vserver>");
        query.append("  <" + DEFAULT_XML_NAMESPACE_PREFIX_XYTHOS + ":localpath>" + escapeXml(root) + "</"
                + DEFAULT_XML_NAMESPACE_PREFIX_XYTHOS + ":localpath>");
        query.append("</" + DEFAULT_XML_NAMESPACE_PREFIX_DAV + ":searchrequest>");
        return query.toString();
    }

    /** Escapes XML markup characters so a value cannot alter the query structure. */
    private static String escapeXml(final String value) {
        // Null passes through. Once concatenated, it appears in the query as the text "null".
        if (value == null) {
            return null;
        }
        // The ampersand must be replaced first. Otherwise the & of the entities added afterwards
        // would be escaped again, turning "<" into "&amp;lt;" instead of "&lt;".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

}

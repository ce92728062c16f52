/*
 * Holds shared string constants: the path separator and the namespace URIs for DAV, Xythos and SAS
 * properties. XythosDaslHelper binds these namespaces to the prefixes D, X and S in the queries it
 * builds.
 */
package com.ralnoro.lsaf.svcs.content.repository.impl.xythos;

public final class XythosConstants {

    public static final String SEPARATOR = "/";
    public static final String NAMESPACE_DAV = "DAV:";
    public static final String NAMESPACE_XYTHOS = "http://www.xythos.com/namespaces/StorageServer";
    public static final String NAMESPACE_SAS = "http://www.ralnoro.com/sas";

    private XythosConstants() {
        // private constructor for constants class
    }

}

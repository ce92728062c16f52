/*
 * Holds the request parameter names and the header name used by the web tier, as string constants
 * in a class that cannot be instantiated.
 */
package com.ralnoro.lsaf.svcs.content.web.client;

/**
 * Constants used by the web tier.
 * 
 * 
 */
public final class WebConstants {

    private WebConstants() {
        // prevent instantiation
    }

    /* HTTP request parameters */
    public static final String PARAMETER_ACTION_STATUS = "actionStatusId";
    public static final String PARAMETER_CREATE_PARENT_FOLDERS = "createParentFolders";
    public static final String PARAMETER_OVERWRITE_EXISTING = "overwriteExisting";
    public static final String PARAMETER_PATH = "path";
    public static final String PARAMETER_VERSION = "version";
    public static final String PARAMETER_WORKSPACE_ID = "workspaceId";

    public static final String PARAMETER_RECURSE = "recurse";
    public static final String PARAMETER_UNZIP = "unzip";
    public static final String PARAMETER_UNZIP_TYPE = "unziptype";
    public static final String PARAMETER_URI = "uri";
    /**
     * The Java literal is the two characters backslash and question mark; read as a regex it
     * matches one literal question mark, not an optional character.
     */
    public static final String PARAMETER_URI_DELIMITER = "\\?";
    /**
     * Prefixing two more backslashes gives backslash, backslash, backslash, question mark; as a
     * regex that matches a literal backslash followed by a literal question mark.
     */
    public static final String PARAMETER_URI_DELIMITER_ESCAPED = "\\\\" + WebConstants.PARAMETER_URI_DELIMITER;
    public static final String PARAMETER_VTYPE = "vtype";
    public static final String PARAMETER_VCUSTOM = "vcustom";
    public static final String PARAMETER_VENABLE = "venable";
    public static final String PARAMETER_VCOMMENT = "vcomment";
    public static final String PARAMETER_ZIP = "zip";

    /* HTTP headers */
    public static final String HEADER_CONTENT_LENGTH = "Content-Length";
}

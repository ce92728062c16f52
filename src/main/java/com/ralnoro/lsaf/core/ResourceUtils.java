package com.ralnoro.lsaf.core;

import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFolder;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceItem;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;

/**
 * <p>The <code>ResourceUtils</code> class provides utility methods for working with resources.
 */
public final class ResourceUtils {

  /**
   * Query parameter names used when building and parsing work and sdd uris.
   */
  public static final String WORKSPACE_PARAMETER = "workspace";
  public static final String ID = "id";
  public static final String VERSION = "version";
  public static final String TYPE = "objectType";
  
  
  /**
   * Static-only utility with no instances.
   */
  private ResourceUtils() {
    
  }
  
  
  
  /**
   * <p>Returns the file name portion of the specified URI.
   * 
   * <p>The uri is expected to be encoded.
   * 
   * @param uri a URI
   * 
   * @return the file name portion
   */
  public static String getName(String uri) {
    // This works on the still-encoded path, so the name may contain escapes.
    return PathUtils.getName(getPath(uri));
  }
  
  
  
  /**
   * <p>Returns the file name portion of the specified URI.
   * 
   * @param uri an encoded URI
   * @param decode true to decode the uri (and hence the file name portion); false to keep encoded
   * 
   * @return the file name portion
   */
  public static String getName(String uri, boolean decode) {
    return PathUtils.getName(getPath(uri, decode));
  }

  
  /**
   * Returns the version query parameter from the given uri.
   * 
   * @param uri the uri to parse for the version parameter
   * 
   * @return the version parameter or null if not present 
   */
  public static String getVersion(String uri) {    
    return UriUtils.getQueryParameterValue(uri, VERSION);
  }  
  
  
  /**
   * Returns the id query parameter from the given uri.
   * 
   * @param uri the uri to parse for the id parameter
   * 
   * @return the id parameter or null if not present 
   */
  public static String getId(String uri) {    
    return UriUtils.getQueryParameterValue(uri, ID);
  }

  
  /**
   * Returns the workspace query parameter from the given workspace uri.
   * 
   * @param uri the workspace uri to parse for the workspace parameter
   * 
   * @return the workspace parameter or null if not present 
   */
  public static String getWorkspace(String uri) {
    // uri must not be null.
    String ret = null;

    // A uri ending in a slash has no workspace parameter after it.
    if (uri.lastIndexOf("/") == uri.length() - 1) {
      return null;
    }
    
    if (uri.indexOf("?" + ResourceUtils.WORKSPACE_PARAMETER, uri.lastIndexOf("/")) != -1) {
      ret = uri.substring(uri.indexOf("?" + ResourceUtils.WORKSPACE_PARAMETER, uri.lastIndexOf("/")) + ResourceUtils.WORKSPACE_PARAMETER.length() + 2);
    }
    
    return ret;
    
  }
  

  
  /**
   * Returns the scheme from the specified URI
   * 
   * @param uri a URI
   * 
   * @return the scheme portion
   */
  public static String getScheme(String uri) {
    if (uri == null) {
      return null;
    }
    
    if (isWorkspaceFile(uri)) {
      return "work://";
    } else if (isRepositoryFile(uri)) {
      return "sdd://";
    } else {
      return null;      
    }
  }

  
  
  /**
   * <p>Returns the parent directory portion of the specified uri.
   * <p>The found parent will not be decoded.
   * 
   * <p>The uri is expected to be encoded.
   * @param uri an encoded URI
   * @return the parent directory portion
   */
  public static String getParentPath(String uri) {
    return PathUtils.getParentPath(getPath(uri));
  }
  
  
  
  /**
   * <p>Returns the parent directory portion of the specified uri.
   * 
   * @param uri an encoded URI
   * @param decode true to decode the uri (and hence the parent dir portion); false to keep encoded
   * @return the parent directory portion
   */
  public static String getParentPath(String uri, boolean decode) {
    return PathUtils.getParentPath(getPath(uri, decode));
  }
  
  
  
  /**
   * <p>This method returns the file path portion of the resource uri.
   * <p>This method does <b>not</b> decode uris.
   * Thus the returned string may represent an encoded path.</p>
   * 
   * <p>The uri is expected to be encoded.
   * 
   * @param uri an encoded URI 
   * @return the path
   */
  public static String getPath(String uri) {
    return getPath(uri, false);
  }
  
  
  
  /**
   * <p>This method returns the file path portion of the resource uri,
   * optionally ensuring that the returned path is decoded.</p>
   * 
   * <p>The uri is expected to be encoded.
   * 
   * @param uri an encoded URI 
   * @param decode true to decode the uri (and hence the path); false to keep encoded
   * @return the path
   */
  public static String getPath(String uri, boolean decode) {
    String ret = uri;
    
    if (ret == null) {
      return ret;
    }
    
    ret = ret.replace("/^.*:\\/\\/([^?]*)\\??.*$/", "$1");
    
    // Decoding happens after the scheme prefix and the query are stripped.
    if (ret.startsWith("work://")) {
      ret = ret.substring("work://".length());
      int endPathIndex = ret.lastIndexOf("?");
      if (endPathIndex == -1) {
        endPathIndex = ret.length();
      }
      
      ret = ret.substring(0,endPathIndex);
    } else if (ret.startsWith("sdd://")) {
      int endPathIndex = ret.lastIndexOf("?");      
      
      if (endPathIndex == -1) {
        endPathIndex = ret.length();
      }
      ret = ret.substring("sdd://".length(),endPathIndex);
    }
      
      
    if (decode) {
      ret = UriUtils.decode(ret);
    }
    
    // A uri with any other scheme is returned as given, decoded if that was asked for.
    return ret;
  }
  
  
  
  /**
   * <p>Returns a work-scheme uri using the specified request parameters.
   * 
   * @param item a workspace item
   * @param encode whether the path-portion of the uri is to be encoded in the uri
   * 
   * @return a uri
   */
  public static String workspaceUri(WorkspaceItem item, boolean encode) {
    return workspaceUri(item.getPath(), item.getWorkspaceId(), encode);
  }
  
  /**
   * <p>Returns a work-scheme uri using the specified request parameters.
   * 
   * @param parent workspace folder where the new item is to exist
   * @param name the name of the entity in that directory
   * @param encode whether the path-portion of the uri is to be encoded in the uri
   * 
   * @return a uri
   */
  public static String workspaceUri(WorkspaceFolder parent, String name, boolean encode) {
    // The name is joined to the parent path with a single "/", and the workspace id comes from the
    // parent folder.
    return workspaceUri(parent.getPath() + "/" + name, parent.getWorkspaceId(), encode);
  }
  
  /**
   * <p>Returns a work-scheme uri using the specified request parameters.
   * 
   * @param path the path (expected to be decoded to the form used by the workspace API)
   * @param workspaceId the name of the workspace
   * @param encode whether the path-portion of the uri is to be encoded in the uri
   * 
   * @return a uri
   */
  public static String workspaceUri(String path, String workspaceId, boolean encode) {
    return "work://" + (encode ? UriUtils.encodeFragment(path) : path) + ((workspaceId == null || workspaceId.length() == 0) ? "" : "?workspace=" + workspaceId);
  }
  
  
  /**
   * <p>Returns a work-scheme uri using the specified request parameters.
   * 
   * <p>The path is expected to be decoded, and will automatically be encoded in the returned uri.
   * 
   * @param path the path (expected to be decoded to the form used by the workspace API)
   * @param workspaceId the name of the workspace
   * 
   * @return a uri
   */
  public static String workspaceUri(String path, String workspaceId) {
    // Same as the three-argument form with encode always true.
    return "work://" + UriUtils.encodeFragment(path) + ((workspaceId == null || workspaceId.length() == 0) ? "" : "?workspace=" + workspaceId);
  }
  
  
  
  /**
   * <p>Returns a sdd (repository) scheme uri using the path and repository id specified.
   * 
   * <p>A check is NOT made against the workspace to ensure that it exists.
   * 
   * @param path the decoded path
   * @param resourceId the repository id
   * @param version the version
   * @param encode whether the path-portion of the uri is to be encoded in the uri
   * 
   * @return a uri
   */
  public static String repositoryUri(String path, String resourceId, String version, boolean encode) {
    return repositoryUri(path, resourceId, null, version, encode);
  }
  
  /**
   * <p>Returns a sdd (repository) scheme uri using the path, repository id, and resource type specified.
   * 
   * <p>A check is NOT made against the workspace to ensure that it exists.
   * 
   * @param path the path
   * @param resourceId the repository id
   * @param typeId the object type of the resource
   * @param version the version
   * @param encode whether the path-portion of the uri is to be encoded in the uri
   * 
   * @return a uri
   */
  public static String repositoryUri(String path, String resourceId, String typeId, String version, boolean encode) {
    StringBuffer uri = new StringBuffer("sdd://");
    
    if (path != null && !path.isEmpty()) {
      if (encode)
        uri.append(UriUtils.encodeFragment(path));
      else
        uri.append(path);
    }
    
    StringBuffer query = new StringBuffer();

    if (resourceId != null && !resourceId.isEmpty()) {
      // Each parameter gets a leading "&", and the first one is dropped below. The order is always
      // id, objectType, version.
      query.append("&" + ID + "=" + resourceId);
    }
    
    if (typeId != null && !typeId.isEmpty()) {
      query.append("&" + TYPE + "=" + typeId);
    }
    
    if (version != null && !version.isEmpty()) {
      query.append("&" + VERSION + "=" + version);
    }

    if (query.length() > 1) {
      uri.append("?" + query.substring(1));
    }
    
    return uri.toString();
  }
  
  
  
  /**
   * <p>Returns a work-scheme uri of the decoded path (encoded in the uri) in the named workspace, or in the
   * current user's workspace when no workspace is given.
   */
  public static String toWorkspaceUri(String path, String workspaceId) {
    return workspaceUri(path, workspaceId, true);
  }
  
  
  /**
   * <p>Returns a sdd (repository) scheme uri of the decoded path (encoded in the uri), the repository id and the
   * version, each left out when not given.
   */
  public static String toRepositoryUri(String path, String resourceId, String version) {
    return repositoryUri(path, resourceId, version, true);
  }
  
  
  
  /**
   * <p>Returns true if the specified uri is a work-scheme file.
   * 
   * @param uri a URI
   * 
   * @return true if a work-scheme file; false if not
   */
  public static boolean isWorkspaceFile(String uri) {
    // uri must not be null; getScheme checks for null before calling this.
    return uri.startsWith("work://");
  }
  
  
  
  /**
   * <p>Returns true if the specified uri is a sdd (repository) scheme file.
   * 
   * @param uri a URI
   * 
   * @return true if a sdd (repository) -scheme file; false if not
   */
  public static boolean isRepositoryFile(String uri) {
    return uri.startsWith("sdd://");
  }
  
  
  
  /**
   * <p>Returns true if the specified uri is a SAS-scheme (actual SAS file on a SAS server) file.
   * 
   * @param uri a URI
   * 
   * @return true if a SAS-scheme file; false if not
   */
  public static boolean isSASFile(String uri) {
    return uri.startsWith("sas://");
  }
 
  
  
  /**
   * <p>Returns the SAS-scheme uri using the specified request parameters.
   * 
   * @param libName the SAS libref
   * @param memberName the SAS member name
   * @param encode whether the path-portion of the uri is to be encoded in the uri
   * 
   * @return a uri
   */
  public static  String sasUri(String libName, String memberName, boolean encode) {
    StringBuffer sasUri = new StringBuffer();
    
    sasUri.append("sas://");
    if( libName != null){
      sasUri.append(encode ? UriUtils.encodeFragment(libName) : libName);
      sasUri.append(".");
      if(memberName != null){
        sasUri.append(encode ? UriUtils.encodeFragment(memberName) : memberName);
      }
    }
    
    return sasUri.toString();    
  }
  
  
  /**
   * <p>Returns the SAS libname portion of the SAS uri provided.
   * 
   * @param uri a SAS-scheme URI
   * @return name of the SAS library
   */
  public static String getLibraryName( String uri ) {
  	String rval = uri;
  	
    if( uri != null && uri.startsWith("sas://") ) {
  	  String libEntityName = uri.substring("sas://".length());
  	  rval = libEntityName;
  	  int extensionIndex = libEntityName.indexOf(".");
      
      if(extensionIndex > -1 ) {
        rval = libEntityName.substring(0, extensionIndex);
      }      
  	}

  	return rval;
  }
  
}

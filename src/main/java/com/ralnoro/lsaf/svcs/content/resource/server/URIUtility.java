package com.ralnoro.lsaf.svcs.content.resource.server;

import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;

/**
 * URIUtility is a class used to manipulate LSAF URIs.
 * 
 */
public final class URIUtility {
	/**
	 * Returned by getScheme and tested by isWorkspaceFile and getPath as a case-sensitive prefix.
	 */
	public static final String WORKSPACE_URI_PREFIX = "work://";
	public static final String REPOSITORY_URI_PREFIX = "sdd://";
	/**
	 * getWorkspace searches for the hard-coded text ?workspace rather than this constant, so
	 * renaming it breaks the round trip from workspaceURI.
	 */
	public static final String WORKSPACE_PARAMETER = "workspace";

	private URIUtility(){

	}

	public static String getName(String uri){
		String ret = uri;
		//The name is decoded once it has been cut out of the URI
		
		//If the URI ends with a slash
		if (ret.lastIndexOf("/") == ret.length()-1){
			// An empty uri also lands here, because -1 equals length-1.
			return "/";
		}
		
		if(ret.indexOf("?",ret.lastIndexOf("/"))!=-1){
			ret=ret.substring(ret.lastIndexOf("/")+1, ret.indexOf("?",ret.lastIndexOf("/")));
		}else{
			ret=ret.substring(ret.lastIndexOf("/")+1);
		}
		return UriUtils.decode(ret);
	}

	public static String getVersion(String uri){
		String ret = null;
		//If the URI ends with a slash
		if (uri.lastIndexOf("/") == uri.length()-1){
			return null;
		}
		if(uri.indexOf("?version",uri.lastIndexOf("/"))!=-1){
			ret = uri.substring(uri.indexOf("?version",uri.lastIndexOf("/"))+"version".length()+2 );
		}else if(uri.indexOf("&version",uri.lastIndexOf("/"))!=-1){
			ret = uri.substring(uri.indexOf("&version",uri.lastIndexOf("/"))+"version".length()+2 );
		}
		return ret;
	}

	public static String getResourceId(String uri){
		String ret = null;
		//If the URI ends with a slash
		if (uri.lastIndexOf("/") == uri.length()-1){
			return null;
		}
		if(uri.indexOf("?id",uri.lastIndexOf("/"))!=-1){
			// A later & means another parameter follows id, so the value ends there; otherwise it
			// runs to the end.
			if(uri.lastIndexOf("&")>uri.indexOf("?id")){
				ret = uri.substring(uri.indexOf("?id",uri.lastIndexOf("/"))+"id".length()+2,uri.indexOf("&",uri.indexOf("?id",uri.lastIndexOf("/"))));
			} else { 
				ret = uri.substring(uri.indexOf("?id",uri.lastIndexOf("/"))+"id".length()+2,uri.length());
			}
		}else if(uri.indexOf("&id",uri.lastIndexOf("/"))!=-1){
			// Everything after &id= is taken, so in this form id must be the last parameter.
			ret = uri.substring(uri.indexOf("&id",uri.lastIndexOf("/"))+"id".length()+2 );
		}
		return ret;
	}
	
	public static String getWorkspace(String uri){
		String ret = null;
		//If the URI ends with a slash
		if (uri.lastIndexOf("/") == uri.length()-1){
			return null;
		}
		if(uri.indexOf("?workspace",uri.lastIndexOf("/"))!=-1){
			ret = uri.substring(uri.indexOf("?workspace",uri.lastIndexOf("/"))+11);
		}
		return ret;
	}

	/**
	 * A workspace match is checked first. The uri must be at least seven characters long, or the
	 * prefix test throws.
	 */
	public static String getScheme(String uri){
		if (uri==null){
			return null;
		}
		
		if(isWorkspaceFile(uri)){
			return WORKSPACE_URI_PREFIX;
		}else if(isDepotFile(uri)){
			return REPOSITORY_URI_PREFIX;
		}else{
			return null;
		}
	}

	/**
	 * return scheme + Parent Path. For example the call on "work://foo/bar" return "work://foo/"
	 * @param uri
	 * @param decode
	 * @return
	 */
	public static String getSchemeAndParentPath(String uri,
			Boolean decode)
	{
		String ret = uri;
		if(ret==null){
			return ret;
		}
		ret = ret.replace("/(^.*:\\/\\/[^?]*)\\??.*$/", "$1");
		ret=ret.substring(0,ret.lastIndexOf("/"));
		if(ret.lastIndexOf("/")!=ret.length()-1){
			ret=ret+"/";
		}
		if(decode){
			ret = UriUtils.decode(ret);
		}
		return ret;
	}

	/**
	 * return Parent Path. For example the call on "work://foo/bar" return "foo"
	 * @param uri
	 * @param decode
	 * @return
	 */
	public static String getParentPath(String uri,
			Boolean decode)
	{
		// Uses the undecoded path so that an encoded slash cannot be mistaken for a separator. A
		// path with no slash makes the substring at 131 throw.
		String ret = getPath(uri,false);
		if(ret==null){
			return ret;
		}
		ret=ret.substring(0,ret.lastIndexOf("/"));
		// Decoding comes last so that encoded characters cannot move the cut.
		if(decode){
			ret = UriUtils.decode(ret);
		}
		return ret;
	}

	/**
	 * return scheme + path. For example the call on "work://foo/bar" return "work://foo/bar/"
	 * @param uri
	 * @param decode
	 * @return
	 */
	public static String getSchemeAndPath(String uri,
			Boolean decode)
	{
		String ret = uri;
		if(ret==null){
			return ret;
		}
		ret = ret.replaceAll("^(.*:\\/\\/[^?]*)\\??.*$", "$1");
		if(ret.lastIndexOf("/")!=ret.length()-1){
			ret=ret+"/";
		}
		if(decode){
			ret = UriUtils.decode(ret);
		}
		return ret;
	}

	public static String getPath(String uri,
			Boolean decode)
	{
		String ret = uri;
		if(ret==null){
			return ret;
		}
		ret = ret.replace("/^.*:\\/\\/([^?]*)\\??.*$/", "$1");
	    // For workspace URIs the prefix is stripped first, so the later ? index is relative to the
	    // stripped text. A uri shorter than seven characters throws here.
	    if(ret.substring(0,WORKSPACE_URI_PREFIX.length()).equals(WORKSPACE_URI_PREFIX)){
			ret=ret.substring(WORKSPACE_URI_PREFIX.length());
			int endPathIndex=ret.lastIndexOf("?");
			if(endPathIndex==-1){
				endPathIndex=ret.length();
			}
			ret=ret.substring(0,endPathIndex);
		}else if(ret.substring(0,REPOSITORY_URI_PREFIX.length()).equals(REPOSITORY_URI_PREFIX)){
			int endPathIndex=ret.lastIndexOf("?");
			if(endPathIndex==-1){
				endPathIndex=ret.length();
			}
			ret=ret.substring(REPOSITORY_URI_PREFIX.length(),endPathIndex);
		}
	    if(decode){
			ret = UriUtils.decode(ret);
		}
		return ret;
	}

	/**
	 * Same cut as getPath(uri, decode) with decoding off; a change to one belongs in both.
	 */
	public static String getPath(String uri)
	{
		String ret = uri;
		if(ret==null){
			return ret;
		}
		ret = ret.replace("/^.*:\\/\\/([^?]*)\\??.*$/", "$1");
		
	    if(ret.substring(0,WORKSPACE_URI_PREFIX.length()).equals(WORKSPACE_URI_PREFIX)){
			ret=ret.substring(WORKSPACE_URI_PREFIX.length());
			int endPathIndex=ret.lastIndexOf("?");
			if(endPathIndex==-1){
				endPathIndex=ret.length();
			}
			ret=ret.substring(0,endPathIndex);
		}else if(ret.substring(0,REPOSITORY_URI_PREFIX.length()).equals(REPOSITORY_URI_PREFIX)){
			int endPathIndex=ret.lastIndexOf("?");
			if(endPathIndex==-1){
				endPathIndex=ret.length();
			}
			ret=ret.substring(REPOSITORY_URI_PREFIX.length(),endPathIndex);
		}
		return ret;
	}

	public static String workspaceURI(String path, String workspace, Boolean encode){
		return WORKSPACE_URI_PREFIX
		+ (encode?UriUtils.encodeFragment(path):path)
		+ (workspace!=null && workspace.length()>0?"?"+WORKSPACE_PARAMETER+"="+workspace:"");
	}

	public static String depotURI(
			String path, //required
			String resourceId,
			String version,
			boolean encode
			)
	{
		return depotURI(path, resourceId, null, version, encode);
	}

	public static String depotURI(
			String path,
			String resourceId,
			String objectType,
			String version,
			boolean encode
			)
	{

		// The order id, objectType, version matters, because getResourceId ends the id at the next
		// & while getVersion reads to the end of the string.
		StringBuffer uri = new StringBuffer(URIUtility.REPOSITORY_URI_PREFIX);
		if (path != null && !path.isEmpty()) {
			if (encode) {
				uri.append(UriUtils.encodeFragment(path));
			} else {
				uri.append(path);
			}
		}
		StringBuffer query = new StringBuffer();
		if (resourceId != null && !resourceId.isEmpty()) {
			query.append("&id=" + resourceId);
		}
		if (objectType != null && !objectType.isEmpty()) {
			query.append("&objectType=" + objectType);
		}
		if (version != null && !version.isEmpty()) {
			query.append("&version=" + version);
		}
		if (query.length()>1) {
			uri.append("?"+query.substring(1));
		}
		return uri.toString();
	}

	/**
	 * Case-sensitive prefix test; a null or short uri throws instead of returning false.
	 */
	public static Boolean isWorkspaceFile(String uri){
		return uri.substring(0,WORKSPACE_URI_PREFIX.length()).equals(WORKSPACE_URI_PREFIX);
	}

	public static Boolean isDepotFile(String uri){
		return uri.substring(0,REPOSITORY_URI_PREFIX.length()).equals(REPOSITORY_URI_PREFIX);
	}

}

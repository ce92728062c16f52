/*
 * Reports WebDAV resource types and DAV compliance levels for a resource, chosen only by which
 * interfaces the resource implements. Collections get the DAV "collection" type, and the level
 * list grows with locking and version-control support.
 */
package com.dalririx.http.webdav;

import com.dalririx.http.CollectionResource;
import com.dalririx.http.LockableResource;
import com.dalririx.http.Resource;
import com.ralnoro.lsaf.svcs.content.webdav.impl.http.VersionControllableResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Reports the WebDAV resource types and supported DAV levels of a resource.
 */
public class WebDavResourceTypeHelper implements ResourceTypeHelper {


  @Override
  public List<QName> getResourceTypes(Resource r) {
		// Any resource that is not a collection yields null rather than an empty list, so callers
		// must handle null.
		if( r instanceof CollectionResource ) {
    		ArrayList<QName> list = new ArrayList<QName>();
    		QName qn = new QName(WebDavProtocol.NS_DAV.getName(), "collection");
    		list.add(qn);
    		return list;
    }
	    else {
	    	return null;
	    }
  }

  public List<String> getSupportedLevels( Resource r ) {
	    // Level "1" is always present, and each capability adds its own entry. For example, a
	    // lockable but non-versioned resource gives ["1","2"], while a plain resource gives ["1"].
	    // Each call returns a new ArrayList.
	    if( r instanceof LockableResource ) {
	    	if ( r instanceof VersionControllableResource )  {
	    		return new ArrayList<String>(Arrays.asList("1","2","version-control"));
	    	}
	    	else {
	      return new ArrayList<String>(Arrays.asList("1","2"));
	    	}
		}
	    else {
	    	if ( r instanceof VersionControllableResource )  {
	    		return new ArrayList<String>(Arrays.asList("1","version-control"));
	    	}
	      return new ArrayList<String>(Arrays.asList("1"));
	    }
  }

}
